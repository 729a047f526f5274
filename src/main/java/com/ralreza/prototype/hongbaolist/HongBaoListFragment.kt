/*
 * One group's hong-bao screen: the group arrives as protobuf bytes in the arguments, and the first
 * page loads on create. While the screen is resumed, a poll every three seconds asks for anything
 * newer than the top entry. Rows are the group header with any grab amount, then the hong-bao
 * newest first, then a 'more' row that loads older ones. Presenter callbacks merge into hongbaos
 * and redraw every row.
 */
package com.ralreza.prototype.hongbaolist

import android.os.Bundle
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseListFragment

class HongBaoListFragment : BaseListFragment(), HongBaoListContract.HongBaoListView {

    override val presenter by lazy { HongBaoListPresenterImpl(netModel(), YHandler()) }
    private val group by lazy { HongBaoProto.HongBaoGroup.parseFrom(arguments.getByteArray(ARG_GROUP)) }
    private val hongbaos = mutableListOf<HongBaoProto.HongBao>()
    /**
     * Reposts itself after each run, so the single removeCallbacks in onPause ends the chain; with
     * an empty list it asks from id 0.
     */
    private val poll: Runnable = Runnable {
        presenter.getLeast(group.id, hongbaos.firstOrNull()?.id ?: 0)
        view?.postDelayed(poll, POLL_MILLIS)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        presenter.getList(group.id, false)
        // Draws the header and 'more' rows before the first page arrives.
        showHongBaos(0, listOf())
    }

    override fun onResume() {
        super.onResume()
        view.postDelayed(poll, POLL_MILLIS)
    }

    override fun onPause() {
        view.removeCallbacks(poll)
        super.onPause()
    }

    override fun onItemClick(position: Int) {
        // Row 0 is the header and does nothing. With three hong-bao, positions 1 to 3 grab
        // hongbaos[0] to hongbaos[2], and position 4, 'more', fetches the next page.
        if (position > hongbaos.size) presenter.getList(group.id, true)
        else if (position > 0) presenter.qiang(hongbaos[position - 1].id)
    }

    override fun onGetList(isPrevGot: Boolean, hongBaoList: List<HongBaoProto.HongBao>?, exception: Exception?) {
        hongBaoList ?: return toast(exception?.message)
        if (!isPrevGot) hongbaos.clear()
        showHongBaos(hongbaos.size, hongBaoList)
    }

    override fun onGetLeastHongBao(hongbao: HongBaoProto.HongBao?, exception: Exception?) {
        exception?.let { return toast(it.message) }
        hongbao?.let { showHongBaos(0, listOf(it)) }
    }

    private fun showHongBaos(at: Int, added: List<HongBaoProto.HongBao>) {
        hongbaos.addAll(at, added)
        val grab = if (group.hasGrabResult()) "  grabbed ${group.grabResult.amount}" else ""
        show(listOf(group.name + grab) + hongbaos.map { "hong-bao #${it.id}" } + "more")
    }

    override fun onQiangResult(response: HongBaoProto.QiangHongBaoResponse?, exception: Exception?) =
        toast(response?.let { "grabbed ${it.amount}" } ?: exception?.message)

    companion object {
        private const val ARG_GROUP = "arg_hongbao_group"
        private const val POLL_MILLIS = 3000L

        fun newInstance(route: RouteProto.Route?, group: ByteArray?) = HongBaoListFragment().withRoute(route).apply {
            arguments.putByteArray(ARG_GROUP, group)
        }
    }
}
