/*
 * Sends HTTP requests with OkHttp and hands results to callbacks through TaskExecutor. Every
 * convenience method goes through enqueue into execute. execute builds a fresh OkHttpClient,
 * shapes the request by method and body type, and enqueues it asynchronously. All clients share
 * one disk cache and two interceptors. RequestInterceptor tries the network when
 * isNetworkAvailable allows it; otherwise, or after an unsuccessful response, it retries accepting
 * a cached copy of any age. ResponseCacheInterceptor rewrites each network response's
 * Cache-Control header so it can be stored. Each completed call is logged through the
 * ComponentFactory logger before its callback is posted.
 */
package max.main.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import max.main.ComponentFactory;
import app.util.TaskExecutor;
import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient {

    private static HttpClient instance;
    /**
     * Fixed by the first getInstance call; later calls ignore their Context argument.
     */
    Context context;
    /**
     * Created lazily by cache() and then shared by every client buildClient makes.
     */
    Cache cache;
    private HttpClient(Context context) {
        this.context = context;
    }

    public static HttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new HttpClient(context);
        }
        return instance;
    }

    /**
     * A new OkHttpClient is built per request, but all share one Cache over the same 10 MiB cache
     * directory (10 * 1024 * 1024 bytes): OkHttp allows one Cache per directory at a time.
     */
    private OkHttpClient buildClient() {
        // The application interceptor sees every request first. The network interceptor runs only
        // when OkHttp actually goes to the network, so its header rewrite is applied before the
        // response is written to the cache.
        return new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                //缓存 : 离线时使用 可以添加到OkHttpClient建造者中
                .addInterceptor(new RequestInterceptor(1, null, context))
                //缓存 : 有网时，从网上获取数据;没有网络时，使用缓存数据(即断网之后就可以看到数据了）
                .addNetworkInterceptor(new ResponseCacheInterceptor(1, null, context))
                //CACHE
                .cache(cache())
                .build();
    }

    /**
     * Synchronized so clients built at the same moment on different threads still share the single
     * Cache instance.
     */
    private synchronized Cache cache() {
        if (cache == null) {
            cache = new Cache(context.getCacheDir(), 10 * 1024 * 1024);
        }
        return cache;
    }

    /**
     * Joins the method name with the body type into a label. It then writes debug lines for the
     * url, the params string if any, one "name:value" line per header and the status text for
     * code. Failures pass code 0 and the exception message as the response.
     */
    private void logRequest(HttpMethod m, BodyType bodyType, String url, String string, Map<String, String> headers, int code, String response) {
        String method = "";
        if (m == HttpMethod.DELETE) method = "DELETE";
        if (m == HttpMethod.GET) method = "GET";
        if (m == HttpMethod.POST) method = "POST";
        if (m == HttpMethod.PUT) method = "PUT";
        if (bodyType == BodyType.FORM) method = method + " FORM";
        if (bodyType == BodyType.JSON) method = method + " JOSN";

        ComponentFactory factory = ComponentFactory.getInstance();
        factory.getLogger().debug(HttpClient.class, "============" + method + " REQUEST START============");
        factory.getLogger().debug(HttpClient.class, url);
        if (string != null) {
            factory.getLogger().debug(HttpClient.class, "============Request Params============");
            factory.getLogger().debug(HttpClient.class, string);
        }
        if (headers != null) {
            factory.getLogger().debug(HttpClient.class, "============Request Header============");
            for (String k : headers.keySet()) {
                String v = headers.get(k);
                String pm = "{0}:{1}";
                pm = factory.getStringHelper().format(pm, k, v);
                factory.getLogger().debug(HttpClient.class, pm);
            }
        }
        factory.getLogger().debug(HttpClient.class, "============Request Status============");
        String s1 = factory.getStringHelper().getStatusText(code);
        factory.getLogger().debug(HttpClient.class, s1);
        factory.getLogger().debug(HttpClient.class, "============Request Result============");
        factory.getLogger().debug(HttpClient.class, response);
        factory.getLogger().debug(HttpClient.class, "============Request END============");

    }

    /**
     * 检查网络是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            // 获取NetworkInfo对象
            NetworkInfo[] networkInfo = connectivity.getAllNetworkInfo();

            if (networkInfo != null && networkInfo.length > 0) {
                for (int i = 0; i < networkInfo.length; i++) {
                    // 判断当前网络状态是否为连接状态
                    if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.d("isNetworkAvailable", "isNetworkAvailable -  I " + i);
                    }
                }
            }
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null) {
                Log.d("isNetworkAvailable", "isNetworkAvailable - 是否有网络： " + info.isAvailable());
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    Log.d("isNetworkAvailable", "isNetworkAvailable - 有3G网络");
                    return true;
                } else {
                    Log.d("isNetworkAvailable", "isNetworkAvailable - 没有3G网络");
                }
                if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                    Log.d("isNetworkAvailable", "isNetworkAvailable - 有wifi连接");
                    return true;
                } else {
                    Log.d("isNetworkAvailable", "isNetworkAvailable - 没有wifi连接");
                }
            } else {
                Log.d("isNetworkAvailable", "isNetworkAvailable - 没有网络！");
            }
            return false;
        }
    }

    /**
     * Copies any given headers onto the request, then replaces the response's Cache-Control
     * header. The constructor's maxAge is not stored.
     */
    public static class ResponseCacheInterceptor implements Interceptor {
        private Headers headers;
        Context context;
        public ResponseCacheInterceptor(int maxAge, Headers headers, Context context) {
            this.headers = headers;
            this.context = context;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            Request.Builder builder1 = chain.request().newBuilder();
            if (this.headers != null) {
                for (String name : this.headers.names()) {
                    builder1.addHeader(name, this.headers.get(name));
                }
            }
            okhttp3.Response originalResponse = chain.proceed(builder1.build());
            //有网络时缓存1秒，无网络时只使用缓存
            boolean netAvaliable = isNetworkAvailable(context);
            // With a network the response may be cached and is fresh for one second. Without one
            // it is marked only-if-cached with max-stale of Integer.MAX_VALUE seconds.
            return originalResponse.newBuilder().header("Cache-Control", netAvaliable ? "public, max-age=1" : "public, only-if-cached, max-stale=" + Integer.MAX_VALUE).build();
        }
    }

    /**
     * A non-static inner class, so each instance belongs to one HttpClient.
     */
    public class RequestInterceptor implements Interceptor {
        private int maxAge;
        private Headers headers;
        Context context;
        public RequestInterceptor(int maxAge, Headers headers, Context context) {
            this.maxAge = maxAge;
            this.headers = headers;
            this.context = context;
        }

        @Override
        public okhttp3.Response intercept(Chain chain) throws IOException {
            CacheControl.Builder cacheBuilder = new CacheControl.Builder();
            // The first attempt asks for a copy at most maxAge seconds old with no staleness
            // allowed. With maxAge 1 from buildClient, a cached copy older than one second is
            // skipped and the request goes to the network.
            cacheBuilder.maxAge(maxAge, TimeUnit.SECONDS);
            cacheBuilder.maxStale(0, TimeUnit.SECONDS);
            CacheControl cacheControl = cacheBuilder.build();

            Request.Builder builder1 = chain.request().newBuilder().cacheControl(cacheControl);
            if (this.headers != null) {
                for (String name : this.headers.names()) {
                    builder1.addHeader(name, this.headers.get(name));
                }
            }
            Request request = builder1.build();
            //有网络情况下，从请求url中获取数据
            boolean netAvaliable = isNetworkAvailable(context);
            if (netAvaliable) {
                // Any exception from the network attempt is printed and swallowed, so the request
                // falls back to the cache rather than reaching onFailure.
                try {
                    okhttp3.Response response = chain.proceed(request);
                    // A non-successful response is closed, not returned; it falls through to
                    // the cache attempt.
                    if (response.isSuccessful()) {
                        return response;
                    }
                    response.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            //无网络或网络获取数据不成功时，使用缓存数据
            CacheControl.Builder staleBuilder = new CacheControl.Builder();
            // The fallback reuses builder1, keeping the added headers. It accepts a cached copy of
            // any age. Without only-if-cached, a cache miss still goes to the network, and an
            // error there ends in the caller's onFailure.
            staleBuilder.maxAge(Integer.MAX_VALUE, TimeUnit.SECONDS);
            staleBuilder.maxStale(Integer.MAX_VALUE, TimeUnit.SECONDS);
            CacheControl staleControl = staleBuilder.build();
            //原始request 添加缓存策略
            Request request2 = builder1.cacheControl(staleControl).build();
            return chain.proceed(request2);
        }
    }

    /**
     * Runs asynchronously and returns at once. Headers are added in map order. urlEncoding and
     * returnEncoding pass through unused.
     */
    public void execute(HttpMethod method, BodyType bodyType, String url, Map<String, String> headers, Map<String, String> params, String jsonParams, String urlEncoding, String returnEncoding, ResponseCallback callback) {
        OkHttpClient client = buildClient();
        Request.Builder builder = new Request.Builder().url(url);
        if (headers != null) {
            String[] hs = headers.keySet().toArray(new String[headers.keySet().size()]);
            for (String h : hs) {
                builder.addHeader(h, headers.get(h));
            }
        }
        // Anything other than GET or DELETE keeps the builder's default method until a body branch
        // below sets POST or PUT.
        if (method == HttpMethod.GET) builder = builder.get();
        if (method == HttpMethod.DELETE) builder = builder.delete();
        // For GET and DELETE the form body is built but never attached, so params are not sent
        // with those methods.
        if (bodyType == BodyType.FORM) {
            FormBody.Builder fb = new FormBody.Builder();
            if (params != null) {
                String[] ks = params.keySet().toArray(new String[params.keySet().size()]);
                for (String k : ks) {
                    fb = fb.add(k, params.get(k));
                }
            }
            if (method == HttpMethod.POST) builder = builder.post(fb.build());
            if (method == HttpMethod.PUT) builder = builder.put(fb.build());
        } else if (bodyType == BodyType.JSON) {
            // The JSON string is sent as given with a utf-8 JSON content type; it is not parsed or
            // checked.
            RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams);
            if (method == HttpMethod.POST) builder = builder.post(body);
            if (method == HttpMethod.PUT) builder = builder.put(body);
        }
        final Request request = builder.build();
        Call call = client.newCall(request);
        // OkHttp calls these callbacks on its own threads, so results are handed to
        // TaskExecutor.post before reaching the caller.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // A null callback skips logging as well.
                if (callback != null) {
                    String msg = e.getMessage();
                    // Params are logged as JSON through GeneralUtils, except for JSON bodies,
                    // whose raw string is logged instead.
                    String str = ComponentFactory.getInstance().getGeneralUtils().toJson(params);
                    if (bodyType == BodyType.JSON) str = jsonParams;
                    logRequest(method, bodyType, url, str, headers, 0, msg);
                    TaskExecutor.getInstance().post(new Runnable() {
                        @Override
                        public void run() {
                            Response response = new Response(0, null, msg);
                            callback.onFailure(response);
                        }
                    });
                }
            }

            @Override
            public void onResponse(Call call, final okhttp3.Response response) {
                if (callback != null) {
                    // Holding the HttpClient lock keeps the log blocks of concurrent responses
                    // from interleaving.
                    synchronized (HttpClient.this) {
                        try {
                            // Every HTTP status, including 4xx and 5xx, ends in onSuccess, so
                            // callers must check getCode. An IOException while reading the body
                            // turns into onFailure with code 0.
                            final String responseData = response.body().string();
                            final int code = response.code();
                            String str = ComponentFactory.getInstance().getGeneralUtils().toJson(params);
                            if (bodyType == BodyType.JSON) str = jsonParams;
                            logRequest(method, bodyType, url, str, headers, code, responseData);
                            TaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    // Headers are converted inside the posted task, after the body
                                    // has already been read.
                                    Response r = new Response(code, Header.fromHeaders(response.headers()), responseData);
                                    callback.onSuccess(r);
                                }
                            });
                        } catch (final IOException e) {
                            e.printStackTrace();
                            TaskExecutor.getInstance().post(new Runnable() {
                                @Override
                                public void run() {
                                    Response r = new Response(0, null, e.getMessage());
                                    callback.onFailure(r);
                                }
                            });
                        }
                    }
                }
            }
        });
    }

    public void get(String url, ResponseCallback callback) {
        // GET with no params, so only the url and the headers reach the server.
        enqueue(HttpMethod.GET, BodyType.FORM, url, null, null, "", "utf-8", "utf-8", callback);
    }

    public void get(String url, Map<String, String> headers, ResponseCallback callback) {
        enqueue(HttpMethod.GET, BodyType.FORM, url, headers, null, "", "utf-8", "utf-8", callback);
    }

    public void post(String url, Map<String, String> params, ResponseCallback callback) {
        enqueue(HttpMethod.POST, BodyType.FORM, url, null, params, "", "utf-8", "utf-8", callback);
    }

    public void post(String url, Map<String, String> headers, Map<String, String> params, ResponseCallback callback) {
        enqueue(HttpMethod.POST, BodyType.FORM, url, headers, params, "", "utf-8", "utf-8", callback);
    }

    public void postJson(String url, String jsonParams, ResponseCallback callback) {
        enqueue(HttpMethod.POST, BodyType.JSON, url, null, null, jsonParams, "utf-8", "utf-8", callback);
    }

    public void postJsonWithParams(String url, Map<String, String> headers, String jsonParams, ResponseCallback callback) {
        enqueue(HttpMethod.POST, BodyType.JSON, url, headers, null, jsonParams, "utf-8", "utf-8", callback);
    }

    public void put(String url, Map<String, String> params, ResponseCallback callback) {
        enqueue(HttpMethod.PUT, BodyType.FORM, url, null, params, "", "utf-8", "utf-8", callback);
    }

    public void put(String url, Map<String, String> headers, Map<String, String> params, ResponseCallback callback) {
        // jsonParams is null here but unused, since FORM requests never read it.
        enqueue(HttpMethod.PUT, BodyType.FORM, url, headers, params, null, "utf-8", "utf-8", callback);
    }

    public void putJson(String url, String jsonParams, ResponseCallback callback) {
        enqueue(HttpMethod.PUT, BodyType.JSON, url, null, null, jsonParams, "utf-8", "utf-8", callback);
    }

    public void putJsonWithParams(String url, Map<String, String> headers, String jsonParams, ResponseCallback callback) {
        enqueue(HttpMethod.PUT, BodyType.JSON, url, headers, null, jsonParams, "utf-8", "utf-8", callback);
    }

    /**
     * Passes straight through to execute, so the call is still asynchronous.
     */
    public void enqueue(HttpMethod method, BodyType bodyType, String url, Map<String, String> headers, Map<String, String> params, String jsonParams, String urlEncoding, String returnEncoding, ResponseCallback callback) {
        execute(method, bodyType, url, headers, params, jsonParams, urlEncoding, returnEncoding, callback);
    }

    public enum HttpMethod {
        POST, GET, PUT, DELETE
    }

    public enum BodyType {
        FORM, JSON
    }

    public static interface ResponseCallback {
        void onSuccess(Response response);

        void onFailure(Response response);
    }

    /**
     * Keeps the status code, headers and body.
     */
    public static class Response {
        int code;
        List<Header> headers;
        String body;

        public Response(int code, List<Header> headers, String body) {
            this.code = code;
            this.headers = headers;
            this.body = body;
        }

        public int getCode() {
            return code;
        }

        public String getBody() {
            return body;
        }

    }

    public static class Header {
        public void setValue(String value) {
        }

        public void setName(String name) {
        }

        /**
         * Produces one Header per distinct name and returns an empty list for null. OkHttp's
         * Headers.get returns the last value when a name repeats.
         */
        public static List<Header> fromHeaders(Headers hs) {
            List<Header> headers = new ArrayList<>();
            if (hs != null) {
                for (String key : hs.names()) {
                    Header h = new Header();
                    h.setValue(hs.get(key));
                    h.setName(key);
                    headers.add(h);
                }
            }
            return headers;
        }
    }
}
