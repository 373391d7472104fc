/*
 * Queries the notification table sorted by "-createdAt", unwraps the results list and composes
 * SchedulersHelper.io_main() last. Errors pass straight through, with no fallback or caching.
 */
package com.joe.zatuji.repo

import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.Notification
import com.joe.zatuji.repo.bean.request.TableQueryParams
import com.joey.cheetah.core.async.SchedulersHelper
import io.reactivex.Single

class NotificationRepository : BaseRepository() {
    fun getNotifications(): Single<List<Notification>> {
        return queryWhere<BaseListBean<Notification>>("notification", TableQueryParams(null, "-createdAt"), NotificationListType().type)
                .map { it.results }
                .compose(SchedulersHelper.io_main())
    }
}
