/*
 * Signs a user in through a ShareSDK platform and reports the outcome through an
 * AuthResultCallback. authorize stores the callback in a static field, then on the TaskExecutor
 * looks up the platform by name and starts its authorization. Each listener event becomes a
 * Handler message: 1 for success, 0 for cancel and -1 for error. AuthHandler maps these to result
 * codes, builds a ThirdAuthResultModel from the platform's stored data on success, and clears the
 * callback once a result is delivered.
 */
package app.service;

import android.os.Handler;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.valsanor.scanner.model.prop.ThirdAuthResultModel;

import java.util.HashMap;

import auth.AuthProvider;
import authresult.AuthResultCallback;
import max.main.AppContext;
import max.main.ComponentFactory;
import app.result.ApiClient;
import app.util.TaskExecutor;

/**
 * 第三方授权
 */
public class ThirdPartyAuthHelper extends ApiClient implements AuthProvider {
    /**
     * This field is static and overwritten by each authorize call; buildAuthResultModel records it
     * as the auth type.
     */
    public static String platformName = "Wechat";
    AuthHandler handler;
    /**
     * Shared across instances, so only the most recent authorize call's callback can receive a
     * result, and it is cleared after one delivery.
     */
    static AuthResultCallback authCallback;

    public ThirdPartyAuthHelper(AppContext context) {
        super(context);
        // Created in the constructor, so the Handler binds to the Looper of the constructing
        // thread, where results are later handled.
        handler = new AuthHandler();
    }

    @Override
    public void authorize(final String name, AuthResultCallback callback) {
        authCallback = callback;
        ComponentFactory.getInstance().getTaskExecutor().execute(new TaskExecutor.TaskCallback() {
            @Override
            public Object run() {
                platformName = name;
                Platform platform = ShareSDK.getPlatform(platformName);
                platform.SSOSetting(false);
                // Listener events are passed on as messages, so the callback runs on the handler's
                // thread rather than on the thread that raised the event.
                platform.setPlatformActionListener(new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {        // 【授权成功】platform可以获取到用户信息
                        Message message = new Message();										                 // 把Platform 对象传给handler处理。
                        message.what = 1;
                        message.obj = platform;
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        handler.sendEmptyMessage(-1);					                			// 【授权失败】
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {						    // 【授权取消】
                        handler.sendEmptyMessage(0);
                    }
                });
                platform.authorize();                                                           // 授权
                return null;
            }

            @Override
            public void onFinish(Object data) {

            }
        });
    }

    static ThirdAuthResultModel buildAuthResultModel(Platform platform) {
        // A null platform or invalid auth yields null, which AuthHandler reports as -1.
        if (platform != null && platform.isAuthValid()) {
            PlatformDb db = platform.getDb();
            ThirdAuthResultModel resultModel = new ThirdAuthResultModel();
            resultModel.setUid(db.getUserId());
            resultModel.setToken(db.getToken());
            // For WeChat the unionid stored by the platform is used; other platforms reuse the
            // user id as the union id.
            resultModel.setUnionid(platform.getName().equals(Wechat.NAME) ? db.get("unionid") : db.getUserId());
            resultModel.setIcon(db.getUserIcon());
            resultModel.setName(db.getUserName());
            resultModel.setAuthType(platformName);
            return resultModel;
        }else {
            return null;
        }
    }

    /**
     * 处理授权结果回调
     */
    static class AuthHandler extends Handler {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what){
                case 1:
                    if (authCallback == null) {
                        return;
                    }
                    ThirdAuthResultModel resultModel = buildAuthResultModel(((Platform) message.obj));
                    if (resultModel != null) {
                        authCallback.onAuthResult(1, resultModel);
                    }else {
                        // A success message whose platform no longer holds valid auth is reported
                        // as a failure with a null model.
                        authCallback.onAuthResult(-1, resultModel);
                    }
                    break;
                case 0:
                    if (authCallback == null) {
                        return;
                    }
                    authCallback.onAuthResult(0, null);
                    break;
                default:
                    if (authCallback == null) {
                        return;
                    }
                    authCallback.onAuthResult(-1, null);
                    break;
            }
            authCallback = null;
        }
    }
}
