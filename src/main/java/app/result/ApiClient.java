/*
 * Sends authorized HTTP calls through the shared AppContext, encrypting them when asked, and hands
 * each outcome to a ResultCallback as a Response whose code marks success (1), a bare or
 * message-only result (0) or an error (-1). request first asks UserAuthManager for the user's
 * token and puts it into the url. It then encrypts the query and body if needed, and on an HTTP
 * success delivers the parsed ApiResult itself as data. Callers then pass that Response to
 * dispatchResult, dispatchModel, deliverSearch or deliverResponse, which unwrap the ApiResult and
 * deliver its value, its message or an error. Bodies kept with client.prop under a key can later
 * be replayed by tryDeliverData and tryDeliverInstance, which mark their delivery as cached. Every
 * delivery goes through deliver, so a null callback drops the result.
 */
package app.result;

import app.service.UserAuthManager;

import com.valsanor.scanner.model.prop.UserAuthModel;

import java.util.HashMap;
import java.util.Map;

import max.main.AppContext;
import max.main.ComponentFactory;
import max.main.manager.HttpClient;

import app.callback.ResultCallback;

import app.api.ApiResult;

public class ApiClient {

    /**
     * Leaves client null and does not run onInit, so client must be assigned before any method
     * that reaches the context is called.
     */
    public ApiClient() {

    }

    /**
     * Sets client before calling onInit, so an override of onInit can already use the context.
     */
    public ApiClient(AppContext app) {
        client = app;
        onInit();
    }

    /**
     * Context shared by all calls: it sends the HTTP requests, stores cached bodies via prop and
     * supplies the JSON and string helpers.
     */
    public AppContext client;




    public void dispatchResult(final ResultCallback callback, final Class classType, final Response store) {
        dispatchResultFlagged(callback, classType, false, store);
    }

    /**
     * A success Response must carry an ApiResult as data, as request delivers it. A transport
     * failure and an unsuccessful ApiResult both end in deliverMessage, so the callback sees code
     * 0 with the message rather than an error code.
     */
    public void dispatchResultFlagged(final ResultCallback callback, final Class classType, final boolean cached, final Response store) {
        String message;
        if(store.isSuccess()) {
            ApiResult model = store.getData(ApiResult.class);          
            if(model.isSuccess()) {               
                deliverDataCached(callback, model.getValue(classType), cached);
                return;
            } else {
                message = model.getMessage();
            }
        } else {
            message = store.getMessage();
        }
        deliverMessage(callback, message);
    }

    /**
     * Replays a body stored under cachedKey and returns false when nothing successful was loaded,
     * leaving the callback uncalled so the caller can fetch instead. It differs from
     * tryDeliverData only in reading getModel rather than getValue.
     */
    public boolean tryDeliverInstance(final ResultCallback callback, final Class classType, final String cachedKey) {
        ApiResult model = ApiResult.load(client, cachedKey);
        if(model.isSuccess()) {            
            deliverDataCached(callback, model.getModel(classType), true);
            return true;
        }        
        return false;
    }

    public boolean tryDeliverData(final ResultCallback callback, final Class classType, final String cachedKey) {
        ApiResult model = ApiResult.load(client, cachedKey);
        if(model.isSuccess()) {            
            deliverDataCached(callback, model.getValue(classType), true);
            return true;
        }
        return false;
    }

    /**
     * Stores the raw body under cachedKey only when it parses as a success, so a failed reply
     * never overwrites a stored one. The cached flag is the inverse of refresh: refresh true
     * delivers cached false.
     */
    public void updatePropAndDeliver(final ResultCallback callback, final Class classType, final String cachedKey, final boolean refresh, final HttpClient.Response response) {
        ApiResult model = ApiResult.parse(client, response.getBody());
        if(model.isSuccess()){            
            client.prop(cachedKey, response.getBody());
            deliverDataCached(callback, model.getModel(classType), !refresh);
        } else {
            deliverMessage(callback, model.getMessage());
        }
    }

    /**
     * Same parse as updatePropAndDeliver, but it stores nothing and leaves the cached flag false.
     */
    public void deliverByField(final ResultCallback callback, final Class classType, final HttpClient.Response response) {
        ApiResult model = ApiResult.parse(client, response.getBody());
        if(model.isSuccess()) {            
            deliverData(callback, model.getModel(classType));
        } else {
            deliverMessage(callback, model.getMessage());
        }
    }

    /**
     * Counterpart of updatePropAndDeliver that reads the result through getValue instead of
     * getModel.
     */
    public void updatePropAndDeliverArray(final ResultCallback callback, final Class classType, final String cachedKey, final boolean refresh, final HttpClient.Response response) {
        ApiResult model = ApiResult.parse(client, response.getBody());
        if(model.isSuccess()){            
            client.prop(cachedKey, response.getBody());
            deliverDataCached(callback, model.getValue(classType), !refresh);
        } else {
            deliverMessage(callback, model.getMessage());
        }
    }

