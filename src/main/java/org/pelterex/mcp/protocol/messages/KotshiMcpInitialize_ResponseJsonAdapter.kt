/*
 * Converts McpInitialize.Response to and from a JSON object through Moshi, passing each property
 * to its own delegate adapter taken from the Moshi instance. Writing always emits all four keys in
 * a fixed order. Reading collects values into locals and records in a bit mask which defaultable
 * properties arrived. It rejects input that has no serverInfo. It then builds the object with the
 * plain constructor, or, when some defaults are needed, through a reflective constructor that is
 * looked up once and then cached.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.protocol.ProtocolVersion
import org.pelterex.mcp.protocol.ServerCapabilities
import org.pelterex.mcp.protocol.VersionedMcpEntity
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [McpInitialize.Response].
 */
@InternalKotshiApi
class KotshiMcpInitialize_ResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpInitialize.Response>("KotshiJsonAdapter(McpInitialize.Response)") {
    private val serverInfoAdapter: JsonAdapter<VersionedMcpEntity> = moshi.adapter(
        VersionedMcpEntity::class.java,
        emptySet(),
        "serverInfo"
    )
    private val serverCapabilitiesAdapter: JsonAdapter<ServerCapabilities> = moshi.adapter(
        ServerCapabilities::class.java,
        emptySet(),
        "capabilities"
    )
    private val protocolVersionAdapter: JsonAdapter<ProtocolVersion> = moshi.adapter(
        ProtocolVersion::class.java,
        emptySet(),
        "protocolVersion"
    )
    private val metaAdapter: JsonAdapter<Meta> = moshi.adapter(
        Meta::class.java,
        emptySet(),
        "_meta"
    )
    /**
     * The key order here fixes the indexes that selectName returns below: 0 is serverInfo, 1 is
     * capabilities, 2 is protocolVersion and 3 is _meta.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("serverInfo", "capabilities", "protocolVersion", "_meta")

    /**
     * Filled lazily on the first read that needs defaults; volatile, so a constructor stored by
     * one thread is seen by the others, and a race only repeats the same lookup.
     */
    @Volatile
    private var constructorRef: Constructor<McpInitialize.Response>? = null

    override fun toJson(writer: JsonWriter, value: McpInitialize.Response?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("serverInfo")
        serverInfoAdapter.toJson(writer, value.serverInfo)
        writer.name("capabilities")
        serverCapabilitiesAdapter.toJson(writer, value.capabilities)
        writer.name("protocolVersion")
        protocolVersionAdapter.toJson(writer, value.protocolVersion)
        writer.name("_meta")
        metaAdapter.toJson(writer, value._meta)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): McpInitialize.Response? {
        // A JSON null for the whole object yields null rather than an exception.
        if (reader.peek() === JsonReader.Token.NULL) {
            return reader.nextNull<McpInitialize.Response>()
        }
        var serverInfo: VersionedMcpEntity? = null
        var capabilities: ServerCapabilities? = null
        var protocolVersion: ProtocolVersion? = null
        var _meta: Meta? = null
        // A cleared bit marks a defaultable property that was read with a value
        var mask0 = -1
        reader.beginObject()
        // Keys may arrive in any order; a repeated key overwrites the earlier value.
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    serverInfo = serverInfoAdapter.fromJson(reader)
                }
                1 -> {
                    // A JSON null or an absent key leaves bit 1 set, so the constructor's default
                    // is used instead of null.
                    capabilities = serverCapabilitiesAdapter.fromJson(reader)?.also {
                        mask0 = mask0 and 0xfffffffd.toInt()
                    }
                }
                2 -> {
                    protocolVersion = protocolVersionAdapter.fromJson(reader)?.also {
                        mask0 = mask0 and 0xfffffffb.toInt()
                    }
                }
                3 -> {
                    _meta = metaAdapter.fromJson(reader)?.also {
                        mask0 = mask0 and 0xfffffff7.toInt()
                    }
                }
                -1 -> {
                    // Unknown keys are skipped together with their values, so extra fields do not
                    // fail parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        var errorBuilder: StringBuilder? = null
        // serverInfo is the only required property; a missing key and an explicit null both end up
        // here, because it has no mask bit.
        if (serverInfo == null) {
            errorBuilder = errorBuilder.appendNullableError("serverInfo")
        }
        if (errorBuilder != null) {
            // The reader path is appended so the error message gives the location in the document.
            errorBuilder.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(errorBuilder.toString())
        }
        // 0xfffffff1 is -1 with bits 1, 2 and 3 cleared, so all three defaultable properties were
        // read and the plain constructor can take them directly. For example, if only capabilities
        // was read, mask0 is 0xfffffffd, this test fails and the else branch runs.
        return if (mask0 == 0xfffffff1.toInt()) {
            McpInitialize.Response(
                serverInfo = serverInfo!!,
                capabilities = capabilities!!,
                protocolVersion = protocolVersion!!,
                _meta = _meta!!
            )
        } else {
            // Kotlin's defaults constructor takes the normal parameters plus the mask and a
            // marker; each set bit makes it use the declared default for that parameter, so the
            // nulls passed for unread properties are not used.
            val localConstructor = this.constructorRef ?: McpInitialize.Response::class.java.getDeclaredConstructor(
                VersionedMcpEntity::class.java,
                ServerCapabilities::class.java,
                ProtocolVersion::class.java,
                Meta::class.java,
                Int::class.javaPrimitiveType, // mask0
                DefaultConstructorMarker::class.java
            ).also {
                this.constructorRef = it
            }
            // With mask 0xfffffffd, capabilities is kept, while protocolVersion and _meta, whose
            // bits 2 and 3 are still set, take their defaults; the marker argument is null.
            localConstructor.newInstance(
                serverInfo,
                capabilities,
                protocolVersion,
                _meta,
                mask0,
                null
            )
        }
    }
}
