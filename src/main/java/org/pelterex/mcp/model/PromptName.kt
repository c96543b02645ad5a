/*
 * Wraps a prompt name, written by ValueTypeAdapters as a bare string.
 */
package org.pelterex.mcp.model

data class PromptName(val value: String)
