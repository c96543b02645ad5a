/*
 * Roots messages: a list request, its response of Root entries, and a field-less changed
 * notification.
 */
package org.pelterex.mcp.protocol.messages

import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.Root

object McpRoot {
    object Changed {
        data object Notification
    }

    object List {
        data class Request(val _meta: Meta = Meta())

        data class Response(val roots: kotlin.collections.List<Root>, val _meta: Meta = Meta())
    }
}
