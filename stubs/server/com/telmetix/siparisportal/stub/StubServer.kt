// Stand-in for the order-portal API and the update server, which can't be had here: a small working
// replacement on the JDK's HTTP server, in memory, seeded from seed.json beside this file. It answers
// only what the app calls (data/api/ApiService.kt, update/UpdateChecker.kt), on 127.0.0.1 only.
// Start it alone: mvn test-compile exec:java -Dexec.args="PORT [VERSION_CODE VERSION_NAME]"
package com.telmetix.siparisportal.stub

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.telmetix.siparisportal.data.model.AccountModel
import com.telmetix.siparisportal.data.model.AccountMovement
import com.telmetix.siparisportal.data.model.AccountMovementType
import com.telmetix.siparisportal.data.model.AccountStatement
import com.telmetix.siparisportal.data.model.ApiResult
import com.telmetix.siparisportal.data.model.CatalogModel
import com.telmetix.siparisportal.data.model.CreateOrderRequest
import com.telmetix.siparisportal.data.model.DocumentDetail
import com.telmetix.siparisportal.data.model.DocumentLine
import com.telmetix.siparisportal.data.model.ExistingLine
import com.telmetix.siparisportal.data.model.HistoryItem
import com.telmetix.siparisportal.data.model.LineInput
import com.telmetix.siparisportal.data.model.LoginRequest
import com.telmetix.siparisportal.data.model.PackageSelection
import com.telmetix.siparisportal.data.model.ProductItem
import com.telmetix.siparisportal.data.model.TokenResponse
import com.telmetix.siparisportal.data.model.VariantQuantity
import com.telmetix.siparisportal.update.UpdateManifest
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.UUID
import kotlin.math.roundToInt

/** A refused call: its HTTP status and the message the app shows. */
private class Refusal(val status: Int, message: String) : Exception(message)

/** One line as the seed writes it: a single quantity, variant quantities or package selections. */
private data class SeedLine(
    val productId: Long,
    val quantity: Double?,
    val variantQuantities: List<VariantQuantity>?,
    val packageSelections: List<PackageSelection>?,
)

private data class SeedDocument(
    val id: Long,
    val number: String,
    val date: String,
    val status: String,
    val open: Boolean?,
    val note: String?,
    val lines: List<SeedLine>,
)

private data class SeedCustomer(
    val id: Long,
    val code: String,
    val password: String,
    val name: String,
    val company: String,
    val creditLimit: Double?,
    val showCreditSummary: Boolean,
    val movements: List<AccountMovement>?,
    val invoices: List<SeedDocument>?,
    val orders: List<SeedDocument>?,
)

private data class Seed(val products: List<ProductItem>, val customers: List<SeedCustomer>)

/** An order or an invoice held by the server; only an open order can change. */
private data class Document(
    val id: Long,
    val customerId: Long,
    val isOrder: Boolean,
    val number: String,
    val date: String,
    val status: String,
    val open: Boolean,
    val rowVersion: String,
    val note: String?,
    val lines: List<LineInput>,
)

private class Session(val customerId: Long, var lastUsedMillis: Long)

