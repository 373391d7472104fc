/*
 * Wraps the Bmob REST API as RxJava Singles. Each public method builds a table path, and call runs
 * request lazily, on subscription, then parses the body with GsonHelper into the requested type.
 * request does the HTTP exchange over HttpURLConnection and adds the app id and REST key headers.
 * Subclasses can pass their own host and headers to reach other services. Anything thrown inside
 * the callable, whether in the network exchange or in parsing, reaches subscribers as onError.
 */
package com.joe.zatuji.repo

import com.google.gson.JsonParser
import com.joe.zatuji.R
import com.joe.zatuji.exception.ApiResponseException
import com.joe.zatuji.helper.GsonHelper
import com.joe.zatuji.repo.bean.BaseBmobBean
import com.joe.zatuji.repo.bean.request.IQueryParams
import com.joey.cheetah.core.async.SchedulersHelper
import com.joey.cheetah.core.utils.ResourceHelper
import io.reactivex.Single
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

/** Calls the Bmob REST backend; work runs on the io pool and results reach callers on the main thread. */
open class BaseRepository {

    /**
     * The where JSON and the order are URL-encoded as query values. limit and skip are added only
     * when hasLimit() is true, so RelationQueryParams, for example, fetches every row, most
     * recently updated first.
     */
    fun <T> queryWhere(table: String, params: IQueryParams, type: Type): Single<T> = call(type) {
        var query = "where=" + encode(params.whereJson().toString()) + "&order=" + encode(params.order())
        if (params.hasLimit()) query += "&limit=${params.limit()}&skip=${params.skip()}"
        request("GET", "1/classes/$table?$query")
    }

    fun create(table: String, body: Any): Single<BaseBmobBean> = call(BaseBmobBean::class.java) {
        request("POST", "1/classes/$table", body)
    }

    fun update(table: String, objectId: String, body: Any): Single<BaseBmobBean> = call(BaseBmobBean::class.java) {
        request("PUT", "1/classes/$table/$objectId", body)
    }

    /**
     * The reply is parsed as BaseBmobBean only so that error answers still fail the Single; any
     * successful reply becomes true.
     */
    fun delete(table: String, objectId: String): Single<Boolean> = call<BaseBmobBean>(BaseBmobBean::class.java) {
        request("DELETE", "1/classes/$table/$objectId")
    }.map { true }

    /**
     * Both send and parsing run inside fromCallable, so they run again on every subscription, not
     * once when the Single is built.
     */
    protected fun <T> call(type: Type, send: () -> String): Single<T> =
        Single.fromCallable { GsonHelper.fromJson<T>(send(), type) }.compose(SchedulersHelper.io_main())

    /** Sends one request and returns the body; an error answer becomes an ApiResponseException. */
    protected fun request(method: String, path: String, body: Any? = null, host: String = host(R.string.bmob_host, "bmob.host"),
                          headers: Map<String, String> = bmobHeaders()): String {
        val conn = URL(host + path).openConnection() as HttpURLConnection
        conn.requestMethod = method
        headers.forEach { (k, v) -> conn.setRequestProperty(k, v) }
        if (body != null) {
            conn.doOutput = true
            conn.setRequestProperty("Content-Type", "application/json")
            conn.outputStream.use { it.write(GsonHelper.bodyGson.toJson(body).toByteArray()) }
        }
        // Codes below 400 count as success. From 400 up the body is read from errorStream, because
        // inputStream throws for those codes.
        val ok = conn.responseCode < 400
        val text = (if (ok) conn.inputStream else conn.errorStream).bufferedReader().use { it.readText() }
        if (ok) return text
        // The body is read as a Bmob error object when it parses as one. Otherwise, say a 502 with
        // an HTML page, the exception carries the HTTP status 502 and the raw page text.
        val error = try { JsonParser.parseString(text).asJsonObject } catch (e: Exception) { null }
        throw ApiResponseException(error?.get("code")?.asInt ?: conn.responseCode, error?.get("error")?.asString ?: text)
    }

    protected fun encode(text: String): String = URLEncoder.encode(text, "UTF-8")

    private fun bmobHeaders() = mapOf(
        "X-Bmob-Application-Id" to ResourceHelper.getString(R.string.bmob_app_id),
        "X-Bmob-REST-API-Key" to ResourceHelper.getString(R.string.bmob_rest_key))

    /** A service's host: the JVM system property [property] when set, else the string resource. */
    protected fun host(res: Int, property: String): String = System.getProperty(property) ?: ResourceHelper.getString(res)
}
