/*
 * Second step of refreshSession. It receives the checked session token from ensureValidAuth and
 * requests third-party user info with that token and the stored third type. The reply goes to
 * UserInfoCallback, which reports to the original callback held here.
 */
package app.service;

import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.result.Response;
import com.valsanor.scanner.model.prop.UserAuthModel;

class ThirdPartyLoginCallback implements ResultCallback {

    final UserAuthManager manager;
    final ResultCallback callback;

    ThirdPartyLoginCallback(UserAuthManager manager, ResultCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }


    @Override
    public void onResult(Response response) {
        if (response.isSuccess()) {
            UserAuthModel userAuthModel = response.getData(UserAuthModel.class);
            String token = userAuthModel.getToken();
            String thirdType = manager.getAuthResult().getThirdType();
            String resetTokenUrl = manager.client.util().getStringHelper().format(ApiPaths.THIRD_USER_INFO, token, thirdType);
            manager.getAsync(resetTokenUrl, new UserInfoCallback(this));
        } else {
            // A failed session check ends the chain here with its message.
            manager.deliverMessage(callback, response.getMessage());
        }
    }
}
