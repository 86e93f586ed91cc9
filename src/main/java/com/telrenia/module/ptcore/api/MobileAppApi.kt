package com.telrenia.module.ptcore.api

import com.google.gson.JsonObject
import kotlinx.coroutines.Deferred
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The PT mobile-app API. */
interface MobileAppApi {
    /** The attendee holding [qrcode] at the event: `customAnswers` lists their answers. */
    @GET("brands/{brandId}/events/{eventId}/attendee")
    fun getAttendeeInfo(
        @Path("brandId") brandId: String,
        @Path("eventId") eventId: String,
        @Query("qrcode") qrcode: String
    ): Deferred<Response<JsonObject>>
}
