/*
 * Reads and writes McpResource.List.Response as a JSON object with the keys resources, nextCursor
 * and _meta, and hands each value to an adapter obtained from Moshi at construction. Reading fails
 * when resources is absent or null. It records in an Int bitmask which optional values were seen,
 * and that bitmask picks either the primary constructor or a cached reflective call to the Kotlin
 * defaults constructor.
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
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMcpResource_List_ResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpResource.List.Response>("KotshiJsonAdapter(McpResource.List.Response)") {
  private val resourcesAdapter: JsonAdapter<List<McpResource>> = moshi.adapter(Types.newParameterizedType(List::class.java, McpResource::class.java), emptySet(), "resources")

  private val nextCursorAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(), "nextCursor")

  private val _metaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  /**
   * The order of names here fixes the indexes that selectName returns: 0 for resources, 1 for
   * nextCursor and 2 for _meta.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("resources", "nextCursor", "_meta")

  @Volatile
  private var defaultConstructor: Constructor<McpResource.List.Response>? = null

  override fun toJson(writer: JsonWriter, value: McpResource.List.Response?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("resources")
    resourcesAdapter.toJson(writer, value.resources)
    writer.name("nextCursor")
    nextCursorAdapter.toJson(writer, value.nextCursor)
    writer.name("_meta")
    _metaAdapter.toJson(writer, value._meta)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): McpResource.List.Response? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // All bits start set, and a set bit n means parameter n takes its Kotlin default. Bit 1 is
    // cleared once nextCursor appears, even when it is null. Bit 2 is cleared only when _meta is
    // non-null. Reading both therefore gives 0xfffffff9, which is -1 with bits 1 and 2 cleared.
    var mask0 = -1
    var resources: List<McpResource>? = null
    var nextCursor: String? = null
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> resources = resourcesAdapter.fromJson(reader)
        1 -> {
          nextCursor = nextCursorAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          _meta = _metaAdapter.fromJson(reader)
          if (_meta != null) mask0 = mask0 and 0xfffffffb.toInt()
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
    // A missing key and an explicit null both leave resources null, and both end in a
    // JsonDataException that names the key and gives the reader's path.
    if (resources == null) {
      errorBuilder = errorBuilder.appendNullableError("resources")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Bit 0 is never cleared, so this test holds only when nextCursor was present and _meta was
    // non-null. Every other case goes through the defaults constructor, so absent values take the
    // class defaults.
    if (mask0 == 0xfffffff9.toInt()) {
      return McpResource.List.Response(resources = resources as List<McpResource>, nextCursor =
          nextCursor, _meta = _meta as Meta)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        localConstructor = McpResource.List.Response::class.java.getDeclaredConstructor(
            List::class.java, String::class.java, Meta::class.java, Int::class.javaPrimitiveType,
            DefaultConstructorMarker::class.java
        )
        defaultConstructor = localConstructor
      }
      // The trailing null fills the DefaultConstructorMarker slot.
      return localConstructor.newInstance(resources, nextCursor, _meta, mask0,
          null)
    }
  }
}
