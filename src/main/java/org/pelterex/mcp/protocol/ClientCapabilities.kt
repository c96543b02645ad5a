/*
 * Capabilities sent in McpInitialize.Request; null members leave no key when written.
 */
package org.pelterex.mcp.protocol

data class ClientCapabilities(
    val roots: Roots? = null,
    val sampling: Map<String, Any?>? = null,
    val experimental: Map<String, Any?>? = null
) {
    data class Roots(val listChanged: Boolean? = null)
}
