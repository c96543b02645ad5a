/*
 * Converts McpResource.Template.List.Response to and from a JSON object with the keys
 * resourceTemplates, nextCursor and _meta. toJson writes all three keys in a fixed order. fromJson
 * collects the keys in any order and skips unknown ones. It requires resourceTemplates to be
 * present and non-null, then chooses among four constructor calls depending on which optional
 * values were seen.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.mcp.model.Meta
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpResource_Template_List_ResponseJsonAdapter(moshi: Moshi) :
    NamedJsonAdapter<McpResource.Template.List.Response>("KotshiJsonAdapter(McpResource.Template.List.Response)")
    {
  /**
   * Built from a parameterized List<McpResource> type so that Moshi supplies an adapter that
   * converts each element as McpResource rather than as a raw list.
   */
  private val resourceTemplatesAdapter: JsonAdapter<List<McpResource>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, McpResource::class.java),
      emptySet(), "resourceTemplates")

  private val nextCursorAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "nextCursor")

  private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  private val options: JsonReader.Options = JsonReader.Options.of("resourceTemplates", "nextCursor",
      "_meta")

  override fun toJson(writer: JsonWriter, value: McpResource.Template.List.Response?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("resourceTemplates")
    resourceTemplatesAdapter.toJson(writer, value.resourceTemplates)
    writer.name("nextCursor")
    nextCursorAdapter.toJson(writer, value.nextCursor)
    writer.name("_meta")
    _metaAdapter.toJson(writer, value._meta)
    writer.endObject()
  }

  override fun fromJson(reader: JsonReader): McpResource.Template.List.Response? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<McpResource.Template.List.Response>()
    }

    var resourceTemplates: List<McpResource>? = null
    var nextCursor: String? = null
    // Set even when the value read is null, so an explicit "nextCursor": null is kept instead of
    // being replaced by the constructor default.
    var nextCursorSet = false
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> resourceTemplates = resourceTemplatesAdapter.fromJson(reader)
        1 -> {
          nextCursor = nextCursorAdapter.fromJson(reader)
          nextCursorSet = true
        }
        2 -> _meta = _metaAdapter.fromJson(reader)
        -1 -> {
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    // This is the only mandatory key; absent and null both produce the error.
    if (resourceTemplates == null) {
      errorBuilder = errorBuilder.appendNullableError("resourceTemplates")
    }
    if (errorBuilder == null) {
      // an absent nextCursor or a missing/null _meta falls back to the constructor default
      return when {
        // Example: {"resourceTemplates":[],"nextCursor":"c2"} has nextCursorSet true and _meta
        // null, so it skips this branch, takes the next one and builds Response([], "c2").
        nextCursorSet && _meta != null ->
          McpResource.Template.List.Response(resourceTemplates!!, nextCursor, _meta)
        nextCursorSet -> McpResource.Template.List.Response(resourceTemplates!!, nextCursor)
        _meta != null -> McpResource.Template.List.Response(resourceTemplates!!, _meta = _meta)
        else -> McpResource.Template.List.Response(resourceTemplates!!)
      }
    } else {
      // Appends the reader's current path so the message shows where the faulty object ended, then
      // stops parsing with a JsonDataException.
      errorBuilder.append(" (at path ${reader.path})")
      throw JsonDataException(errorBuilder.toString())
    }
  }
}
