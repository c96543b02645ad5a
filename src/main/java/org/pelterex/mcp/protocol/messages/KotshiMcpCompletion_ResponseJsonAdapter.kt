/*
 * Converts McpCompletion.Response to and from a JSON object with the keys completion and _meta,
 * passing each value to a Moshi adapter for its type. Reading collects the fields into locals and
 * rejects a missing or null completion. It then calls the plain constructor, or, when _meta was
 * absent or null, a cached reflective constructor that supplies the default.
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
import org.pelterex.mcp.model.Completion
import org.pelterex.mcp.model.Meta
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import se.ansman.kotshi.NamedJsonAdapter

@InternalKotshiApi
public class KotshiMcpCompletion_ResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpCompletion.Response>("KotshiJsonAdapter(McpCompletion.Response)") {
  private val completionAdapter: JsonAdapter<Completion> = moshi.adapter(Completion::class.java, emptySet(), "completion")

  private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

  /**
   * Key order fixes the indices selectName returns: 0 for completion, 1 for _meta, and -1 for any
   * other key.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("completion", "_meta")

  /**
   * Volatile so a constructor cached on one thread is seen by others; two threads racing here only
   * repeat the lookup.
   */
  @Volatile
  private var defaultConstructor: Constructor<McpCompletion.Response>? = null

  override fun toJson(writer: JsonWriter, value: McpCompletion.Response?) {
    if (value == null) {
      writer.nullValue()
      return
    }
    writer.beginObject()
    writer.name("completion")
    completionAdapter.toJson(writer, value.completion)
    writer.name("_meta")
    _metaAdapter.toJson(writer, value._meta)
    writer.endObject()
  }

  public override fun fromJson(reader: JsonReader): McpCompletion.Response? {
    if (reader.peek() == JsonReader.Token.NULL) {
      return reader.nextNull<McpCompletion.Response>()
    }
    // A cleared bit marks an optional parameter that was present; set bits fall back to defaults
    // Every bit starts set, so every optional parameter uses its default until a non-null value is
    // read for it.
    var mask0 = -1
    var completion: Completion? = null
    var _meta: Meta? = null
    reader.beginObject()
    while(reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // An unknown key has both its name and its value consumed, so extra fields don't fail
          // the read.
          reader.skipName()
          reader.skipValue()
        }
        0 -> completion = completionAdapter.fromJson(reader)
        1 -> {
          _meta = _metaAdapter.fromJson(reader)
          if (_meta != null) {
            // Clearing bit 1 turns mask0 from -1 into -1 and not 2 = -3, the value tested below.
            mask0 = mask0 and 2.inv()
          }
        }
      }
    }
    reader.endObject()
    var errorBuilder: StringBuilder? = null
    if(completion == null) {
      errorBuilder = errorBuilder.appendNullableError("completion")
    }
    if(errorBuilder != null) {
      errorBuilder.append(" (at path ").append(reader.path).append(')')
      throw JsonDataException(errorBuilder.toString())
    }
    // -3 means _meta was read as non-null, so every argument is known. Otherwise bit 1 stays set,
    // mask0 is still -1, and the default must be applied.
    return if (mask0 == -3) {
      McpCompletion.Response(
        completion = completion!!,
        _meta = _meta!!
      )
    } else {
      var localDefaultConstructor = this.defaultConstructor
      if (localDefaultConstructor == null) {
        // Kotlin's default-arguments constructor takes the parameters, then the mask, then a
        // marker that is passed as null.
        localDefaultConstructor = McpCompletion.Response::class.java.getDeclaredConstructor(Completion::class.java, Meta::class.java, Int::class.javaPrimitiveType, DefaultConstructorMarker::class.java)
        this.defaultConstructor = localDefaultConstructor
      }
      localDefaultConstructor!!.newInstance(
        completion,
        _meta,
        mask0,
        null
      )
    }
  }
}
