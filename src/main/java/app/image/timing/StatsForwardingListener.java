/*
 * On each a callback, stores previousState in the shared stats and reports the stats through
 * reporter.p with code 1; the request id and controllerCreated are ignored.
 */
package app.image.timing;

import k4.g_2;
import k4.h_2;

public class StatsForwardingListener implements k4.b_2 {
  private final h_2 stats;
  private final g_2 reporter;

  public StatsForwardingListener(h_2 stats, g_2 reporter) {
    this.stats = stats;
    this.reporter = reporter;
  }

  @Override
  public void a(String requestId, int previousState, boolean controllerCreated) {
    stats.l(previousState);
    reporter.p(stats, 1);
  }
}
