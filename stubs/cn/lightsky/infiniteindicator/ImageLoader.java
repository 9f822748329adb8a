package cn.lightsky.infiniteindicator;

import android.content.Context;
import android.widget.ImageView;

/**
 * Stand-in for ImageLoader of the outside banner carousel library: loads a page's data (an image
 * URL, resource, ...) into the page's ImageView. The module's GlideLoader implements it.
 */
public interface ImageLoader {

    void load(Context context, ImageView imageView, Object res);
}
