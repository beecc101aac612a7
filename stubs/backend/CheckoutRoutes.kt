// Stand-in for the app's backend: checkout (totals with promo codes, init, pay, details, cancel), daily passes, saved payment methods and billing addresses. The payment provider is not rebuilt: a payment is approved unless the card data is missing.
package backend

import com.google.gson.JsonObject

/**
 * Serves checkout requests against in-memory state: price() turns an item, an optional promo code
 * and the member's senior/PWD status into base, discount and total amounts, with the total kept at
 * zero or above. Init stores those amounts in a per-member CheckoutSession together with a pending
 * booking from reservation(). Pay and details look up that session and its booking, and complete()
 * marks the booking complete and removes the session; cancel or a refused payment releases the
 * booking instead. The remaining handlers list daily passes and the member's pass bookings, and
 * edit the member's own JSON arrays of saved payment methods and billing addresses in place.
 */
private class Priced(val base: Double, val discount: Double, val value: Double?, val name: String?, val type: String?, val scpwd: Double, val countryCode: String) {
    val total get() = round2(maxOf(0.0, base - discount - scpwd))
}

internal fun registerCheckout(r: Routes) {
    r.post("$API/checkout/totals") { call, s ->
        val m = s.member(call)
        val item = call.json.obj("item") ?: throw opFail(422, "checkout_errors_item_required")
        val code = if (call.json.has("code")) call.json.str("code") ?: "" else null
        val priced = price(s, m, item, code)
        val rate = s.taxRate(priced.countryCode)
        ok(jobj("base_amount" to priced.base, "discount_amount" to priced.discount, "discount_value" to priced.value,
            "scpwd_discount_amount" to priced.scpwd, "tax_exemption" to 0.0,
            "tax_amount" to round2(priced.total - priced.total / (1 + rate)), "total_amount" to priced.total,
            "name" to priced.name, "discount_type" to priced.type))
    }

    r.post("$API/checkout/init") { call, s ->
        val m = s.member(call)
        val item = call.json.obj("item") ?: throw opFail(422, "checkout_errors_item_required")
        val addressId = call.json.int("billing_address") ?: -1
        if (m.arr("billing_addresses").objects().none { it.int("id") == addressId }) throw opFail(422, "checkout_errors_billing_address")
        val promo = call.json.str("promo_code")?.takeIf { it.isNotBlank() }
        val priced = price(s, m, item, promo)
        val booking = reservation(s, m, item)
        s.sessions[m.int("id")!!] = CheckoutSession(m.int("id")!!, booking.id, priced.base, priced.discount, priced.total, promo, addressId)
        if (priced.total <= 0.0) {
            complete(s, m, booking, null, null)
            return@post ok(jobj("paymentMethods" to null, "success" to true))
        }
        val stored = m.arr("payment_methods").objects().map { pm ->
            val card = pm.obj("RecurringDetail")?.obj("card")
            jobj("id" to pm.obj("RecurringDetail")?.str("recurringDetailReference"), "type" to "scheme",
                "brand" to pm.obj("RecurringDetail")?.str("variant"), "name" to pm.obj("RecurringDetail")?.str("variant")?.uppercase(),
                "lastFour" to card?.str("number"), "expiryMonth" to card?.str("expiryMonth"), "expiryYear" to card?.str("expiryYear"),
                "holderName" to card?.str("holderName"), "supportedShopperInteractions" to jarr(listOf("Ecommerce", "ContAuth")))
        }
        ok(jobj("paymentMethods" to jobj(
            "paymentMethods" to jarr(listOf(jobj("name" to "Cards", "type" to "scheme", "brands" to jarr(listOf("visa", "mc", "amex"))))),
            "storedPaymentMethods" to jarr(stored)), "success" to false))
    }

    r.post("$API/checkout/pay") { call, s ->
        val m = s.member(call)
        val session = s.sessions[m.int("id")] ?: throw opFail(400, "checkout_errors_no_session")
        val booking = s.bookings.firstOrNull { it.id == session.bookingId && it.status == "pending" } ?: throw opFail(400, "checkout_errors_no_session")
        val method = call.json.obj("paymentComponentData")?.obj("paymentMethod")
        val storedId = method?.str("storedPaymentMethodId")
        val stored = storedId?.let { id -> m.arr("payment_methods").objects().firstOrNull { it.obj("RecurringDetail")?.str("recurringDetailReference") == id } }
        val hasCard = listOf("encryptedCardNumber", "encryptedExpiryMonth", "encryptedExpiryYear").all { !method?.str(it).isNullOrBlank() }
        if (method == null || (stored == null && !hasCard)) {
            s.release(booking)
            throw opFail(422, "payment_refused")
        }
        val (brand, digits) = if (stored != null) {
            Pair(stored.obj("RecurringDetail")?.str("variant") ?: "visa", stored.obj("RecurringDetail")?.obj("card")?.str("number") ?: "")
        } else cardOf(method.str("encryptedCardNumber") ?: "", method.str("brand"))
        if (stored == null && call.json.obj("storePaymentMethod")?.bool("storePaymentMethod") == true) {
            m.arr("payment_methods").add(jobj("RecurringDetail" to jobj("recurringDetailReference" to "RD" + s.nextId(), "variant" to brand,
                "card" to jobj("expiryMonth" to plain(method.str("encryptedExpiryMonth")), "expiryYear" to plain(method.str("encryptedExpiryYear")),
                    "holderName" to method.str("holderName"), "number" to digits)), "merchantAccount" to merchant(s, m)))
        }
        val reference = complete(s, m, booking, brand, digits)
        // Every payment that reaches this line is answered Authorised, with no redirect or 3-D
        // Secure action, whereas the real payment provider can also answer Refused or ask the
        // shopper for a further step.
        Reply.json(200, jobj("data" to jobj("resultCode" to "Authorised", "pspReference" to reference, "merchantReference" to "booking-${booking.id}")))
    }

    r.post("$API/checkout/details") { call, s ->
        val m = s.member(call)
        val session = s.sessions[m.int("id")] ?: throw opFail(400, "checkout_errors_no_session")
        val booking = s.bookings.firstOrNull { it.id == session.bookingId && it.status == "pending" } ?: throw opFail(400, "checkout_errors_no_session")
        val details = call.json.obj("details")
        // Any non-empty details object is accepted as a successful payment here, whereas the real
        // provider checks the redirect or 3-D Secure result it is sent and can still refuse it.
        if (details == null || details.size() == 0) {
            s.release(booking)
            throw opFail(422, "payment_refused")
        }
        val reference = complete(s, m, booking, "visa", "")
        Reply.json(200, jobj("data" to jobj("resultCode" to "Authorised", "pspReference" to reference, "merchantReference" to "booking-${booking.id}")))
    }

    r.post("$API/checkout/cancel") { call, s ->
        val m = s.member(call)
        s.sessions.remove(m.int("id"))?.let { session ->
            s.bookings.firstOrNull { it.id == session.bookingId && it.status == "pending" }?.let { s.release(it) }
        }
        ok(null)
    }

    r.get("$API/daily-pass/club/{clubId}") { call, s ->
        s.member(call)
        val clubId = call.intParam("clubId")
        val country = call.query["country_code"]
        ok(jarr(s.dailyPasses.filter { it.int("club_id") == clubId && (country == null || it.str("country_code").equals(country, true)) }))
    }

    r.get("$API/daily-pass/booked") { call, s ->
        val m = s.member(call)
        val now = s.now()
        val mine = s.bookings.filter { it.type == "daily_pass" && it.memberId == m.int("id") && it.status != "pending" }
        val list = when (call.query["status"]) {
            "Upcoming" -> mine.filter { it.active && it.endAt > now && it.attendedAt == null }.sortedBy { it.startAt }
            "Past" -> mine.filter { it.active && (it.endAt <= now || it.attendedAt != null) }.sortedByDescending { it.startAt }
            else -> mine.filter { !it.active && !it.abandoned }.sortedByDescending { it.cancelledAt }
        }
        ok(jarr(page(call, list).mapNotNull { b ->
            s.dailyPasses.firstOrNull { it.int("id") == b.itemId }?.deepCopy()?.apply {
                addProperty("chosenStartTime", b.startAt * 1000)
                add("booking", s.bookingJson(b))
            }
        }))
    }

    r.get("$API/payment-methods") { call, s -> ok(s.member(call).arr("payment_methods")) }

    r.post("$API/payment-methods/delete") { call, s ->
        val m = s.member(call)
        val list = m.arr("payment_methods")
        val index = list.objects().indexOfFirst {
            it.str("merchantAccount") == call.json.str("merchantAccount") &&
                it.obj("RecurringDetail")?.str("recurringDetailReference") == call.json.str("recurringDetailReference")
        }
        if (index < 0) throw opFail(404, "payment_method_not_found")
        list.remove(index)
        ok(true)
    }

    r.get("$API/billing-address") { call, s -> ok(s.member(call).arr("billing_addresses")) }

    r.post("$API/billing-address") { call, s ->
        val m = s.member(call)
        val address = checkedAddress(call.json)
        val list = m.arr("billing_addresses")
        address.addProperty("id", s.nextId())
        address.addProperty("user_id", m.int("id"))
        if (address.bool("is_default") == true || list.size() == 0) setDefault(list.objects(), -1)
        address.addProperty("is_default", address.bool("is_default") == true || list.size() == 0)
        list.add(address)
        ok(address)
    }

    r.post("$API/billing-address/{id}/update") { call, s ->
        val m = s.member(call)
        val list = m.arr("billing_addresses")
        val id = call.intParam("id")
        val index = list.objects().indexOfFirst { it.int("id") == id }
        if (index < 0) throw opFail(404, "billing_address_not_found")
        val address = checkedAddress(call.json)
        address.addProperty("id", id)
        address.addProperty("user_id", m.int("id"))
        val wasDefault = list.objects()[index].bool("is_default") == true
        if (address.bool("is_default") == true) setDefault(list.objects(), id)
        address.addProperty("is_default", address.bool("is_default") == true || wasDefault)
        list.set(index, address)
        ok(address)
    }

    r.post("$API/billing-address/{id}/delete") { call, s ->
        val m = s.member(call)
        val list = m.arr("billing_addresses")
        val index = list.objects().indexOfFirst { it.int("id") == call.intParam("id") }
        if (index < 0) throw opFail(404, "billing_address_not_found")
        val removed = list.remove(index).asJsonObject
        if (removed.bool("is_default") == true) list.objects().firstOrNull()?.addProperty("is_default", true)
        ok(null)
    }
}

