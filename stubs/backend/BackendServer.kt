// Stand-in for the Bmob REST backend and the Unsplash-style photo search: an in-memory HTTP server for tests/offline runs.
package backend

import com.google.gson.*
import com.sun.net.httpserver.*
import java.net.*
import java.util.*

class BackendServer(private val port: Int = 0) {
  private class Err(val c: Int, val m: String, val st: Int = 400) : Exception()
  private lateinit var srv: HttpServer
  private val tables = HashMap<String, MutableList<JsonObject>>()
  private val rels = HashMap<String, MutableSet<String>>() // "table/id/field" -> related ids
  private var photos = listOf<JsonObject>()
  private val users get() = tables["_User"].orEmpty()
  @Volatile var failing = false
  val url: String get() = "http://127.0.0.1:${srv.address.port}/"

  fun start(): BackendServer = apply {
    srv = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    srv.createContext("/") { x ->
      val (body, st) = try {
        if (failing) throw Err(500, "server failing", 500)
        synchronized(this) { Req(x).run { route() to st } }
      } catch (e: Exception) { (e as? Err ?: Err(107, "bad request")).run { j("code" to c, "error" to m) to st } }
      x.responseHeaders["Content-Type"] = if (body is ByteArray) "image/png" else "application/json; charset=utf-8"
      x.sendResponseHeaders(st, 0)
      x.responseBody.use { it.write(body as? ByteArray ?: "$body".toByteArray()) }
    }
    // seed: table -> lists; row i merges item i % size of each list, "{#}" -> row number
    val seed = obj(javaClass.getResource("/backend/seed.json")!!.readText().replace("@HOST@", url.trimEnd('/')))
    fun exp(s: JsonElement) = s.asJsonArray.map { it.asJsonArray }.let { ls ->
      List(ls.maxOf { it.size() }) { i ->
        val r = JsonObject()
        for (l in ls) for ((k, v) in l[i % l.size()].asJsonObject.entrySet()) r.add(k, v)
        obj("$r".replace("{#}", "%02d".format(i + 1)))
      }
    }
    photos = exp(seed.remove("photos"))
    for ((t, s) in seed.entrySet()) tables[t] = exp(s).map(::stamp).toMutableList()
    srv.start()
  }

  fun stop() = srv.stop(0)

  @Synchronized fun rows(table: String): List<JsonObject> = tables[table].orEmpty().map { it.deepCopy() }

