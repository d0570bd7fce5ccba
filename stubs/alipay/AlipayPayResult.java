// Stand-in for the app's wrapper of the Alipay SDK's pay result (alipay.AlipayPayResult): the Alipay
// status code of one payment ("9000" paid, "4000" failed, "6001" cancelled by the user).
package alipay;

public class AlipayPayResult {
    private final String resultStatus;

    public AlipayPayResult(String resultStatus) {
        this.resultStatus = resultStatus;
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