    public void deliverArrayByField(final ResultCallback callback, final Class classType, final HttpClient.Response response) {
        ApiResult model = ApiResult.parse(client, response.getBody());
        if(model.isSuccess()) {            
            deliverData(callback, model.getValue(classType));
        } else {
            deliverMessage(callback, model.getMessage());
        }
    }

    /**
     * These wrappers all encrypt except postWithFlag, which lets the caller choose, and none sends
     * query params. Only getWithFlag can store the reply.
     */
    public void get(final String url, final ResultCallback callback) {
        request(url, true, HttpClient.HttpMethod.GET, null, null, false, callback);
    }

    public void getWithFlag(final String url, final boolean cached, final ResultCallback callback) {
        request(url, true, HttpClient.HttpMethod.GET, null, null, cached, callback);
    }

    public void post(final String url, final Map<String, String> content, final ResultCallback callback) {
        request(url, true, HttpClient.HttpMethod.POST, null, content, false, callback);
    }

    public void postWithFlag(final String url, final boolean encrypting, final HashMap<String, String> content, final ResultCallback callback) {
        request(url, encrypting, HttpClient.HttpMethod.POST, null, content, false, callback);
    }

    /**
     * Runs asynchronously: the HTTP call is issued only inside the authorization callback, so
     * nothing is sent when authorization fails and the callback gets the auth message instead.
     */
    public void request(final String rowUrl, final boolean encrypting, final HttpClient.HttpMethod method, final Map<String, String> params, final Map<String, String> content, final boolean cached, final ResultCallback callback) {
        final String url = rowUrl;
        UserAuthManager.create(client).authorize(new ResultCallback() {
            @Override
            public void onResult(Response auth) {

                if(auth.isSuccess()) {
                    UserAuthModel userAuth = auth.getData(UserAuthModel.class);
                    // the url may carry a {TOKEN} placeholder for the user's auth token
                    String query = url.replace("{TOKEN}", userAuth.getToken());                    
                    HttpClient.ResponseCallback handle = new HttpClient.ResponseCallback() {

                        @Override
                        public void onFailure(HttpClient.Response response) {
                            // A transport failure reaches the callback as an empty Response with
                            // code 0 and no message.
                            deliverEmpty(callback);
                        }

                        @Override
                        public void onSuccess(HttpClient.Response response) {
                            // The ApiResult is delivered as data even when it reports failure,
                            // which leaves its interpretation to the dispatch methods.
                            ApiResult model = ApiResult.parse(client, encrypting, response.getBody());
                            if(cached && model.isSuccess()) {
                                // The key is the url as passed in, still holding any {TOKEN}
                                // placeholder, so the stored entry does not depend on the current
                                // token.
                                client.prop(url, response.getBody());
                            }
                            deliverData(callback, model);
                        }
                    };

                    Map<String, String> fields = content;
                    // Encryption runs after token substitution, so the token ends up inside the
                    // encrypted args, while params are sent unencrypted.
                    if(encrypting) {
                        query = encryptPath(query);
                        fields = encryptParams(content);
                    }

                    // GET sends only params, so content is dropped for it; POST and PUT send the
                    // fields, encrypted when encrypting is true.
                    if(method == HttpClient.HttpMethod.GET) {
                        client.get(query, params, handle);                        
                    }    

                    if(method == HttpClient.HttpMethod.POST) {
                        client.post(query, params, fields, handle);                        
                    }

                    if(method == HttpClient.HttpMethod.PUT) {
                        client.put(query, params, fields, handle);                        
                    } 
                } else {
                    deliverMessage(callback, auth.getMessage());
                }
            }
        });
    }

    public void deliver(ResultCallback callback, Response store) {

        if(callback != null) {            
            callback.onResult(store);            
        }
    }

    public void deliverEmpty(ResultCallback callback) {
        deliver(callback, Response.empty());
    }

    /**
     * Uses code 0, not -1, so receivers must test isEmpty rather than isError to detect these
     * messages.
     */
    public void deliverMessage(ResultCallback callback, String message){
        deliver(callback, Response.ofMessage(message));
    }

    /**
     * A request's outcome: the answer (its ApiResult as data) with the server's message on
     * success, an error (code -1) with that message on failure; a failed request passes as it is.
     */
    public void deliverResponse(ResultCallback callback, Response response) {
        // A null response is replaced by an empty one so the callback is still called.
        if (response == null || !response.isSuccess()) {
            deliver(callback, response == null ? Response.empty() : response);
            return;
        }
        ApiResult model = response.getData(ApiResult.class);
        if (model.isSuccess()) {
            deliver(callback, Response.create(model, model.getMessage(), 1));
        } else {
            deliverErrorMessage(callback, model.getMessage());
        }
    }

    /**
     * Wraps the parsed body as a success, so the overload above decides only on the ApiResult's
     * own status.
     */
    public void deliverResponse(ResultCallback callback, HttpClient.Response response) {
        deliverResponse(callback, Response.successWithData(ApiResult.parse(client, response.getBody())));
    }

