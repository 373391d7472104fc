/*
 * Loads the app config from the server first or from the ConfigKeeper cache first, depending on
 * ConfigKeeper.getTagOnline(), and falls back to the other source on error. Whichever list arrives
 * passes through BmobResultSelector, then ConfigSelector, then CacheConfigConsumer, with
 * SchedulersHelper.io_main() composed last.
 */
package com.joe.zatuji.repo

import com.google.gson.reflect.TypeToken
import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.Config
import com.joe.zatuji.repo.bean.request.TableQueryParams
import com.joe.zatuji.storage.ConfigKeeper
import com.joey.cheetah.core.async.SchedulersHelper
import io.reactivex.Single
import io.reactivex.functions.Function

class ConfigRepository : BaseRepository() {
    fun getConfig(): Single<Config> {
        val type = object : TypeToken<BaseListBean<Config>>() {}.type
        return if (ConfigKeeper.getTagOnline()) {
            // The "-version" order puts newer versions first, which ConfigSelector relies on when
            // it takes the first entry at or below 223.
            queryWhere<BaseListBean<Config>>("Config", TableQueryParams(null, "-version"), type).onErrorResumeNext(Function {
                try {
                    return@Function cachedConfig()
                } catch (e: Exception) {
                    throw it
                }
            })
        } else {
            cachedConfig().onErrorResumeNext(Function {
                queryWhere<BaseListBean<Config>>("Config", TableQueryParams(null, "-version"), type)
            })
        }.map(BmobResultSelector()).map(ConfigSelector.instance).doOnSuccess(CacheConfigConsumer())
                .compose(SchedulersHelper.io_main())
    }

    private fun cachedConfig(): Single<BaseListBean<Config>> = Single.create(CachedConfigSubscriber.instance)
}
