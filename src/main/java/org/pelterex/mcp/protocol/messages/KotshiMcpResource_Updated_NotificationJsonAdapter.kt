/*
 * Maps a resource-updated notification to and from a JSON object holding a required "uri" and an
 * optional "_meta", each value delegated to an adapter resolved from Moshi when this adapter is
 * created. Reading collects both fields into locals, ignores unrecognised keys, fails if "uri"
 * never arrived non-null, and builds the result directly or through a reflected constructor that
 * fills in defaults.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.core.Uri
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.protocol.messages.McpResource.Updated.Notification
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiMcpResource_Updated_NotificationJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Notification>("KotshiJsonAdapter(McpResource.Updated.Notification)") {
  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

  private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  /**
   * selectName returns each name's index in this list, so 0 means "uri" and 1 means "_meta" in the
   * when below.
   */
  private val options: Options = Options.of("uri", "_meta")

  @Volatile
  private var defaultConstructor: Constructor<Notification>? = null

  public override fun toJson(writer: JsonWriter, value: Notification?) {
    if (value === null) {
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

  public override fun fromJson(reader: JsonReader): Notification? {
    if (reader.peek() == Token.NULL) {
      return reader.nextNull<Notification>()
    }
    // Kotlin's default-argument convention: a set bit asks the constructor to use the default, so
    // clearing bit 1 records that "_meta" came in non-null.
    var mask0 = -1
    var uri: Uri? = null
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          uri = uriAdapter.fromJson(reader)
        }
        1 -> {
          _meta = _metaAdapter.fromJson(reader)
          if (_meta != null) {
            mask0 = mask0 and 0x2.inv()
          }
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
    // A repeated "uri" key keeps its last value, so this check applies to the final one.
    if (uri == null) {
      errorBuilder = errorBuilder.appendNullableError("uri")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // Equal to -2 with bit 0 restored, that is, -1 minus 0x2; with "_meta" present, both values
    // are passed straight to the constructor without reflection.
    if (mask0 == 0xfffffffd.toInt()) {
      return Notification(
        uri = uri!!,
        _meta = _meta!!
      )
    }
    // Missing optional values: let the synthetic default-arguments constructor fill them in
    val localConstructor = this.defaultConstructor ?: Notification::class.java.getDeclaredConstructor(Uri::class.java, Meta::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also{ this.defaultConstructor = it }
    // The trailing null fills the marker parameter; mask0 tells the constructor which arguments to
    // replace with defaults.
    return localConstructor.newInstance(uri, _meta, mask0, null)
  }
}
