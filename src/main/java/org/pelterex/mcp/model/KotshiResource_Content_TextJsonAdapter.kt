/*
 * Converts Resource.Content.Text to and from a JSON object with a constant "type" of "text", a
 * plain string "text", and uri and mimeType handled by their Moshi adapters. fromJson gathers
 * fields in any order, requires text and uri, and tracks with a bitmask whether mimeType was
 * given. A present mimeType allows a direct constructor call. Its absence routes through a cached
 * reflective constructor so Kotlin fills in mimeType's default.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri
import java.lang.reflect.Constructor

@se.ansman.kotshi.InternalKotshiApi
public class KotshiResource_Content_TextJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<Resource.Content.Text>("KotshiJsonAdapter(Resource.Content.Text)") {
    private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

    private val mimeTypeAdapter: JsonAdapter<MimeType> = moshi.adapter(MimeType::class.java, emptySet(), "mimeType")

    override fun toJson(writer: JsonWriter, value: Resource.Content.Text?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("text")
        // The text is written as a raw string value, with no adapter in between.
        writer.name("text").value(value.text)
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.name("mimeType")
        // The mimeType key is always emitted. A null value is left for mimeTypeAdapter to write.
        mimeTypeAdapter.toJson(writer, value.mimeType)
        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of("text", "uri", "mimeType", "type")

    /**
     * The cached constructor is shared across threads, and Volatile publishes it. A race only
     * causes a repeated lookup.
     */
    @Volatile
    private var defaultConstructor: Constructor<Resource.Content.Text>? = null

    override fun fromJson(reader: JsonReader): Resource.Content.Text? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // A cleared bit marks a parameter that was present in the JSON.
        var mask0 = -1
        var text: String? = null
        var uri: Uri? = null
        var mimeType: MimeType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {

                    // An explicit JSON null is skipped instead of letting nextString fail on the
                    // null token. text stays null and is then reported like a missing key.
                    if(reader.peek() == JsonReader.Token.NULL) {
                        reader.skipValue()
                    } else {
                        text = reader.nextString()
                    }
                }
                1 -> uri = uriAdapter.fromJson(reader)
                2 -> {
                    mimeType = mimeTypeAdapter.fromJson(reader)
                    // Clearing bit 2, which belongs to the third parameter mimeType, marks it as
                    // supplied. This happens even for "mimeType": null, which then reaches the
                    // constructor as null and not as the default.
                    mask0 = mask0 and 0x00000004.inv()
                }
                // The label's value is discarded unchecked.
                3 -> reader.nextString() // no-op
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var message: StringBuilder? = null
        // Missing text and missing uri are both added to the same message, so one exception names
        // every absent field.
        if (text == null) {
            message = message.appendNullableError("text")
        }
        if (uri == null) {
            message = message.appendNullableError("uri")
        }
        if (message != null) {
            message.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(message.toString())
        }

        // The comparison value is -1 with bit 2 cleared, so it matches only when mimeType
        // appeared. With only text and uri, the mask remains -1 and the code falls through to
        // reflection.
        if (mask0 == 0xfffffffb.toInt()) {
            return Resource.Content.Text(text = text as String, uri = uri as Uri, mimeType = mimeType)
        }

        // The looked-up constructor is Kotlin's synthetic one for default arguments: the three
        // values, an int mask and a marker. A set mask bit makes it use the parameter's default,
        // here mimeType's.
        val localConstructor = this.defaultConstructor ?:
            Resource.Content.Text::class.java.getDeclaredConstructor(String::class.java, Uri::class.java, MimeType::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
                .also { this.defaultConstructor = it }
        return localConstructor.newInstance(
            text, uri, mimeType, mask0, /* DefaultConstructorMarker */ null
        )
    }

}
