/*
 * Reading-task list screen: on create it attaches the presenter and loads the items, one title per
 * row, toasting the message on failure. A tap shows the tips dialog, and only its btn1 opens that
 * item's URL with an ACTION_VIEW intent.
 */
package com.ralreza.prototype.readtask

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.ralreza.library.base.YHandler
import com.ralreza.news.huangyingkx.R
import com.ralreza.prototype.data.proto.ReadTaskProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseListFragment

class ReadTaskFragment : BaseListFragment(), ReadTaskContract.View {

    override val presenter by lazy { ReadTaskPresenter(netModel(), YHandler()) }
    private var items = listOf<ReadTaskProto.ReadingItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        presenter.getItems()
    }

    /**
     * There is no header row, so the position indexes items directly.
     */
    override fun onItemClick(position: Int) = ReadTaskTipsDialog.show(fragmentManager) { v ->
        if (v.id == R.id.btn1) startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(items[position].url)))
    }

    override fun onItems(items: List<ReadTaskProto.ReadingItem>?, exception: Exception?) {
        items ?: return toast(exception?.message)
        this.items = items
        show(items.map { it.title })
    }

    companion object {
        fun newInstance(route: RouteProto.Route?) = ReadTaskFragment().withRoute(route)
    }
}
