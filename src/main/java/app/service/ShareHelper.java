/*
 * Wraps the OnekeyShare sheet for app, invite, article and video shares, along with the server
 * calls around them. shareApp and shareInvite go through shareByType, which opens a loading
 * indicator and fetches share data via recordShare. shareWithImage then optionally downloads the
 * share image before showShare fills in the sheet, and the loading indicator is closed on each of
 * those paths. Article and video shares build the sheet directly; on completion they query
 * StoreGradeLoader to pick the success wording. The remaining request methods fetch share models
 * or report share credit for the callback.
 */
package app.service;

import android.graphics.Bitmap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.valsanor.scanner.model.prop.UserModel;
import com.valsanor.scanner.model.response.unmix.ArticleModel;

import java.util.HashMap;

import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.download.ImageDownloader;
import app.model.ShareModel;
import app.model.VideoItem;
import app.result.ApiClient;
import app.result.Response;
import max.main.AppContext;
import max.main.manager.HttpClient;

/**
 * 分享助手
 */

public class ShareHelper extends ApiClient {

    public ShareHelper(AppContext client) {
        super(client);

    }

    public static ShareHelper newInstance(AppContext client) {
        return new ShareHelper(client);
    }

    /**
     * The type key selects which share data recordShare asks the server for.
     */
    public void shareApp(ResultCallback callback) {
        shareByType("app", callback);

    }

