/*
 * Hong-bao group list screen: on create it attaches its presenter and requests the groups, shown
 * as name and remaining seconds. A tap queries the right for that group. A returned group opens
 * its hong-bao list with this fragment's route, while a failure in either call shows the exception
 * message as a toast.
 */
package com.ralreza.prototype.hongbaogroups

import android.os.Bundle
import com.ralreza.library.base.YHandler
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.hongbaolist.HongBaoListActivity
import com.ralreza.prototype.ui.base.BaseListFragment

class HongBaoGroupFragment : BaseListFragment(), HongBaoGroupContract.View {

    override val presenter by lazy { HongBaoGroupPresenter(netModel(), YHandler()) }
    private var groups = listOf<HongBaoProto.HongBaoGroup>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        presenter.attach(this)
        presenter.getGroupList()
    }

    /**
     * Rows are built one-to-one from groups, so the position indexes the stored list.
     */
    override fun onItemClick(position: Int) = presenter.queryRight(groups[position])

    override fun onGroupList(groups: List<HongBaoProto.HongBaoGroup>?, exception: Exception?) {
        groups ?: return toast(exception?.message)
        this.groups = groups
        show(groups.map { "${it.name}  ${it.remainTime}s" })
    }

    override fun onQueryRight(group: HongBaoProto.HongBaoGroup?, exception: Exception?) {
        group ?: return toast(exception?.message)
        HongBaoListActivity.start(activity, route, group)
    }

    companion object {
        fun newInstance(route: RouteProto.Route?) = HongBaoGroupFragment().withRoute(route)
    }
}
