/*
 * Converts the roots-list response between JSON objects and McpRoot.List.Response using Moshi.
 * toJson always writes both "roots" and "_meta". fromJson reads keys in any order through the
 * child adapters, skips unknown keys and rejects a missing or null "roots". It then builds the
 * object either directly or through the Kotlin default-arguments constructor found by reflection,
 * depending on which keys were seen.
 */
package org.pelterex.mcp.protocol.messages

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.Root
import se.ansman.kotshi.InternalKotshiApi
import se.ansman.kotshi.NamedJsonAdapter
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor
import kotlin.jvm.internal.DefaultConstructorMarker

@InternalKotshiApi
class KotshiMcpRoot_List_ResponseJsonAdapter(moshi: Moshi) : NamedJsonAdapter<McpRoot.List.Response>("KotshiJsonAdapter(McpRoot.List.Response)") {
    private val rootsAdapter: JsonAdapter<List<Root>> = moshi.adapter(Types.newParameterizedType(List::class.java, Root::class.java), emptySet(), "roots")
    private val _metaAdapter: JsonAdapter<Meta> = moshi.adapter(Meta::class.java, emptySet(), "_meta")

    /**
     * Order matters: selectName returns the index into this list, so case 0 in fromJson is roots
     * and case 1 is _meta.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("roots", "_meta")

    /**
     * Cached after the first defaulted decode, so later decodes skip the reflective lookup;
     * volatile makes a value stored by one thread visible to others.
     */
    @Volatile
    private var defaultConstructor: Constructor<McpRoot.List.Response>? = null

    override fun toJson(writer: JsonWriter, value: McpRoot.List.Response?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("roots")
        rootsAdapter.toJson(writer, value.roots)
        writer.name("_meta")
        _metaAdapter.toJson(writer, value._meta)
        writer.endObject()
    }

    override fun fromJson(reader: JsonReader): McpRoot.List.Response? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // Bits still set mark parameters left to their default values
        var mask0 = -1
        var roots: List<Root>? = null
        var _meta: Meta? = null

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> roots = rootsAdapter.fromJson(reader)
                1 -> {
                    _meta = _metaAdapter.fromJson(reader)
                    // Bit 1 is cleared only for a non-null value, so an explicit "_meta": null is
                    // treated like an absent key and the constructor default applies.
                    if (_meta != null) mask0 = mask0 and 0xfffffffd.toInt()
                }
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var errorBuilder: StringBuilder? = null
        @Suppress("SENSELESS_COMPARISON")
        if (roots == null) {
            errorBuilder = errorBuilder.appendNullableError("roots")
        }
        errorBuilder?.let { throw JsonDataException("${it} (at path ${reader.path})") }

        // Bit 0 is never cleared, so this only tests bit 1: {"roots":[],"_meta":{}} leaves
        // 0xfffffffd and calls the constructor directly, while {"roots":[]} keeps -1 and takes the
        // reflective branch.
        return if (mask0 == 0xfffffffd.toInt()) {
            McpRoot.List.Response(
                roots = roots!!,
                _meta = _meta!!
            )
        } else {
            // The synthetic constructor takes the mask and a null marker after the real
            // parameters; _meta is passed as null here whenever bit 1 is still set.
            @Suppress("DEPRECATION")
            (defaultConstructor ?: McpRoot.List.Response::class.java.getDeclaredConstructor(
                List::class.java,
                Meta::class.java,
                kotlin.Int::class.javaPrimitiveType,
                DefaultConstructorMarker::class.java
            )!!.also { defaultConstructor = it }).newInstance(
                roots,
                _meta,
                mask0,
                null
            )
        }
    }
}
