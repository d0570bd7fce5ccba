/*
 * Records controller callback times and the request id into one shared h_2 stats object, then
 * passes that object to the g_2 reporter with an int code. b sends 0, c sends 2, e sends 3 and d
 * sends 5, while a sends 4 unless stats.a() is 3 or 5. b also opens a span through reportStart,
 * and a and d close it through reportEnd.
 */
package app.image.timing;

import android.graphics.drawable.Animatable;

import k4.g_2;
import k4.h_2;

import o5.f_2;

public class ImageTimingListener extends n4.c_2<f_2> {

  private final d4.b_2 clock;
  private final h_2 stats;
  private final g_2 reporter;

  public ImageTimingListener(d4.b_2 clock, h_2 stats, g_2 reporter) {
    this.clock = clock;
    this.stats = stats;
    this.reporter = reporter;
  }

  private void reportEnd(long endMs) {
    stats.v(false);
    stats.p(endMs);
    reporter.o(stats, 2);
  }

  public void reportStart(long startMs) {
    stats.v(true);
    stats.u(startMs);
    reporter.o(stats, 1);
  }

  @Override
  public void a(String id) {//cancel
    super.a(id);
    long now = clock.now();
    int callerContext = stats.a();
    // Even when this state check skips these steps, reportEnd below still runs.
    if (!(callerContext == 3 || callerContext == 5)) {
      stats.d(now);
      stats.g(id);
      reporter.p(stats, 4);
    }
    reportEnd(now);
  }

  @Override
  public void b(String id, Object callerContext) {//start
    long now = clock.now();
    stats.i(now);
    stats.g(id);
    stats.c(callerContext);
    reporter.p(stats, 0);
    reportStart(now);
  }

  @Override
  public void c(String id, f_2 imageInfo) {//intermedate
    long now = clock.now();
    stats.h(now);
    stats.g(id);
    stats.j(imageInfo);
    reporter.p(stats, 2);

  }

  @Override
  public void d(String id, Throwable throwable) {
    long now = clock.now();
    stats.e(now);
    stats.g(id);
    reporter.p(stats, 5);
    reportEnd(now);
  }

  /**
   * Unlike a and d, e does not call reportEnd.
   */
  @Override
  public void e(String id, f_2 imageInfo, Animatable anim) {
    long now = clock.now();
    stats.f(now);
    stats.n(now);
    stats.g(id);
    stats.j(imageInfo);
    reporter.p(stats,3);
  }

}
