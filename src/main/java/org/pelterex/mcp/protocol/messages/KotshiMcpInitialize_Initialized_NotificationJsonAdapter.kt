/*
 * Maps the singleton McpInitialize.Initialized.Notification to an empty JSON object and back, with
 * JSON null mapping to null.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpInitialize_Initialized_NotificationJsonAdapter : NamedJsonAdapter<McpInitialize.Initialized.Notification>("KotshiJsonAdapter(McpInitialize.Initialized.Notification)") {
  override fun toJson(writer: JsonWriter, value: McpInitialize.Initialized.Notification?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): McpInitialize.Initialized.Notification? {
    // Peeking doesn't consume the token, so each branch can read it itself; any token other than
    // an object or null throws, with the reader's path.
    return when (reader.peek()) {
      JsonReader.Token.BEGIN_OBJECT -> {
        // Any fields inside the object are skipped unread, since the singleton has nothing to
        // fill.
        reader.skipValue()
        McpInitialize.Initialized.Notification
      }
      JsonReader.Token.NULL -> reader.nextNull<McpInitialize.Initialized.Notification>()
      else -> throw JsonDataException("Expected BEGIN_OBJECT but was " + reader.peek() + " at path " + reader.path)
    }
  }
}
