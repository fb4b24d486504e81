/*
 * Makes Glide load every GlideUrl through the app's OkHttp client, receiving the body as an
 * InputStream.
 */
package com.binaryfork.movies.util

import android.content.Context

import com.binaryfork.movies.model.CacheConfig
import com.binaryfork.movies.model.OkHttpClientBuilder
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.module.GlideModule

import java.io.InputStream

/**
 * Declared in the manifest: Glide fetches pictures with the app's own OkHttp client, so the
 * movies.server setting redirects them like every other request. Glide keeps its own disk cache,
 * hence NO_CACHE.
 */
class OkHttpGlideModule : GlideModule {

    /**
     * No builder options are set, so Glide keeps its default memory cache, disk cache and decode
     * settings.
     */
    override fun applyOptions(context: Context, builder: GlideBuilder) {}

    /**
     * Glide calls this when it first initializes. Registering for GlideUrl to InputStream replaces
     * its default network loader, so every later image fetch uses this client.
     */
    override fun registerComponents(context: Context, glide: Glide) {
        glide.register(GlideUrl::class.java, InputStream::class.java,
                OkHttpUrlLoader.Factory(OkHttpClientBuilder.build(CacheConfig.NO_CACHE, "OkHttpGlideModule")))
    }
}
