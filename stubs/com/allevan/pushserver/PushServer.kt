// Stand-in for the alerts push server (ApiEndpoints' alerts/android/register.php and
// unregister.php): a plain HTTP server on 127.0.0.1 keeping the registered device tokens per project.
package com.allevan.pushserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ConcurrentHashMap

class PushServer(port: Int = 0) {
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    /** Registered tokens, by project id. */
    val registered = ConcurrentHashMap<String, MutableSet<String>>()

    init {
        server.createContext("/alerts/android/") { answer(it) }
    }

    val port: Int get() = server.address.port

    fun start() = apply { server.start() }

    fun stop() = server.stop(0)

    private fun answer(ex: HttpExchange) {
        val form = String(ex.requestBody.readBytes()).split('&').filter { '=' in it }
            .associate { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8") }
        val token = form["token"].orEmpty()
        val tokens = registered.getOrPut(form["project"].orEmpty()) { ConcurrentHashMap.newKeySet() }
        val code = when {
            ex.requestMethod != "POST" || token.isEmpty() -> 400
            ex.requestURI.path.endsWith("/register.php") -> { tokens.add(token); 200 }
            ex.requestURI.path.endsWith("/unregister.php") -> if (tokens.remove(token)) 200 else 404
            else -> 404
        }
        val body = (if (code == 200) "OK" else "ERROR").toByteArray()
        ex.sendResponseHeaders(code, body.size.toLong())
        ex.responseBody.use { it.write(body) }
    }
}

/** Usage: PushServer [port]; the app reaches it through the setting "alerts_server" (http://127.0.0.1:8090/). */
fun main(args: Array<String>) {
    val server = PushServer(args.getOrNull(0)?.toInt() ?: 8090).start()
    println("Push server on http://127.0.0.1:${server.port}/")
}