class StubServer(
    port: Int = 0,
    /** The versionCode the manifest announces; the app's own is 7. */
    var versionCode: Int = 7,
    var versionName: String = "1.3.1",
    private val sessionIdleMillis: Long = 30 * 60 * 1000L,
) {
    private val gson = Gson()
    private val seed: Seed = gson.fromJson(
        StubServer::class.java.getResourceAsStream("seed.json")!!.reader(Charsets.UTF_8).use { it.readText() },
        Seed::class.java
    )
    private val products = seed.products.associateBy { it.id }
    private val customers = seed.customers.associateBy { it.id }
    private val sessions = mutableMapOf<String, Session>()
    private val documents = seed.customers.flatMap { customer ->
        customer.invoices.orEmpty().map { it.toDocument(customer.id, isOrder = false) } +
            customer.orders.orEmpty().map { it.toDocument(customer.id, isOrder = true) }
    }.toMutableList()
    private var nextOrderId = (documents.filter { it.isOrder }.maxOfOrNull { it.id } ?: 0) + 1

    private val server: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    val port: Int get() = server.address.port
    val apiBaseUrl: String get() = "http://127.0.0.1:$port/api/"
    val versionManifestUrl: String get() = "http://127.0.0.1:$port/download/version.json"

    /** The bytes served as the APK of the announced version. */
    val apkBytes: ByteArray get() = "uKobi Sipariş $versionName ($versionCode) stand-in APK\n".repeat(64).toByteArray()

    init {
        server.createContext("/") { exchange -> handle(exchange) }
    }

    fun start(): StubServer = apply { server.start() }

    fun stop() = server.stop(0)

    /** Forgets every session, as a server restart or an idle timeout would. */
    @Synchronized
    fun expireSessions() = sessions.clear()

    /** The lines stored for the order with this number, or null when there is none. */
    @Synchronized
    fun orderLines(number: String): List<LineInput>? = documents.firstOrNull { it.isOrder && it.number == number }?.lines

    @Synchronized
    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            try {
                when {
                    path == "/download/version.json" ->
                        send(exchange, 200, UpdateManifest(versionCode, versionName, "http://127.0.0.1:$port/download/siparisportal.apk"))
                    // The body is a repeated line of text rather than a ZIP-format APK, so unlike
                    // a real update download it cannot be installed by Android's package
                    // installer; only its size, bytes and content type can be checked.
                    path == "/download/siparisportal.apk" -> sendBytes(exchange, 200, "application/vnd.android.package-archive", apkBytes)
                    path.startsWith("/images/") -> {
                        val image = StubServer::class.java.getResourceAsStream(path.removePrefix("/"))?.use { it.readBytes() }
                            ?: throw Refusal(404, "Görsel bulunamadı.")
                        sendBytes(exchange, 200, "image/png", image)
                    }
                    path == "/api/giris" && exchange.requestMethod == "POST" -> login(exchange)
                    path.startsWith("/api/") -> api(exchange, path.removePrefix("/api/"))
                    else -> throw Refusal(404, "Bulunamadı.")
                }
            } catch (refusal: Refusal) {
                send(exchange, refusal.status, ApiResult(false, refusal.message ?: ""))
            } catch (e: JsonSyntaxException) {
                send(exchange, 400, ApiResult(false, "İstek okunamadı."))
            }
        } finally {
            exchange.close()
        }
    }

    private fun login(exchange: HttpExchange) {
        val request = read(exchange, LoginRequest::class.java)
        val customer = customers.values.firstOrNull { it.code == request.userName && it.password == request.password }
            ?: throw Refusal(400, "Müşteri kodu veya şifre hatalı.")
        send(exchange, 200, TokenResponse(newSession(customer.id), customer.code, customer.name, customer.company))
    }

    private fun api(exchange: HttpExchange, route: String) {
        val customer = authorize(exchange)
        // The session slides: every authorised answer carries a renewed token.
        exchange.responseHeaders.add("X-Web-Order-Token", newSession(customer.id))
        val method = exchange.requestMethod
        val parts = route.split("/")
        val answer: Any = when {
            route == "katalog" && method == "GET" -> catalog(customer, query(exchange)["duzenle"]?.toLongOrNull())
            route == "siparis" && method == "POST" -> saveOrder(customer, read(exchange, CreateOrderRequest::class.java))
            parts.size == 2 && parts[0] == "siparis" && method == "DELETE" -> deleteOrder(customer, parts[1].toLongOrNull())
            route == "gecmis" && method == "GET" -> history(customer)
            parts.size == 3 && parts[0] == "gecmis" && method == "GET" -> detail(customer, parts[1], parts[2].toLongOrNull())
            route == "cari" && method == "GET" -> AccountModel(statement(customer))
            else -> throw Refusal(404, "Bulunamadı.")
        }
        send(exchange, 200, answer)
    }

    private fun authorize(exchange: HttpExchange): SeedCustomer {
        val token = exchange.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")
        val now = System.currentTimeMillis()
        sessions.values.removeAll { now - it.lastUsedMillis > sessionIdleMillis }
        val session = token?.let { sessions[it] } ?: throw Refusal(401, "Oturum geçersiz.")
        session.lastUsedMillis = now
        return customers.getValue(session.customerId)
    }

    private fun newSession(customerId: Long): String =
        UUID.randomUUID().toString().also { sessions[it] = Session(customerId, System.currentTimeMillis()) }

    private fun catalog(customer: SeedCustomer, editingOrderId: Long?): CatalogModel {
        val editing = editingOrderId?.let { openOrder(customer, it) }
        val used = documents.filter { it.customerId == customer.id && it.isOrder && it.open }.sumOf { totals(it).third }
        val debt = statement(customer).balanceTry
        return CatalogModel(
            companyName = customer.company,
            customerCode = customer.code,
            customerName = customer.name,
            showCreditSummary = customer.showCreditSummary,
            hasLimitedCredit = customer.creditLimit != null,
            creditLimitTry = customer.creditLimit,
            usedCreditTry = used,
            availableCreditTry = customer.creditLimit?.let { it - used - debt },
            debtBalanceTry = debt,
            products = seed.products.map { product ->
                product.copy(imagePath = product.imagePath?.let { "http://127.0.0.1:$port/$it" })
            },
            editingOrderId = editing?.id,
            editingOrderNumber = editing?.number,
            rowVersion = editing?.rowVersion,
            existingLines = editing?.lines.orEmpty().associate { line ->
                val selections = line.packageSelections
                line.productId.toString() to ExistingLine(
                    quantity = quantityOf(line),
                    variants = line.variantQuantities,
                    isPackage = line.isPackage,
                    packageQuantity = selections.sumOf { it.quantity },
                    packageColor = selections.firstOrNull()?.color,
                    packageSelections = selections,
                )
            },
        )
    }

    private fun saveOrder(customer: SeedCustomer, request: CreateOrderRequest): ApiResult {
        val lines = request.lines.mapNotNull { line ->
            val product = products[line.productId] ?: throw Refusal(400, "Ürün bulunamadı: ${line.productId}")
            if (line.isPackage && product.packageComponents.isEmpty()) throw Refusal(400, "${product.name} seri ile satılmıyor.")
            line.takeIf { quantityOf(it) > 0 }
        }
        if (lines.isEmpty()) throw Refusal(400, "Siparişte miktarı girilmiş ürün bulunmuyor.")
        val orderId = request.orderId
        if (orderId == null) {
            val id = nextOrderId++
            val number = "SP-%d-%04d".format(LocalDate.now().year, id)
            documents += Document(id, customer.id, true, number, LocalDate.now().toString(), "Açık", true, newRowVersion(), null, lines)
            return ApiResult(true, "Siparişiniz alındı: $number")
        }
        val order = openOrder(customer, orderId)
        if (order.rowVersion != request.rowVersion) {
            throw Refusal(409, "Sipariş ${order.number} başka bir yerde değiştirildi. Lütfen yeniden açın.")
        }
        documents[documents.indexOf(order)] = order.copy(lines = lines, rowVersion = newRowVersion())
        return ApiResult(true, "Sipariş ${order.number} güncellendi.")
    }

    private fun deleteOrder(customer: SeedCustomer, id: Long?): ApiResult {
        val order = openOrder(customer, id ?: throw Refusal(404, "Sipariş bulunamadı."))
        documents.remove(order)
        return ApiResult(true, "Sipariş ${order.number} silindi.")
    }

    private fun history(customer: SeedCustomer): List<HistoryItem> =
        documents.filter { it.customerId == customer.id }
            .sortedWith(compareByDescending<Document> { it.date }.thenByDescending { it.id })
            .map { HistoryItem(it.id, it.date, it.number, it.status, totals(it).third, "TRY", it.isOrder, it.isOrder && it.open) }

    private fun detail(customer: SeedCustomer, kind: String, id: Long?): DocumentDetail {
        val isOrder = when (kind) {
            "siparis" -> true
            "fatura" -> false
            else -> throw Refusal(404, "Bilinmeyen belge türü: $kind")
        }
        val document = documents.firstOrNull { it.customerId == customer.id && it.isOrder == isOrder && it.id == id }
            ?: throw Refusal(404, "Belge bulunamadı.")
        val (net, vat, grand) = totals(document)
        val lines = document.lines.map { line ->
            val product = products.getValue(line.productId)
            val quantity = quantityOf(line)
            DocumentLine(
                product.code, product.name, product.unitSymbol, quantity, product.unitPrice,
                quantity * product.unitPrice * product.vatRate / 100, quantity * product.unitPrice, optionsOf(line),
            )
        }
        return DocumentDetail(if (isOrder) "Sipariş" else "Fatura", document.number, document.date, document.status, "TRY", net, vat, grand, document.note, lines)
    }

    private fun statement(customer: SeedCustomer): AccountStatement {
        val movements = customer.movements.orEmpty()
        val today = LocalDate.now()
        val debits = movements.filter { isDebit(it.type) }
        val totalDebit = debits.sumOf { it.amountTry }
        val totalCredit = movements.filterNot { isDebit(it.type) }.sumOf { it.amountTry }
        // A debt without a due date falls due on its document date.
        val dueOf = { m: AccountMovement -> LocalDate.parse(m.dueDate ?: m.documentDate) }
        val dated = debits.filter { it.dueDate != null }
        val datedTotal = dated.sumOf { it.amountTry }
        val averageDays = if (datedTotal == 0.0) 0 else
            (dated.sumOf { ChronoUnit.DAYS.between(LocalDate.parse(it.documentDate), dueOf(it)) * it.amountTry } / datedTotal).roundToInt()
        return AccountStatement(
            customerId = customer.id,
            customerCode = customer.code,
            customerName = customer.name,
            companyName = customer.company,
            balanceTry = totalDebit - totalCredit,
            overdueTry = debits.filter { dueOf(it).isBefore(today) }.sumOf { it.openAmountTry },
            notDueTry = debits.filterNot { dueOf(it).isBefore(today) }.sumOf { it.openAmountTry },
            totalDebit = totalDebit,
            totalCredit = totalCredit,
            averageMaturityDays = averageDays,
            movements = movements,
        )
    }

    private fun isDebit(type: Int) = type == AccountMovementType.SALES_INVOICE_DEBT ||
        type == AccountMovementType.COLLECTION_REVERSAL || type == AccountMovementType.OPENING_BALANCE

    private fun openOrder(customer: SeedCustomer, id: Long): Document {
        val order = documents.firstOrNull { it.isOrder && it.id == id && it.customerId == customer.id }
            ?: throw Refusal(404, "Sipariş bulunamadı.")
        if (!order.open) throw Refusal(409, "Sipariş ${order.number} kapalı; değiştirilemez.")
        return order
    }

    /** Pieces of a line: its single quantity, its variant quantities, or its seri counts times the package's pieces. */
    private fun quantityOf(line: LineInput): Double = when {
        line.isPackage -> line.packageSelections.sumOf { it.quantity } * products.getValue(line.productId).packageComponents.sumOf { it.quantity }
        line.variantQuantities.isNotEmpty() -> line.variantQuantities.sumOf { it.quantity }
        else -> line.quantity
    }

    private fun optionsOf(line: LineInput): String? = when {
        line.isPackage -> "Seri: " + line.packageSelections.joinToString(", ") { "${it.color.ifBlank { "-" }} × ${number(it.quantity)}" }
        line.variantQuantities.isNotEmpty() -> line.variantQuantities.joinToString(", ") { v ->
            listOf(v.color, v.size).filter { it.isNotBlank() }.joinToString(" / ") + " × ${number(v.quantity)}"
        }
        else -> null
    }

    /** Net, VAT and grand total of a document, from the products' prices and VAT rates. */
    private fun totals(document: Document): Triple<Double, Double, Double> {
        var net = 0.0
        var vat = 0.0
        document.lines.forEach { line ->
            val product = products.getValue(line.productId)
            val amount = quantityOf(line) * product.unitPrice
            net += amount
            vat += amount * product.vatRate / 100
        }
        return Triple(net, vat, net + vat)
    }

    private fun number(value: Double) = if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()

    private fun newRowVersion() = UUID.randomUUID().toString().take(8)

    private fun SeedDocument.toDocument(customerId: Long, isOrder: Boolean) = Document(
        id, customerId, isOrder, number, date, status, open ?: false, newRowVersion(), note,
        lines.map { line ->
            val selections = line.packageSelections.orEmpty()
            LineInput(
                productId = line.productId,
                quantity = line.quantity ?: 0.0,
                isPackage = selections.isNotEmpty(),
                packageSelections = selections,
                variantQuantities = line.variantQuantities.orEmpty(),
            )
        },
    )

    private fun query(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split("&").filter { "=" in it }
            .associate { it.substringBefore("=") to java.net.URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    private fun <T> read(exchange: HttpExchange, type: Class<T>): T =
        gson.fromJson(exchange.requestBody.reader(Charsets.UTF_8).use { it.readText() }, type)
            ?: throw Refusal(400, "İstek boş.")

    private fun send(exchange: HttpExchange, status: Int, body: Any) =
        sendBytes(exchange, status, "application/json; charset=utf-8", gson.toJson(body).toByteArray())

    private fun sendBytes(exchange: HttpExchange, status: Int, contentType: String, bytes: ByteArray) {
        exchange.responseHeaders.set("Content-Type", contentType)
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}

/** Starts the server alone: PORT (default 8080, 0 = a free one), then the manifest's versionCode and versionName. */
fun main(args: Array<String>) {
    val server = StubServer(
        port = args.getOrNull(0)?.toInt() ?: 8080,
        versionCode = args.getOrNull(1)?.toInt() ?: 7,
        versionName = args.getOrNull(2) ?: "1.3.1",
    ).start()
    println("Stub server on 127.0.0.1:${server.port}")
    println("  -Dsiparisportal.apiBaseUrl=${server.apiBaseUrl}")
    println("  -Dsiparisportal.versionManifestUrl=${server.versionManifestUrl}")
    println("Customers: C001 / 1234, C002 / 5678. Ctrl+C stops it.")
}
