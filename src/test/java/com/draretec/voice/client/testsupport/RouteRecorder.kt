package com.draretec.voice.client.testsupport

import android.content.Context
import com.alibaba.android.arouter.facade.Postcard
import com.alibaba.android.arouter.facade.enums.RouteType
import com.alibaba.android.arouter.facade.model.RouteMeta
import com.alibaba.android.arouter.facade.service.PretreatmentService
import org.robolectric.util.ReflectionHelpers

/**
 * Records the path of every ARouter navigation, found in the build or not (a route no module
 * registers opens nothing, so there is nothing else to observe). ARouter asks its
 * PretreatmentService before each navigation; this one is registered the way generated route
 * classes register providers, and lets every navigation go on.
 */
class RouteRecorder : PretreatmentService {

    override fun init(context: Context?) {}

    override fun onPretreatment(context: Context?, postcard: Postcard): Boolean {
        paths.add(postcard.path)
        return true
    }

    companion object {
        private var paths = mutableListOf<String>()

        /** Starts recording for this test (after the Application's ARouter init); the list fills as the app navigates. */
        fun start(): MutableList<String> {
            paths = mutableListOf()
            val meta = RouteMeta.build(RouteType.PROVIDER, RouteRecorder::class.java, "/testsupport/routeRecorder", "testsupport", -1, Int.MIN_VALUE)
            val warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse")
            ReflectionHelpers.getStaticField<MutableMap<String, RouteMeta>>(warehouse, "providersIndex")[PretreatmentService::class.java.name] = meta
            ReflectionHelpers.getStaticField<MutableMap<String, RouteMeta>>(warehouse, "routes")[meta.path] = meta
            return paths
        }
    }
}
