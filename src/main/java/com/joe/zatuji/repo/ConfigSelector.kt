package com.joe.zatuji.repo

import com.joe.zatuji.exception.ApiResponseException
import com.joe.zatuji.repo.bean.Config
import io.reactivex.functions.Function

internal class ConfigSelector : Function<List<Config>, Config> {
    override fun apply(list: List<Config>): Config {
        // the list comes sorted by descending version, so this is the newest config not above 223
        return list.find { it.version <= 223 }
                ?: throw ApiResponseException(50001, "get config failed")
    }

    companion object {
        val instance = ConfigSelector()
    }
}
