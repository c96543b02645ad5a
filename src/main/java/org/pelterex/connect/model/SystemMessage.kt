/*
 * Wraps the systemPrompt text of a sampling request, written as a bare string.
 */
package org.pelterex.connect.model

data class SystemMessage(val value: String)
