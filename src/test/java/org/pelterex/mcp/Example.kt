package org.pelterex.mcp

import org.pelterex.mcp.protocol.McpJson

/** Reads one message of the class named by the argument from standard input, prints it and writes it back. */
fun main(args: Array<String>) {
    val adapter = McpJson.adapter<Any>(Class.forName(args[0]))
    val message = adapter.fromJson(System.`in`.bufferedReader().readText())
    println(message)
    println(adapter.toJson(message))
}
