/*
 * Groups the order, payment, product, address and post-detail calls. GET calls go through getAsync
 * with raw HTTP callbacks: failure maps to deliverEmpty, and success to deliverByField or
 * deliverArrayByField with the expected model. POST calls send a small form map and hand the
 * response to deliverResponse, deliverSearch, dispatchModel or an inline check. placeOrder and
 * refundOrder share sendAction, which unwraps an OrderModel and records an analytics event on each
 * kind of failure.
 */
package app.service;

import app.api.ApiPaths;
import app.callback.ResultCallback;
import app.api.ApiResult;
import app.model.OrderModel;
import app.model.ProductModel;
import app.model.RewardModel;
import app.result.ApiClient;
import app.result.Response;
import com.valsanor.scanner.manager.app.StatisticsManager;
import java.util.HashMap;
import java.util.Map;
import max.main.AppContext;
import max.main.manager.HttpClient;

public class OrderService extends ApiClient {

    public OrderService(AppContext appContext) {
        super(appContext);
    }

    public static OrderService create(AppContext context) {
        return new OrderService(context);
    }

    /**
     * The reply is parsed as an array of RewardModel.
     */
    public void loadAddressList(ResultCallback callback) {
        getAsync(ApiPaths.ADDRESS_LIST, new HttpClient.ResponseCallback() {

            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                deliverArrayByField(callback, RewardModel.class, response);
            }
        });
    }

    public void fetchPostDetail(String id, ResultCallback callback) {
        // When requireLogin returns false, nothing is sent and this method never invokes the
        // callback.
        if (UserAuthManager.create(client).requireLogin()) {
            Map<String, String> data = new HashMap<>();
            data.put("post_id", id);
            post(ApiPaths.POST_DETAIL, data, new ResultCallback() {
                @Override
                public void onResult(Response response) {
                    deliverResponse(callback, response);
                }
            });
        }
    }

    /**
     * Package-private helper that posts a single "action" field and passes the raw response to
     * deliverSearch. performOrderAction and performPayAction differ only in the target path.
     */
    void postToUrl(String url, String action, ResultCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", action);
        post(url, data, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                deliverSearch(callback, response);
            }
        });
    }

    public void performOrderAction(String action, ResultCallback callback) {
        postToUrl(ApiPaths.ORDER_ACTION, action, callback);
    }

    public void performPayAction(String action, ResultCallback callback) {
        postToUrl(ApiPaths.PAY_ACTION, action, callback);
    }

    public void loadOrderDetail(String orderId, ResultCallback callback) {
        // The order id is formatted into the detail path, not sent as a parameter.
        String url = client.util().getStringHelper().format(ApiPaths.ORDER_DETAIL, orderId);
        getAsync(url, new HttpClient.ResponseCallback() {

            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                deliverByField(callback, OrderModel.class, response);
            }
        });
    }

    public void loadProduct(ResultCallback callback) {
        getAsync(ApiPaths.PRODUCT, new HttpClient.ResponseCallback() {

            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                deliverByField(callback, ProductModel.class, response);
            }
        });
    }

    public void createOrder(String productId, ResultCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        // The product id is sent under the "action" key, the same field name the other POST
        // helpers use.
        data.put("action", productId);
        post(ApiPaths.ORDER_CREATE, data, new ResultCallback() {

            @Override
            public void onResult(Response response) {
                dispatchModel(callback, OrderModel.class, response);
            }
        });
    }

    public void loadOrderList(ResultCallback callback) {
        getAsync(ApiPaths.ORDER_LIST, new HttpClient.ResponseCallback() {

            @Override
            public void onFailure(HttpClient.Response response) {
                deliverEmpty(callback);
            }

            @Override
            public void onSuccess(HttpClient.Response response) {
                deliverArrayByField(callback, ProductModel.class, response);
            }
        });
    }

    public void placeOrder(String productId, ResultCallback callback) {
        sendAction(productId, ApiPaths.ORDER_PLACE, callback);
    }

    public void refundOrder(String orderId, ResultCallback callback) {
        sendAction(orderId, ApiPaths.ORDER_REFUND, callback);
    }

    /**
     * Parameters run (action, url), the reverse of postToUrl, so callers pass the id first.
     * Success at both layers delivers an OrderModel; otherwise the failing layer's message is
     * delivered.
     */
    private void sendAction(String action, String url, ResultCallback callback) {
        HashMap<String, String> data = new HashMap<>();
        data.put("action", action);
        post(url, data, new ResultCallback() {
            @Override
            public void onResult(Response response) {
                if (response.isSuccess()) {
                    ApiResult apiResult = response.getData(ApiResult.class);
                    if (apiResult.isSuccess()) {
                        OrderModel model = apiResult.getData(OrderModel.class);
                        deliverData(callback, model);
                    } else {
                        // Server rejection and transport failure log different event ids and
                        // labels, so each is counted separately before the message goes out.
                        // refundOrder logs these same events.
                        StatisticsManager.getInstance(client).onEvent("6006", "创建订单失败");
                        deliverMessage(callback, apiResult.getMessage());
                    }
                } else {
                    StatisticsManager.getInstance(client).onEvent("6007", "创建订单加载失败");
                    deliverMessage(callback, response.getMessage());
                }
            }
        });
    }
}
