/*
 * Wraps the config kept by ConfigKeeper as a one-item BaseListBean, so it can take the place of a
 * server query result. When nothing is cached, subscribe throws IllegalStateException, which
 * Single.create turns into an error.
 */
package com.joe.zatuji.repo

import com.joe.zatuji.repo.bean.BaseListBean
import com.joe.zatuji.repo.bean.Config
import com.joe.zatuji.storage.ConfigKeeper
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

internal class CachedConfigSubscriber : SingleOnSubscribe<BaseListBean<Config>> {
    override fun subscribe(emitter: SingleEmitter<BaseListBean<Config>>) {
        val config = ConfigKeeper.getCachedConfig() ?: throw IllegalStateException("没有缓存")
        emitter.onSuccess(BaseListBean<Config>().apply {
            this.results = listOf(config)
        })
    }

    companion object {
        val instance = CachedConfigSubscriber()
    }
}
