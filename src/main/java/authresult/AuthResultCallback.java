/*
 * Delivers a third-party sign-in outcome as a status code with an optional result model.
 */
package authresult;

import com.valsanor.scanner.model.prop.ThirdAuthResultModel;

/**
 * code 1 = authorised (model set), 0 = cancelled, -1 = failed.
 */
public interface AuthResultCallback {
    void onAuthResult(int code, ThirdAuthResultModel model);
}
