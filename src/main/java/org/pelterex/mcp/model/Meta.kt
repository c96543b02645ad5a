package org.pelterex.mcp.model

/** The `_meta` object of a message; the progress token is a string or a number. */
data class Meta(val progressToken: Any? = null)
