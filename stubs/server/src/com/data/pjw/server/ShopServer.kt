// Stand-in for the shop's backend API: a small HTTP server (JDK HttpServer + Gson) that answers the
// app's ApiService calls from in-memory state seeded from stubs/server/seed.json, and serves the
// placeholder images in stubs/server/img/ and uploaded images.
package com.data.pjw.server

import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder

/** A failed call: answered as {"code":1,"msg":message,"data":null}. */
class ApiError(message: String) : Exception(message)

/** One uploaded multipart file. */
class Upload(val fileName: String, val bytes: ByteArray)

/** One request: query + form/multipart fields in [params], files in [files], the caller's `uid` header. */
class Req(val params: Map<String, String>, val files: Map<String, Upload>, val uid: String) {
    fun str(name: String): String? = params[name]
    fun need(name: String): String = params[name] ?: throw ApiError("缺少参数 $name")
    fun int(name: String, default: Int): Int = params[name]?.toIntOrNull() ?: default
}

object ShopServer {
    private val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()

    /** Starts the server on 127.0.0.1:[port] with fresh state from the seed file; returns it started. */
    fun start(port: Int = 8321): HttpServer {
        val seedFile = File(System.getProperty("shop.seed") ?: "stubs/server/seed.json")
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        val shop = Shop(seedFile.readText(), "http://127.0.0.1:${server.address.port}/img/")
        val routes = shopRoutes(shop)
        val imgDir = File(seedFile.absoluteFile.parentFile, "img")
        server.createContext("/") { ex ->
            try {
                val path = ex.requestURI.path
                if (path.startsWith("/img/")) serveImage(ex, shop, imgDir, path.removePrefix("/img/"))
                else answer(ex, routes[path.trimEnd('/')])
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                ex.close()
            }
        }
        server.start()
        println("shop server listening on http://127.0.0.1:${server.address.port}/")
        return server
    }

    @JvmStatic
    fun main(args: Array<String>) {
        val port = (System.getProperty("SHOP_PORT") ?: System.getenv("SHOP_PORT"))?.toIntOrNull() ?: 8321
        start(port)
        Thread.currentThread().join() // serves until the process is stopped
    }

    private fun answer(ex: HttpExchange, route: ((Req) -> Any?)?) {
        val body = try {
            if (route == null) throw ApiError("接口不存在: ${ex.requestURI.path}")
            mapOf("code" to 0, "msg" to "", "data" to route(parse(ex)))
        } catch (e: ApiError) {
            mapOf("code" to 1, "msg" to (e.message ?: ""), "data" to null)
        } catch (e: Exception) {
            e.printStackTrace()
            mapOf("code" to 500, "msg" to "服务器错误: $e", "data" to null)
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).toByteArray())
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    /** Uploaded images first, then files in img/; any other name gets one of the placeholders. */
    private fun serveImage(ex: HttpExchange, shop: Shop, imgDir: File, name: String) {
        val bytes = shop.uploads[name] ?: File(imgDir, name).takeIf { it.isFile && !name.contains("..") }?.readBytes()
            ?: imgDir.listFiles { f -> f.name.endsWith(".png") }!!.sortedBy { it.name }
                .let { it[Math.floorMod(name.hashCode(), it.size)] }.readBytes()
        val type = when {
            bytes.size > 3 && bytes[0] == 0xFF.toByte() && bytes[1] == 0xD8.toByte() -> "image/jpeg"
            String(bytes.copyOf(4), Charsets.ISO_8859_1) == "GIF8" -> "image/gif"
            String(bytes.copyOf(4), Charsets.ISO_8859_1) == "RIFF" -> "image/webp"
            else -> "image/png"
        }
        send(ex, 200, type, bytes)
    }

    private fun parse(ex: HttpExchange): Req {
        val params = LinkedHashMap<String, String>()
        val files = LinkedHashMap<String, Upload>()
        ex.requestURI.rawQuery?.let { params.putAll(decodeForm(it)) }
        val body = ex.requestBody.readBytes()
        val type = ex.requestHeaders.getFirst("Content-Type") ?: ""
        if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, type.substringAfter("boundary=").trim('"'), params, files)
        } else if (body.isNotEmpty()) {
            params.putAll(decodeForm(String(body, Charsets.UTF_8)))
        }
        return Req(params, files, ex.requestHeaders.getFirst("uid") ?: "")
    }

    private fun decodeForm(s: String): Map<String, String> = s.split('&').filter { it.isNotEmpty() }.associate {
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
    }

    /** Splits a multipart/form-data body at its boundary; parts with a filename become files. */
    private fun parseMultipart(body: ByteArray, boundary: String, params: MutableMap<String, String>, files: MutableMap<String, Upload>) {
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so indices are byte offsets
        val delimiter = "--$boundary"
        var pos = text.indexOf(delimiter)
        while (pos >= 0) {
            val start = pos + delimiter.length
            if (text.startsWith("--", start)) break
            val headersEnd = text.indexOf("\r\n\r\n", start)
            val next = text.indexOf("\r\n$delimiter", headersEnd)
            if (headersEnd < 0 || next < 0) break
            val headers = String(body.copyOfRange(start, headersEnd), Charsets.UTF_8)
            val content = body.copyOfRange(headersEnd + 4, next)
            val name = Regex("name=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            val fileName = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)
            if (name != null) {
                if (fileName != null) files[name] = Upload(fileName, content)
                else params[name] = String(content, Charsets.UTF_8)
            }
            pos = next + 2
        }
    }
}
