// Stand-in for the PT mobile-app server (MobileAppApi.getAttendeeInfo): a small HTTP server on
// 127.0.0.1 holding attendees (brand, event, QR code, custom answers).
package com.telrenia.ptserver

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class PTServer(port: Int = 0) {
    data class Attendee(val brandId: String, val eventId: String, val qrCode: String, val customAnswers: List<String>)

    /** One answered request: its path and Authorization header (null when none came). */
    data class Hit(val path: String, val authorization: String?)

    private val attendees = ConcurrentHashMap<String, Attendee>()
    val hits = CopyOnWriteArrayList<Hit>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    private val route = Regex("/brands/([^/]+)/events/([^/]+)/attendee")

    init {
        server.createContext("/") { answer(it) }
    }

    val port: Int get() = server.address.port
    val endpoint: String get() = "http://127.0.0.1:$port/"

    fun add(attendee: Attendee) {
        attendees[key(attendee.brandId, attendee.eventId, attendee.qrCode)] = attendee
    }

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun key(brand: String, event: String, qr: String) = "$brand\u0000$event\u0000$qr"

    private fun answer(ex: HttpExchange) {
        val path = ex.requestURI.path
        hits.add(Hit(path, ex.requestHeaders.getFirst("Authorization")))
        val qr = ex.requestURI.rawQuery.orEmpty().split('&').firstOrNull { it.startsWith("qrcode=") }
            ?.let { URLDecoder.decode(it.substring(7), "UTF-8") }
        val m = route.matchEntire(path)
        val attendee = if (m != null && qr != null) attendees[key(m.groupValues[1], m.groupValues[2], qr)] else null
        val body = (if (attendee != null) Gson().toJson(attendee) else "{\"error\":\"not found\"}").toByteArray()
        ex.responseHeaders.add("Content-Type", "application/json")
        ex.sendResponseHeaders(if (attendee != null) 200 else 404, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}

/** Usage: PTServer <port> <attendees.json>, the file a JSON array of Attendee objects. */
fun main(args: Array<String>) {
    val server = PTServer(args.getOrNull(0)?.toInt() ?: 8089)
    args.getOrNull(1)?.let { file ->
        Gson().fromJson(File(file).readText(), Array<PTServer.Attendee>::class.java).forEach(server::add)
    }
    server.start()
    println("PT server on ${server.endpoint}")
}