  // Request headers are never read in this stub. A request without Bmob's X-Bmob-Application-Id
  // and X-Bmob-REST-API-Key headers, or a search without Unsplash credentials, is answered
  // normally, whereas the real services refuse it.
  private inner class Req(x: HttpExchange) {
    val m = x.requestMethod
    var st = 200
    val path = x.requestURI.path.trim('/').replace(Regex("^1/users\\b"), "1/classes/_User")
    val p = path.split('/')
    val t = if (path.startsWith("1/classes/")) p[2] else ""
    val q = x.requestURI.rawQuery.orEmpty().split('&').map { it.split('=', limit = 2).map { s -> URLDecoder.decode(s, "UTF-8") } + "" }
      .associate { it[0] to it[1] }
    val b by lazy { obj(x.requestBody.reader().readText().ifBlank { "{}" }) }
    val row by lazy { tables[t]?.find { it.str("objectId") == p[3] } ?: throw Err(101, "object not found for ${p[3]}.", 404) }

    fun route(): Any = when (if (t == "") "$m $path" else "$m ${p.size}") {
      "GET 3" -> {
        var rs = tables[t].orEmpty()
        // Each where key matches only by exact JSON equality or through $relatedTo. Bmob's query
        // operators such as $gt, $in or $or are compared here as plain values, so they match no
        // row.
        for ((k, v) in obj(q["where"].orEmpty().ifBlank { "{}" }).entrySet()) rs = rs.filter { r ->
          if (k != "\$relatedTo") r[k] == v
          else r.str("objectId") in
            rels[v.asJsonObject.run { getAsJsonObject("object").run { "${str("className")}/${str("objectId")}/" } + str("key") }].orEmpty()
        }
        // ties: insertion order, reversed if the first key is descending
        val keys = q["order"].orEmpty().split(',')
        fun dir(k: String) = if (k.startsWith("-")) -1 else 1
        rs = (if (dir(keys[0]) < 0) rs.reversed() else rs).sortedWith { a, b ->
          keys.map { k -> cmp(a[k.trimStart('-')], b[k.trimStart('-')]) * dir(k) }.firstOrNull { it != 0 } ?: 0
        }
        j("results" to rs.drop(num(q["skip"], 0)).take(num(q["limit"], 100)).map(::pub))
      }
      "POST 3" -> {
        val u = b.str("username")
        if (t == "_User") {
          require(!u.isNullOrEmpty() && !b.str("password").isNullOrEmpty())
          if (users.any { it.str("username") == u }) throw Err(202, "username '$u' already taken.")
        }
        val r = stamp(j("createdAt" to now())).also(::edit)
        tables.getOrPut(t, ::ArrayList) += r
        st = 201
        j("objectId" to r["objectId"], "createdAt" to r["createdAt"], "sessionToken" to if (t == "_User") id(32) else null)
      }
      "GET 4" -> pub(row)
      "PUT 4" -> { edit(row); row.addProperty("updatedAt", now()); j("updatedAt" to row["updatedAt"]) }
      "DELETE 4" -> { tables[t]!!.remove(row); j("msg" to "ok") }
      "GET 1/login" -> pub(users.find { it.str("username") == q["username"] && it.str("password") == q["password"] }
        ?: throw Err(101, "username or password incorrect.")).apply { addProperty("sessionToken", id(32)) }
      "POST 1/requestPasswordReset" -> {
        val e = b.str("email")
        if (e.isNullOrEmpty() || users.none { it.str("email") == e }) throw Err(205, "no user found with email '$e'.")
        j("msg" to "ok")
      }
      "GET search/photos" -> {
        val kw = q["query"].orEmpty().trim().ifEmpty { throw Err(400, "query is missing") }
        val pages = photos.filter { it.str("description").orEmpty().contains(kw, true) }.chunked(num(q["per_page"], 10, 1))
        j("total" to pages.sumOf { it.size }, "total_pages" to pages.size, "results" to pages.getOrNull(num(q["page"], 1, 1) - 1).orEmpty())
      }
      else -> path.takeIf { m == "GET" && it.matches(Regex("img/\\w+\\.png")) }
        ?.let { javaClass.getResource("/backend/$it")?.readBytes() } ?: throw Err(404, "not found", 404)
    }

    // {"__op":"AddRelation"|"RemoveRelation","objects":[pointers]} edits a relation
    fun edit(r: JsonObject) {
      for ((k, v) in b.entrySet()) if (v !is JsonObject || !v.has("__op")) r.add(k, v) else {
        val ps = v.getAsJsonArray("objects")
        val s = rels.getOrPut("$t/${r.str("objectId")}/$k", ::LinkedHashSet)
        ps.mapNotNull { it.str("objectId") }.let { if (v.str("__op") == "AddRelation") s += it else s -= it }
        if (!ps.isEmpty) r.add(k, j("__type" to "Relation", "className" to ps[0].str("className")))
      }
    }
  }

  private companion object {
    fun stamp(r: JsonObject) = r.apply { addProperty("objectId", id(10)); add("updatedAt", get("createdAt")) }
    fun pub(r: JsonObject) = r.deepCopy().apply { remove("password") }
    fun obj(s: String) = JsonParser.parseString(s).asJsonObject
    fun JsonElement.str(k: String) = (asJsonObject[k] as? JsonPrimitive)?.asString
    fun cmp(a: JsonElement?, b: JsonElement?) =
      if (a is JsonPrimitive && b is JsonPrimitive && a.isNumber && b.isNumber) a.asDouble.compareTo(b.asDouble) else "${a ?: ""}".compareTo("${b ?: ""}")
    fun num(s: String?, d: Int, min: Int = 0) = s?.toIntOrNull()?.takeIf { it >= min } ?: d
    fun now() = "%tF %<tT".format(Date())
    fun id(n: Int) = UUID.randomUUID().toString().replace("-", "").take(n)
    fun j(vararg kv: Pair<String, Any?>) = Gson().toJsonTree(mapOf(*kv)).asJsonObject
  }
}