    public void deliverResult(ResultCallback callback, Response response) {

        if(response != null){            
            deliverModel(callback, response.getData(ApiResult.class));
        } else {
            deliverEmpty(callback);            
        }
    }

    /**
     * Copies the ApiResult's message and code but delivers no data.
     */
    public void deliverModel(ResultCallback callback, ApiResult model) {
        deliver(callback, Response.create(null, model.getMessage(), model.getCode()));
    }

    public void deliverSuccess(ResultCallback callback) {
        deliver(callback, Response.success());
    }

    public void deliverSuccessMessage(ResultCallback callback, String message) {
        deliver(callback, Response.successWithMessage(message));
    }

    public void deliverData(ResultCallback callback, Object data) {
        deliver(callback, Response.successWithData(data));
    }

    public void deliverDataCached(ResultCallback callback, Object data, boolean cached) {
        deliver(callback, Response.successWithDataCached(data, cached));
    }

    public void deliverErrorMessage(final ResultCallback callback, String message) {
        deliver(callback, Response.error(message));
    }

    /**
     * Unlike request, these skip authorization and token substitution, always encrypt, and pass
     * the raw HTTP response to the callback.
     */
    public void getAsync(String url, HttpClient.ResponseCallback callback) {
        client.get(encryptPath(url), callback);
    }

    public void postAsync(String url, Map<String, String> content, final HttpClient.ResponseCallback callback) {
        client.post(encryptPath(url), encryptParams(content), callback);
    }

    // Wraps the encrypted JSON form of the parameters into a single "args" field
    public Map<String, String> encryptParams(Map<String, String> model){

        // For example, a map {q=a} is sent as one field named args that carries its encrypted
        // JSON. If the JSON comes out empty or encryption throws, the unchanged map is returned
        // instead.
        String json = client.util().getGeneralUtils().toJson(model);            
        if(client.util().getStringHelper().isEmpty(json)) {
            return model;
        }

        Map<String, String> fields = null;
        try {
            json = ComponentFactory.getInstance().getCommonUtils().encrypt(json, "");
            fields = new HashMap<String, String>();
            fields.put("args", json);

        } catch (Exception e) {
            e.printStackTrace();
            return model;
        }
        return fields;        
    }

    // Replaces the query part of the url by an encrypted "args" parameter
    public String encryptPath(String url) {
        String[] spliter;
        // Limit 2 splits at the first question mark only: api/list?x=1&y=2 gives endpoint api/list
        // and query x=1&y=2, sent as api/list?args= followed by the encrypted query. A url without
        // a question mark, or a failed encryption, returns the url unchanged.
        spliter = url.split("\\?", 2);
        if(spliter == null || spliter.length == 1) {                
            return url;
        } else {
            String endpoint = spliter[0];
            String rowQuery = spliter[1];
            try {
                return endpoint + "?args=" + ComponentFactory.getInstance().getCommonUtils().encrypt(rowQuery, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return url;
    }

    /**
     * Hook for subclasses, run once by the AppContext constructor after client is set.
     */
    protected void onInit() {}

    public void refreshToken(final ResultCallback callback, HttpClient.Response response) {
        refreshTokenWithFlag(callback, true, response);
    }

    /**
     * Delivers only success or a message, never data; refreshToken passes persistent as true.
     */
    public void refreshTokenWithFlag(final ResultCallback callback, final boolean persistent, final HttpClient.Response response) {
        ApiResult model = ApiResult.parse(client, persistent, response.getBody());
        if(model.isSuccess()) {
            deliverSuccess(callback);
        } else {
            deliverMessage(callback, model.getMessage());
        }
    }

    /**
     * On success, delivers the server's message as a success message with no data; failures are
     * handled as in dispatchResultFlagged.
     */
    public void deliverSearch(ResultCallback callback, Response response) {
        String message;
        if(response.isSuccess()) {
            ApiResult model = response.getData(ApiResult.class);          
            if(model.isSuccess()) {
                deliverSuccessMessage(callback, model.getMessage());
                return;
            } else {
                message = model.getMessage();
            }
        } else {
            message = response.getMessage();
        }

        deliverMessage(callback, message);
    }

    public void dispatchModel(final ResultCallback callback, final Class classType, final Response store) {
        dispatchModelFlagged(callback, classType, false, store);
    }

    /**
     * Same flow as dispatchResultFlagged, but it reads the value with getModel instead of
     * getValue.
     */
    public void dispatchModelFlagged(final ResultCallback callback, final Class classType, final boolean cached, final Response store) {
        String message;
        if(store.isSuccess()) {
            ApiResult model = store.getData(ApiResult.class);          
            if(model.isSuccess()) {                
                deliverDataCached(callback, model.getModel(classType), cached);
                return;
            } else {
                message = model.getMessage();
            }
        } else {
            message = store.getMessage();
        }
        deliverMessage(callback, message);
    }
}
