package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContact {
    interface View : BaseView<ReadTaskContact.Presenter> {
        /**
         * Exactly one of items or exception is non-null per call.
         */
        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }

    interface Presenter : BasePresenter<ReadTaskContact.View> {
        fun getItems()
    }
}