private fun setDefault(list: List<JsonObject>, id: Int) = list.forEach { it.addProperty("is_default", it.int("id") == id) }

private fun checkedAddress(body: JsonObject): JsonObject {
    val address = JsonObject()
    listOf("type", "is_default", "first_name", "last_name", "company", "street_1", "street_2", "city", "postcode", "state",
        "country", "latitude", "longitude").forEach { k -> body.get(k)?.takeIf { !it.isJsonNull }?.let { address.add(k, it) } }
    if (listOf("first_name", "last_name", "street_1", "city", "postcode", "country").any { address.str(it).isNullOrBlank() }) {
        throw opFail(422, "billing_address_errors_invalid")
    }
    return address
}

private fun merchant(s: BackendState, m: JsonObject) = (s.rules.str("merchant_account") ?: "MerchantAccount") + "_" + (m.str("country_code") ?: "").uppercase()

/** Adyen's test form "test_4111111111111111" carries the number; anything else shows no digits. */
private fun cardOf(encrypted: String, brand: String?): Pair<String, String> {
    val number = plain(encrypted)?.filter { it.isDigit() }.orEmpty()
    val guessed = when {
        number.startsWith("4") -> "visa"
        number.startsWith("5") || number.startsWith("2") -> "mc"
        number.startsWith("34") || number.startsWith("37") -> "amex"
        else -> brand ?: "visa"
    }
    return Pair(guessed, number.takeLast(4))
}

