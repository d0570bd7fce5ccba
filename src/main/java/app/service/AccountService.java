/*
 * Wraps the account endpoints for the app: login, profile and password updates, user info lookup,
 * avatar upload, and filling placeholders in URL templates. Each public request method checks its
 * input locally, sends a POST or GET through the inherited ApiClient helpers, and reports back to
 * the caller's ResultCallback through deliverMessage, deliverSuccess, deliverData, deliverModel or
 * deliverEmpty. An avatar upload runs as a chain: decode and shrink the image in a background
 * task, upload the bitmap, then call updateProfile with the returned URL.
 */
package app.service;

import android.graphics.Bitmap;
import android.net.Uri;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.api.ApiResult;
import app.model.StatsModel;
import app.model.UrlModel;
import app.result.ApiClient;
import app.result.Response;
import app.util.TaskExecutor;
import app.validate.Validator;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.UploadManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import java.util.HashMap;
import java.util.Map;
import max.main.AppContext;

public class AccountService extends ApiClient {

    private AccountService(AppContext appContext) {
        super(appContext);
    }

    /**
     * The constructor is private, so instances come only from this factory, one new service per
     * call.
     */
    public static AccountService create(AppContext context) {
        return new AccountService(context);
    }

    /**
     * 填充模板里的通用字段
     */
    public String fillTemplate(String url) {
        // Only non-empty input is rewritten. Empty or null input returns null, not the original
        // string.
        if (client.util().getStringHelper().isNotEmpty(url)) {
            // The token and user-id placeholders are replaced only when the matching auth parts
            // exist. Otherwise those placeholders stay in the returned URL.
            AuthResultModel authResultModel = UserAuthManager.create(client).getAuthResult();
            if (authResultModel != null) {
                if (authResultModel.getUserAuth() != null) {
                    url = url.replace("{TOKEN}", authResultModel.getUserAuth().getToken());
                }
                if (authResultModel.getUser() != null) {
                    url = url.replace("{USER_ID}", authResultModel.getUser().getId());
                }
            }
            // Channel and app id are filled whether or not anyone is logged in.
            url = url.replace("{CHANNEL}", AppManager.instance(client).getChannel());
            url = url.replace("{APP_ID}", "4");
            return url;
        }
        return null;
    }

