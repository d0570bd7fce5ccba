package u8;

import java.io.IOException;

import r8.b0_2;
import r8.u_2;
import r8.w_2;
import r8.z_2;

/** Opens a stream for the request and hands it on down the chain; non-GET requests pass true to the stream opener. */
public final class a_2 implements u_2 {



  public final w_2 a;

  public a_2(w_2 client) {
    this.a = client;
  }

  /**
   * Every method other than GET sets the flag handed to the stream opener; GET alone passes false.
   */
  @Override public b0_2 intercept(u_2.a_2 chain) throws IOException {
    v8.g_2 realChain = (v8.g_2) chain;
    z_2 originRequest = realChain.b();

    g_2 http_stream = realChain.k();
    boolean isRequestAbort = false;
    if(!originRequest.g().equals("GET"))
      isRequestAbort = true;
    b0_2 originResponse =
        realChain.j(originRequest, http_stream,http_stream.h(a,chain,isRequestAbort),http_stream.c());

    return  originResponse;
  }


}