    /**
     * The article detail URL serves as both the title link and the target link, and the excerpt
     * serves as both text and comment.
     */
    public void shareArticle(ArticleModel article, ResultCallback callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(article.getTitle());

        oks.setTitleUrl(article.getDetailUrl());
        oks.setUrl(article.getDetailUrl());

        oks.setText(article.getExcerpt());

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                deliverMessage(callback, "取消分享");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                // Completion triggers a reward lookup whose success changes only the message
                // wording; the callback gets a success message either way.
                StoreGradeLoader.create(client).fetchByKey("share_article", new ResultCallback() {
                    @Override
                    public void onResult(Response response) {

                        String msg = "分享成功！";
                        if (response.isSuccess()) {
                            msg = "分享成功，学习币已奉上，请查收！";
                        }

                        deliverSuccessMessage(callback, msg);
                    }
                });

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                deliverMessage(callback, "分享出错");
            }
        });

        oks.setImageUrl("http://res.assets.example/upload/20220401/514604616ddeaf3265492b2370476720.png");
        oks.setComment(article.getExcerpt());

        oks.show(client.getContext());
    }

    public void shareInvite(ResultCallback callback) {
        shareByType("invate", callback);
    }

    /**
     * The share link carries the sharer's id and the video id; with no signed-in user, uid stays
     * empty. Share credit is reported only for a signed-in user, and its result is ignored.
     */
    public void shareVideo(VideoItem videoItem, ResultCallback callback) {

        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(videoItem.getTitle());

        // 当前用户
        UserModel user = UserAuthManager.create(client).getUser();
        // 用户Id
        String uid = "";
        if (user != null) {
            uid = user.getId();
            // 上报分享
            requestShareCredit(videoItem.getId(), new ResultCallback() {
                @Override
                public void onResult(Response response) {

                }
            });
        }

        // 拼接分享地址 uid 为分享人id; pid 为视频实体id
        String url = client.util().getStringHelper().format(
                "http://www.portal.example/web/index/share_jiqiao?uid={0}&pid={1}", uid, videoItem.getId());

        oks.setTitleUrl(url);
        oks.setUrl(url);

        oks.setText(videoItem.getExcerpt());

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                deliverMessage(callback, "取消分享");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {

                // Uses the same lookup key as article shares, so video shares query the same
                // reward entry.
                StoreGradeLoader.create(client).fetchByKey("share_article", new ResultCallback() {
                    @Override
                    public void onResult(Response response) {

                        String msg = "分享成功！";
                        if (response.isSuccess()) {
                            msg = "分享成功，学习币已奉上，请查收！";
                        }

                        deliverSuccessMessage(callback, msg);
                    }
                });

            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                deliverMessage(callback, "分享出错");
            }
        });

        oks.setImageUrl(videoItem.getVideoImage());
        oks.setComment(videoItem.getExcerpt());

        oks.show(client.getContext());
    }

    /**
     * The image file name is the MD5 of the image URL, so the same URL always maps to the same
     * file under the app's external files directory.
     */
    public void shareWithImage(ShareModel share, ResultCallback callback) {

        OnekeyShare oks = new OnekeyShare();

        if (client.util().getStringHelper().isNotEmpty(share.getShareImage())) {
            String path = client.getContext().getExternalFilesDir("").getPath();
            String filePath = "/share_img_" + client.util().getCommonUtils().md5(share.getShareImage()) + ".jpg";
            ImageDownloader.create(client).download(share.getShareImage(), filePath, new ResultCallback() {
                @Override
                public void onResult(Response response) {

                    // This closes the loading opened in shareByType. The no-image path closes it
                    // before showing the share.
                    client.closeLoading();

                    // The download response is not checked; the bitmap is decoded from whatever
                    // file sits at this path, which must match the path given to download.
                    Bitmap image = client.util().getImageProcessor().decodeFile(path + filePath);

                    oks.setImageData(image);

                    showShare(oks, share, callback);
                }
            });
        } else {
            client.closeLoading();

            showShare(oks, share, callback);
        }
    }

    /**
     * Signed-in users get a link rebuilt by LinkManager, and others get the raw share URL. A null
     * URL leaves both sheet links unset.
     */
    void showShare(OnekeyShare oks, ShareModel share, ResultCallback callback) {

        // 分享标题
        oks.setTitle(share.getShareTitle());

        // 分享Url
        String url = share.getShareUrl();
        UserModel user = UserAuthManager.create(client).getUser();
        if (user != null) {
            url = LinkManager.create(client).buildUrl(share.getShareUrl());
        }

        if (url != null) {
            oks.setTitleUrl(url);
            oks.setUrl(url);
        }

        oks.setText(share.getShareDescription());

        // 分享标题
        oks.setTitle(share.getShareTitle());

        oks.setCallback(new PlatformActionListener() {
            @Override
            public void onCancel(Platform platform, int i) {
                deliverMessage(callback, "取消分享");
            }

            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                deliverSuccessMessage(callback, "分享成功！");
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                deliverMessage(callback, "分享出错");
            }
        });

        oks.show(client.getContext());
    }

    /**
     * Loading is opened here and closed either on failure or in shareWithImage, after the image
     * download or before showing a share without an image.
     */
    public void shareByType(String type, ResultCallback callback) {

        client.openLoading();
        recordShare(type, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                // On success, shareWithImage takes over closing the loading indicator; on failure,
                // it is closed here and an empty result is delivered.
                if (response.isSuccess()) {

                    ShareModel share = response.getData(ShareModel.class);

                    shareWithImage(share, callback);

                } else {
                    client.closeLoading();

                    deliverEmpty(callback);
                }
            }
        });


    }

    /**
     * Anonymous users are formatted into the path as id 0, and signed-in users with their own id.
     * An HTTP failure delivers an empty result; a success is parsed into ShareModel through
     * deliverByField.
     */
    public void recordShare(String type, ResultCallback callback) {

        UserModel user = UserAuthManager.create(client).getUser();

        String url = client.util().getStringHelper().format(ApiPaths.SHARE_INFO, 0, type);
        if (user != null) {
            url = client.util().getStringHelper().format(ApiPaths.SHARE_INFO, user.getId(), type);
        }

        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                deliverByField(callback,ShareModel.class, response);
            }
        });
    }

    /**
     * Requires a signed-in user; without one, no request is made and the callback gets a
     * not-logged-in message.
     */
    public void requestArticle(int articleId, ResultCallback callback) {

        UserModel user = UserAuthManager.create(client).getUser();

        if (user != null) {
            get(client.util().getStringHelper().format(ApiPaths.ARTICLE_SHARE, articleId), new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    dispatchModel(callback, ShareModel.class, response);
                }
            });
        } else {
            deliverMessage(callback, "你还没有登录！");
        }

    }

    /**
     * A server success becomes deliverSuccess, and any other response passes the server's own
     * message to the callback.
     */
    public void requestShareCredit(String pid, ResultCallback callback) {
        get(client.util().getStringHelper().format(ApiPaths.SHARE_CREDIT, pid), new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {

                    deliverSuccess(callback);

                } else {
                    deliverMessage(callback, response.getMessage());
                }
            }
        });
    }

    /**
     * Same rules as requestArticle, but for a video id and the video share path.
     */
    public void requestVideo(int videoId, ResultCallback callback) {

        UserModel user = UserAuthManager.create(client).getUser();

        if (user != null) {
            get(client.util().getStringHelper().format(ApiPaths.VIDEO_SHARE, videoId), new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    dispatchModel(callback, ShareModel.class, response);
                }
            });
        } else {
            deliverMessage(callback, "你还没有登录！");
        }
    }

}
