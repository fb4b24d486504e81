/*
 * Builds OkHttp clients over the shared disk cache, with up to three interceptors. An optional
 * interceptor redirects requests to the server named by the movies.server property. A network
 * interceptor stamps Cache-Control on responses unless cacheAge is NO_CACHE. A last interceptor
 * logs through Timber under the given tag. Each build call creates a new Cache object over the
 * same directory.
 */
package com.binaryfork.movies.model

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import timber.log.Timber

object OkHttpClientBuilder {
    private val LOG_DISABLE = 0
    private val LOG_URL = 1
    private val LOG_HEADERS = 2
    private val LOG_BODY = 3

    private val UTF8 = Charset.forName("UTF-8")

    /**
     * Logging is compared with >=, so a value above 3 acts like body logging, and any other
     * non-zero value below 2 logs only the summary line.
     */
    fun build(cacheAge: Int, tag: String, logging: Int = LOG_BODY): OkHttpClient {
        val clientBuilder = OkHttpClient()
                .newBuilder()
                .cache(CacheConfig.get())

        // The setting "movies.server" (a base URL, e.g. http://127.0.0.1:8080) sends every request
        // to that server instead, with the original host as the first path segment.
        val server = System.getProperty("movies.server")?.let { HttpUrl.get(it) }
        if (server != null)
            clientBuilder.addInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val url = chain.request().url()
                    // A request to host A with path /p goes to the server's scheme, host and port
                    // with path /A/p, and its query is kept.
                    val redirected = url.newBuilder().scheme(server.scheme()).host(server.host()).port(server.port())
                            .encodedPath("/" + url.host() + url.encodedPath()).build()
                    return chain.proceed(chain.request().newBuilder().url(redirected).build())
                }
            })

        if (cacheAge != CacheConfig.NO_CACHE)
            // A network interceptor sees real network responses, so each one gets the header
            // before OkHttp decides how to cache it. With cacheAge 600 the header is "max-age=600,
            // only-if-cached, max-stale=600", added alongside any existing Cache-Control.
            clientBuilder.addNetworkInterceptor(object : Interceptor {
                override fun intercept(chain: Interceptor.Chain): Response {
                    val request = chain.request()

                    return chain.proceed(request).newBuilder()
                            .addHeader("Cache-Control", "max-age=$cacheAge, only-if-cached, max-stale=$cacheAge")
                            .build()
                }
            })


        // Application interceptors run in the order they were added, so this one sees the
        // already-redirected request and logs that URL.
        clientBuilder.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val response: Response

                val request = chain.request()

                if (logging == LOG_DISABLE) {
                    response = chain.proceed(request)
                } else {

                    val logHeaders = logging >= LOG_HEADERS
                    val logBody = logging >= LOG_BODY


                    val requestBody = request.body()
                    val hasRequestBody = requestBody != null

                    val startNs = System.nanoTime()
                    response = chain.proceed(request)


                    // The time covers the whole downstream chain, including cache lookup and any
                    // redirect.
                    val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startNs)

                    // Yields for example "200 OK (35ms)GET <url>", with no space before the
                    // method.
                    var requestStartMessage = response.code().toString() + ' ' + response.message() +
                            " (" + tookMs + "ms)" + request.method() + ' ' + request.url().toString()

                    // The byte count is shown only when headers are not logged; contentLength can
                    // be -1 when the length is unknown.
                    if (!logHeaders && hasRequestBody) {
                        requestStartMessage += " (" + requestBody!!.contentLength() + "-byte body)"
                    }
                    Timber.tag(tag).v(requestStartMessage)

                    if (logHeaders) {
                        Timber.tag(tag).v(request.headers().toString())

                        if (request.body() != null) {
                            Timber.tag(tag).v(request.body().toString())

                        }
                    }

                    if (logBody) {
                        Timber.tag(tag).v(response.body().toString())
                    }
                }
                return response
            }
        })
        return clientBuilder.build()
    }

}
