/*
 * Keeps the signed-in session: it logs in and registers against the HTTP API, stores the resulting
 * AuthResultModel through AppPropManager, and gives callers a token to use. Each read fetches the
 * stored model again through a new AppPropManager, so the stored copy is the shared state; updates
 * read it, change one part and save it back. ensureValidAuth is the central path: it refreshes a
 * token that is due, otherwise checks the token by fetching the user, and falls back to a refresh
 * if that check fails. Results reach callers only through the inherited deliver helpers, called
 * from inside the HTTP callbacks.
 */
package app.service;

import app.api.ApiResult;
import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.request.PhoneRegisterRequest;
import app.request.RegisterRequest;
import app.result.ApiClient;
import app.result.Response;
import app.validate.Validator;
import com.valsanor.scanner.app.activity.main.LoginActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.manager.app.AppPropManager;
import com.valsanor.scanner.model.prop.AuthResultModel;
import com.valsanor.scanner.model.prop.UserAuthModel;
import com.valsanor.scanner.model.prop.UserModel;
import max.main.AppContext;
import max.main.ComponentFactory;
import max.main.manager.HttpClient;

import java.util.HashMap;
import java.util.Map;

public class UserAuthManager extends ApiClient {
    /**
     * Static, so it is shared by every instance: while one refresh is in flight, further
     * refreshToken calls get a retry-later message instead of sending a second request. The flag
     * is cleared when the refresh request answers.
     */
    static boolean refreshing;

    public UserAuthManager(AppContext client) {
        super(client);
    }

    public static UserAuthManager create(AppContext client) {
        return new UserAuthManager(client);
    }

    private void saveAuthResult(AuthResultModel authResultModel) {
        AppPropManager.create(client).saveAuthResult(authResultModel);
    }

