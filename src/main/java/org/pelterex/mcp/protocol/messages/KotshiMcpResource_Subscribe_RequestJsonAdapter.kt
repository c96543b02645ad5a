/*
 * Converts McpResource.Subscribe.Request to and from a JSON object with the keys uri and _meta,
 * passing each value to a Moshi adapter that is looked up once in the constructor. toJson writes
 * both keys in a fixed order. fromJson accepts the keys in any order and skips unknown ones. It
 * rejects a missing or null uri with a JsonDataException, and it leaves _meta to the constructor
 * default when that key is absent or null.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.core.Uri
import org.pelterex.mcp.model.Meta
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpResource_Subscribe_RequestJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<McpResource.Subscribe.Request>("KotshiJsonAdapter(McpResource.Subscribe.Request)") {
  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

  private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  /**
   * selectName returns a key's position in this list, so the branches 0 and 1 in fromJson must
   * follow this order; reordering the names without changing those branches would swap the fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("uri", "_meta")

  override fun toJson(writer: JsonWriter, value: McpResource.Subscribe.Request?) {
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

  override fun fromJson(reader: JsonReader): McpResource.Subscribe.Request? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<McpResource.Subscribe.Request>()
    }

    var uri: Uri? = null
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> uri = uriAdapter.fromJson(reader)
        1 -> _meta = _metaAdapter.fromJson(reader)
        -1 -> {
          // An unknown key needs both its name and its value skipped so that hasNext next looks at
          // the following key rather than the leftover value.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // An absent uri and an explicit JSON null both leave the variable null here, so either case
    // ends in the exception below.
    if (uri == null) {
      errorBuilder = errorBuilder.appendNullableError("uri")
    }
    if (errorBuilder == null) {
      return if (_meta != null) {
        McpResource.Subscribe.Request(uri!!, _meta)
      } else {
        McpResource.Subscribe.Request(uri!!)
      }
    } else {
      errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(errorBuilder.toString())
    }
  }
}
