/*
 * Names a resource by URI, and MessagesTest expects it labelled "ref/resource".
 */
package org.pelterex.mcp.model

import org.pelterex.core.Uri

sealed class Reference {
    data class Resource(val uri: Uri) : Reference()
}
