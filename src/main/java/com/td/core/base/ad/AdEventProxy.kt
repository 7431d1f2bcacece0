/*
 * Events go to TrackReporter tagged with the bean's unit id and request id.
 */
package com.td.core.base.ad

import com.td.common.tools.TaskScheduler
import com.td.core.base.bean.AdBean
import com.td.core.base.load.AdDao
import com.td.core.track.TrackReporter

/**
 * 广告事件代理的共同部分：上报事件；广告展示后移出缓存，不再被加载
 */
abstract class AdEventProxy(private val bean: AdBean, private val dao: AdDao<*>) {

    protected fun report(event: String) {
        TrackReporter.report(event, bean)
    }

    protected fun reportShown() {
        report("SHOW")
        // The row is matched by both request id and unit id, so rows for other units stay.
        TaskScheduler.execute { dao.remove(bean.id, bean.unitId) }
    }
}
