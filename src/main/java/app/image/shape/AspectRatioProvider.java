/*
 * Exposes one aspect ratio as a float; implementations decide how it is computed.
 */
package app.image.shape;

public interface AspectRatioProvider {

  public float getAspectRatio();
}
