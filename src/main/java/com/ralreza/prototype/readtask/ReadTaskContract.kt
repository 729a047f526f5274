/*
 * Pairs the reading-task view and presenter: the view asks for items, and the presenter answers
 * through onItems with the list or the exception.
 */
package com.ralreza.prototype.readtask

import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.BaseView
import com.ralreza.prototype.data.proto.ReadTaskProto

interface ReadTaskContract {
    interface View : BaseView<ReadTaskContract.Presenter> {
        /**
         * Exactly one of items or exception is non-null per call.
         */
        fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?)
    }

    interface Presenter : BasePresenter<ReadTaskContract.View> {
        fun getItems()
    }
}
