/*
 * Descriptors for resources and templates, plus the messages that list, read, subscribe to,
 * unsubscribe from and report updates of resources, and that list templates. The nested List
 * object hides kotlin.collections.List here, so fields spell out the full name. Listing responses
 * carry an optional nextCursor.
 */
package org.pelterex.mcp.protocol.messages

import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.Resource

/** A resource (with [uri]) or a resource template (with [uriTemplate]). */
data class McpResource(
    val uri: Uri? = null,
    val uriTemplate: String? = null,
    val name: String,
    val description: String? = null,
    val mimeType: MimeType? = null
) {
    object List {
        data class Response(
            val resources: kotlin.collections.List<McpResource>,
            val nextCursor: String? = null,
            val _meta: Meta = Meta()
        )
    }

    object Read {
        data class Request(val uri: Uri, val _meta: Meta = Meta())

        /**
         * Each element goes through the Resource.Content adapter, which picks the subtype by
         * "type".
         */
        data class Response(val contents: kotlin.collections.List<Resource.Content>, val _meta: Meta = Meta())
    }

    object Subscribe {
        /**
         * This request, Unsubscribe.Request, Read.Request and Updated.Notification share one JSON
         * shape, so only the requested class decides which one is read.
         */
        data class Request(val uri: Uri, val _meta: Meta = Meta())
    }

    object Unsubscribe {
        data class Request(val uri: Uri, val _meta: Meta = Meta())
    }

    object Updated {
        data class Notification(val uri: Uri, val _meta: Meta = Meta())
    }

    object Template {
        object List {
            data class Request(val cursor: String? = null, val _meta: Meta = Meta())

            data class Response(
                val resourceTemplates: kotlin.collections.List<McpResource>,
                val nextCursor: String? = null,
                val _meta: Meta = Meta()
            )
        }
    }
}
