/*
 * Loads hongbao groups and queries grab rights over the network, and hands the results back to the
 * attached view through the handler. Each request method starts a call only while its Cancelable
 * is null, so a repeat call made while one is in flight is dropped. The network callbacks post
 * either a result or an exception under a message code. handleMessage passes that to the view as a
 * value-or-error pair and clears the guard.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Message
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.exception.NetResponseException
import com.ralreza.prototype.network.Cancelable
import com.ralreza.prototype.network.NetCallback
import com.ralreza.prototype.network.NetModel
import com.ralreza.prototype.data.proto.HongBaoProto

class HongBaoGroupPresenter(private val netModel: NetModel,
                            private val handler: YHandler) : HongBaoGroupContract.Presenter {

    /**
     * Null until attach; handleMessage returns early while it is null.
     */
    private var view: HongBaoGroupContract.View? = null
    private var getGroupCancelable: Cancelable? = null
    private var queryRightCancelable: Cancelable? = null

    override fun getGroupList() {
        // Drop the call if an earlier request has not yet delivered its result.
        getGroupCancelable?.let { return }
        getGroupCancelable = netModel.request("hongBao/getGroupList", null, GetGroupListCallback())
    }

    override fun queryRight(group: HongBaoProto.HongBaoGroup) {
        queryRightCancelable?.let {
            return
        }
        val body = HongBaoProto.GrabRequest.newBuilder().setGroupId(group.id).build()
        // The group is kept by the callback so the reply can be returned as an updated copy of it.
        queryRightCancelable = netModel.request("hongBao/qiangWenHao", body.toByteArray(), QueryRightCallback(group))
    }

    override fun attach(view: HongBaoGroupContract.View) {
        this.view = view
        // Callbacks post their results through handler; registering makes them arrive in
        // handleMessage.
        handler.register(this)
    }

    override fun detach() {
        handler.unregister()

        getGroupCancelable?.cancel()
        queryRightCancelable?.cancel()
    }

    override fun handleMessage(msg: Message) {
        val view = view ?: return

        when (msg.what) {
            GET_GROUP_LIST -> {
                val result = msg.obj
                // A null exception matches neither branch, so the view is not called, but the
                // guard is still cleared.
                when (result) {
                    is Exception -> {
                        view.onGroupList(null, result)
                    }
                    is List<*> -> {
                        // Unchecked cast: the only List posted under this code is the one built in
                        // GetGroupListCallback.
                        view.onGroupList(result as List<HongBaoProto.HongBaoGroup>, null)
                    }
                }
                // Cleared after either outcome so that the next getGroupList call can start a
                // request.
                getGroupCancelable = null
            }
            QUERY_RIGHT -> {
                val result = msg.obj
                when (result) {
                    is Exception -> {
                        view.onQueryRight(null, result)
                    }
                    is HongBaoProto.HongBaoGroup -> {
                        view.onQueryRight(result, null)
                    }
                }
                queryRightCancelable = null
            }
            else -> {
            }
        }
    }

    inner class GetGroupListCallback : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Only code 1 counts as success here; any other code becomes a NetResponseException.
            if (code == 1) {
                try {
                    val list = mutableListOf<HongBaoProto.HongBaoGroup>()
                    val groupList = HongBaoProto.HongBaoGroup.HongBaoGroupList.parseFrom(data)
                    // Wall time is divided by 1000 to match expireTime in seconds, e.g. expireTime
                    // 1000 at now 940 gives remainTime 60, and an expired group goes negative.
                    val nowTimestamp = (System.currentTimeMillis() / 1000).toInt()
                    // remaining seconds until each group expires
                    groupList.groupsList.forEach {
                        list.add(it.toBuilder().setRemainTime(it.expireTime - nowTimestamp).build())
                    }
                    handler.sendMessage(GET_GROUP_LIST, list)
                } catch (e: Exception) {
                    // Parse errors are reported through the same path as network failures.
                    onFailure(e)
                }
            } else {
                onFailure(NetResponseException(code, msg))
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(GET_GROUP_LIST, e)
        }
    }

    inner class QueryRightCallback(private val group: HongBaoProto.HongBaoGroup) : NetCallback {

        override fun onSuccess(code: Int, msg: String?, data: ByteArray?, cacheKey: String?) {
            // Code 0 adds the parsed GrabResponse to the group, and code 1 returns the group
            // unchanged.
            when (code) {
                0 -> {
                    // attach the grab result to the group
                    val response = HongBaoProto.GrabResponse.parseFrom(data)
                    handler.sendMessage(QUERY_RIGHT, group.toBuilder().setGrabResult(response).build())
                }
                1 -> {
                    handler.sendMessage(QUERY_RIGHT, group)
                }
                else -> {
                    onFailure(NetResponseException(code, msg))
                }
            }
        }

        override fun onFailure(e: Exception?) {
            handler.sendMessage(QUERY_RIGHT, e)
        }
    }

    companion object {

        /**
         * Message codes shared by the callbacks and handleMessage.
         */
        private const val GET_GROUP_LIST = 0x01
        private const val QUERY_RIGHT = 0x02
    }
}
