/*
 * Hong-bao list presenter: each call posts a protobuf request through NetModel. The worker-thread
 * callback parses the reply, or turns a code other than 1 into NetResponseException. The result or
 * exception is then posted to the main-thread handler under that request kind. handleMessage frees
 * the kind and forwards to the attached view, and only one request per kind may be in flight.
 */
package com.ralreza.prototype.hongbaolist

import android.os.Message
import com.google.protobuf.MessageLite
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.exception.NetResponseException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel

class HongBaoListPresenterImpl(private val netModel: NetModel,
                               private val handler: YHandler) : HongBaoListContract.HongBaoListPresenter {

    private var view: HongBaoListContract.HongBaoListView? = null
    // Requests in flight by message id, until their result message is handled.
    private val cancelables = mutableMapOf<Int, Cancelable>()
    private var isNextRequested = false
    /**
     * Id of the last hong-bao of the newest page, sent as fromId for the next older page; a first
     * page is asked from 0.
     */
    private var oldestId = 0

    /**
     * isNextRequested is set only when request() returns 1, so a dropped duplicate keeps the flag
     * of the call still pending; handleMessage hands it to the view.
     */
    override fun getList(groupId: Int, isNext: Boolean) =
        request(GET_LIST, "hongBao/getList", listRequest(groupId, if (isNext) oldestId else 0)) {
            HongBaoProto.HongBao.HongBaoList.parseFrom(it).hongbaosList
        }.also { if (it == 1) isNextRequested = isNext }

    override fun getLeast(groupId: Int, leastId: Int) = request(GET_LEAST, "hongBao/getLeast", listRequest(groupId, leastId)) {
        // Empty data means nothing newer and gives null.
        if (it.isEmpty()) null else HongBaoProto.HongBao.parseFrom(it)
    }

    override fun qiang(hongbaoId: Int) =
        request(QIANG, "hongBao/qiang", HongBaoProto.QiangRequest.newBuilder().setHongbaoId(hongbaoId).build()) {
            HongBaoProto.QiangHongBaoResponse.parseFrom(it)
        }

    private fun listRequest(groupId: Int, fromId: Int) =
        HongBaoProto.ListRequest.newBuilder().setGroupId(groupId).setFromId(fromId).build()

    private fun request(what: Int, path: String, body: MessageLite, parse: (ByteArray) -> Any?): Int {
        // Returns 0 without sending while this kind is in flight, else 1.
        if (what in cancelables) return 0
        cancelables[what] = netModel.request(path, body.toByteArray(), object : NetCallback {
            override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
                if (code != 1) return onFailure(NetResponseException(code, msg))
                try {
                    // Null data parses as empty bytes; a parse error goes to onFailure, so the
                    // view gets it as the exception.
                    handler.sendMessage(what, parse(data ?: ByteArray(0)))
                } catch (e: Exception) {
                    onFailure(e)
                }
            }

            override fun onFailure(e: Exception?) {
                handler.sendMessage(what, e)
            }
        })
        return 1
    }

    override fun attach(view: HongBaoListContract.HongBaoListView) {
        this.view = view
        handler.register(this)
    }

    override fun detach() {
        handler.unregister()

        cancelables.values.forEach { it.cancel() }
    }

    override fun handleMessage(msg: Message) {
        val view = view ?: return
        // Removed before dispatch so the view may start another request of this kind from its
        // callback.
        cancelables.remove(msg.what)
        val exception = msg.obj as? Exception
        when (msg.what) {
            GET_LIST -> {
                val list = msg.obj as? List<HongBaoProto.HongBao>
                list?.lastOrNull()?.let { oldestId = it.id }
                view.onGetList(isNextRequested, list, exception)
            }
            GET_LEAST -> view.onGetLeastHongBao(msg.obj as? HongBaoProto.HongBao, exception)
            QIANG -> view.onQiangResult(msg.obj as? HongBaoProto.QiangHongBaoResponse, exception)
        }
    }

    companion object {
        private const val GET_LIST = 0x01
        private const val GET_LEAST = 0x02
        private const val QIANG = 0x03
    }
}
