/*
 * Converts sampling requests between JSON objects and McpSampling.Request through nine child
 * adapters, one per property. toJson writes every property name in a fixed order. fromJson
 * collects values by their position in options and records in mask0 which optional properties were
 * supplied. It throws if messages or maxTokens is missing or null. It then either calls the
 * primary constructor or the reflective defaults constructor cached in defaultConstructor.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.connect.model.MaxTokens
import org.pelterex.connect.model.SystemMessage
import org.pelterex.connect.model.Temperature
import org.pelterex.mcp.model.Message
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.ModelPreferences
import org.pelterex.mcp.model.SamplingIncludeContext
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiMcpSampling_RequestJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpSampling.Request>("KotshiJsonAdapter(McpSampling.Request)") {
    private val messagesAdapter: JsonAdapter<List<Message>> = moshi.adapter(Types.newParameterizedType(List::class.java, Message::class.java), emptySet(), "messages")
    private val maxTokensAdapter: JsonAdapter<MaxTokens> = moshi.adapter(MaxTokens::class.java, emptySet(), "maxTokens")
    private val systemPromptAdapter: JsonAdapter<SystemMessage> = moshi.adapter(SystemMessage::class.java, emptySet(), "systemPrompt")
    private val includeContextAdapter: JsonAdapter<SamplingIncludeContext> = moshi.adapter(SamplingIncludeContext::class.java, emptySet(), "includeContext")
    private val temperatureAdapter: JsonAdapter<Temperature> = moshi.adapter(Temperature::class.java, emptySet(), "temperature")
    private val stopSequencesAdapter: JsonAdapter<List<String>> = moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(), "stopSequences")
    private val modelPreferencesAdapter: JsonAdapter<ModelPreferences> = moshi.adapter(ModelPreferences::class.java, emptySet(), "modelPreferences")
    /**
     * Values typed Any are read with Moshi's general object handling, so nested JSON becomes maps,
     * lists, strings, Doubles, booleans or null.
     */
    private val metadataAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java), emptySet(), "metadata")
    private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

    /**
     * The index in this list is the case label in fromJson and, for the optional properties, the
     * bit position in mask0: systemPrompt is case 2 and bit 2, through _meta at case 8 and bit 8.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("messages", "maxTokens", "systemPrompt", "includeContext", "temperature", "stopSequences", "modelPreferences", "metadata", "_meta")

    /**
     * Looked up on the first decode that needs defaults and then reused; volatile makes the stored
     * value visible across threads.
     */
    @Volatile
    private var defaultConstructor: Constructor<McpSampling.Request>? = null

    /**
     * A null request writes a JSON null; otherwise all nine names are written even when a nullable
     * property holds null, and each child adapter decides how that null is written.
     */
    override fun toJson(writer: JsonWriter, value: McpSampling.Request?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("messages")
        messagesAdapter.toJson(writer, value.messages)
        writer.name("maxTokens")
        maxTokensAdapter.toJson(writer, value.maxTokens)
        writer.name("systemPrompt")
        systemPromptAdapter.toJson(writer, value.systemPrompt)
        writer.name("includeContext")
        includeContextAdapter.toJson(writer, value.includeContext)
        writer.name("temperature")
        temperatureAdapter.toJson(writer, value.temperature)
        writer.name("stopSequences")
        stopSequencesAdapter.toJson(writer, value.stopSequences)
        writer.name("modelPreferences")
        modelPreferencesAdapter.toJson(writer, value.modelPreferences)
        writer.name("metadata")
        metadataAdapter.toJson(writer, value.metadata)
        writer.name("_meta")
        _metaAdapter.toJson(writer, value._meta)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): McpSampling.Request? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // Bits still set mark parameters left to their default values
        var mask0 = -1
        var messages: List<Message>? = null
        var maxTokens: MaxTokens? = null
        var systemPrompt: SystemMessage? = null
        var includeContext: SamplingIncludeContext? = null
        var temperature: Temperature? = null
        var stopSequences: List<String>? = null
        var modelPreferences: ModelPreferences? = null
        var metadata: Map<String, Any?>? = null
        var _meta: Meta? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> messages = messagesAdapter.fromJson(reader)
                // messages and maxTokens clear no bit; their presence is checked after the loop
                // instead.
                1 -> maxTokens = maxTokensAdapter.fromJson(reader)
                2 -> {
                    systemPrompt = systemPromptAdapter.fromJson(reader)
                    // Bits 2 to 6 are cleared whenever the key appears, even with a JSON null, so
                    // an explicit null is kept as null rather than replaced by the constructor
                    // default.
                    mask0 = mask0 and 0xfffffffb.toInt()
                }
                3 -> {
                    includeContext = includeContextAdapter.fromJson(reader)
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
                4 -> {
                    temperature = temperatureAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffef.toInt()
                }
                5 -> {
                    stopSequences = stopSequencesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffdf.toInt()
                }
                6 -> {
                    modelPreferences = modelPreferencesAdapter.fromJson(reader)
                    mask0 = mask0 and 0xffffffbf.toInt()
                }
                7 -> {
                    metadata = metadataAdapter.fromJson(reader)
                    // Unlike bits 2 to 6, bits 7 and 8 are cleared only for a non-null value, so
                    // "metadata": null behaves as if the key were absent.
                    if (metadata != null) mask0 = mask0 and 0xffffff7f.toInt()
                }
                8 -> {
                    _meta = _metaAdapter.fromJson(reader)
                    if (_meta != null) mask0 = mask0 and 0xfffffeff.toInt()
                }
                -1 -> {
                    // Unknown keys return -1 and are skipped whole, name and value, so the reader
                    // stays aligned on the next key.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        // Errors accumulate in one builder, so a request missing both messages and maxTokens
        // throws once, naming both.
        var errorBuilder: StringBuilder? = null
        @Suppress("SENSELESS_COMPARISON")
        if (messages == null) {
            errorBuilder = errorBuilder.appendNullableError("messages")
        }
        @Suppress("SENSELESS_COMPARISON")
        if (maxTokens == null) {
            errorBuilder = errorBuilder.appendNullableError("maxTokens")
        }
        errorBuilder?.let { throw JsonDataException("${it} (at path ${reader.path})") }

        // 0xfffffe03 has bits 2 to 8 clear and bits 0 and 1 set. The direct call therefore happens
        // only when all seven optional keys were present, with non-null metadata and _meta. For
        // example, a body with just messages, maxTokens and "temperature": null leaves 0xffffffef
        // and takes the reflective branch.
        return if (mask0 == 0xfffffe03.toInt()) {
            McpSampling.Request(
                messages = messages!!,
                maxTokens = maxTokens!!,
                systemPrompt = systemPrompt,
                includeContext = includeContext,
                temperature = temperature,
                stopSequences = stopSequences,
                modelPreferences = modelPreferences,
                metadata = metadata!!,
                _meta = _meta!!
            )
        } else {
            // The parameter list must match the defaults constructor exactly: the nine property
            // types, then the int mask, then the marker passed as null. Bits still set in mask0
            // make it use defaults for those parameters.
            @Suppress("DEPRECATION")
            (defaultConstructor ?: McpSampling.Request::class.java.getDeclaredConstructor(
                List::class.java,
                MaxTokens::class.java,
                SystemMessage::class.java,
                SamplingIncludeContext::class.java,
                Temperature::class.java,
                List::class.java,
                ModelPreferences::class.java,
                Map::class.java,
                Meta::class.java,
                kotlin.Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            )!!.also { defaultConstructor = it }).newInstance(
                messages,
                maxTokens,
                systemPrompt,
                includeContext,
                temperature,
                stopSequences,
                modelPreferences,
                metadata,
                _meta,
                mask0,
                null
            )
        }
    }
}