private fun plain(value: String?): String? = value?.removePrefix("test_")?.takeIf { it.length <= 24 }

/** Prices an item for [m]: the class srp or pass price, the promo code, the senior/PWD discount. */
private fun price(s: BackendState, m: JsonObject, item: JsonObject, code: String?): Priced {
    val id = item.int("id") ?: -1
    val (base, country) = when (item.str("type")) {
        "class" -> {
            val c = s.classById(id) ?: throw opFail(404, "class_not_found")
            if (s.included(c, m) || c.srp <= 0) throw opFail(400, "booking_errors_not_purchasable")
            Pair(c.srp, c.countryCode)
        }
        "daily_pass" -> {
            val p = s.dailyPasses.firstOrNull { it.int("id") == id } ?: throw opFail(404, "daily_pass_not_found")
            Pair(p.dbl("price") ?: 0.0, p.str("country_code") ?: "")
        }
        else -> throw opFail(422, "checkout_errors_item_type")
    }
    var discount = 0.0
    var value: Double? = null
    var name: String? = null
    var type: String? = null
    if (code != null) {
        val promo = s.promoCodes.firstOrNull { it.str("code").equals(code.trim(), true) }
        val usable = promo != null && promo.arr("countries").map { it.asString }.any { it.equals(country, true) } &&
            promo.arr("item_types").map { it.asString }.contains(item.str("type")) && promo.bool("active") != false
        if (!usable) throw opFail(400, "promo_code_invalid")
        value = promo!!.dbl("value") ?: 0.0
        type = promo.str("discount_type")
        name = promo.str("name")
        discount = round2(minOf(base, if (type == "percentage") base * value / 100.0 else value))
    }
    val scpwdPercent = s.countryRules.obj(country.lowercase())?.dbl("scpwd_discount_percent") ?: 0.0
    val scpwd = if (!m.str("scpwd_number").isNullOrBlank()) round2((base - discount) * scpwdPercent / 100.0) else 0.0
    return Priced(base, discount, value, name, type, scpwd, country)
}

