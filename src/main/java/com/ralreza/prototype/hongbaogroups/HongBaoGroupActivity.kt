/*
 * Screen that hosts the hongbao group fragment: start packs an optional route into the launch
 * intent, and onCreate adds the fragment.
 */
package com.ralreza.prototype.hongbaogroups

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.ralreza.prototype.data.proto.RouteProto
import com.ralreza.prototype.ui.base.BaseActivity

class HongBaoGroupActivity : BaseActivity() {

    companion object {
        fun start(context: Context, route: RouteProto.Route?) {
            context.startActivity(Intent(context, HongBaoGroupActivity::class.java).apply {
                route?.let {
                    // A null route adds no extra at all.
                    putExtra("arg_base_route", route.toByteArray())
                }
            })
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On recreation the restored fragment already exists, so adding it again would duplicate
        // it.
        if (savedInstanceState == null) {
            addFragment(HongBaoGroupFragment.newInstance(route))
        }
    }
}
