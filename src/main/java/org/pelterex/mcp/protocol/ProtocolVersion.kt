package org.pelterex.mcp.protocol

data class ProtocolVersion(val value: String) {
    companion object {
        /** The protocol revision these messages follow. */
        val CURRENT = ProtocolVersion("2024-11-05")
    }
}
