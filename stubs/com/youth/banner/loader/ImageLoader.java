// Stand-in for youth Banner 1.4's com.youth.banner.loader.ImageLoader: the app subclasses it to put
// each banner item into an ImageView the Banner creates.
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }

    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
