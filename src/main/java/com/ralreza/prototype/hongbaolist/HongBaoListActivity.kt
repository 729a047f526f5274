/*
 * Opens a screen for one HongBaoGroup by passing the group, and an optional route, as serialized
 * protobuf bytes in the intent; on first creation it passes those bytes and the route into a
 * HongBaoListFragment.
 */
package com.ralreza.prototype.hongbaolist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.HongBaoProto
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoListActivity : BaseActivity() {

    companion object {
        fun start(context: Context, route: RouteProto.Route?, group: HongBaoProto.HongBaoGroup) {
            val intent = Intent(context, HongBaoListActivity::class.java)
            intent.putExtra("arg_hongbao_group", group.toByteArray())
            // The route extra is set only when a route exists, so readers must handle it being
            // absent.
            if (route != null) {
                intent.putExtra("arg_base_route", route.toByteArray())
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the restored fragment already exists, so adding another would stack a
        // duplicate.
        if (savedInstanceState == null) {
            addFragment(HongBaoListFragment.newInstance(route, intent.getByteArrayExtra("arg_hongbao_group")))
        }
    }
}
