/*
 * Wraps the account and commission endpoints: it fetches commission rules, pages agent records and
 * commission records, posts a recharge and loads the wallet. Each method builds a URL from
 * ApiPaths, sends it through an ApiClient helper and turns the reply into a delivery on the
 * caller's ResultCallback. The wallet load can deliver twice, first from a stored copy and then
 * from the network. The listing methods map a transport failure to deliverEmpty, a server-side
 * failure to deliverMessage with the server text, and a success to deliverData.
 */
package app.service;

import app.api.ApiResult;
import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.model.AgentRecordModel;
import app.model.CommissionRecordModel;
import app.model.CommissionRuleModel;
import app.model.WalletModel;
import app.result.ApiClient;
import app.result.Response;
import max.main.AppContext;
import max.main.manager.HttpClient;

import java.util.HashMap;
import java.util.List;

public class AccountRequests extends ApiClient {

    /**
     * Private, so instances come only from create.
     */
    private AccountRequests(AppContext client) {
        super(client);


    }

    public static AccountRequests create(AppContext client) {


        return new AccountRequests(client);
    }

    public void loadAccountInfo(ResultCallback callback) {

        String url = ApiPaths.COMMISSION_RULES;

        // Uses the raw HttpClient callback rather than ResultCallback, so failure and success
        // arrive in separate methods. On success the raw response goes to deliverArrayByField to
        // be read as a CommissionRuleModel list.
        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {

                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {

                deliverArrayByField(callback, CommissionRuleModel.class, response);

            }
        });


    }


    public void loadOrderList(int page, int pageSize, int level1, int level2, ResultCallback callback) {

        // The placeholders are filled in the order page, level1, level2, pageSize, which differs
        // from the parameter order. For example, loadOrderList(2, 20, 1, 0, cb) formats
        // AGENT_RECORDS with 2, 1, 0, 20.
        String url = client.util().getStringHelper().format(ApiPaths.AGENT_RECORDS, page, level1, level2, pageSize);

        get(url, new ResultCallback() {
            @Override
            public void onResult(Response response) {


                // There are two levels of success. The transport reply must succeed first, and
                // then the decoded ApiResult's own flag chooses between the row list and the
                // server message.
                if (response.isSuccess()) {
                    ApiResult result = response.getData(ApiResult.class);

                    if (result.isSuccess()) {

                        List<AgentRecordModel> rows = result.getList(AgentRecordModel.class);

                        deliverData(callback, rows);
                    } else {

                        deliverMessage(callback, result.getMessage());
                    }

                } else {
                    deliverEmpty(callback);
                }

            }
        });


    }


    public void loadRecordList(int page, int pageSize, ResultCallback callback) {

        // Uses the same two-level handling as loadOrderList, with only page and pageSize in the
        // URL.
        String url = client.util().getStringHelper().format(ApiPaths.COMMISSION_RECORDS, page, pageSize);

        get(url, new ResultCallback() {
            @Override
            public void onResult(Response response) {


                if (response.isSuccess()) {
                    ApiResult result = response.getData(ApiResult.class);

                    if (result.isSuccess()) {

                        List<CommissionRecordModel> rows = result.getList(CommissionRecordModel.class);

                        deliverData(callback, rows);
                    } else {

                        deliverMessage(callback, result.getMessage());
                    }

                } else {
                    deliverEmpty(callback);
                }

            }
        });


    }


    public void submitRecharge(String money, String remark, ResultCallback callback) {

        String url = ApiPaths.RECHARGE;

        // Both values travel as form strings, and money is passed through unchanged as text.
        HashMap<String, String> params = new HashMap<>();
        params.put("remark", remark);
        params.put("money", money);

        post(url, params, new ResultCallback() {
            @Override
            public void onResult(Response response) {

                // Branches only on the ApiResult flag, and both outcomes forward the server
                // message, success through deliverSuccessMessage.
                ApiResult result = response.getData(ApiResult.class);

                if (result.isSuccess()) {
                    deliverSuccessMessage(callback, result.getMessage());
                } else {

                    deliverMessage(callback, result.getMessage());
                }

            }
        });


    }


    public void loadMembership(ResultCallback callback) {

        String url = ApiPaths.WALLET;

        // 加载缓存
        String memberShipJson = client.prop(url, String.class);
        // The stored copy is keyed by the WALLET path. It counts as a hit only if it is non-empty
        // and parses to a successful ApiResult, and a hit is delivered at once, before the network
        // call.
        boolean hasCache = false;
        if (client.util().getStringHelper().isNotEmpty(memberShipJson)) {

            ApiResult result = ApiResult.parse(client, memberShipJson);
            if (result.isSuccess()) {
                hasCache = true;
                deliverDataCached(callback, result.getModel(WalletModel.class), true);
            }
        }

        // Copied into an effectively final local because hasCache is reassigned above and the
        // anonymous callback below cannot capture it.
        boolean finalHasCache = hasCache;
        getWithFlag(url, true, new ResultCallback() {
            @Override
            public void onResult(Response response) {

                if (response.isSuccess()) {

                    ApiResult result = response.getData(ApiResult.class);
                    if (result.isSuccess()) {

                        WalletModel memberShipModel = result.getModel(WalletModel.class);

                        // The flag passed is true only when no cached wallet was delivered
                        // earlier.
                        deliverDataCached(callback, memberShipModel, !finalHasCache);
                    } else {
                        deliverMessage(callback, result.getMessage());
                    }

                } else {

                    deliverEmpty(callback);
                }

            }
        });


    }


}
