/*
 * Adapts an s5 producer into a g4.c_2 data source of a4.a_2 references. Each result passes through
 * a4.a_2.E before it is stored and again on every getResult read, and results given to g are
 * handed to a4.a_2.G.
 */
package app.image.bitmap;

import s5.k0_2;
import s5.q0_2;

public class CloseableDataSourceAdapter<T> extends l5.a_2<a4.a_2<T>> {

  private CloseableDataSourceAdapter(
      k0_2<a4.a_2<T>> producer,
      q0_2 settableProducerContext,
      p5.c_2 requestListener) {
    super(producer, settableProducerContext, requestListener);
  }


  /**
   * This is the only way to build an instance, since the constructor is private.
   */
  public static <T> g4.c_2<a4.a_2<T>> create(
      k0_2<a4.a_2<T>> producer,
      q0_2 settableProducerContext,
      p5.c_2 requestListener) {
    if (u5.b_2.d()) {
      u5.b_2.a("CloseableProducerToDataSourceAdapter#create");
    }
    CloseableDataSourceAdapter<T> dataSource = new CloseableDataSourceAdapter(
        producer,
        settableProducerContext,
        requestListener);
    if (u5.b_2.d()) {
      u5.b_2.b();
    }
    return dataSource;
  }

  @Override
  protected void g(a4.a_2<T> result) {
    a4.a_2.G(result);
  }

  @Override
  public a4.a_2<T> getResult() {
    return a4.a_2.E(super.getResult());
  }



  @Override
  protected void z(a4.a_2<T> result, int status) {
    super.z(a4.a_2.E(result), status);
  }

}
