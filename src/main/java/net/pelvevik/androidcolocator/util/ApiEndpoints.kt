/*
 * Builds the URL strings the app uses for its back-end services. Most hosts are picked once, when
 * the object initializes, by Environment.isProduction(), and getters hand back fixed strings. Many
 * of these are String.format templates whose %d and %s placeholders the caller fills in order. The
 * data, maps and alert-list URLs are rebuilt on each call from MultiProject's current slug or id,
 * while goeventBaseUrl keeps the slug read at initialization.
 */
package net.pelvevik.androidcolocator.util

import com.allevan.android.goevent.modules.multiproject.MultiProject

object ApiEndpoints {
    /**
     * Read once at initialization, so getGoeventBaseUrl keeps this slug even if
     * buildGoeventBaseUrl would now return another.
     */
    private val goeventBaseUrl = buildGoeventBaseUrl()
    private val apiV2BaseUrl = if (Environment.isProduction()) {
        "https://api2.eventapps.example/"
    } else {
        "https://preprod-api2.eventapps.example/"
    }

    /**
     * Object properties initialize top to bottom, so this must stay below apiV2BaseUrl or it would
     * read that value before it is set.
     */
    private val alertsBaseUrl = apiV2BaseUrl + "alerts/android/"
    private val alertsRegisterUrl = alertsBaseUrl + "register.php"
    private val alertsUnregisterUrl = alertsBaseUrl + "unregister.php"


    private val api1BaseUrl = if (Environment.isProduction()) {
        "https://api1.eventapps.example/"
    } else {
        "https://preprod-api1.eventapps.example/"
    }

    private val photosBaseUrl = api1BaseUrl + "photos/sample-2021/"
    /**
     * Template, for example String.format(url, 2, "x") gives
     * ".../photos/sample-2021/list/lang-2/x/".
     */
    private val photoListUrl = photosBaseUrl + "list/lang-%d/%s/"

    /**
     * Placeholder order is album %s, then language %d, then a trailing %s.
     */
    private val albumPicturesListUrl = photosBaseUrl + "album-%s/pictures/list/lang-%d/%s/"
    private val albumPicturesAddUrl = photosBaseUrl + "album-%s/pictures/add/%s/"

    private val videosBaseUrl = api1BaseUrl + "videos/sample-2021/"
    private val videoListUrl = videosBaseUrl + "list/lang-%d/%s/"

    private val newslettersBaseUrl = api1BaseUrl + "newsletters/sample-2021/"
    private val newslettersAddUrl = newslettersBaseUrl + "add/%s/"

    private val newsRssUrl = api1BaseUrl + "news/sample-2021/rss/lang-%d/%s/"

    private val formsUrl = api1BaseUrl + "forms/%s/form-0/lang-%d/%s/"

    private val twitterBaseUrl = api1BaseUrl + "twitter/sample-2021/list/"
    /**
     * The limit of 30 is fixed in the path; callers fill only the user id and the trailing %s.
     */
    private val twitterUserUrl = twitterBaseUrl + "userId-%s/limit-30/%s/"
    private val twitterSearchUrl = twitterBaseUrl + "search-%s/limit-30/%s/"

    private val api3BaseUrl = if (Environment.isProduction()) {
        "https://api3.eventapps.example/"
    } else {
        "https://preprod-api3.eventapps.example/"
    }

    /**
     * No trailing slash here, so every URL built on it starts its own part with "/".
     */
    private val accountBaseUrl = api3BaseUrl + "account/sample-2021"
    private val userUrl = "$accountBaseUrl/user/"
    private val favoritesListUrl = "$accountBaseUrl/user-%s/favorites/list/"
    private val favoritesUpdateUrl = "$accountBaseUrl/user-%s/favorites/update/"
    private val favoritesFriendsUrl = "$accountBaseUrl/user-%s/favorites/friends/"

    private val musicRecommenderBaseUrl = api3BaseUrl + "musicrecommender/sample-2021"
    /**
     * The user part is %d, so these need an integer id, unlike the favorites URLs, which take %s.
     */
    private val userLikesUrl = "$musicRecommenderBaseUrl/user-%d/likes/"
    private val userRecommendationsUrl = "$musicRecommenderBaseUrl/user-%d/recommendations/"
    private val recommendationsUrl = "$musicRecommenderBaseUrl/recommendations/"

    private val spotifyBaseUrl = api3BaseUrl + "spotify/"
    private val spotifyRefreshUrl = spotifyBaseUrl + "refresh/%s"

    private val ratingsBaseUrl = api3BaseUrl + "ratings/sample-2021/"
    private val ratingsAddUrl = ratingsBaseUrl + "add/"

