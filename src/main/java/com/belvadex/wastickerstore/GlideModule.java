/*
 * Marks the application's Glide configuration module, adding no custom options or components.
 */
package com.belvadex.wastickerstore;

import com.bumptech.glide.module.AppGlideModule;

@com.bumptech.glide.annotation.GlideModule
public final class GlideModule extends AppGlideModule {}
