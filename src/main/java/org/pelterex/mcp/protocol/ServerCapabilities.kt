/*
 * Capabilities sent in McpInitialize.Response. An empty marker like Tools() writes as {}, while
 * null members leave no key.
 */
package org.pelterex.mcp.protocol

data class ServerCapabilities(
    val prompts: Prompts? = null,
    val resources: Resources? = null,
    val tools: Tools? = null,
    val logging: Map<String, Any?>? = null,
    val experimental: Map<String, Any?>? = null
) {
    data class Prompts(val listChanged: Boolean? = null)

    data class Resources(val subscribe: Boolean? = null, val listChanged: Boolean? = null)

    data class Tools(val listChanged: Boolean? = null)
}
