/*
 * Reads and writes McpResource.Read.Response as a JSON object with a required contents list and an
 * optional _meta. Values pass through adapters obtained from Moshi once for each adapter instance.
 * fromJson collects the values, rejects a missing contents, and chooses between the primary
 * constructor and the Kotlin defaults constructor by a bitmask of the optional values seen.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.lang.reflect.Constructor
import kotlin.collections.emptySet
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.Resource
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMcpResource_Read_ResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpResource.Read.Response>("KotshiJsonAdapter(McpResource.Read.Response)") {
  /**
   * The type is built with Types so that Moshi resolves the adapter for List<Resource.Content>
   * rather than for a raw List.
   */
  private val contentsAdapter: JsonAdapter<List<Resource.Content>> = moshi.adapter(Types.newParameterizedType(List::class.java, Resource.Content::class.java), emptySet(), "contents")

  private val _metaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  private val options: JsonReader.Options = JsonReader.Options.of("contents", "_meta")

  @Volatile
  private var defaultConstructor: Constructor<McpResource.Read.Response>? = null

  /**
   * A null _meta is still handed to its adapter. Whether the name and the null are then written
   * depends on the writer's serializeNulls setting.
   */
  override fun toJson(writer: JsonWriter, value: McpResource.Read.Response?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("contents")
    contentsAdapter.toJson(writer, value.contents)
    writer.name("_meta")
    _metaAdapter.toJson(writer, value._meta)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): McpResource.Read.Response? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    var mask0 = -1
    var contents: List<Resource.Content>? = null
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // If contents appears more than once, the later value overwrites the earlier one.
        0 -> contents = contentsAdapter.fromJson(reader)
        1 -> {
          _meta = _metaAdapter.fromJson(reader)
          if (_meta != null) mask0 = mask0 and 0xfffffffd.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if (contents == null) {
      errorBuilder = errorBuilder.appendNullableError("contents")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffffd means bit 1 was cleared by a non-null _meta. No default is needed then, so the
    // primary constructor is called directly.
    if (mask0 == 0xfffffffd.toInt()) {
      return McpResource.Read.Response(contents = contents as List<Resource.Content>, _meta =
          _meta as Meta)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        localConstructor = McpResource.Read.Response::class.java.getDeclaredConstructor(List::class.java,
            Meta::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        defaultConstructor = localConstructor
      }
      // mask0 is passed as read, so every parameter whose bit is still set takes its declared
      // default. The final null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(contents, _meta, mask0, null)
    }
  }
}
