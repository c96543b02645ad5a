/*
 * Resource contents come in three kinds that share a uri and an optional mimeType.
 * McpJsonAdapterFactory gives each kind and the base type its own adapter, and the base one
 * chooses by "type": text, blob or unknown.
 */
package org.pelterex.mcp.model

import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri

object Resource {
    sealed class Content {
        abstract val uri: Uri
        abstract val mimeType: MimeType?

        data class Text(val text: String, override val uri: Uri, override val mimeType: MimeType? = null) : Content()

        data class Blob(val blob: Base64Blob, override val uri: Uri, override val mimeType: MimeType? = null) : Content()

        data class Unknown(override val uri: Uri, override val mimeType: MimeType? = null) : Content()
    }
}
