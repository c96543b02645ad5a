/*
 * A prompt or sampling message: a role and one content item. Each Content subtype needs a matching
 * withSubtype label in McpJson, or the polymorphic adapter cannot write it.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.Json
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MimeType

data class Message(val role: Role, val content: Content) {
    enum class Role {
        @Json(name = "user") USER,
        @Json(name = "assistant") ASSISTANT
    }

    /** Told apart on the wire by "type": "text", "image" or "resource". */
    sealed class Content {
        data class Text(val text: String) : Content()

        data class Image(val data: Base64Blob, val mimeType: MimeType) : Content()

        data class EmbeddedResource(val resource: Resource.Content) : Content()
    }
}
