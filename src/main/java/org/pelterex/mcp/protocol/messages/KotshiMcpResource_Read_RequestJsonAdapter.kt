/*
 * Reads and writes McpResource.Read.Request as a JSON object with the keys uri and _meta. fromJson
 * requires uri and marks a non-null _meta by clearing bit 1 of a mask. It builds the request
 * directly only when _meta was given; otherwise it calls the Kotlin defaults constructor so that
 * _meta takes its default.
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
import org.pelterex.core.Uri
import org.pelterex.mcp.model.Meta
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
class KotshiMcpResource_Read_RequestJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpResource.Read.Request>("KotshiJsonAdapter(McpResource.Read.Request)") {
  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

  private val _metaAdapter: JsonAdapter<Meta?> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  private val options: JsonReader.Options = JsonReader.Options.of("uri", "_meta")

  @Volatile
  private var defaultConstructor: Constructor<McpResource.Read.Request>? = null

  override fun toJson(writer: JsonWriter, value: McpResource.Read.Request?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("uri")
    uriAdapter.toJson(writer, value.uri)
    writer.name("_meta")
    _metaAdapter.toJson(writer, value._meta)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): McpResource.Read.Request? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull()
    }

    // With uri at index 0 and _meta at index 1, a non-null _meta turns -1 into 0xfffffffd. An
    // absent or null _meta leaves the mask at -1.
    var mask0 = -1
    var uri: Uri? = null
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uri = uriAdapter.fromJson(reader)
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
    // A missing key and an explicit null uri both lead to a JsonDataException that names uri and
    // gives the reader's path.
    if (uri == null) {
      errorBuilder = errorBuilder.appendNullableError("uri")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    if (mask0 == 0xfffffffd.toInt()) {
      return McpResource.Read.Request(uri = uri as Uri, _meta = _meta as Meta)
    } else {
      @Suppress("UNCHECKED_CAST")
      var localConstructor = defaultConstructor
      if (localConstructor == null) {
        // The parameter list must match the declared uri and _meta types, followed by the Int mask
        // and the marker, or the lookup throws NoSuchMethodException.
        localConstructor = McpResource.Read.Request::class.java.getDeclaredConstructor(Uri::class.java,
            Meta::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        defaultConstructor = localConstructor
      }
      return localConstructor.newInstance(uri, _meta, mask0, null)
    }
  }
}