    /**
     * Outside production this points at the preprod api1 host, so getAlertTemplateUrl and
     * getAlertListUrl share that host with the api1 URLs.
     */
    private val cdnBaseUrl = if (Environment.isProduction()) {
        "https://cdn-api1.eventapps.example/"
    } else {
        "https://preprod-api1.eventapps.example/"
    }

    /**
     * No trailing slash, so the tickets path adds its own "/".
     */
    private val showclixBaseUrl = if (Environment.isProduction()) {
        "https://api.eventapps.example"
    } else {
        "https://preprod-api.eventapps.example"
    }
    private val showclixTicketsUrl = "$showclixBaseUrl/showclix/sample-2021/tickets"

    private val notificationHistoryUrl =
        if (Environment.isProduction()) "https://notification-history.eventapps.example/prod/" else "https://notification-history.eventapps.example/preprod/"

    fun getHistoryUrl(): String {
        // The project id is read on every call, not cached.
        return "${notificationHistoryUrl}history-get/${MultiProject.projectId()}"
    }

    fun getRegisterUrl():String{
        return alertsRegisterUrl
    }

    fun getUnregisterUrl():String{
        return alertsUnregisterUrl
    }

    @JvmStatic
    fun buildGoeventBaseUrl(): String {
        // Reads the slug on every call, so each URL built from this follows the current project.
        val projectSlug = MultiProject.projectSlug()
        return "https://goevent.eventapps.example/$projectSlug/"
    }

    private fun buildDataBaseUrl(): String {
        return buildGoeventBaseUrl() + "YOUR_DATA_KEY/latest/"
    }

    @JvmStatic
    fun getDataZipTemplate(): String {
        // Template, for example String.format(url, 3) ends in ".../latest/data-v3.zip".
        return buildDataBaseUrl() + "data-v%d.zip"
    }

    @JvmStatic
    fun getScheduleZipUrl2(): String {
        return buildDataBaseUrl() + "schedule.zip"
    }

    @JvmStatic
    fun getVersionUrl2(): String {
        return buildDataBaseUrl() + "version"
    }

    fun getMapsUrl(): String {
        return buildGoeventBaseUrl() + "maps/"
    }

    @JvmStatic
    fun getPhotoListUrl(): String {
        return photoListUrl
    }

    @JvmStatic
    fun getAlbumAddUrl(): String {
        return albumPicturesAddUrl
    }

    @JvmStatic
    fun getRatingsAddUrl(): String {
        return ratingsAddUrl
    }

    @JvmStatic
    fun getRatingsUrl(): String {
        return ratingsBaseUrl
    }

    @JvmStatic
    fun getGoeventBaseUrl(): String {
        return goeventBaseUrl
    }

    @JvmStatic
    fun getVideoListUrl(): String {
        return videoListUrl
    }

    // The project slug in the path is swapped for its year path
    @JvmStatic
    fun getDataZipUrl(): String {
        return getDataZipTemplate().replace(MultiProject.projectSlug(),"sample/2021")
    }

    @JvmStatic
    fun getScheduleZipUrl(): String {
        return getScheduleZipUrl2().replace(MultiProject.projectSlug(),"sample/2021")
    }

    @JvmStatic
    fun getVersionUrl(): String {
        return getVersionUrl2().replace(MultiProject.projectSlug(),"sample/2021")
    }

    @JvmStatic
    fun getMapZipUrl(): String {
        // %d is the map number, for example 4 gives ".../maps/map-4.zip".
        return getMapsUrl() + "map-%d.zip"
    }

    @JvmStatic
    fun getNewsRssUrl(): String {
        return newsRssUrl
    }

    @JvmStatic
    fun getAlbumPicturesListUrl(): String {
        return albumPicturesListUrl
    }

    private fun buildAlertsBaseUrl(): String {
        val projectId = MultiProject.projectId()
        // Alerts come from the CDN host, grouped by the numeric project id rather than the slug.
        return cdnBaseUrl + "alerts/${projectId}/"
    }

    fun getAlertTemplateUrl(): String {
        // Placeholder order is alert %s, language %d, then a trailing %s.
        return buildAlertsBaseUrl() + "alert-%s/lang-%d/%s/"
    }

    fun getAlertListUrl(): String {
        return buildAlertsBaseUrl() + "list/lang-%d/%s/"
    }

    fun getFormsUrl(): String {
        return formsUrl
    }

    fun getFavoritesListUrl(): String {
        return favoritesListUrl
    }

    fun getFavoritesUpdateUrl(): String {
        return favoritesUpdateUrl
    }

    fun getFavoritesFriendsUrl(): String {
        return favoritesFriendsUrl
    }

    fun getUserUrl(): String {
        return userUrl
    }

    fun getUserLikesUrl(): String {
        return userLikesUrl
    }

    fun getRecommendationsUrl(): String {
        return recommendationsUrl
    }

    fun getUserRecommendationsUrl(): String {
        return userRecommendationsUrl
    }
}
