/*
 * Presenters bind a view with attach, release it with detach, and handle YHandler messages.
 */
package com.ralreza.prototype

import com.ralreza.library.base.YHandler

interface BasePresenter<T> : YHandler.Callback {

    fun attach(view: T)

    fun detach()
}
