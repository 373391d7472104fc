/*
 * Each entry is a JSON string in the private "config" SharedPreferences. save writes it with
 * GsonHelper, and read parses it back with the caller's Type; a missing key reads as null. The tag
 * helpers also keep a tags_time stamp, so getTagOnline can tell stale tags from fresh ones.
 */
package com.joe.zatuji.storage

import android.content.Context
import com.google.gson.reflect.TypeToken
import com.joe.zatuji.helper.GsonHelper
import com.joe.zatuji.repo.bean.Config
import com.joe.zatuji.repo.bean.TagBean
import com.joey.cheetah.core.app.AppContext
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit

/** The cached config, discover tags and lists, as JSON in SharedPreferences. */
object ConfigKeeper {
    /**
     * prefs is a getter, so every call looks the preferences up again through AppContext.
     */
    private val prefs get() = AppContext.getContext().getSharedPreferences("config", Context.MODE_PRIVATE)

    fun save(key: String, value: Any) = prefs.edit().putString(key, GsonHelper.toJson(value)).apply()

    fun <T> read(key: String, type: Type): T? = prefs.getString(key, null)?.let { GsonHelper.fromJson<T>(it, type) }

    fun getCachedConfig(): Config? = read("config", Config::class.java)

    fun saveConfig(config: Config) = save("config", config)

    fun getCachedTags(): List<TagBean.Tag>? = read("tags", object : TypeToken<List<TagBean.Tag>>() {}.type)

    fun saveTags(tags: List<TagBean.Tag>) = save("tags", tags)

    fun markTagsFetched() = prefs.edit().putLong("tags_time", System.currentTimeMillis()).apply()

    /** True when no tags are cached or their last network fetch is older than the config's tag_interval, in days. */
    fun getTagOnline(): Boolean {
        // Without a cached config, a default Config supplies the interval. With an interval of 3,
        // tags fetched four days ago give true, and tags fetched yesterday give false.
        val interval = TimeUnit.DAYS.toMillis((getCachedConfig() ?: Config()).tagInterval.toLong())
        return getCachedTags().isNullOrEmpty() || System.currentTimeMillis() - prefs.getLong("tags_time", 0) > interval
    }
}
