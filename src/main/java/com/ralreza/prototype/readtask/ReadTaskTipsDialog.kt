/*
 * Shows a two-button tips dialog. show creates it, attaches the caller's click callback and
 * displays it under a fixed tag. Tapping either button passes the clicked view to that callback
 * and then dismisses the dialog.
 */
package com.ralreza.prototype.readtask

import android.os.Bundle
import android.support.v4.app.FragmentManager
import android.view.View
import com.ralreza.news.huangyingkx.R
import com.ralreza.prototype.ui.base.BaseDialog

class ReadTaskTipsDialog: BaseDialog(), View.OnClickListener {
    private var listener: ((View) -> Unit)? = null
    override fun getLayoutId(): Int {
        return R.layout.dialog_read_task_tips
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.btn1).setOnClickListener(this)
        view.findViewById<View>(R.id.btn2).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The clicked view is passed on so the caller can tell btn1 from btn2 by id.
        listener?.invoke(v)
        dismiss()
    }

    companion object {
        @JvmStatic
        fun show(fragmentManager: FragmentManager, listener: (View) -> Unit) {
            val dialog = ReadTaskTipsDialog()
            dialog.listener = listener
            dialog.show(fragmentManager, "ReadTaskTipsDialog")
        }
    }
}
