/*
 * Binds an a3_2 view together with a k6.j_2 value; implementers define the effect.
 */
package app.image.shape;

import k6.j_2;

import app.view.a3_2;

public interface ShapeBinder {

  public void bind(a3_2 ImageView, j_2 facing);
}
