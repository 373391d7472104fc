/*
 * Holds the app config. It starts from the cached copy, or from defaults when there is none, and
 * load() swaps in the fetched copy on success. On failure load() only logs, and the old value
 * stays.
 */
package com.joe.zatuji.repo

import com.joe.zatuji.repo.bean.Config
import com.joe.zatuji.storage.ConfigKeeper
import com.joey.cheetah.core.ext.LogHelper

/** The app's config: the cached one until load() brings the newest. */
class AppConfig private constructor() {
    var current: Config = ConfigKeeper.getCachedConfig() ?: Config()
        private set

    fun load() {
        ConfigRepository().getConfig().subscribe({ current = it }, { LogHelper.log(this, "AppConfig", "config not loaded: $it") })
    }

    companion object {
        /**
         * Lazy, so the cache is read only when something first asks for the config.
         */
        val config by lazy { AppConfig() }
    }
}
