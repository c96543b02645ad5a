/*
 * Reads and writes Resource.Content.Unknown as an object with uri, mimeType and "type":"unknown".
 * fromJson fails when uri is absent or null, and it keeps a bit mask of whether mimeType appeared.
 * If mimeType appeared, it calls the primary constructor. Otherwise it uses a cached
 * default-argument constructor, found by reflection, which fills in mimeType.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri
import se.ansman.kotshi.KotshiUtils.appendNullableError
import java.lang.reflect.Constructor

@se.ansman.kotshi.InternalKotshiApi
public class KotshiResource_Content_UnknownJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<Resource.Content.Unknown>("KotshiJsonAdapter(Resource.Content.Unknown)") {
    /**
     * Under McpJson this resolves to the ValueTypeAdapters pair, giving a bare string.
     */
    private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

    private val mimeTypeAdapter: JsonAdapter<MimeType> = moshi.adapter(MimeType::class.java, emptySet(), "mimeType")

    override fun toJson(writer: JsonWriter, value: Resource.Content.Unknown?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("unknown")
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.name("mimeType")
        // With Moshi's default writer, a null mimeType also drops the pending name, so the key is
        // left out, as the resourceReading test expects.
        mimeTypeAdapter.toJson(writer, value.mimeType)
        writer.endObject()
    }

    /**
     * The index order here sets the when branches below: 0 is uri, 1 is mimeType and 2 is type.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("uri", "mimeType", "type")

    /**
     * Volatile, so a constructor cached by one thread is seen by the others; a race only repeats
     * the lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<Resource.Content.Unknown>? = null

    override fun fromJson(reader: JsonReader): Resource.Content.Unknown? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // A cleared bit marks a parameter that was present in the JSON.
        var mask0 = -1
        var uri: Uri? = null
        var mimeType: MimeType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                // uri has no default and so no mask bit; a JSON null here is caught by the check
                // below.
                0 -> uri = uriAdapter.fromJson(reader)
                1 -> {
                    mimeType = mimeTypeAdapter.fromJson(reader)
                    // Cleared even for an explicit JSON null, so that null is passed through.
                    mask0 = mask0 and 0x00000002.inv()
                }
                // The discriminator is read and ignored.
                2 -> reader.nextString() // no-op
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var message: StringBuilder? = null
        if (uri == null) {
            message = message.appendNullableError("uri")
        }
        if (message != null) {
            message.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(message.toString())
        }

        // 0xfffffffd is -1 with only bit 1 cleared, meaning mimeType was present.
        if (mask0 == 0xfffffffd.toInt()) {
            return Resource.Content.Unknown(uri = uri as Uri, mimeType = mimeType)
        }

        // Kotlin's synthetic constructor takes the fields, an int mask and a marker, and the set
        // mask bits pick the parameters that take defaults. With mimeType absent, mask0 stays -1,
        // bit 1 is set and mimeType takes its null default.
        val localConstructor = this.defaultConstructor ?:
            Resource.Content.Unknown::class.java.getDeclaredConstructor(Uri::class.java, MimeType::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
                .also { this.defaultConstructor = it }
        return localConstructor.newInstance(
            uri, mimeType, mask0, /* DefaultConstructorMarker */ null
        )
    }

}
