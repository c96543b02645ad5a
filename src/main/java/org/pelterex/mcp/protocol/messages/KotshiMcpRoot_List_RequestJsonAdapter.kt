/*
 * Converts a roots-list request to and from a JSON object whose only known field is an optional
 * "_meta", handled by a Meta adapter taken from Moshi. Reading ignores other keys and records in a
 * bitmask whether "_meta" was given, then builds the request directly or through a cached
 * reflected constructor that supplies defaults.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonReader.Options
import com.squareup.moshi.JsonReader.Token
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.protocol.messages.McpRoot.List.Request
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpRoot_List_RequestJsonAdapter(
  moshi: Moshi,
) : NamedJsonAdapter<Request>("KotshiJsonAdapter(McpRoot.List.Request)") {
  private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  /**
   * Holds a single name, so selectName yields 0 for "_meta" and -1 for anything else.
   */
  private val options: Options = Options.of("_meta")

  @Volatile
  private var defaultConstructor: Constructor<Request>? = null

  public override fun toJson(writer: JsonWriter, value: Request?) {
    if (value === null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("_meta")
    // Written even when null; whether a null appears in the output depends on the writer's
    // null-serialisation setting.
    _metaAdapter.toJson(writer, value._meta)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): Request? {
    if (reader.peek() == Token.NULL) {
      return reader.nextNull<Request>()
    }
    // Bit 0 (0x1) stands for "_meta"; it is cleared only for a non-null value, so a JSON null
    // leaves it set and the default is used.
    var mask0 = -1
    var _meta: Meta? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> {
          _meta = _metaAdapter.fromJson(reader)
          if (_meta != null) {
            mask0 = mask0 and 0x1.inv()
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
    // 0xfffffffe is -1 with bit 0 cleared, reached only after a non-null "_meta"; an empty object
    // {} keeps the mask at -1 and falls through.
    if (mask0 == 0xfffffffe.toInt()) {
      return Request(
        _meta = _meta!!
      )
    }
    // Missing optional values: let the synthetic default-arguments constructor fill them in
    val localConstructor = this.defaultConstructor ?: Request::class.java.getDeclaredConstructor(Meta::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java).also{ this.defaultConstructor = it }
    // Here mask0 is still -1, so the constructor replaces the null _meta argument with its
    // default.
    return localConstructor.newInstance(_meta, mask0, null)
  }
}
