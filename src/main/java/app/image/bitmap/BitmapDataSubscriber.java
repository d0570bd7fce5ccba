package app.image.bitmap;

import android.graphics.Bitmap;

/**
 * Subscriber that hands the bitmap of a finished result to
 * {@link #onBitmapAvailable(android.graphics.Bitmap)} and closes the returned image afterwards.
 */
public abstract class BitmapDataSubscriber extends g4.b_2<a4.a_2<o5.c_2>> {
  /** Called with the bitmap of the result, or null if there is none */
  protected abstract void onBitmapAvailable(Bitmap bitmap);

  @Override
  public void f(g4.c_2<a4.a_2<o5.c_2>> dataSource) {
    // Results that e() does not report as finished are ignored, and nothing is passed to G for
    // them.
    if (!dataSource.e()) {
      return;
    }
    a4.a_2<o5.c_2> imageReference = dataSource.getResult();
    Bitmap bitmap = null;
    // the reference might be null, so we need to verify this here
    if (imageReference != null && imageReference.I() instanceof o5.b_2) {
      bitmap = ((o5.b_2) imageReference.I()).E();
    }
    // G gets the reference even if onBitmapAvailable throws, and even when the reference is null.
    try {
      onBitmapAvailable(bitmap);
    } finally {
      a4.a_2.G(imageReference);
    }
  }
}
