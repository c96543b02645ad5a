/*
 * Converts McpLogging.LoggingMessage.Notification to and from JSON with Moshi. Reading stores
 * values in locals and records in a bit mask which defaultable properties were read; level is
 * required. It then builds the object directly, or through a reflective defaults constructor that
 * is cached after the first lookup. data is handled as a map of string keys to arbitrary values.
 * logger works differently from the other properties: an explicit JSON null counts as read, so it
 * overrides the default.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.mcp.model.LogLevel
import org.pelterex.mcp.model.Meta
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [McpLogging.LoggingMessage.Notification].
 */
@InternalKotshiApi
class KotshiMcpLogging_LoggingMessage_NotificationJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpLogging.LoggingMessage.Notification>("KotshiJsonAdapter(McpLogging.LoggingMessage.Notification)") {
    private val logLevelAdapter: JsonAdapter<LogLevel> = moshi.adapter(
        LogLevel::class.java,
        emptySet(),
        "level"
    )
    /**
     * Built with Types.newParameterizedType so Moshi resolves its generic map adapter, which
     * decodes values of any JSON shape.
     */
    private val mapOfStringAnyAdapter: JsonAdapter<Map<String, Any?>> = moshi.adapter(
        Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
        emptySet(),
        "data"
    )
    private val metaAdapter: JsonAdapter<Meta> = moshi.adapter(
        Meta::class.java,
        emptySet(),
        "_meta"
    )
    /**
     * The indexes 0 to 3 that selectName returns follow this order: level, logger, data, _meta.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("level", "logger", "data", "_meta")

    @Volatile
    private var constructorRef: Constructor<McpLogging.LoggingMessage.Notification>? = null

    override fun toJson(writer: JsonWriter, value: McpLogging.LoggingMessage.Notification?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("level")
        logLevelAdapter.toJson(writer, value.level)
        // logger is a nullable plain string, so it is written directly rather than through a
        // delegate adapter.
        writer.name("logger").value(value.logger)
        writer.name("data")
        mapOfStringAnyAdapter.toJson(writer, value.data)
        writer.name("_meta")
        metaAdapter.toJson(writer, value._meta)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): McpLogging.LoggingMessage.Notification? {
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull<McpLogging.LoggingMessage.Notification>()
        }
        var level: LogLevel? = null
        var logger: String? = null
        var data: Map<String, Any?>? = null
        var _meta: Meta? = null
        // A cleared bit marks a defaultable property that was read
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    level = logLevelAdapter.fromJson(reader)
                }
                1 -> {
                    // A JSON null is consumed with skipValue, which leaves logger as null.
                    if (reader.peek() === JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        logger = reader.nextString()
                    }
                    // Bit 1 is cleared even for a null value, so an explicit "logger": null
                    // reaches the constructor as null, while a missing key keeps the default.
                    mask0 = mask0 and 0xfffffffd.toInt()
                }
                2 -> {
                    // Unlike logger, a null data value leaves bit 2 set, so data falls back to its
                    // default.
                    data = mapOfStringAnyAdapter.fromJson(reader)?.also {
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                }
                3 -> {
                    _meta = metaAdapter.fromJson(reader)?.also {
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // level has no mask bit, so a missing or null level always leads to the exception below.
        if (level == null) {
            errorBuilder = errorBuilder.appendNullableError("level")
        }
        if (errorBuilder != null) {
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // For example, when level, logger, data and _meta are all present, mask0 is 0xfffffff1 and
        // the direct constructor runs; logger is passed without !! because it may hold null.
        return if (mask0 == 0xfffffff1.toInt()) {
            McpLogging.LoggingMessage.Notification(
                level = level!!,
                logger = logger,
                data = data!!,
                _meta = _meta!!
            )
        } else {
            // The lookup lists String and the raw Map class, because the JVM signature erases the
            // map's type arguments.
            val localConstructor = this.constructorRef ?: McpLogging.LoggingMessage.Notification::class.java.getDeclaredConstructor(
                LogLevel::class.java,
                kotlin.String::class.java,
                Map::class.java,
                Meta::class.java,
                Int::class.javaPrimitiveType, // mask0
                DefaultConstructorMarker::class.java
            ).also {
                this.constructorRef = it
            }
            // For example, when only level and logger are read, mask0 is 0xfffffffd; bits 2 and 3
            // stay set, so data and _meta take their defaults.
            localConstructor.newInstance(
                level,
                logger,
                data,
                _meta,
                mask0,
                null
            )
        }
    }
}
