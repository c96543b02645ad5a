/*
 * The sampling request: a list of Message and maxTokens, both required, plus an optional system
 * prompt, context choice, temperature, stop sequences and model preferences. Reading names every
 * absent or null required field, as AdapterRulesTest shows, and metadata takes free-form values.
 */
package org.pelterex.mcp.protocol.messages

import org.pelterex.connect.model.MaxTokens
import org.pelterex.connect.model.SystemMessage
import org.pelterex.connect.model.Temperature
import org.pelterex.mcp.model.Message
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.ModelPreferences
import org.pelterex.mcp.model.SamplingIncludeContext

object McpSampling {
    data class Request(
        val messages: List<Message>,
        val maxTokens: MaxTokens,
        val systemPrompt: SystemMessage? = null,
        val includeContext: SamplingIncludeContext? = null,
        val temperature: Temperature? = null,
        val stopSequences: List<String>? = null,
        val modelPreferences: ModelPreferences? = null,
        val metadata: Map<String, Any?> = emptyMap(),
        val _meta: Meta = Meta()
    )
}
