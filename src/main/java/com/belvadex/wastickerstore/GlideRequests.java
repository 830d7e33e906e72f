/*
 * Extends Glide's RequestManager so that the request builders it hands out are GlideRequest
 * objects and the default options it stores are GlideOptions. Builders come from as(). The
 * inherited asBitmap, asDrawable, load and download paths reach their builder through it, so each
 * override below only narrows the parent's return type with a cast. Default options always pass
 * through setRequestOptions, which wraps plain RequestOptions before storing them.
 */
package com.belvadex.wastickerstore;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * Glide request manager that returns {@link GlideRequest} builders and
 * applies {@link GlideOptions} as request options.
 */
@SuppressWarnings("unused")
public class GlideRequests extends RequestManager {
    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
            @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    /**
     * Central factory: returning a GlideRequest here instead of the parent's plain builder is what
     * makes the casts in the other builder methods hold, since the parent creates their builders
     * through this method.
     */
    @SuppressWarnings("unused")
    @CheckResult
    @NonNull
    @Override
    public <ResourceType> GlideRequest<ResourceType> as(
        @NonNull Class<ResourceType> resourceClass
    ) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    /**
     * The parent merges these options into its current defaults and returns itself, so the cast
     * back to GlideRequests cannot fail.
     */
    @SuppressWarnings("unused")
    @NonNull
    @Override
    public GlideRequests applyDefaultRequestOptions(
        @NonNull RequestOptions addRequestOptions
    ) {
        return (GlideRequests) super.applyDefaultRequestOptions(addRequestOptions);
    }

    /**
     * Replaces the defaults rather than merging them; the parent routes the replacement through
     * setRequestOptions below, so it is still stored as GlideOptions.
     */
    @SuppressWarnings("unused")
    @NonNull
    @Override
    public GlideRequests setDefaultRequestOptions(
        @NonNull RequestOptions replaceRequestOptions
    ) {
        return (GlideRequests) super.setDefaultRequestOptions(replaceRequestOptions);
    }

    /**
     * The parent builds this through as(Bitmap.class), so the object is already a GlideRequest and
     * the cast only restores the narrower static type.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Bitmap> asBitmap() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /**
     * The load overloads start from asDrawable(), so each returns a Drawable request built by
     * as(), and the cast to GlideRequest holds for the same reason.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    @SuppressWarnings("unused")
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@DrawableRes @RawRes @Nullable Integer resourceId) {
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    @Deprecated
    @CheckResult
    @Override
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<Drawable> load(@Nullable Object model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /**
     * Goes through as(File.class) with download-only options, so the result resolves to a cached
     * File rather than a decoded image.
     */
    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> download(@Nullable Object model) {
        return (GlideRequest<File>) super.download(model);
    }

    @CheckResult
    @NonNull
    @Override
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /**
     * Wraps plain {@link RequestOptions} in {@link GlideOptions} before applying them.
     */
    @SuppressWarnings("unused")
    @Override protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // Options that already have the subclass type are stored as they are. Any other
        // RequestOptions are applied onto a fresh GlideOptions, so the stored defaults always have
        // the subclass type. For example, a plain RequestOptions with centerCrop becomes a
        // GlideOptions with centerCrop.
        if (toSet instanceof GlideOptions) {
          super.setRequestOptions(toSet);
        } else {
          super.setRequestOptions(new GlideOptions().apply(toSet));
        }
    }
}
