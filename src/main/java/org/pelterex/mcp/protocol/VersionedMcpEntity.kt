/*
 * A name and version pair, sent as clientInfo or serverInfo.
 */
package org.pelterex.mcp.protocol

data class VersionedMcpEntity(val name: String, val version: String)
