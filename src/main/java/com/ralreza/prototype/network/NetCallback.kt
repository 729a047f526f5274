/*
 * Receives a request's outcome: reply code, message and data, or an exception.
 */
package com.ralreza.prototype.network

interface NetCallback {
    fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?)

    fun onFailure(e: Exception?)
}
