/*
 * Converts an unsubscribe request to and from a JSON object with a required "uri" and an optional
 * "_meta", using value adapters taken from the Moshi instance at construction. fromJson reads the
 * fields in any order, skips unknown names, rejects a missing "uri", and then chooses between the
 * plain constructor and the cached defaults constructor. toJson always writes both names in a
 * fixed order.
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
import org.pelterex.mcp.protocol.messages.McpResource.Unsubscribe.Request
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError

@InternalKotshiApi
public class KotshiMcpResource_Unsubscribe_RequestJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Request>("KotshiJsonAdapter(McpResource.Unsubscribe.Request)") {
  private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

  private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  private val options: Options = Options.of("uri", "_meta")

  /**
   * Found by reflection on first need and reused afterwards; concurrent first calls may each do
   * the lookup, and the volatile write lets later calls see the stored value.
   */
  @Volatile
  private var defaultConstructor: Constructor<Request>? = null

  public override fun toJson(writer: JsonWriter, value: Request?) {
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

  public override fun fromJson(reader: JsonReader): Request? {
    if (reader.peek() == Token.NULL) {
      return reader.nextNull<Request>()
    }
    // Starts with every bit set, and bit 1 (0x2) is cleared only when a non-null "_meta" is read,
    // so a JSON null for "_meta" counts as absent.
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
    // Both a missing "uri" key and an explicit null end here, and parsing fails with
    // JsonDataException naming the reader path.
    if (uri == null) {
      errorBuilder = errorBuilder.appendNullableError("uri")
    }
    if (errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // 0xfffffffd is -1 with only bit 1 cleared, so this branch runs only when "_meta" was
    // supplied; for {"uri":"x"} the mask stays -1 and the constructor below supplies the default.
    if (mask0 == 0xfffffffd.toInt()) {
      return Request(
        uri = uri!!,
        _meta = _meta!!
      )
    }
    // Missing optional values: let the synthetic default-arguments constructor fill them in
    val localConstructor = this.defaultConstructor ?: Request::class.java.getDeclaredConstructor(Uri::class.java, Meta::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also{ this.defaultConstructor = it }
    return localConstructor.newInstance(uri, _meta, mask0, null)
  }
}