/** The member's pending booking for the item: the class reservation, or a new pass booking at use_at. */
private fun reservation(s: BackendState, m: JsonObject, item: JsonObject): Booking {
    val id = item.int("id")!!
    val memberId = m.int("id")!!
    s.sessions.remove(memberId)?.let { old ->
        s.bookings.firstOrNull { it.id == old.bookingId && it.status == "pending" && !(it.type == item.str("type") && it.itemId == id) }?.let { s.release(it) }
    }
    if (item.str("type") == "class") {
        s.bookings.firstOrNull { it.type == "class" && it.itemId == id && it.memberId == memberId && it.status == "pending" }?.let { return it }
        val c = s.classById(id)!!
        if (s.bookings.any { it.type == "class" && it.itemId == id && it.memberId == memberId && it.active }) throw opFail(400, "booking_errors_already_booked")
        if (s.remainingForNonMembers(c, m) <= 0) throw opFail(400, "booking_errors_fully_booked")
        return Booking(s.nextId(), memberId, "class", id, "pending", s.now(), c.start, c.end, false, s.bookingCode()).also {
            it.holdUntil = s.now() + s.settingInt("pending_purchase_cancellation_time", c, 35) * 60L
            s.bookings.add(it)
        }
    }
    s.bookings.firstOrNull { it.type == "daily_pass" && it.itemId == id && it.memberId == memberId && it.status == "pending" }?.let { s.release(it) }
    val useAt = item.obj("data")?.str("use_at")?.let { text ->
        try {
            java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH).apply { timeZone = java.util.TimeZone.getTimeZone("UTC") }.parse(text).time / 1000
        } catch (e: Exception) {
            null
        }
    } ?: s.now()
    if (useAt + 86400 < s.now()) throw opFail(422, "daily_pass_errors_date_past")
    val pass = s.dailyPasses.first { it.int("id") == id }
    val hold = s.setting("pending_purchase_cancellation_time", pass.str("brand_code"), pass.str("country_code"), pass.int("club_id"))?.toLongOrNull() ?: 35L
    return Booking(s.nextId(), memberId, "daily_pass", id, "pending", s.now(), useAt, useAt + 86400, false, s.bookingCode()).also {
        it.holdUntil = s.now() + hold * 60L
        s.bookings.add(it)
    }
}

private fun complete(s: BackendState, m: JsonObject, booking: Booking, brand: String?, digits: String?): String {
    val session = s.sessions.remove(m.int("id"))
    val reference = "PSP" + s.nextId()
    booking.status = "complete"
    booking.holdUntil = null
    booking.paid = session?.total ?: 0.0
    booking.reference = reference
    booking.cardType = brand
    booking.ccDigits = digits
    return reference
}
