/*
 * Represents the roots-changed notification, which has no fields, as an empty JSON object. Reading
 * accepts any object, discards its contents and returns the single Notification instance.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import org.pelterex.mcp.protocol.messages.McpRoot.Changed.Notification
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpRoot_Changed_NotificationJsonAdapter : NamedJsonAdapter<Notification>("KotshiJsonAdapter(McpRoot.Changed.Notification)") {
  public override fun toJson(writer: JsonWriter, value: Notification?) {
    if (value === null) {
      writer.nullValue()
      return
    }
    // No properties are written, so the output is always {}.
    writer.beginObject()
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Notification? {
    return when (reader.peek()) {
      Token.NULL -> reader.nextNull<Notification>()
      Token.BEGIN_OBJECT -> {
        // Skipped as one value, so keys inside the object are never checked.
        reader.skipValue()
        Notification
      }
      else -> throw JsonDataException("Expected BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
    }
  }
}
