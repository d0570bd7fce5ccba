/*
 * Each callback stamps clock.now() into the shared h_2 stats and copies the request, id and a flag
 * into it; nothing here calls a reporter.
 */
package app.image.timing;

import k4.h_2;

/**
 * Forwards image request lifecycle events to the request stats.
 */
public class RequestStatsListener extends p5.a_2 {

  private final d4.b_2 clock;
  private final h_2 stats;

  public RequestStatsListener(d4.b_2 clock, h_2 stats) {
    this.clock = clock;
    this.stats = stats;
  }

  /*
  request
   */

  @Override
  public void i(
      t5.a_2 request,
      String requestId,
      Throwable exception,
      boolean wasCancelled) {
    stats.n(clock.now());
    stats.m(request);
    stats.t(requestId);
    // i stores wasCancelled through the same s setter that b and d use for isPrefetch, so the
    // latest event decides that field.
    stats.s(wasCancelled);
  }

  @Override
  public void d(
      t5.a_2 request,
      Object callerContext,
      String requestId,
      boolean isPrefetch) {
    // d alone records its time through o rather than n.
    stats.o(clock.now());
    stats.m(request);
    stats.c(callerContext);
    stats.t(requestId);
    stats.s(isPrefetch);
  }

  @Override
  public void b(
      t5.a_2 request,
      String requestId,
      boolean isPrefetch) {
    stats.n(clock.now());
    stats.m(request);
    stats.t(requestId);
    stats.s(isPrefetch);
  }

  @Override
  public void k(
      String requestId) {
    stats.n(clock.now());
    stats.t(requestId);

  }
}
