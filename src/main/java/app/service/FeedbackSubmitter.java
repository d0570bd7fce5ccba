/*
 * Sends user feedback text to the server. Empty content is rejected locally with a prompt message.
 * Otherwise the content is posted together with the signed-in user's nickname, mobile and email
 * when a user exists, and the server reply goes back through deliverSearch.
 */
package app.service;

import com.valsanor.scanner.model.prop.UserModel;

import java.util.HashMap;

import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.result.ApiClient;
import app.result.Response;
import max.main.AppContext;

/**
 * 意见反馈提交
 */

public class FeedbackSubmitter extends ApiClient {

    private FeedbackSubmitter(AppContext client) {

        super(client);
    }

    public static FeedbackSubmitter newInstance(AppContext client) {
        return new FeedbackSubmitter(client);
    }

    public void submitFeedback(String content, ResultCallback callback) {

        HashMap<String, String> params = new HashMap<>();
        params.put("content", content);

        // When the content is empty, no request is sent and the callback receives only the prompt
        // message.
        if (client.util().getStringHelper().isEmpty(content)) {
            deliverMessage(callback, "请输入意见反馈内容");
            return;
        }

        // Anonymous feedback is still posted, with the content field alone.
        UserModel user = UserAuthManager.create(client).getUser();
        if (user != null) {
            params.put("name", user.getNickName());
            params.put("phone", user.getMobile());
            params.put("email", user.getEmail());
        }

        post(client.util().getStringHelper().format(ApiPaths.FEEDBACK, "4"), params, response ->
                handleFeedbackResult(callback, response));
    }

    private void handleFeedbackResult(ResultCallback callback, Response response) {

        deliverSearch(callback, response);
    }

}
