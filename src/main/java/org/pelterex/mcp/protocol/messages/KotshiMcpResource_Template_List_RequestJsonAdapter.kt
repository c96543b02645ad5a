/*
 * Converts McpResource.Template.List.Request to and from a JSON object with the optional keys
 * cursor and _meta. fromJson reads the keys in any order and skips unknown ones. It then picks one
 * of four constructor calls, so that only values present in the input replace the class defaults.
 * No key is required, so a missing key never raises an error in this adapter.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import org.pelterex.mcp.model.Meta
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpResource_Template_List_RequestJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<McpResource.Template.List.Request>("KotshiJsonAdapter(McpResource.Template.List.Request)")
    {
  private val cursorAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "cursor")

  private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  private val options: JsonReader.Options = JsonReader.Options.of("cursor", "_meta")

  override fun toJson(writer: JsonWriter, value: McpResource.Template.List.Request?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("cursor")
    cursorAdapter.toJson(writer, value.cursor)
    writer.name("_meta")
    _metaAdapter.toJson(writer, value._meta)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): McpResource.Template.List.Request? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<McpResource.Template.List.Request>()
    }

    var cursor: String? = null
    // Records whether cursor appeared at all, so an explicit null is still passed on:
    // {"cursor":null} gives Request(null), while {} gives Request() with the default.
    var cursorSet = false
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          cursor = cursorAdapter.fromJson(reader)
          cursorSet = true
        }
        1 -> _meta = _metaAdapter.fromJson(reader)
        -1 -> {
          // Unknown keys are dropped without error, which lets extra fields from the other side
          // pass through harmlessly.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // an absent cursor or a missing/null _meta falls back to the constructor default
    return when {
      cursorSet && _meta != null -> McpResource.Template.List.Request(cursor, _meta)
      cursorSet -> McpResource.Template.List.Request(cursor)
      // The named argument keeps cursor at its default while _meta is set.
      _meta != null -> McpResource.Template.List.Request(_meta = _meta)
      else -> McpResource.Template.List.Request()
    }
  }
}
