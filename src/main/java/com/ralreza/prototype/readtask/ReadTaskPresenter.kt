/*
 * Loads the reading-item list for a read-task view and hands the result back through a handler.
 * attach must come first, since it stores the view and registers this presenter with the handler.
 * getItems then starts the request, and GetItemsCallback posts either the parsed items or an
 * exception under ITEMS_WHAT. handleMessage unpacks that message and calls view.onItems with
 * exactly one of the two set.
 */
package com.ralreza.prototype.readtask

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.NetResponseException
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.ReadTaskProto

class ReadTaskPresenter(val netModel: NetModel, val handler: YHandler) : ReadTaskContract.Presenter {
    private var view: ReadTaskContract.View? = null

    override fun attach(view: ReadTaskContract.View) {
        this.view = view
        handler.register(this)
    }

    override fun getItems() {
        netModel.request("reading/getItems", null, GetItemsCallback())
    }

    override fun handleMessage(msg: Message) {
        // Messages that arrive before attach are dropped.
        if (view == null) return
        when (msg.what) {
            ITEMS_WHAT -> {
                if (msg.obj is Exception) {
                    view!!.onItems(null, msg.obj as Exception)
                } else if (msg.obj is List<*>) {
                    view!!.onItems(msg.obj as List<ReadTaskProto.ReadingItem>?, null)
                }
            }
        }
    }

    override fun detach() {
        handler.unregister()
    }

    inner class GetItemsCallback: NetCallback {
        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success. Any other code, such as 0, is wrapped with its
            // message in a NetResponseException and reaches the view as an error.
            if (code == 1) {
                val responseProto = ReadTaskProto.ReadingItem.ReadingItemList.parseFrom(data)
                // Results go through handler so the view is updated from handleMessage, not from
                // inside the network callback.
                handler.sendMessage(ITEMS_WHAT, responseProto.itemsList)
            } else {
                onFailure(NetResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            // A null exception is neither an Exception nor a List, so handleMessage ignores it.
            handler.sendMessage(ITEMS_WHAT, e)
        }
    }

    companion object {
        private const val ITEMS_WHAT = 1
    }
}
