/* Stand-in for com.youth.banner's ImageLoader (see com.youth.banner.Banner): shows one image in a view. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
