/*
 * Entry points returning Glide request managers typed as GlideRequests; the casts throw
 * ClassCastException if Glide returns any other RequestManager.
 */
package com.evnotra.energy;

import android.content.Context;
import android.view.View;

import com.bumptech.glide.Glide;

public final class GlideUtils {


    public static GlideRequests with(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests with(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
