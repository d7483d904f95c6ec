package com.bumptech.glide;

import android.content.Context;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.tencent.wegame.common.imageloader.WGGlideModule;
import com.tencent.wegame.common.imageloader.WGRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * The app's Glide registration, as Glide's annotation processor writes it for the app's
 * AppGlideModule: Glide looks this class up by name when it starts, applies WGGlideModule's
 * options, and its request managers are WGRequestManagers, which WGGlideApp.with returns.
 */
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final WGGlideModule appGlideModule = new WGGlideModule();

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode) {
                return new WGRequestManager(glide, lifecycle, treeNode);
            }
        };
    }
}
