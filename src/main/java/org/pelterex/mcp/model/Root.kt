/*
 * A root URI with an optional name, listed by McpRoot.List.Response.
 */
package org.pelterex.mcp.model

import org.pelterex.core.Uri

data class Root(val uri: Uri, val name: String? = null)
