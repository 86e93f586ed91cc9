/*
 * Builds a Retrofit client for the mobile app API and keeps the attendee's session state in a
 * key-value cache. The constructor assembles an OkHttp pipeline: an optional HTTP cache with
 * offline fallback, then an interceptor that reads the cached JWT through getJwtToken and adds a
 * Bearer header, then body logging in debug builds. saveRegInfo writes the attendee id, token and
 * expiry that later requests rely on, and logout blanks them again. getTags serves comma-joined
 * tags from the cache, or fetches them using the code from qrCode and caches the result.
 */
package com.telrenia.module.ptcore.api

import android.content.Context
import android.net.ConnectivityManager
import com.google.gson.JsonObject
import com.telrenia.module.ptcore.PTCore
import com.telrenia.module.ptcore.api.id.PTDeviceIdProvider
import com.telrenia.module.ptcore.api.qr.PTQrProvider
import com.telrenia.module.ptcore.cache.PTCacheProvider
import com.telrenia.module.ptcore.logging.verbose
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import com.jakewharton.retrofit2.adapter.kotlin.coroutines.CoroutineCallAdapterFactory
import okhttp3.Cache
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * @property context - The application context
 * @param cacheRequests - To turn caching on and off
 */
class PTApi(
    internal val context: Context,
    val brandId: String,
    val mobileAppId: String,
    val platformEventId: String,
    endpoint: String,
    internal val qrProvider: PTQrProvider? = null,
    internal val idProvider: PTDeviceIdProvider,
    internal val cache: PTCacheProvider,
    cacheRequests: Boolean = true,

    ) : PTQrProvider {
    internal val retrofit: Retrofit
    internal val mobileAppApi: MobileAppApi
    internal val updateTrigger: UpdateTrigger = UpdateTrigger()
    internal val os: String = "Android"

    private fun getCachedClient(): OkHttpClient.Builder {
        val httpClient = OkHttpClient.Builder()

        val cacheSize = 5 * 1024 * 1024 // 5 MB
        val cache = Cache(context.cacheDir, cacheSize.toLong())

        httpClient.cache(cache)

        httpClient.addNetworkInterceptor { chain ->
            chain.proceed(chain.request()).newBuilder()
                .header("Cache-Control", "public, max-age=$CACHE_AGE")
                .removeHeader("Pragma")
                .build()
        }

        // Serve stale cached responses when offline
        httpClient.addInterceptor { chain ->
            var request = chain.request()
            // With no active network, only-if-cached forbids a network call, so a stored response
            // up to CACHE_STALE seconds stale is returned; on a cache miss OkHttp answers with a
            // 504 instead of connecting.
            if (!isInternetAvailable()) {
                request = request.newBuilder()
                    .header("Cache-Control", "public, only-if-cached, max-stale=$CACHE_STALE")
                    .removeHeader("Pragma")
                    .build()
            }
            chain.proceed(request)
        }

        return httpClient
    }

    private fun getPlainClient(): OkHttpClient.Builder {
        return OkHttpClient.Builder()
    }

    init {
        // The JWT and logging interceptors below are added to whichever builder is chosen, so with
        // caching on they run after the offline interceptor.
        val client = when (cacheRequests) {
            true -> getCachedClient()
            false -> getPlainClient()
        }

        // jwt interceptor
        client.addInterceptor { chain ->
            val original = chain.request()
            // Interceptors are synchronous, so the suspending cache read blocks the OkHttp thread
            // here; a null token sends the request without an Authorization header.
            val jwt: String? = runBlocking {
                getJwtToken()
            }

            if (jwt == null) {
                chain.proceed(original)
            } else {
                // add jwt to request headers
                val requestBuilder = original.newBuilder()
                    .addHeader("Authorization", "Bearer $jwt")

                chain.proceed(requestBuilder.build())
            }
        }

        // add logging
        if (PTCore.core.isDebug) {
            val logging = HttpLoggingInterceptor()
            logging.level = HttpLoggingInterceptor.Level.BODY
            client.addInterceptor(logging)
        }

        // Read and connect timeouts share the same CONNECT_TIMEOUT value.
        client.readTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
        client.connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)

        // Scalars is registered before Gson, so String and primitive bodies are handled as plain
        // text and everything else, such as JsonObject, goes through Gson.
        retrofit = Retrofit.Builder()
            .baseUrl(endpoint)
            .addCallAdapterFactory(CoroutineCallAdapterFactory())
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(client.build())
            .build()
        mobileAppApi = retrofit.create(MobileAppApi::class.java)
    }

    private fun isInternetAvailable(): Boolean {
        val connectivityManager =
            context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetworkInfo is null when there is no default network, which counts as offline.
        val activeNetwork = connectivityManager.activeNetworkInfo
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting
    }


    suspend fun getAttendeeId(): String {
        return cache.getString("attendeeId")
    }

    /**
     * The provider is asked only on the first call; its id is then cached under deviceId and
     * reused afterwards.
     */
    suspend fun deviceId(): String = withContext(Dispatchers.IO) {
        if (cache.has("deviceId"))
            cache.getString("deviceId")
        else idProvider.getDeviceId().also {
            cache.storeString("deviceId", it)
        }
    }


    suspend fun getJwtToken(): String? {
        // Check if current api token exists and is still valid
        val expirationMillis = cache.getLong("jwtExpiration")
        val expirationDate: Date? =
            if (expirationMillis > 0) Date(expirationMillis) else null
        return if (expirationDate?.after(Date()) == true) {
            cache.getString("jwtToken")
        } else {
            null
        }
    }

    override suspend fun getQrCode(): String = withContext(Dispatchers.IO) {
        cache.getString("qr_$platformEventId")
    }

    suspend fun getTags(forceUpdate: Boolean = false): List<String> = withContext(Dispatchers.IO){
        // If we have cached tags and we're not forcing an update return the cached tags
        val cachedTagsString = cache.getString("tags")
        // An empty cache string splits to [""], which is why the emptiness check below tests the
        // string and not the list.
        val cachedTags = cachedTagsString.split(',')
        if (cachedTagsString.isNotEmpty() && !forceUpdate) return@withContext cachedTags

        // Get qr code parse json
        val qrcode: String = qrCode()
        // await() suspends until the call completes; a null body leads to an empty list below.
        val response: JsonObject? = mobileAppApi.getAttendeeInfo(
            brandId,
            platformEventId,
            qrcode
        ).await().body()
        verbose("Tags JSON: $response")
        try {
            // Each answer may hold several comma-separated tags, e.g. ["a,b", "c"] gives [a, b,
            // c]. Null entries, JSON null included, add nothing. Other non-primitive entries make
            // asString throw UnsupportedOperationException, which the catch below turns into an
            // empty list.
            val tags = response?.getAsJsonArray("customAnswers")
                ?.map { e -> e?.takeUnless { it.isJsonNull }?.asString?.split(',') ?: listOf() }
                ?.flatten()
            // Tags are cached even when the list is empty, and an empty joined string makes the
            // next call fetch again.
            if (tags != null) {
                // Cache tags as comma separated string
                cache.storeString("tags", tags.joinToString(","))
                return@withContext tags
            } else {
                return@withContext listOf()
            }
        } catch (error: UnsupportedOperationException) {
            return@withContext listOf()
        }
    }


    /**
     * Values are blanked rather than removed: getJwtToken treats expiry 0 as no token, and getTags
     * treats an empty tags string as uncached.
     */
    suspend fun logout() {
        cache.storeString("attendeeId", "")
        cache.storeString("jwtToken", "")
        cache.storeLong("jwtExpiration", 0)
        cache.storeString("qr_$platformEventId", "")
        cache.storeString("tags", "")
    }

    /**
     * This class's own cached per-event code is used only when no qrProvider was given.
     */
    suspend fun qrCode(): String = qrProvider?.getQrCode() ?: this.getQrCode()

    /**
     * A null token or expiry leaves the previously stored value in place, while attendeeId is
     * written in every case.
     */
    suspend fun saveRegInfo(attendeeId: String?, jwtToken: String?, expiration: Date?) {
        cache.storeString("attendeeId", attendeeId)
        if(jwtToken != null){
            cache.storeString("jwtToken", jwtToken)
        }
        if (expiration != null){
            cache.storeLong("jwtExpiration", expiration.time)
        }
        
    }
}
