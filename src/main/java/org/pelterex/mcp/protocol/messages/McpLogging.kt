/*
 * Logging messages: a request to set the level and a log notification. Notification.data holds
 * free-form values, whose whole numbers read as Long through ValueTypeAdapters.
 */
package org.pelterex.mcp.protocol.messages

import org.pelterex.mcp.model.LogLevel
import org.pelterex.mcp.model.Meta

object McpLogging {
    object LoggingMessage {
        data class Notification(
            val level: LogLevel,
            val logger: String? = null,
            val data: Map<String, Any?> = emptyMap(),
            val _meta: Meta = Meta()
        )
    }

    object SetLevel {
        data class Request(val level: LogLevel, val _meta: Meta = Meta())
    }
}
