/*
 * Final step of refreshSession. It parses the third-party user info reply, saves the user into the
 * stored auth result through updateUser, and delivers it to the callback held by
 * ThirdPartyLoginCallback. A server error delivers its message and a transport failure an empty
 * result.
 */
package app.service;

import app.api.ApiResult;
import com.valsanor.scanner.model.prop.UserModel;
import max.main.manager.HttpClient;

class UserInfoCallback implements HttpClient.ResponseCallback {
    final ThirdPartyLoginCallback loginCallback;

    UserInfoCallback(ThirdPartyLoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    @Override
    public void onSuccess(HttpClient.Response response) {
        ApiResult apiResult = ApiResult.parse(loginCallback.manager.client, response.getBody());
        if (apiResult.isSuccess()) {
            UserModel model = apiResult.getData(UserModel.class);
            loginCallback.manager.updateUser(model);
            loginCallback.manager.deliverData(loginCallback.callback, model);
        } else {
            loginCallback.manager.deliverMessage(loginCallback.callback, apiResult.getMessage());
        }

    }

    @Override
    public void onFailure(HttpClient.Response response) {
        loginCallback.manager.deliverEmpty(loginCallback.callback);
    }
}
