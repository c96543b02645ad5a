/*
 * Completion values with an optional total and hasMore, which leave no key when null.
 */
package org.pelterex.mcp.model

data class Completion(val values: List<String>, val total: Int? = null, val hasMore: Boolean? = null)
