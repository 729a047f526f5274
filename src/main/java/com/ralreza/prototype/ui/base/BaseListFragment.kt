/*
 * Base for the list screens: a bare ListView over a string adapter, where subclasses redraw all
 * rows with show(), handle taps in onItemClick and toast errors. The subclass presenter, built on
 * netModel() against the api_base_url resource, is detached in onDestroy. The optional Route
 * travels as protobuf bytes in the arguments.
 */
package com.ralreza.prototype.ui.base

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.Toast
import com.ralreza.news.huangyingkx.R
import com.ralreza.prototype.BasePresenter
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.network.NetModel

abstract class BaseListFragment : Fragment() {

    protected abstract val presenter: BasePresenter<*>
    private val adapter by lazy { ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1) }
    /**
     * Parsed afresh on each read; null when withRoute got no route.
     */
    protected val route get() = arguments.getByteArray(ARG_ROUTE)?.let { RouteProto.Route.parseFrom(it) }

    protected fun netModel() = NetModel(getString(R.string.api_base_url))

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ListView(activity).also {
            it.adapter = adapter
            it.setOnItemClickListener { _, _, position, _ -> onItemClick(position) }
        }

    override fun onDestroy() {
        presenter.detach()
        super.onDestroy()
    }

    protected abstract fun onItemClick(position: Int)

    protected fun show(lines: List<String>) {
        adapter.clear()
        adapter.addAll(lines)
    }

    protected fun toast(text: String?) = Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()

    /**
     * Replaces any earlier arguments, so subclasses add their own arguments after calling it.
     */
    fun withRoute(route: RouteProto.Route?) = apply { arguments = Bundle().apply { putByteArray(ARG_ROUTE, route?.toByteArray()) } }

    private companion object {
        const val ARG_ROUTE = "arg_base_route"
    }
}
