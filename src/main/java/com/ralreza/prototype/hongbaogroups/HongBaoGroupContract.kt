/*
 * Pairs the group screen's presenter and view: the view requests the group list or a right query
 * for a group, and answers arrive in the matching callback as result or exception.
 */
package com.ralreza.prototype.hongbaogroups

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.HongBaoProto

interface HongBaoGroupContract {

    interface Presenter : BasePresenter<View> {

        fun getGroupList()

        fun queryRight(group: HongBaoProto.HongBaoGroup)
    }

    interface View : BaseView<Presenter> {

        /**
         * The presenter passes either a result or an exception, leaving the other null.
         */
        fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?)

        fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?)
    }
}
