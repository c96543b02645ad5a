/*
 * The initialize handshake: a client Request, a server Response and a field-less Initialized
 * notification. Absent or null capabilities take the empty defaults, and an absent protocolVersion
 * becomes ProtocolVersion.CURRENT. The notification is a data object that writes as {} and reads
 * back as the same instance.
 */
package org.pelterex.mcp.protocol.messages

import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.protocol.ClientCapabilities
import org.pelterex.mcp.protocol.ProtocolVersion
import org.pelterex.mcp.protocol.ServerCapabilities
import org.pelterex.mcp.protocol.VersionedMcpEntity

object McpInitialize {
    data class Request(
        val clientInfo: VersionedMcpEntity,
        val capabilities: ClientCapabilities = ClientCapabilities(),
        val protocolVersion: ProtocolVersion = ProtocolVersion.CURRENT
    )

    data class Response(
        val serverInfo: VersionedMcpEntity,
        val capabilities: ServerCapabilities = ServerCapabilities(),
        val protocolVersion: ProtocolVersion = ProtocolVersion.CURRENT,
        val _meta: Meta = Meta()
    )

    object Initialized {
        data object Notification
    }
}
