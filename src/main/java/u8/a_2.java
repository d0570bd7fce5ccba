package u8;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.RealInterceptorChain;

/** Opens a stream for the request and hands it on down the chain; non-GET requests pass true to the stream opener. */
public final class a_2 implements Interceptor {



  public final OkHttpClient a;

  public a_2(OkHttpClient client) {
    this.a = client;
  }

  /**
   * Every method other than GET sets the flag handed to the stream opener; GET alone passes false.
   */
  @Override public Response intercept(Interceptor.Chain chain) throws IOException {
    RealInterceptorChain realChain = (RealInterceptorChain) chain;
    Request originRequest = realChain.request();

    StreamAllocation http_stream = realChain.streamAllocation();
    boolean isRequestAbort = false;
    if(!originRequest.method().equals("GET"))
      isRequestAbort = true;
    Response originResponse =
        realChain.proceed(originRequest, http_stream,http_stream.newStream(a,chain,isRequestAbort),http_stream.connection());

    return  originResponse;
  }


}
