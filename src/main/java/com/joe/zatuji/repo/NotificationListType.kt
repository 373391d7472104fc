/*
 * A named TypeToken subclass whose type lets Gson parse a list of notifications.
 */
package com.joe.zatuji.repo

import com.google.gson.reflect.TypeToken
import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.Notification

internal class NotificationListType : TypeToken<BaseListBean<Notification>>()
