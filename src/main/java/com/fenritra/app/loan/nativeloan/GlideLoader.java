/*
 * Adapts Glide to the ImageLoader interface used by the indicator view; a null source is skipped,
 * and getImageLoader returns a new instance on each call.
 */
package com.fenritra.app.loan.nativeloan;

import android.content.Context;
import android.widget.ImageView;

import cn.lightsky.infiniteindicator.ImageLoader;

import com.bumptech.glide.Glide;

public class GlideLoader implements ImageLoader {

    public GlideLoader getImageLoader(Context context) {
        return new GlideLoader();
    }

    @Override
    public void load(Context context, ImageView imageView, Object res) {
        if (res != null) {
            Glide.with(context).load(res).into(imageView);
        }
    }
}
