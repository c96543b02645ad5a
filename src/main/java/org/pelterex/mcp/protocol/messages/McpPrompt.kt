/*
 * Prompt messages: fetching a named prompt with string arguments, listing prompts, and a
 * field-less list-changed notification. The nested List object hides kotlin.collections.List
 * inside McpPrompt, so Get.Response spells out the full name.
 */
package org.pelterex.mcp.protocol.messages

import org.pelterex.mcp.model.Message
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.PromptName

object McpPrompt {
    object Get {
        data class Request(val name: PromptName, val arguments: Map<String, String> = emptyMap(), val _meta: Meta = Meta())

        data class Response(
            val messages: kotlin.collections.List<Message>,
            val description: String? = null,
            val _meta: Meta = Meta()
        )
    }

    object List {
        data class Request(val _meta: Meta = Meta())

        object Changed {
            data object Notification
        }
    }
}
