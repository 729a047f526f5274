/*
 * Exception carrying a rejected server reply's code alongside its message.
 */
package com.ralreza.prototype.exception

class NetResponseException(val code: Int, msg: String?) : Exception(msg)
