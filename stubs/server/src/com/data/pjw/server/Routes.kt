// Stand-in for the shop's backend API: the routes of the app's ApiService (path → answer), each
// computing its data from the shop's in-memory state. JSON keys are those of data.response's beans.
package com.data.pjw.server

import com.github.promeg.pinyinhelper.Pinyin
import com.google.gson.Gson
import com.google.gson.JsonArray
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.random.Random

/** All routes of [shop], keyed by request path. */
fun shopRoutes(shop: Shop): Map<String, (Req) -> Any?> = with(shop) {
    fun goodsItem(g: Goods) = mapOf("ticket" to g.ticket, "name" to g.name, "image" to firstImage(g), "price" to g.price)

    fun orderItem(o: Order) = mapOf(
        "order_id" to o.id, "status" to o.status, "num" to o.lines.sumOf { it.count }.toString(),
        "total_fee" to o.total,
        "order_goods" to o.lines.map {
            mapOf("goods_id" to it.goodsId.toString(), "goods_num" to it.count.toString(), "name" to it.name,
                "image" to url(it.image), "price" to it.price, "specs" to it.specs)
        })

    fun areaItem(a: Area): Map<String, Any> = mapOf("area_name" to a.name, "son" to a.son.map { areaItem(it) })

    val routes = HashMap<String, (Req) -> Any?>()
    fun on(path: String, answer: (Req) -> Any?) {
        routes[path] = answer
    }

    // ---- user and login ----
    on("/user/info") { req ->
        val u = user(req)
        mapOf("nickname" to u.nickname, "icon" to url(u.icon), "uid" to u.uid, "cart_count" to cartOf(u.uid).size)
    }
    on("/user/send_code") { req ->
        val phone = req.need("phone").trim()
        if (phone.isEmpty()) throw ApiError("请输入手机号")
        val code = Random.nextInt(100000, 1000000).toString()
        codes[phone] = code
        // Stands for the SMS gateway: the code reaches the user through the server's console.
        println("[shop server] login code for $phone: $code")
        null
    }
    on("/user/login") { req ->
        val phone = req.need("phone").trim()
        if (codes[phone] == null || codes[phone] != req.str("code")?.trim()) throw ApiError("验证码错误")
        codes.remove(phone)
        val u = users.firstOrNull { it.phone == phone }
            ?: User(newUid(), phone, "用户" + phone.takeLast(4), "gray.png").also { users.add(it) }
        mapOf("uid" to u.uid, "nickname" to u.nickname, "icon" to url(u.icon))
    }
    on("/user/save") { req ->
        val u = user(req)
        req.str("nickname")?.takeIf { it.isNotBlank() }?.let { u.nickname = it }
        req.str("icon")?.takeIf { it.isNotBlank() }?.let { u.icon = it }
        null
    }

    // ---- catalogue ----
    on("/goods/list") { req ->
        val list = findGoods(req.str("ticket"), req.str("ca_ticket"), req.str("keywords"), req.str("sort"))
        mapOf("list" to list.page(req.int("page", 1), req.int("size", 20)).map { goodsItem(it) })
    }
    on("/banner/list") { _ ->
        banners.mapNotNull { b ->
            goods.firstOrNull { it.id == b.goodsId }?.let { mapOf("image" to url(b.image), "ticket" to it.ticket) }
        }
    }
    on("/category/list") { req ->
        val list = categories.filter { it.parentId == 0 && (req.int("type", 0) != 1 || it.home) }
        mapOf("list" to list.page(req.int("page", 1), req.int("size", 20)).map {
            mapOf("category_id" to it.id.toString(), "name" to it.name, "image" to url(it.image), "ticket" to it.ticket)
        })
    }
    on("/category/children") { req ->
        val parent = req.str("parent_id")?.toIntOrNull()
        categories.filter { if (parent == null) it.parentId != 0 else it.parentId == parent }
            .page(req.int("page", 1), req.int("size", 20))
            .map { mapOf("name" to it.name, "image" to url(it.image), "ticket" to it.ticket) }
    }
    on("/brand/list") { req ->
        // Ordered as the app's IndexBar orders them: pinyin initial A–Z, then "#", then the whole pinyin.
        val pinyin = { b: Brand -> Pinyin.toPinyin(b.name.trim(), "").uppercase() }
        val list = brands.filter { req.int("type", 0) != 1 || it.popular }
            .sortedWith(compareBy({ pinyin(it).firstOrNull() !in 'A'..'Z' }, { pinyin(it) }))
        mapOf("list" to list.page(req.int("page", 1), req.int("size", 20)).map {
            mapOf("brand" to it.name, "image" to url(it.image), "ticket" to it.ticket)
        })
    }
    on("/goods/detail") { req ->
        val g = goodsByTicket(req.need("ticket"))
        val b = brand(g.brandId)
        mapOf("goods_id" to g.id.toString(), "name" to g.name, "image" to urls(g.image), "price" to g.price,
            "market_price" to g.marketPrice, "min_count" to g.minCount.toString(),
            "sales_count" to g.sales.toString(), "specs" to g.specs, "desc" to g.desc,
            "brand" to (b?.name ?: ""), "br_ticket" to (b?.ticket ?: ""),
            "cart_goods" to if (cart.any { it.uid == req.uid && it.goodsId == g.id }) 1 else 0)
    }

    // ---- cart ----
    on("/cart/list") { req ->
        val u = user(req)
        val lines = cartOf(u.uid).mapNotNull { line -> goods.firstOrNull { it.id == line.goodsId }?.let { line to it } }
        mapOf("list" to lines.groupBy { brand(it.second.brandId)?.name ?: "" }.map { (brandName, group) ->
            mapOf("brand" to brandName, "goods_arr" to group.map { (line, g) ->
                mapOf("cart_id" to line.id.toString(), "goods_id" to g.id.toString(), "name" to g.name,
                    "specs" to g.specs, "price" to g.price, "image" to firstImage(g),
                    "min_count" to g.minCount.toString(), "count" to line.count)
            })
        })
    }
    on("/cart/save") { req ->
        val u = user(req)
        val cartId = req.str("cart_id")
        val count = req.str("count")?.toIntOrNull()
        if (cartId.isNullOrBlank()) addToCart(u.uid, req.need("goods_id"), count)
        else cartLine(u.uid, cartId).count = maxOf(count ?: 1, 1)
        null
    }
    on("/cart/count") { req ->
        val line = cartLine(user(req).uid, req.need("cart_id"))
        val least = maxOf(goods.firstOrNull { it.id == line.goodsId }?.minCount ?: 1, 1)
        when (req.str("type")) {
            "INC" -> line.count++
            "DEC" -> line.count = maxOf(line.count - 1, least)
            else -> throw ApiError("type 只能是 INC 或 DEC")
        }
        line.count
    }
    on("/cart/clear") { req ->
        val uid = user(req).uid
        cart.removeAll { it.uid == uid }
        null
    }
    on("/cart/delete") { req ->
        val uid = user(req).uid
        val ids = req.need("cart_ids").split(',').map { it.trim() }.toSet()
        cart.removeAll { it.uid == uid && it.id.toString() in ids }
        null
    }

    // ---- addresses ----
    on("/address/list") { req ->
        val list = addressesOf(user(req).uid).page(req.int("page", 1), req.int("size", 20))
        mapOf("list" to list.map {
            mapOf("name" to it.name, "mobile" to it.mobile, "region" to it.region, "address" to it.address,
                "default" to if (it.isDefault) "1" else "0", "create_time" to it.createTime,
                "address_id" to it.id.toString())
        })
    }
    on("/address/save") { req ->
        val uid = user(req).uid
        val id = req.str("address_id")
        val a = if (id.isNullOrBlank()) Address(newId(), uid, "", "", "", "", false, now()).also { addresses.add(it) }
        else address(uid, id)
        a.name = req.need("name")
        a.mobile = req.need("mobile")
        a.region = req.need("region")
        a.address = req.need("address")
        a.isDefault = req.str("default") == "1"
        if (a.isDefault) addresses.filter { it.uid == uid && it !== a }.forEach { it.isDefault = false }
        null
    }
    on("/address/delete") { req ->
        addresses.remove(address(user(req).uid, req.need("address_id")))
        null
    }
    on("/area/list") { _ -> areas.map { areaItem(it) } }

    // ---- pay and orders ----
    on("/pay/methods") { _ -> payMethods.map { mapOf("name" to it.name, "icon" to url(it.image)) } }
    on("/order/create") { req ->
        val uid = user(req).uid
        val address = address(uid, req.need("address_id"))
        val lines = Gson().fromJson(req.need("goods"), JsonArray::class.java).map { e ->
            val o = e.asJsonObject
            val g = goodsById(o.get("goodsId")?.asString)
            val count = o.get("count")?.asString?.toIntOrNull() ?: 1
            OrderLine(g.id, g.name, g.image.substringBefore('|'), g.price, g.specs, count)
        }
        if (lines.isEmpty()) throw ApiError("请选择要购买的商品")
        val total = lines.fold(BigDecimal.ZERO) { sum, l -> sum + money(l.price) * l.count.toBigDecimal() }
        val id = SimpleDateFormat("yyyyMMddHHmmss").format(Date()) + newId()
        orders.add(Order(id, uid, lines, total.setScale(2, RoundingMode.HALF_UP).toPlainString(), address.id, "0", now()))
        cart.removeAll { line -> line.uid == uid && lines.any { it.goodsId == line.goodsId } }
        mapOf("order_id" to id)
    }
    on("/order/wx_pay") { req ->
        val o = order(user(req).uid, req.need("order_id"))
        // No WeChat here: a fresh prepay id each time, and the order stays unpaid.
        o.prepayId = "wx" + SimpleDateFormat("ddHHmmss").format(Date()) + newUid().take(20)
        mapOf("prepay_id" to o.prepayId)
    }
    on("/order/query") { req -> orderItem(order(user(req).uid, req.need("order_id"))) }
    on("/order/list") { req ->
        val uid = user(req).uid
        val list = orders.filter { it.uid == uid }.reversed().page(req.int("page", 1), req.int("size", 20))
        mapOf("list" to list.map { orderItem(it) })
    }
    on("/order/cancel") { req ->
        order(user(req).uid, req.need("order_id")).status = "1"
        null
    }
    on("/order/delete") { req ->
        orders.remove(order(user(req).uid, req.need("order_id")))
        null
    }
    on("/order/edit") { req ->
        val uid = user(req).uid
        val o = order(uid, req.need("order_id"))
        o.addressId = address(uid, req.need("address_id")).id
        mapOf("order_id" to o.id)
    }

    // ---- goods management ----
    on("/adm/goods/list") { req ->
        val list = goods.sortedByDescending { it.created }.page(req.int("page", 1), req.int("size", 20))
        mapOf("list" to list.map {
            mapOf("goods_id" to it.id.toString(), "ticket" to it.ticket, "name" to it.name,
                "brand" to (brand(it.brandId)?.name ?: ""),
                "price" to it.price, "image" to firstImage(it))
        })
    }
    on("/adm/goods/delete") { req ->
        val g = goodsById(req.need("goods_id"))
        goods.remove(g)
        cart.removeAll { it.goodsId == g.id }
        null
    }
    on("/adm/goods/detail") { req ->
        val g = goodsById(req.need("goods_id"))
        mapOf("goods_id" to g.id.toString(), "name" to g.name, "specs" to g.specs, "unit_name" to g.unit,
            "min_count" to g.minCount.toString(), "image" to urls(g.image), "desc" to g.desc, "price" to g.price,
            "market_price" to g.marketPrice, "brand_id" to g.brandId.toString(),
            "brand" to (brand(g.brandId)?.name ?: ""),
            "category" to categories.filter { it.id in g.categoryIds }
                .map { mapOf("category_id" to it.id.toString(), "name" to it.name) })
    }
    on("/adm/category/choice") { _ ->
        categories.filter { it.parentId == 0 }.map { p ->
            mapOf("name" to p.name, "son" to categories.filter { it.parentId == p.id }
                .map { mapOf("category_id" to it.id.toString(), "name" to it.name) })
        }
    }
    on("/adm/brand/choice") { _ ->
        brands.map { mapOf("brand_id" to it.id.toString(), "brand" to it.name, "image" to url(it.image)) }
    }
    on("/upload/image") { req ->
        val file = req.files["image"] ?: throw ApiError("没有收到图片")
        val name = "up" + newId() + "." + file.fileName.substringAfterLast('.', "png").lowercase()
        uploads[name] = file.bytes
        url(name)
    }
    on("/adm/goods/save") { req ->
        val id = req.str("goods_id")
        val brand = brands.firstOrNull { it.id.toString() == req.str("brand_id") } ?: throw ApiError("请选择品牌")
        val g = if (id.isNullOrBlank()) {
            Goods(id = (goods.maxOfOrNull { it.id } ?: 0) + 1, ticket = newUid(),
                created = (goods.maxOfOrNull { it.created } ?: 0) + 1).also { goods.add(it) }
        } else goodsById(id)
        g.name = req.need("name")
        g.specs = req.str("specs") ?: ""
        g.unit = req.str("unit_name") ?: ""
        g.minCount = req.str("min_count")?.toIntOrNull() ?: 1
        g.image = req.str("image") ?: ""
        g.desc = req.str("desc") ?: ""
        g.price = req.need("price")
        g.marketPrice = req.str("market_price") ?: g.price
        g.brandId = brand.id
        g.categoryIds = req.str("category_id").orEmpty().split('|').mapNotNull { it.trim().toIntOrNull() }
        mapOf("goods_id" to g.id.toString())
    }
    routes
}
