/*
 * Writes each body to baseUrl plus path on a new thread (doOutput makes it a POST), parses the
 * reply as a Response and reports to the callback on that same thread.
 */
package com.ralreza.prototype.network

import com.ralreza.prototype.data.proto.ResponseProto
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

class NetModel(private val baseUrl: String) {

    fun request(path: String, body: ByteArray?, callback: NetCallback): Cancelable {
        val call = object : Cancelable {
            // Cancel only silences the callback and the thread runs on; volatile so the worker
            // sees a flag set from the main thread.
            @Volatile var canceled = false

            override fun cancel() {
                canceled = true
            }
        }
        Thread {
            try {
                val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
                connection.doOutput = true
                connection.outputStream.use { it.write(body ?: ByteArray(0)) }
                val response = connection.inputStream.use { ResponseProto.Response.parseFrom(it) }
                if (!call.canceled) callback.onSuccess(response.code, response.msg, response.data.toByteArray(), path)
            } catch (e: IOException) {
                if (!call.canceled) callback.onFailure(e)
            }
        }.start()
        return call
    }
}
