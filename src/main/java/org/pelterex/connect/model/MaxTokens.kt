/*
 * Wraps an Int that ValueTypeAdapters writes as a bare JSON number.
 */
package org.pelterex.connect.model

data class MaxTokens(val value: Int)
