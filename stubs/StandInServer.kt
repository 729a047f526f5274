// Stand-in for the app's server: answers the app's paths from a plain text data file, state in memory.
package stubs

import com.google.protobuf.ByteString
import com.google.protobuf.MessageLite
import com.ralreza.prototype.data.proto.HongBaoProto.*
import com.ralreza.prototype.data.proto.ReadTaskProto.ReadingItem
import com.ralreza.prototype.data.proto.ResponseProto.Response
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress

class StandInServer(dataFile: String) {

    private val start = now()
    private val rows = File(dataFile).readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split(" ") }
    private val groups = rows.filter { it[0] == "group" }
    private val asked = mutableSetOf<Int>()
    private val grabbed = mutableSetOf<Int>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 8086), 0)

    init {
        server.createContext("/") { exchange ->
            val answer = answer(exchange.requestURI.path.substring(1), exchange.requestBody.readBytes()).toByteArray()
            exchange.sendResponseHeaders(200, answer.size.toLong())
            exchange.responseBody.use { it.write(answer) }
        }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(path: String, body: ByteArray): Response = when (path) {
        "hongBao/getGroupList" -> respond(1, HongBaoGroup.HongBaoGroupList.newBuilder().addAllGroups(groups.map {
            HongBaoGroup.newBuilder().setId(it.int(1)).setExpireTime(start + it.int(2)).setName(it.name(4)).build()
        }).build())
        "hongBao/qiangWenHao" -> {
            val group = groups.find { it.int(1) == GrabRequest.parseFrom(body).groupId }
            when {
                group == null -> respond(2, null, "no such group")
                start + group.int(2) <= now() -> respond(3, null, "this group has expired")
                asked.add(group.int(1)) -> respond(0, GrabResponse.newBuilder().setAmount(group.int(3)).build())
                else -> respond(1, null)
            }
        }
        "hongBao/getList" -> {
            val request = ListRequest.parseFrom(body)
            val older = hongbaos(request.groupId).filter { request.fromId == 0 || it.int(1) < request.fromId }
            respond(1, HongBao.HongBaoList.newBuilder().addAllHongbaos(older.takeLast(3).reversed().map(::hongbao)).build())
        }
        "hongBao/getLeast" -> {
            val request = ListRequest.parseFrom(body)
            respond(1, hongbaos(request.groupId).firstOrNull { it.int(1) > request.fromId }?.let(::hongbao))
        }
        "hongBao/qiang" -> {
            val id = QiangRequest.parseFrom(body).hongbaoId
            val found = hongbaos(null).find { it.int(1) == id }
            when {
                found == null -> respond(2, null, "no such hong-bao")
                !grabbed.add(id) -> respond(3, null, "already grabbed")
                else -> respond(1, QiangHongBaoResponse.newBuilder().setAmount(found.int(3)).build())
            }
        }
        "reading/getItems" -> respond(1, ReadingItem.ReadingItemList.newBuilder().addAllItems(rows.filter { it[0] == "item" }.map {
            ReadingItem.newBuilder().setUrl(it[1]).setTitle(it.name(2)).build()
        }).build())
        else -> respond(404, null, "no such path")
    }

    // Those out by now, in id order, of one group or (null) of all.
    private fun hongbaos(groupId: Int?) = rows.filter {
        it[0] == "hongbao" && (groupId == null || it.int(2) == groupId) && start + it.int(4) <= now()
    }.sortedBy { it.int(1) }

    private fun hongbao(row: List<String>) = HongBao.newBuilder().setId(row.int(1)).build()

    private fun respond(code: Int, data: MessageLite?, msg: String = "") =
        Response.newBuilder().setCode(code).setMsg(msg).setData(data?.toByteString() ?: ByteString.EMPTY).build()

    private fun List<String>.int(index: Int) = this[index].toInt()

    private fun List<String>.name(from: Int) = drop(from).joinToString(" ")

    companion object {
        private fun now() = (System.currentTimeMillis() / 1000).toInt()

        @JvmStatic
        fun main(args: Array<String>) {
            StandInServer(args.firstOrNull() ?: "stubs/data.txt")
        }
    }
}
