/*
 * Builds one OkHttp client and one Retrofit instance for the barcode API, with Moshi handling
 * JSON. Each request passes through a one-retry interceptor and follows redirects. Cookies are
 * read from and written to the Android WebView cookie store, so these HTTP calls and WebView pages
 * share one set of cookies. The Moshi instance is public so other code can reuse the same
 * adapters.
 */
package jp.co.valvilio.pointpartner.cyvivik.sdk.utils

import android.webkit.CookieManager

import com.squareup.moshi.Moshi

import java.util.concurrent.TimeUnit

import jp.co.valvilio.pointpartner.cyvivik.sdk.data.remote.BarcodeServer

import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor

import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

/**
 * Generates the Retrofit instance.
 */
internal class RetrofitGenerator(timeOut: Long = 10L) {

    private val okHttpClient: OkHttpClient
    private val webkitCookieManager: WebkitCookieManager
    val moshi: Moshi
    private val retrofitClient: Retrofit

    init {
        // CookieManager.getInstance() is the process-wide WebView store, so cookies saved by
        // responses here are visible to WebViews, and the reverse.
        webkitCookieManager = WebkitCookieManager(CookieManager.getInstance())

        // Only the connect timeout uses timeOut, in seconds, defaulting to 10; read and write
        // timeouts are not set here.
        okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(timeOut, TimeUnit.SECONDS)
            .addInterceptor(RetryInterceptor())
            .addInterceptor(HttpLoggingInterceptor().apply {
                // Level NONE logs nothing; HEADERS or BODY would print traffic to logcat.
                this.level = HttpLoggingInterceptor.Level.NONE
            })
            .followRedirects(true)
            .cookieJar(webkitCookieManager)
            .build()

        // The DTOs' own adapters are found through @JsonClass; moshi is public and carries the
        // same adapters used by the Retrofit converter.
        val builderMoshi = Moshi.Builder()
        moshi = builderMoshi.build()
        retrofitClient = Retrofit.Builder()
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .client(okHttpClient)
            .baseUrl("https://gateway-api.example/point-partner/ptbarcode/")
            .build()
    }

    /**
     * Creates the [BarcodeServer] API.
     */
    fun getBarcodeServer(): BarcodeServer = retrofitClient.create(BarcodeServer::class.java)

    class WebkitCookieManager(private val cookieManager: CookieManager) : CookieJar {
        override fun loadForRequest(url: HttpUrl): List<Cookie> {
            // getCookie returns every cookie for the URL as one header string such as "a=1; b=2",
            // or null when there are none.
            val cookies = cookieManager.getCookie(url.toString())

            return if (cookies != null) {
                val cookiesList = cookies.split("; ")
                val result = ArrayList<Cookie>()
                for (cookie in cookiesList) {
                    // Cookie.parse takes its domain and path defaults from url and returns null
                    // for a malformed pair, which is skipped, so "a=1; b=2" yields two cookies.
                    val cookieObj = Cookie.parse(url, cookie)
                    if (cookieObj != null) {
                        result.add(cookieObj)
                    }
                }
                result
            } else {
                emptyList()
            }
        }

        override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
            for (cookie in cookies) {
                // cookie.toString() gives Set-Cookie syntax with attributes such as path and
                // expiry, which CookieManager parses itself.
                cookieManager.setCookie(url.toString(), cookie.toString())
            }
        }
    }

    class RetryInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()
            var response: Response = chain.proceed(request)
            // Any code other than 200 triggers exactly one more attempt. The first response is
            // closed to release its connection, and the second is returned whatever its code.
            if (response.code != 200) {
                response.close()
                response = chain.proceed(request)
            }
            return response
        }
    }
}