    /**
     * Refreshes the stored token and delivers the new UserAuthModel, or clears the session and
     * delivers an expired-account message when there is nothing to refresh or the refresh fails.
     */
    private void refreshToken(ResultCallback callback) {
        if (refreshing) {
            deliverMessage(callback, "Token已过期，正在更新中，请稍后再试...");
            return;
        }
        refreshing = true;
        AuthResultModel authResultModel = getAuthResult();
        if (authResultModel != null) {
            requestTokenRefresh(authResultModel.getUserAuth().getToken(), new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    refreshing = false;
                    // The store is read again because requestTokenRefresh has just saved the new
                    // UserAuthModel into it, so the value delivered here is the refreshed token
                    // rather than the one sent.
                    AuthResultModel lastAuthResultModel = getAuthResult();
                    if (response.isSuccess() && lastAuthResultModel != null) {
                        UserAuthModel userAuthModel = lastAuthResultModel.getUserAuth();
                        deliverData(callback, userAuthModel);
                    } else {
                        // Any non-success result lands here, including a network failure delivered
                        // as empty, so the stored session is dropped and the user has to log in
                        // again.
                        clearAuth();
                        deliverMessage(callback, "账号已经过期，请重新登录~");
                    }
                }
            });
        } else {
            clearAuth();
            deliverMessage(callback, "账号已经过期，请重新登录~");
        }

    }

    /**
     * Replaces only the token part of the stored model; if no session is stored (for example after
     * logout during the request), the new token is discarded rather than creating a session
     * without a user.
     */
    private void updateUserAuth(UserAuthModel userAuthModel) {
        if (userAuthModel != null) {
            final AuthResultModel authResultModel = getAuthResult();
            if (authResultModel != null) {
                authResultModel.setUserAuth(userAuthModel);
                AppPropManager.create(client).saveAuthResult(authResultModel);
            }
        }
    }

    private void clearAuth() {
        AppPropManager.create(client).clearAuthResult();
    }

    /**
     * Same read-change-save pattern as updateUserAuth, for the user part; a null model or missing
     * session leaves storage untouched.
     */
    final void updateUser(UserModel userModel) {
        if (userModel != null) {
            final AuthResultModel authResultModel = getAuthResult();
            if (authResultModel != null) {
                authResultModel.setUser(userModel);
                AppPropManager.create(client).saveAuthResult(authResultModel);
            }
        }
    }

    private void requestTokenRefresh(String token, ResultCallback callback) {
        // The token travels as part of the URL, formatted into the REFRESH_TOKEN template.
        String url = client.util().getStringHelper().format(ApiPaths.REFRESH_TOKEN, token);
        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                ApiResult apiResult = ApiResult.parse(client, response.getBody());
                // Saving happens before deliverSuccess, which is what lets refreshToken's callback
                // read the new token from storage.
                if (apiResult.isSuccess()) {
                    UserAuthModel userAuthModel = apiResult.getData(UserAuthModel.class);
                    updateUserAuth(userAuthModel);
                    deliverSuccess(callback);
                } else {
                    deliverMessage(callback, apiResult.getMessage());
                }
            }
        });
    }

    public void login(String account, String password, ResultCallback callback) {
        // Checks run before any request: the first failing check delivers its message and nothing
        // is sent.
        if (!Validator.isAccount(account)) {
            deliverMessage(callback, "手机号或邮箱格式不正确");
        } else if (!Validator.isValidPassword(password)) {
            deliverMessage(callback, "密码格式不正确");
        } else {
            // The numeric device id is turned into decimal text and formatted into the LOGIN
            // template along with the fixed value "4".
            String deviceTag = String.valueOf(AppPropManager.create(client).getDeviceId());
            String url = client.util().getStringHelper().format(ApiPaths.LOGIN, "4", deviceTag);
            // the credentials go in the body, never in the URL
            Map<String, String> fields = new HashMap<>();
            fields.put("account", account);
            fields.put("password", password);
            postAsync(url, fields, new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(HttpClient.Response response) {
                    deliverEmpty(callback);
                }

                @Override
                public void onSuccess(HttpClient.Response response) {
                    ApiResult apiResult = ApiResult.parse(client, response.getBody());
                    if (apiResult.isSuccess()) {
                        AuthResultModel model = apiResult.getData(AuthResultModel.class);
                        // Saved before delivery, so a callback that calls getAuthResult or
                        // isLoggedIn already sees the new session.
                        saveAuthResult(model);
                        deliverData(callback, model);
                    } else {
                        deliverMessage(callback, apiResult.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Unlike registerByPhone, no input is checked here before posting; sex is always sent as 0,
     * and a successful reply is stored as the session just as in login.
     */
    public void register(String account, String password, String nickname, String email, ResultCallback callback) {
        RegisterRequest request = new RegisterRequest(client);
        request.setPassword(password);
        request.setNickname(nickname);
        request.setAvatar(email);
        request.setSex(0);
        request.setAccount(account);
        postAsync(ApiPaths.REGISTER, request.toParams(), new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                ApiResult apiResult = ApiResult.parse(client, response.getBody());
                if (apiResult.isSuccess()) {
                    AuthResultModel model = apiResult.getData(AuthResultModel.class);
                    saveAuthResult(model);
                    deliverData(callback, model);
                } else {
                    deliverMessage(callback, apiResult.getMessage());
                }
            }
        });
    }

    /**
     * Guard for actions that need an account: returns true when a session is stored, otherwise
     * opens the login screen, shows a toast and returns false.
     */
    public boolean requireLogin() {
        if (isLoggedIn()) {
            return true;
        } else {
            LoginActivity.open();
            client.toast("您还没有登录，请先去登录账号！");
            return false;
        }
    }

    public AuthResultModel getAuthResult() {
        return AppPropManager.create(client).getAuthResult();
    }

    public void ensureValidAuth(ResultCallback callback) {
        AuthResultModel authResultModel = AppPropManager.create(client).getAuthResult();
        if (authResultModel != null) {
            // A token that isAuthDue reports as due goes straight to a refresh; otherwise it is
            // first checked against the server.
            if (authResultModel.isAuthDue()) {
                refreshToken(callback);
            } else {
                final AuthResultModel authModel = authResultModel;
                // The token is verified by fetching user info with it; any non-success response,
                // including a failed request, falls back to refreshToken, which shares the
                // single-refresh guard.
                fetchUser(authModel.getUserAuth().getToken(), new ResultCallback() {
                    @Override
                    public void onResult(Response response) {
                        if (response.isSuccess()) {
                            deliverData(callback, authModel.getUserAuth());
                        } else {
                            refreshToken(callback);
                        }

                    }

                });
            }
        } else {
            // No stored session means there is nothing to refresh, so an error message is
            // delivered without any request.
            deliverErrorMessage(callback, "您还没有登录~");
        }
    }

    /**
     * The token a request carries: the session's (checked, refreshed when due) when signed in,
     * an empty one when signed out, so that public content loads without an account.
     */
    public void authorize(ResultCallback callback) {
        if (getAuthResult() == null) {
            deliverData(callback, new UserAuthModel(client));
        } else {
            ensureValidAuth(callback);
        }
    }

    public UserModel getUser() {
        AuthResultModel authResultModel = AppPropManager.create(client).getAuthResult();
        if (authResultModel != null) {
            return authResultModel.getUser();
        }
        return null;
    }

    /**
     * Only the presence of a stored model counts as logged in; the token may be due and the user
     * part may be null, and the debug lines only report which case applies.
     */
    public boolean isLoggedIn() {
        client.util().getLogger().debug(UserAuthManager.class, "isAuth====");
        AuthResultModel authResultModel = AppPropManager.create(client).getAuthResult();
        if (authResultModel == null) {
            client.util().getLogger().debug(UserAuthManager.class, "isAuth====authResultModel=null");
        } else {
            if (authResultModel.getUser() != null) {
                client.util().getLogger().debug(UserAuthManager.class, "isAuth====authResultModel.getUser()!=null");
                client.util().getLogger().debug(UserAuthManager.class, "isAuth====authResultModel.getUser()=" + ComponentFactory.getInstance().getGeneralUtils().toJson(authResultModel.getUser()));
            } else {
                client.util().getLogger().debug(UserAuthManager.class, "isAuth====authResultModel.getUser()=null");
            }
            client.util().getLogger().debug(UserAuthManager.class, "isAuth====authResultModel!=null");
        }
        return authResultModel != null;
    }

    public void registerByPhone(String account, String password, String rePassword, String nickname, ResultCallback callback) {
        long deviceTag = AppPropManager.create(client).getDeviceId();
        // A device id of 0 is replaced by the current time from TimeUtils, so the URL always
        // carries some value.
        if (deviceTag == 0L) {
            deviceTag = client.util().getTimeUtils().now();
        }
        String url = client.util().getStringHelper().format(ApiPaths.PHONE_REGISTER, deviceTag);
        PhoneRegisterRequest request = new PhoneRegisterRequest(client);
        request.setNickname(nickname);
        request.setAccount(account);
        request.setPassword(password);
        // The request is built before validation but only sent if the account, the password and
        // the matching repeat password all pass, checked in that order.
        if (!Validator.isAccount(request.getAccount())) {
            deliverMessage(callback, "请输入正确的手机号码或者邮箱");
        } else if (!Validator.isValidPassword(password)) {
            deliverMessage(callback, "密码长度必须大于6位");
        } else if (!password.equals(rePassword)) {
            deliverMessage(callback, "两次输入的密码不一致");
        } else {
            postAsync(url, request.toParams(), new HttpClient.ResponseCallback() {
                @Override
                public void onFailure(HttpClient.Response response) {
                    deliverEmpty(callback);
                }

                @Override
                public void onSuccess(HttpClient.Response response) {
                    ApiResult apiResult = ApiResult.parse(client, response.getBody());
                    if (apiResult.isSuccess()) {
                        // Phone registration stores no session; only the server message is
                        // delivered, so the caller still has to log in afterwards.
                        deliverSuccessMessage(callback, apiResult.getMessage());
                    } else {
                        deliverMessage(callback, apiResult.getMessage());
                    }
                }
            });
        }
    }

    /**
     * Clears only local storage; no request is sent to the server.
     */
    public void logout() {
        clearAuth();
    }

    public void refreshSession(ResultCallback callback) {
        // The result of ensureValidAuth is routed through a ThirdPartyLoginCallback built from
        // this manager and the caller's callback.
        ensureValidAuth(new ThirdPartyLoginCallback(this, callback));
    }

    public void fetchUser(String token, ResultCallback callback) {
        String url = client.util().getStringHelper().format(ApiPaths.USER_INFO, token);
        getAsync(url, new HttpClient.ResponseCallback() {

            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                // The raw response goes to deliverResponse unparsed; the stored user is not
                // updated here, so updateUser must be called separately if the fetched user should
                // be kept.
                deliverResponse(callback, response);
            }

        });
    }
}
