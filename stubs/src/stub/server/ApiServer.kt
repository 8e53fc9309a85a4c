// Stand-in for the app's reward API server (the real one can't be had here). A real HTTP server
// (okhttp MockWebServer on 127.0.0.1, free port) that decrypts each call's "s" payload with the key
// in app.log.AesEncryptor, keeps users, their points ledger, task progress, check-ins, orders and
// installed packages in memory (seeded from stubs/resources/stub/server/seed.json), and answers
// {"code", "data"} with the keys of the app's mvp/model entities. Used by tests and the start command.
package stub.server

import app.log.AesEncryptor
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartReader
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.net.InetAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.time.Clock
import java.time.LocalDate
import java.util.Base64
import java.util.Date
import java.util.UUID
import java.util.logging.Level
import java.util.logging.Logger
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object ApiServer {
    /** Ledger entry types (PointEntity.type as PointAdapter reads them). */
    const val TYPE_EXCHANGE = 2; const val TYPE_INVITE = 3; const val TYPE_TASK = 5; const val TYPE_SIGN = 6; const val TYPE_FACEBOOK = 7

    class Entry(val id: Long, val type: Int, val title: String, val points: Long, val status: Int,
                val statusText: String, val arrival: String, val time: Long)
    class Order(val id: Long, val cashId: Int, val wallet: String, val amountText: String, val cashAmount: Long,
                val points: Long, val phone: String, val status: Int = 1)
    class Progress(var clickId: String? = null, var clicked: Boolean = false, var complete: Boolean = false, var uploadImage: String? = null)
    class Click(val user: User, val taskId: Long, val stepId: Long)
    class User(val uid: Long, val thirdUid: String, var name: String, var avatar: String) {
        val inviteCode = "RW$uid"
        val ledger = ArrayList<Entry>(); val orders = ArrayList<Order>(); val packages = ArrayList<String>()
        val progress = HashMap<Long, Progress>() // by step id
        var invitedBy: User? = null; var signDays = 0; var lastSign: LocalDate? = null; var facebookRewarded = false
        val points get() = ledger.sumOf { if (it.type == TYPE_EXCHANGE) -it.points else it.points }
    }

    /** The server's clock (check-in days, promotion countdowns); tests may replace it, reset() restores it. */
    @Volatile var clock: Clock = Clock.systemDefaultZone()

    private var server: MockWebServer? = null
    private var baseUrl = ""
    private var seed = JsonObject()
    private val users = LinkedHashMap<String, User>() // by third_uid
    private val tokens = HashMap<String, User>()
    private val clicks = HashMap<String, Click>()
    private val uploads = HashMap<String, ByteArray>() // served path -> image bytes
    private var nextId = 1L
    private var nextUid = 10001L
    private var seededAt = 0L

    /**
     * Starts the server once (per class loader: one per Robolectric sandbox; seeded then), and returns its
     * base URL. Also sets the system property api.base_url that RetrofitManager reads: call it before the
     * app's first request in this sandbox.
     */
    @Synchronized fun start(): String {
        if (server == null) {
            Logger.getLogger("okhttp3.mockwebserver.MockWebServer").level = Level.WARNING
            reset()
            val s = MockWebServer()
            s.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest) = synchronized(ApiServer) { handle(request) }
            }
            s.start(InetAddress.getByName("127.0.0.1"), 0)
            baseUrl = "http://127.0.0.1:${s.port}"
            server = s
        }
        return baseUrl.also { System.setProperty("api.base_url", it) }
    }

    /** Forgets every user, token, order and upload and reloads the seed. */
    @Synchronized fun reset() {
        val res = ApiServer::class.java.getResourceAsStream("/stub/server/seed.json")!!
        seed = res.reader().use { JsonParser.parseReader(it).asJsonObject }
        for (w in seed["exchange_items"].asJsonArray.map { it.asJsonObject })
            w["item_list"].asJsonArray.forEach { it.asJsonObject.add("e-wallet", w["e-wallet"]) }
        listOf(users, tokens, clicks, uploads).forEach { it.clear() }
        clock = Clock.systemDefaultZone(); nextId = 1; nextUid = 10001; seededAt = clock.millis()
    }

    @Synchronized fun user(thirdUid: String): User? = users[thirdUid]
    @Synchronized fun pointsOf(thirdUid: String): Long? = users[thirdUid]?.points
    @Synchronized fun packagesOf(thirdUid: String): List<String> = users[thirdUid]?.packages?.toList().orEmpty()
    @Synchronized fun ordersOf(thirdUid: String): List<Order> = users[thirdUid]?.orders?.toList().orEmpty()
    @Synchronized fun ledgerOf(thirdUid: String): List<Entry> = users[thirdUid]?.ledger?.toList().orEmpty()

    /** Reviews an uploaded step as accepted: completes it and credits its points (false if nothing to approve). */
    @Synchronized fun approveUpload(thirdUid: String, taskId: Long, stepNum: Int): Boolean {
        val u = users[thirdUid] ?: return false
        val t = task(taskId) ?: return false
        val s = steps(t).getOrNull(stepNum - 1) ?: return false
        val p = progress(u, s)
        if (p.complete || p.uploadImage == null) return false
        completeStep(u, t, stepNum - 1); return true
    }

    private class Reply(val code: Int, val data: Any?, val http: Int = 200)
    private fun ok(data: Any? = null) = Reply(0, data)
    private fun fail(code: Int, http: Int = 200) = Reply(code, null, http)
    private val gson = Gson()

    private fun handle(request: RecordedRequest): MockResponse {
        val url = request.requestUrl!!
        uploads[url.encodedPath]?.let { return MockResponse().setHeader("Content-Type", "image/jpeg").setBody(Buffer().write(it)) }
        val raw = request.body.readByteArray()
        val type = request.getHeader("Content-Type").orEmpty()
        val s = url.queryParameter("s") ?: if (type.startsWith("application/x-www-form-urlencoded"))
            String(raw).split('&').firstOrNull { it.startsWith("s=") }?.let { URLDecoder.decode(it.substring(2), "UTF-8") } else null
        val params = s?.let { decrypt(it) }
        val reply = when {
            params == null -> fail(-1001) // no "s", or it does not decrypt
            url.encodedPath == "/v1/user/login" -> login(params)
            else -> tokens[params["token"]]?.let { route(url.encodedPath, it, params, request, raw) } ?: fail(-1005)
        }
        val body = JsonObject().apply { addProperty("code", reply.code); reply.data?.let { add("data", gson.toJsonTree(it)) } }
        return MockResponse().setResponseCode(reply.http).setHeader("Content-Type", "application/json").setBody(body.toString())
    }

    /** AES/CBC/PKCS5Padding + Base64 as AesEncryptor encrypts, then the query string RequestParams builds. */
    private fun decrypt(s: String): Map<String, String>? = runCatching {
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AesEncryptor.KEY.toByteArray(), "AES"), IvParameterSpec(AesEncryptor.IV.toByteArray()))
        String(cipher.doFinal(Base64.getDecoder().decode(s.replace(' ', '+'))), Charsets.UTF_8)
            .split('&').filter { it.isNotEmpty() }
            .associate { val i = it.indexOf('='); if (i < 0) it to "" else it.substring(0, i) to URLDecoder.decode(it.substring(i + 1), "UTF-8") }
    }.getOrNull()

    private fun login(p: Map<String, String>): Reply {
        val third = p["third_uid"]?.takeIf { it.isNotBlank() && it != "null" } ?: return fail(-1002)
        val isNew = third !in users
        val u = users.getOrPut(third) { User(nextUid++, third, "", "") }
        p["user_name"]?.let { u.name = it }; p["avatar"]?.let { u.avatar = it }
        val token = UUID.randomUUID().toString().also { tokens[it] = u }
        return ok(mapOf("token" to token, "uid" to u.uid, "username" to u.name, "avatar" to u.avatar, "is_new" to isNew))
    }

    private fun route(path: String, u: User, p: Map<String, String>, request: RecordedRequest, raw: ByteArray): Reply = when (path) {
        "/v1/user/cur_points" -> ok(mapOf("cur_point" to u.points))
        "/v1/user/info" -> ok(mapOf("id" to u.uid, "points" to u.points, "withdraw" to u.orders.sumOf { it.cashAmount }.toString(),
            "facebook_reward" to mapOf("is_rewarded" to (if (u.facebookRewarded) 1 else 0), "point" to seed["facebook_reward_points"].asLong)))
        "/v1/user/points/detail" -> ok(page(u.ledger.asReversed(), p).map { entryJson(it) })
        "/v1/invitation/get_share_info" -> ok(seed["share"].deepCopy().asJsonObject.apply { addProperty("code", u.inviteCode) })
        "/v1/invitation/invitation_code" -> {
            val inviter = users.values.firstOrNull { it.inviteCode.equals(p["invitation_code"]?.trim(), ignoreCase = true) }
            when {
                inviter == null -> fail(-2001)
                inviter === u -> fail(-2002)
                u.invitedBy != null -> fail(-2003)
                else -> { u.invitedBy = inviter; credit(inviter, TYPE_INVITE, "Invited ${u.name}", seed["invite_reward_points"].asLong); ok() }
            }
        }
        "/v1/exchange/items" -> ok(seed["exchange_items"])
        "/v1/exchange/order" -> order(u, p)
        "/v1/tasks/list" -> ok(page(tasks(), p).map { t ->
            t.deepCopy().apply { remove("steps"); remove("package"); decorate(this, t) } })
        "/v1/tasks/detail" -> task(p["adid"]?.toLongOrNull())?.let { ok(detail(u, it)) } ?: fail(-3001)
        "/v1/tasks/action" -> {
            val t = task(p["adid"]?.toLongOrNull())
            val s = t?.let { steps(it).firstOrNull { s -> s["id"].asString == p["step_id"] } }
            if (t == null) fail(-3001) else if (s == null) fail(-3002) else { issueClick(u, t, s); progress(u, s).clicked = true; ok() }
        }
        "/v1/tasks/steps/finish" -> {
            val c = clicks[p["click_id"]]?.takeIf { it.user === u }
            val t = c?.let { task(it.taskId) }
            val i = if (c == null || t == null) -1 else steps(t).indexOfFirst { it["id"].asLong == c.stepId }
            when {
                t == null || i < 0 -> fail(-7017)
                progress(u, steps(t)[i]).complete -> fail(-7009)
                else -> { completeStep(u, t, i); ok(JsonObject()) }
            }
        }
        "/v1/tasks/steps/uploadimage" -> upload(u, p, request, raw)
        "/v1/pkg/ins" -> p["package"]?.takeIf { it.isNotBlank() && it != "null" }
            ?.let { if (it !in u.packages) u.packages += it; ok() } ?: fail(-1002)
        "/v1/sign/info" -> ok(signInfo(u))
        "/v1/sign/check" -> {
            val today = LocalDate.now(clock)
            if (u.lastSign == today) fail(-5001) else {
                val rewards = seed["sign_reward_points"].asJsonArray
                val day = streak(u)
                credit(u, TYPE_SIGN, "Check-in day ${day + 1}", rewards[day].asLong)
                u.signDays = day + 1; u.lastSign = today
                ok(signInfo(u))
            }
        }
        "/v1/facebook_reward" -> if (u.facebookRewarded) fail(-6001) else {
            u.facebookRewarded = true; credit(u, TYPE_FACEBOOK, "Facebook reward", seed["facebook_reward_points"].asLong); ok()
        }
        "/v1/interstitial/detail" -> {
            val rule = seed["interstitial_rule"].asJsonObject
            val t = task(rule["task_id"].asLong)!!
            val steps = steps(t)
            ok(mapOf("interstitial_rule" to rule, "interstitial_task" to mapOf(
                "task_id" to t["id"].asLong, "name" to t["title"].asString, "icon" to t["icon"]?.asString,
                "rest_points" to steps.indices.filter { !progress(u, steps[it]).complete }.sumOf { stepPoints(t, it) },
                "total_steps" to steps.size, "unfinished_step_offset" to currentStep(u, t))))
        }
        "/v1/interstitial/click", "/v1/interstitial/close" ->
            if (p["interstitial_rule_id"] == seed["interstitial_rule"].asJsonObject["interstitial_rule_id"].asString) ok() else fail(-8001)
        else -> fail(-404, 404)
    }

    private fun <T> page(items: List<T>, p: Map<String, String>): List<T> {
        val page = p["page"]?.toIntOrNull()?.coerceAtLeast(1) ?: 1
        val limit = p["limit"]?.toIntOrNull()?.coerceAtLeast(1) ?: 10
        return items.drop((page - 1) * limit).take(limit)
    }

    private fun order(u: User, p: Map<String, String>): Reply {
        val wallet = seed["exchange_items"].asJsonArray.map { it.asJsonObject }
            .firstOrNull { w -> w["item_list"].asJsonArray.any { it.asJsonObject["id"].asString == p["exchange_item_id"] } } ?: return fail(-4002)
        val cash = wallet["item_list"].asJsonArray.map { it.asJsonObject }.first { it["id"].asString == p["exchange_item_id"] }
        val phone = p["phone_number"]?.trim()?.takeIf { it.isNotEmpty() && it != "null" } ?: return fail(-4003)
        val points = cash["points"].asLong
        if (u.points < points) return fail(-4001)
        val title = "${wallet["e_wallet_str"].asString} ${cash["cash_amount_str"].asString}"
        u.orders += Order(nextId, cash["id"].asInt, wallet["e_wallet_str"].asString, cash["cash_amount_str"].asString,
            cash["cash_amount"].asLong, points, phone)
        u.ledger += Entry(nextId++, TYPE_EXCHANGE, "Exchange: $title", points, 1, "Under review",
            "Paid to $phone after review", clock.millis())
        return ok()
    }

    private fun upload(u: User, p: Map<String, String>, request: RecordedRequest, raw: ByteArray): Reply {
        val t = task(p["adid"]?.toLongOrNull()) ?: return fail(-3001)
        val s = p["step"]?.toIntOrNull()?.let { steps(t).getOrNull(it - 1) } ?: return fail(-3002)
        if (progress(u, s).complete) return fail(-7009)
        val boundary = request.getHeader("Content-Type")?.toMediaTypeOrNull()?.parameter("boundary") ?: return fail(-3003)
        val files = ArrayList<ByteArray>()
        MultipartReader(Buffer().write(raw), boundary).use { r ->
            while (true) {
                val part = r.nextPart() ?: break
                if (part.headers["Content-Disposition"].orEmpty().contains("name=\"file\"")) files += part.body.readByteArray()
            }
        }
        if (files.isEmpty()) return fail(-3003)
        val paths = files.mapIndexed { i, bytes -> "/uploads/${u.uid}/${s["id"].asLong}/${nextId++}_$i.jpg".also { uploads[it] = bytes } }
        progress(u, s).uploadImage = baseUrl + paths.first() // left for review: not complete
        return ok()
    }

    private fun tasks() = seed["tasks"].asJsonArray.map { it.asJsonObject }
    private fun task(id: Long?) = tasks().firstOrNull { it["id"].asLong == id }
    private fun steps(t: JsonObject) = t["steps"].asJsonArray.map { it.asJsonObject }
    private fun progress(u: User, s: JsonObject) = u.progress.getOrPut(s["id"].asLong) { Progress() }
    /** The first step neither complete nor awaiting review of its upload; past the last step when there is none. */
    private fun currentStep(u: User, t: JsonObject) = steps(t).indexOfFirst { progress(u, it).let { p -> !p.complete && p.uploadImage == null } }
        .let { if (it < 0) steps(t).size + 1 else it + 1 }

    /** Milliseconds left of a task's promotion, counted from the (re)seed; 0 when it has none or it ended. */
    private fun promoLeft(t: JsonObject): Long = if (t["is_promote"]?.asInt != 1) 0 else
        (t["data_before_promote"].asJsonObject["countdown"].asLong - (clock.millis() - seededAt)).coerceAtLeast(0)

    /** A step's points: the promoted value while the promotion runs, the before-promotion value after it. */
    private fun stepPoints(t: JsonObject, i: Int): Long {
        val before = t["data_before_promote"]?.asJsonObject?.get("steps_points")?.asJsonArray
        return if (promoLeft(t) > 0 || before == null) steps(t)[i]["points"].asLong else before[i].asLong
    }

    /** Sets a task object's points and promotion fields as they stand now. */
    private fun decorate(o: JsonObject, t: JsonObject) {
        o.addProperty("points", steps(t).indices.sumOf { stepPoints(t, it) })
        val left = promoLeft(t)
        o.addProperty("is_promote", if (left > 0) 1 else 0)
        if (left > 0) o["data_before_promote"].asJsonObject.addProperty("countdown", left) else o.remove("data_before_promote")
    }

    private fun detail(u: User, t: JsonObject): JsonObject {
        val cur = currentStep(u, t)
        val steps = JsonArray()
        steps(t).forEachIndexed { i, s ->
            val p = progress(u, s)
            steps.add(s.deepCopy().apply {
                addProperty("adid", t["id"].asLong); addProperty("step", i + 1); addProperty("points", stepPoints(t, i))
                addProperty("is_complete", if (p.complete) 1 else 0)
                p.uploadImage?.let { addProperty("upload_image", it) }
                if (i + 1 == cur) addProperty("click_id", issueClick(u, t, s))
            })
        }
        return t.deepCopy().apply {
            decorate(this, t); add("steps", steps)
            addProperty("current_step", cur); addProperty("is_completed", if (steps(t).all { progress(u, it).complete }) 1 else 0); addProperty("status", 1)
        }
    }

    private fun issueClick(u: User, t: JsonObject, s: JsonObject): String {
        val p = progress(u, s)
        return p.clickId ?: "ck${u.uid}-${s["id"].asLong}-${nextId++}".also {
            p.clickId = it; clicks[it] = Click(u, t["id"].asLong, s["id"].asLong)
        }
    }

    private fun completeStep(u: User, t: JsonObject, i: Int) {
        progress(u, steps(t)[i]).complete = true
        credit(u, TYPE_TASK, "${t["title"].asString}: step ${i + 1}", stepPoints(t, i))
    }

    private fun credit(u: User, type: Int, title: String, points: Long) {
        u.ledger += Entry(nextId++, type, title, points, 2, "Credited", "Added to your points", clock.millis())
    }

    /** Check-in days in a row as of today: the streak goes on from yesterday (a full week starts over), else it is broken. */
    private fun streak(u: User): Int = when (u.lastSign) {
        LocalDate.now(clock) -> u.signDays
        LocalDate.now(clock).minusDays(1) -> u.signDays % seed["sign_reward_points"].asJsonArray.size()
        else -> 0
    }

    private fun signInfo(u: User) = mapOf("sign_days" to streak(u), "is_sign_today" to (if (u.lastSign == LocalDate.now(clock)) 1 else 0),
        "reward_points" to seed["sign_reward_points"])

    private fun entryJson(e: Entry): Map<String, Any> = mapOf("id" to e.id, "type" to e.type, "title" to e.title, "points" to e.points,
        "status" to e.status, "status_text" to e.statusText, "arrival_description" to e.arrival, "reason" to "",
        "ct" to SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(e.time)))
}
