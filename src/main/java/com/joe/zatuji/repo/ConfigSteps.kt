/*
 * Two small RxJava steps for loading the config. One unwraps the rows of a Bmob list reply; the
 * other stores each loaded Config through ConfigKeeper so it can later be read from the cache.
 */
package com.joe.zatuji.repo

import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.Config
import com.joe.zatuji.storage.ConfigKeeper
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function

internal class BmobResultSelector : Function<BaseListBean<Config>, List<Config>> {
    override fun apply(bean: BaseListBean<Config>): List<Config> = bean.results
}

internal class CacheConfigConsumer : Consumer<Config> {
    override fun accept(config: Config) = ConfigKeeper.saveConfig(config)
}
