/*
 * Sets up Glide for the whole app: AndroidManifest module parsing is off, no module classes are
 * excluded, and Glide gets its RequestManager instances from the factory returned below, one for
 * each lifecycle and context it is asked about.
 */
package com.bumptech.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.evnotra.energy.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Found by Glide through reflection: makes GlideRequests the app's request managers, so the casts
 * in GlideUtils hold.
 */
public final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    /**
     * The context argument is not used; Glide creates this class by passing a Context, so the
     * constructor must keep this signature.
     */
    public GeneratedAppGlideModuleImpl(Context context) {
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // With false, Glide does not scan the manifest for GlideModule entries, so only the
        // settings given here apply.
        return false;
    }

    @NonNull
    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class is skipped.
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @NonNull
            @Override
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                                        @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // The four arguments pass through unchanged, so each GlideRequests is tied to the
                // same lifecycle and request-manager tree as a plain RequestManager would be.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
