/*
 * Converts McpLogging.SetLevel.Request to and from a JSON object with the keys level and _meta,
 * through Moshi. Writing always emits both keys. Reading requires level and uses one mask bit to
 * record whether _meta arrived. If _meta arrived, the plain constructor is used; otherwise a
 * reflective defaults constructor, cached after the first lookup, supplies _meta's default.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.mcp.model.LogLevel
import org.pelterex.mcp.model.Meta
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [McpLogging.SetLevel.Request].
 */
@InternalKotshiApi
class KotshiMcpLogging_SetLevel_RequestJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpLogging.SetLevel.Request>("KotshiJsonAdapter(McpLogging.SetLevel.Request)") {
    private val logLevelAdapter: JsonAdapter<LogLevel> = moshi.adapter(
        LogLevel::class.java,
        emptySet(),
        "level"
    )
    private val metaAdapter: JsonAdapter<Meta> = moshi.adapter(
        Meta::class.java,
        emptySet(),
        "_meta"
    )
    /**
     * selectName returns 0 for level and 1 for _meta.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("level", "_meta")

    /**
     * Filled on the first read that lacks _meta; volatile, so the cached constructor is visible
     * across threads.
     */
    @Volatile
    private var constructorRef: Constructor<McpLogging.SetLevel.Request>? = null

    override fun toJson(writer: JsonWriter, value: McpLogging.SetLevel.Request?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("level")
        logLevelAdapter.toJson(writer, value.level)
        writer.name("_meta")
        metaAdapter.toJson(writer, value._meta)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): McpLogging.SetLevel.Request? {
        // A JSON null for the whole object yields null rather than an exception.
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull<McpLogging.SetLevel.Request>()
        }
        var level: LogLevel? = null
        var _meta: Meta? = null
        // A cleared bit marks a defaultable property that was read with a value
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // level is not tracked in the mask; only the null check after the loop guards
                    // it.
                    level = logLevelAdapter.fromJson(reader)
                }
                1 -> {
                    // Bit 1 (0x2) is cleared only for a non-null _meta; a null or absent _meta
                    // keeps the default.
                    _meta = metaAdapter.fromJson(reader)?.also {
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                -1 -> {
                    // Unknown keys and their values are skipped, so extra fields do not fail
                    // parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // A missing level and an explicit null level are both reported here, with the reader path
        // appended below.
        if (level == null) {
            errorBuilder = errorBuilder.appendNullableError("level")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // 0xfffffffd is -1 with only bit 1 cleared, meaning _meta was read. For example, {"level":
        // ...} on its own leaves mask0 at -1, so the else branch runs.
        return if (mask0 == 0xfffffffd.toInt()) {
            McpLogging.SetLevel.Request(
                level = level!!,
                _meta = _meta!!
            )
        } else {
            // The parameter list is level, _meta, then the int mask and a marker, matching
            // Kotlin's defaults constructor.
            val localConstructor = this.constructorRef ?: McpLogging.SetLevel.Request::class.java.getDeclaredConstructor(
                LogLevel::class.java,
                Meta::class.java,
                Int::class.javaPrimitiveType, // mask0
                DefaultConstructorMarker::class.java
            ).also {
                this.constructorRef = it
            }
            // With mask0 at -1, bit 1 is set, so _meta's declared default replaces the null passed
            // here; the marker argument is null.
            localConstructor.newInstance(
                level,
                _meta,
                mask0,
                null
            )
        }
    }
}