    /**
     * The checks run in order and stop at the first failure, so the callback gets exactly one
     * message and no request is sent.
     */
    public void changePassword(String oldPassword, String newPassword, String againPassword, ResultCallback callback) {
        Map<String, String> data = new HashMap<>();
        if (client.util().getStringHelper().isEmpty(oldPassword)) {
            deliverMessage(callback, "你好像没有输入原始密码奥！");
            return;
        }

        if (client.util().getStringHelper().isEmpty(newPassword)) {
            deliverMessage(callback, "你好像没有输入新密码奥！");
            return;
        }

        // A null againPassword fails this check, because newPassword is already known to be
        // non-empty.
        if (!newPassword.equals(againPassword)) {
            deliverMessage(callback, "两次输入的新密码不一致");
            return;
        }

        if (!Validator.isValidPassword(newPassword)) {
            deliverMessage(callback, "新密码的长度必须大于6位");
            return;
        }

        data.put("old_password", oldPassword);
        data.put("password", newPassword);

        // Success needs both the transport and the server result to succeed. The server's message
        // is passed on when the result fails, and the transport message when the request itself
        // fails.
        post(ApiPaths.USER_UPDATE, data, new ResultCallback() {

            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    ApiResult result = response.getData(ApiResult.class);
                    if (result.isSuccess()) {

                        deliverSuccess(callback);

                    } else {
                        deliverMessage(callback, result.getMessage());
                    }
                } else {
                    deliverMessage(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * A field is sent only when it is non-empty, so null or empty arguments leave that field
     * unchanged on the server. With every argument empty, the request still goes out with an empty
     * body.
     */
    public void updateProfile(String avatar, String nickname, String phone, String email, String password, String againPassword, ResultCallback callback) {
        Map<String, String> data = new HashMap<>();
        if (client.util().getStringHelper().isNotEmpty(avatar)) {
            data.put("avatar", avatar);
        }
        if (client.util().getStringHelper().isNotEmpty(nickname)) {
            data.put("nickname", nickname);
        }
        if (client.util().getStringHelper().isNotEmpty(phone)) {
            data.put("phone", phone);
            // The phone is put into the map before it is checked, but a failed check returns
            // before the map is posted, so an invalid value is never sent.
            if (!Validator.isValidPhone(phone)) {
                deliverMessage(callback, "请输入正确的手机号");
                return;
            }
        }
        if (client.util().getStringHelper().isNotEmpty(email)) {
            data.put("email", email);
            if (!Validator.isValidEmail(email)) {
                deliverMessage(callback, "请输入正确的邮箱");
                return;
            }
        }
        // The password check runs only when a new password is given, which lets avatar-only
        // updates pass null here.
        if (client.util().getStringHelper().isNotEmpty(password)) {
            if (!password.equals(againPassword)) {
                deliverMessage(callback, "两次输入的密码不一致");
                return;
            }
            if (!Validator.isValidPassword(password)) {
                deliverMessage(callback, "密码长度必须大于6位");
                return;
            }
            data.put("password", password);

        }
        post(ApiPaths.USER_UPDATE, data, new ResultCallback() {

            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    ApiResult result = response.getData(ApiResult.class);
                    if (result.isSuccess()) {

                        deliverSuccess(callback);

                    } else {
                        deliverMessage(callback, result.getMessage());
                    }
                } else {
                    deliverMessage(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * Decoding and compressing the image happen in AvatarUploadTask, not on the calling thread.
     * The caller's callback is told the outcome only after the upload and profile update finish.
     */
    public void uploadAvatar(Uri uri, ResultCallback callback) {
        client.util().getTaskExecutor().execute(new AvatarUploadTask(this, uri, callback));
    }

    public void loadUserInfo(ResultCallback callback) {
        get(ApiPaths.USER_INFO, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    ApiResult result = response.getData(ApiResult.class);
                    if (result.isSuccess()) {
                        // The payload is parsed as StatsModel and handed to the caller unchanged.
                        StatsModel statsModel = result.getData(StatsModel.class);
                        deliverData(callback, statsModel);
                    } else {
                        deliverMessage(callback, result.getMessage());
                    }
                } else {
                    deliverMessage(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * 提交用户名和密码
     */
    public void submitCredentials(String userAccount, String userPassword, ResultCallback callback) {
        // the credentials go in the body, never in the URL
        Map<String, String> fields = new HashMap<>();
        fields.put("account", userAccount);
        fields.put("password", userPassword);
        post(ApiPaths.LOGIN, fields, new ResultCallback() {

            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    ApiResult result = response.getData(ApiResult.class);
                    // The parsed ApiResult is delivered even when its own success flag is false,
                    // so the caller must check it.
                    deliverModel(callback, result);
                } else {
                    deliverMessage(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * Holds the service, source Uri and caller callback, so each step of the upload chain can
     * reach the same service and report to the same callback.
     */
    static class AvatarUploadTask implements TaskExecutor.TaskCallback {
        final AccountService accountService;
        final Uri uri;
        final ResultCallback callback;

        AvatarUploadTask(AccountService accountService, Uri uri, ResultCallback callback) {
            this.accountService = accountService;
            this.uri = uri;
            this.callback = callback;
        }

        @Override
        public void onFinish(Object obj) {
            // Anything other than a Bitmap, including the null that run returns on failure, is
            // reported as an empty result instead of an error message.
            if (obj instanceof Bitmap) {
                Bitmap avatarBitmap = (Bitmap) obj;
                UploadManager jobManager = UploadManager.create(accountService.client);
                jobManager.uploadImage(avatarBitmap, Bitmap.CompressFormat.JPEG, new AvatarUploadCallback(this));
            } else {
                accountService.deliverEmpty(callback);
            }
        }

        @Override
        public Object run() {
            // If decoding fails, or compression returns null, the method returns null and no crop
            // happens.
            Bitmap bitmap = accountService.client.uriToBitmap(uri);
            if (bitmap != null) {
                // The bitmap is compressed first, and the crop is applied to that compressed
                // bitmap.
                Bitmap compactBitmap = accountService.client.util().getImageProcessor().compress(bitmap, 256, 64, 100.0);
                if (compactBitmap != null) {
                    return accountService.client.util().getImageProcessor().crop(compactBitmap);
                }
            }
            return null;
        }

        class AvatarUploadCallback implements ResultCallback {
            final AvatarUploadTask uploadTask;

            AvatarUploadCallback(AvatarUploadTask uploadTask) {
                this.uploadTask = uploadTask;
            }

            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    UrlModel urlModel = response.getData(UrlModel.class);
                    // Only the avatar argument is non-empty, so the follow-up request sends just
                    // the new avatar URL. Its outcome reaches the original caller's callback.
                    uploadTask.accountService.updateProfile(urlModel.getUrl(), null, null, null, null, null, uploadTask.callback);
                } else {
                    uploadTask.accountService.deliverMessage(uploadTask.callback, response.getMessage());
                }
            }
        }
    }
}
