/*
 * Converts McpInitialize.Request to and from a JSON object with clientInfo, capabilities and
 * protocolVersion, passing each value to a Moshi adapter for its type. clientInfo is required: if
 * it is missing or null, the read fails with a JsonDataException that names the field and the
 * path. capabilities and protocolVersion are optional, and a bit in mask0 records whether each was
 * read as non-null. Any optional field still missing is filled in by a cached reflective
 * constructor that applies the class defaults.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.mcp.protocol.ClientCapabilities
import org.pelterex.mcp.protocol.ProtocolVersion
import org.pelterex.mcp.protocol.VersionedMcpEntity
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpInitialize_RequestJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpInitialize.Request>("KotshiJsonAdapter(McpInitialize.Request)") {
  private val clientInfoAdapter: JsonAdapter<VersionedMcpEntity> = moshi.adapter(VersionedMcpEntity::class.java, emptySet(), "clientInfo")

  private val capabilitiesAdapter: JsonAdapter<ClientCapabilities> = moshi.adapter(ClientCapabilities::class.java, emptySet(), "capabilities")

  private val protocolVersionAdapter: JsonAdapter<ProtocolVersion> = moshi.adapter(ProtocolVersion::class.java, emptySet(), "protocolVersion")

  /**
   * Indices follow this key order: 0 clientInfo, 1 capabilities, 2 protocolVersion; selectName
   * returns -1 for any other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("clientInfo", "capabilities", "protocolVersion")

  /**
   * Volatile so the cached constructor is visible across threads; concurrent first calls at worst
   * both do the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<McpInitialize.Request>? = null

  override fun toJson(writer: JsonWriter, value: McpInitialize.Request?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("clientInfo")
    clientInfoAdapter.toJson(writer, value.clientInfo)
    writer.name("capabilities")
    capabilitiesAdapter.toJson(writer, value.capabilities)
    writer.name("protocolVersion")
    protocolVersionAdapter.toJson(writer, value.protocolVersion)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): McpInitialize.Request? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<McpInitialize.Request>()
    }
    // A cleared bit marks an optional parameter that was present; set bits fall back to defaults
    // All bits start set; a bit is cleared only when its optional parameter gets a non-null value.
    var mask0 = -1
    var clientInfo: VersionedMcpEntity? = null
    var capabilities: ClientCapabilities? = null
    var protocolVersion: ProtocolVersion? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown keys are consumed and ignored.
          reader.skipName()
          reader.skipValue()
        }
        // clientInfo clears no mask bit because it has no default; the null check after the loop
        // decides instead.
        0 -> clientInfo = clientInfoAdapter.fromJson(reader)
        1 -> {
          capabilities = capabilitiesAdapter.fromJson(reader)
          if (capabilities != null) {
            mask0 = mask0 and 2.inv()
          }
        }
        2 -> {
          protocolVersion = protocolVersionAdapter.fromJson(reader)
          if (protocolVersion != null) {
            // With both optional fields present, mask0 goes from -1 to -3 (bit 1 cleared) and then
            // to -7 (bit 2 cleared).
            mask0 = mask0 and 4.inv()
          }
        }
      }
    }
    reader.endObject()
    // The builder stays null unless a required field is missing, and the path is appended only in
    // that case.
    var errorBuilder: StringBuilder? = null
    if(clientInfo == null) {
      errorBuilder = errorBuilder.appendNullableError("clientInfo")
    }
    if(errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -7 means both optional fields were given, so the direct constructor runs. If only
    // protocolVersion was present, mask0 is -1 and not 4 = -5, and capabilities takes its default.
    return if (mask0 == -7) {
      McpInitialize.Request(
        clientInfo = clientInfo!!,
        capabilities = capabilities!!,
        protocolVersion = protocolVersion!!
      )
    } else {
      var localDefaultConstructor = this.defaultConstructor
      if (localDefaultConstructor == null) {
        // Kotlin's default-arguments constructor takes the three parameters, the mask and a null
        // marker; set bits tell it which parameters to replace with defaults.
        localDefaultConstructor = McpInitialize.Request::class.java.getDeclaredConstructor(VersionedMcpEntity::class.java, ClientCapabilities::class.java, ProtocolVersion::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localDefaultConstructor
      }
      localDefaultConstructor!!.newInstance(
        clientInfo,
        capabilities,
        protocolVersion,
        mask0,
        null
      )
    }
  }
}
