// Stand-in for the shop's backend API: the in-memory state of the shop server (seed records, users,
// carts, addresses, orders, uploads) and the queries the routes compute their answers from.
package com.data.pjw.server

import com.google.gson.Gson
import com.google.gson.stream.JsonReader
import java.io.StringReader
import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID

class Category(val id: Int = 0, val ticket: String = "", val name: String = "", val parentId: Int = 0,
               val home: Boolean = false, val image: String = "")

class Brand(val id: Int = 0, val ticket: String = "", val name: String = "", val popular: Boolean = false,
            val image: String = "")

/** [image] holds picture names or URLs joined by "|"; [created] orders goods by age (newer is larger). */
class Goods(var id: Int = 0, var ticket: String = "", var name: String = "", var price: String = "0",
            var marketPrice: String = "0", var minCount: Int = 1, var sales: Int = 0, var specs: String = "",
            var unit: String = "", var image: String = "", var desc: String = "", var brandId: Int = 0,
            var categoryIds: List<Int> = listOf(), var created: Int = 0)

class Banner(val image: String = "", val goodsId: Int = 0)

/** A province, city or district; [son] holds the next level. */
class Area(val name: String = "", val son: List<Area> = listOf())

class PayMethod(val name: String = "", val image: String = "")

class User(val uid: String = "", val phone: String = "", var nickname: String = "", var icon: String = "")

class Seed(val categories: List<Category> = listOf(), val brands: List<Brand> = listOf(),
           val goods: List<Goods> = listOf(), val banners: List<Banner> = listOf(), val areas: List<Area> = listOf(),
           val payMethods: List<PayMethod> = listOf(), val users: List<User> = listOf())

class CartLine(val id: Int, val uid: String, val goodsId: Int, var count: Int)

class Address(val id: Int, val uid: String, var name: String, var mobile: String, var region: String,
              var address: String, var isDefault: Boolean, val createTime: String)

class OrderLine(val goodsId: Int, val name: String, val image: String, val price: String, val specs: String,
                val count: Int)

class Order(val id: String, val uid: String, val lines: List<OrderLine>, val total: String, var addressId: Int,
            var status: String, val createTime: String, var prepayId: String = "")

/**
 * The shop's whole state, built from the seed JSON (which may start with a // comment);
 * [imageBase] is the URL prefix that picture names in the data are served under.
 */
class Shop(seedJson: String, val imageBase: String) {
    private val seed: Seed = Gson().fromJson(JsonReader(StringReader(seedJson)).apply { isLenient = true }, Seed::class.java)
    val categories = seed.categories
    val brands = seed.brands
    val goods = seed.goods.toMutableList()
    val banners = seed.banners
    val areas = seed.areas
    val payMethods = seed.payMethods
    val users = seed.users.toMutableList()
    val cart = mutableListOf<CartLine>()
    val addresses = mutableListOf<Address>()
    val orders = mutableListOf<Order>()

    /** Login codes by phone, as the SMS gateway would have sent them. */
    val codes = HashMap<String, String>()

    /** Uploaded files by the name they are served under (/img/<name>). */
    val uploads = HashMap<String, ByteArray>()

    private var nextId = 1000

    fun newId(): Int = ++nextId

    fun now(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date())

    /** A picture name becomes a URL served by this server; URLs pass unchanged. */
    fun url(name: String): String = if (name.isBlank() || name.contains("://")) name else imageBase + name

    /** Every picture of a "|"-joined list as URLs, joined again by "|". */
    fun urls(names: String): String = names.split('|').filter { it.isNotBlank() }.joinToString("|") { url(it) }

    fun firstImage(g: Goods): String = url(g.image.substringBefore('|'))

    /** The caller's user; calls that need one fail without it. */
    fun user(req: Req): User =
        users.firstOrNull { it.uid.isNotBlank() && it.uid == req.uid } ?: throw ApiError("请先登录")

    fun brand(id: Int): Brand? = brands.firstOrNull { it.id == id }

    fun goodsById(id: String?): Goods =
        goods.firstOrNull { it.id.toString() == id } ?: throw ApiError("商品不存在")

    /** The goods of a ticket; the goods id is taken too. */
    fun goodsByTicket(ticket: String): Goods =
        goods.firstOrNull { it.ticket == ticket || it.id.toString() == ticket } ?: throw ApiError("商品不存在")

    /** The ids of a category and of its children. */
    fun categoryFamily(c: Category): Set<Int> = categories.filter { it.parentId == c.id }.map { it.id }.toSet() + c.id

    /**
     * Goods filtered by brand ticket, category ticket (children included) and keywords (every word
     * in the name), sorted by code (ACT/DCT age, ASC/DSC sales, APE/DPE price; default newest first).
     */
    fun findGoods(ticket: String?, caTicket: String?, keywords: String?, sort: String?): List<Goods> {
        var list = goods.toList()
        if (!ticket.isNullOrBlank()) {
            val b = brands.firstOrNull { it.ticket == ticket }
            list = list.filter { it.brandId == b?.id }
        }
        if (!caTicket.isNullOrBlank()) {
            val family = categories.firstOrNull { it.ticket == caTicket }?.let { categoryFamily(it) } ?: setOf()
            list = list.filter { g -> g.categoryIds.any { it in family } }
        }
        if (!keywords.isNullOrBlank()) {
            val words = keywords.trim().split(Regex("\\s+"))
            list = list.filter { g -> words.all { g.name.contains(it, ignoreCase = true) } }
        }
        return when (sort) {
            "ACT" -> list.sortedBy { it.created }
            "ASC" -> list.sortedBy { it.sales }
            "DSC" -> list.sortedByDescending { it.sales }
            "APE" -> list.sortedBy { money(it.price) }
            "DPE" -> list.sortedByDescending { money(it.price) }
            else -> list.sortedByDescending { it.created }
        }
    }

    fun cartOf(uid: String): List<CartLine> = cart.filter { it.uid == uid }

    fun cartLine(uid: String, cartId: String?): CartLine =
        cart.firstOrNull { it.uid == uid && it.id.toString() == cartId } ?: throw ApiError("购物车中没有这件商品")

    /** Adds [count] (default 1, at least the goods' minimum) of goods [goodsId] to the caller's cart. */
    fun addToCart(uid: String, goodsId: String, count: Int?) {
        val g = goodsById(goodsId)
        val line = cart.firstOrNull { it.uid == uid && it.goodsId == g.id }
        if (line != null) line.count += count ?: 1
        else cart.add(CartLine(newId(), uid, g.id, maxOf(count ?: 1, g.minCount)))
    }

    fun addressesOf(uid: String): List<Address> =
        addresses.filter { it.uid == uid }.sortedWith(compareBy({ !it.isDefault }, { -it.id }))

    fun address(uid: String, id: String?): Address =
        addresses.firstOrNull { it.uid == uid && it.id.toString() == id } ?: throw ApiError("地址不存在")

    fun order(uid: String, id: String?): Order =
        orders.firstOrNull { it.uid == uid && it.id == id } ?: throw ApiError("订单不存在")

    /** A new uid for a phone that has none yet (32 hex digits, like the seeded ones). */
    fun newUid(): String = UUID.randomUUID().toString().replace("-", "")
}

/** A price text as a number (0 when it is none). */
fun money(s: String): BigDecimal = s.toBigDecimalOrNull() ?: BigDecimal.ZERO

/** Items [page] (from 1) of [size]. */
fun <T> List<T>.page(page: Int, size: Int): List<T> = drop((maxOf(page, 1) - 1) * size).take(size)
