/*
 * Loads lists of banner-style items from the server and turns a tapped item's url string into the
 * matching screen or external link. fetchItems builds the list url from a numeric type and answers
 * first from the stored copy, then from the network. Every list passes through removeVipItems
 * before it reaches the caller. loadItemByTitle wraps that flow to pick one item, and openItem
 * dispatches on the url's prefix or exact value, asking UserAuthManager for a login before some
 * screens.
 */
package app.service;

import app.api.ApiResult;
import app.callback.ResultCallback;
import app.api.ApiPaths;
import app.model.BannerModel;
import app.result.ApiClient;
import app.result.Response;
import com.valsanor.scanner.app.activity.main.ArticleDetailActivity;
import com.valsanor.scanner.app.activity.main.CoinChangeActivity;
import com.valsanor.scanner.app.activity.main.CoinTaskActivity;
import com.valsanor.scanner.app.activity.main.CommissionActivity;
import com.valsanor.scanner.app.activity.main.LessonPlayHistoryActivity;
import com.valsanor.scanner.app.activity.main.LessonPlayerActivity;
import com.valsanor.scanner.app.activity.main.ResourceActivity;
import com.valsanor.scanner.app.activity.main.ServiceCustomerActivity;
import com.valsanor.scanner.manager.app.AppManager;
import com.valsanor.scanner.model.prop.UserModel;

import java.util.ArrayList;
import java.util.List;
import max.main.AppContext;
import max.main.manager.HttpClient;

public class ContentNavigator extends ApiClient {

    public ContentNavigator(AppContext client) {
        super(client);
    }

    public static ContentNavigator create(AppContext client) {
        return new ContentNavigator(client);
    }

    /**
     * Returns the first item whose title equals the given one, case-sensitively, or null when the
     * list is null, empty or has no match.
     */
    private BannerModel findByTitle(List<BannerModel> bannerModels, String title) {
        if (bannerModels != null && bannerModels.size() > 0) {
            for (BannerModel bannerModel : bannerModels) {
                if (bannerModel.getTitle().equals(title)) {
                    return bannerModel;
                }
            }
        }
        return null;
    }

    /**
     * Removes items whose url is "VIP" in any letter case, but only for a signed-in user whose vip
     * or nvip flag is set; signed-out users and users with neither flag get the list unchanged.
     * The list is changed in place, then delivered.
     */
    void removeVipItems(List<BannerModel> bannerModels, ResultCallback callback) {
        List<BannerModel> removeItems = new ArrayList<>();
        UserAuthManager userAuthManager = UserAuthManager.create(client);
        UserModel userModel = userAuthManager.getUser();
        for (BannerModel tabModel : bannerModels) {
            if (!(userModel == null || (!userModel.isNvip() && !userModel.isVip()) || !tabModel.getUrl().toUpperCase().equals("VIP"))) {
                removeItems.add(tabModel);
            }
        }
        // Removal runs in a second loop because removing inside the first for-each would throw
        // ConcurrentModificationException.
        for (BannerModel tabModel : removeItems) {
            bannerModels.remove(tabModel);
        }
        deliverData(callback, bannerModels);
    }

    void fetchItems(int type, ResultCallback callback) {
        final String url = client.util().getStringHelper().format(ApiPaths.ITEM_LIST, type);
        // deliver the cached copy first, then refresh it from the network
        final ApiResult baseResult = ApiResult.fromCache(client, url);
        // The callback can run twice, first here with the stored list and again when the network
        // answers. A network failure after a stored hit therefore follows the data with an empty
        // result.
        if (baseResult.isSuccess()) {
            List<BannerModel> appItemModels = baseResult.getList(BannerModel.class);
            removeVipItems(appItemModels, callback);
        }
        getAsync(url, new HttpClient.ResponseCallback() {
            @Override
            public void onSuccess(HttpClient.Response response) {
                ApiResult baseResult = ApiResult.parse(client, response.getBody());
                if (baseResult.isSuccess()) {
                    // The body is saved under the request url only when it parses as a success, so
                    // error replies never replace the stored copy.
                    client.prop(url, response.getBody());
                    List<BannerModel> appItemModels = baseResult.getList(BannerModel.class);
                    removeVipItems(appItemModels, callback);
                } else {
                    deliverMessage(callback, baseResult.getMessage());
                }
            }

            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }
        });
    }

    public void loadHomeItems(ResultCallback callback) {
        fetchItems(27, callback);
    }

    /**
     * Uses the same list type as loadItems, so the lookup searches exactly what loadItems returns.
     * Because fetchItems may answer twice, this can deliver twice, and a later list without the
     * title delivers empty after an earlier match.
     */
    public void loadItemByTitle(String title, ResultCallback callback) {
        fetchItems(2, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    List<BannerModel> bannerModels = response.getData(List.class);
                    BannerModel bannerModel = findByTitle(bannerModels, title);
                    if (bannerModel != null) {
                        deliverData(callback, bannerModel);
                        return;
                    }
                }
                deliverEmpty(callback);
            }
        });
    }

    public void loadItems(ResultCallback callback) {
        fetchItems(2, callback);
    }

    /**
     * Checks run in order and the first match wins; indexOf(...) == 0 is a prefix test.
     * "lessonlist" is tested before the "lesson" prefix so it does nothing. Prefixed values carry
     * an id after the first underscore: "post_42" opens article "42", "post_4_2" opens "4", and a
     * prefixed value without an underscore opens nothing.
     */
    public void openItem(BannerModel bannerModel) {
        if (bannerModel.getUrl().equals("lessonlist")) {
            // no action for the lesson list
        } else if (bannerModel.getUrl().indexOf("post") == 0) {
            String[] arr = bannerModel.getUrl().split("_");
            if (arr.length >= 2) {
                ArticleDetailActivity.open(arr[1]);
            }
        } else if (bannerModel.getUrl().indexOf("file") == 0) {
            String[] arr = bannerModel.getUrl().split("_");
            if (arr.length >= 2) {
                ResourceActivity.open(arr[1]);
            }
        } else if (bannerModel.getUrl().indexOf("lesson") == 0) {
            String[] arr = bannerModel.getUrl().split("_");
            if (arr.length >= 2) {
                LessonPlayerActivity.open(arr[1]);
            }
        } else if (bannerModel.getUrl().equals("connect_service")) {
            ServiceCustomerActivity.open();
        } else if (bannerModel.getUrl().equals("history")) {
            LessonPlayHistoryActivity.open();
        } else if (bannerModel.getUrl().equals("vip")) {
            UserAuthManager userAuthManager = UserAuthManager.create(client);
            if (userAuthManager.requireLogin()) {
                CoinChangeActivity.open();
            }
        } else if (bannerModel.getUrl().equals("task")) {
            UserAuthManager userAuthManager = UserAuthManager.create(client);
            if (userAuthManager.requireLogin()) {
                CoinTaskActivity.open();
            }
        } else if (bannerModel.getUrl().equals("commission")) {
            CommissionActivity.open();
        } else if (client.util().getStringHelper().isNotBlank(bannerModel.getUrl())) {
            if (bannerModel.getUrl().indexOf("B") == 0) {
                String vipType = bannerModel.getUrl().substring(1, bannerModel.getUrl().length());
                String url = LinkManager.create(client).resolveUrl(vipType);
                AppManager.instance(client).openUrl(url);
            } else {
                AppManager.instance(client).openUrl(bannerModel.getUrl());
            }
        }
    }
}
