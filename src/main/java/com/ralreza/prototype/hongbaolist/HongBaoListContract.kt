/*
 * Defines the presenter and view pair for the hongbao list. The presenter's three requests (list
 * paging, fetching one item by id, and qiang) all return an Int. The view has one callback for
 * each request, and each callback takes a nullable result and a nullable exception.
 */
package com.ralreza.prototype.hongbaolist

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoListContract {

    interface HongBaoListPresenter: BasePresenter<HongBaoListView> {

        fun getList(groupId:Int, isNext: Boolean): Int

        fun getLeast(groupId:Int, leastId: Int): Int

        fun qiang(hongbaoId: Int): Int
    }

    interface HongBaoListView: BaseView<HongBaoListPresenter> {

        fun onGetList(isPrevGot: Boolean, hongBaoList: List<HongBaoProto.HongBao>?, exception: Exception?)

        fun onGetLeastHongBao(hongbao: HongBaoProto.HongBao?, exception: Exception?)

        fun onQiangResult(response: HongBaoProto.QiangHongBaoResponse?, exception: Exception?)
    }
}
