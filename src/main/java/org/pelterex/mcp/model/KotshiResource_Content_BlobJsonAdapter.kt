/*
 * Converts Resource.Content.Blob to and from a JSON object with a constant "type" of "blob" and
 * the fields blob, uri and mimeType, each handled by its own Moshi adapter. fromJson collects
 * fields in any order, requires blob and uri, and records in a bitmask whether mimeType appeared.
 * When it did, the constructor is called directly. Otherwise a reflected default-argument
 * constructor, looked up once and cached, lets Kotlin supply mimeType's default.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import kotlin.jvm.internal.DefaultConstructorMarker
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MimeType
import org.pelterex.core.Uri
import java.lang.reflect.Constructor

@se.ansman.kotshi.InternalKotshiApi
public class KotshiResource_Content_BlobJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<Resource.Content.Blob>("KotshiJsonAdapter(Resource.Content.Blob)") {
    private val blobAdapter: JsonAdapter<Base64Blob> = moshi.adapter(Base64Blob::class.java, emptySet(), "blob")

    private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

    private val mimeTypeAdapter: JsonAdapter<MimeType> = moshi.adapter(MimeType::class.java, emptySet(), "mimeType")

    override fun toJson(writer: JsonWriter, value: Resource.Content.Blob?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("blob")
        writer.name("blob")
        blobAdapter.toJson(writer, value.blob)
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        // The mimeType key is written even when value.mimeType is null. What goes out then depends
        // on mimeTypeAdapter.
        writer.name("mimeType")
        mimeTypeAdapter.toJson(writer, value.mimeType)
        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of("blob", "uri", "mimeType", "type")

    /**
     * Volatile makes a constructor cached by one thread visible to others. Two threads racing past
     * the null check just look it up twice and store the same constructor.
     */
    @Volatile
    private var defaultConstructor: Constructor<Resource.Content.Blob>? = null

    override fun fromJson(reader: JsonReader): Resource.Content.Blob? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // A cleared bit marks a parameter that was present in the JSON.
        var mask0 = -1
        var blob: Base64Blob? = null
        var uri: Uri? = null
        var mimeType: MimeType? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> blob = blobAdapter.fromJson(reader)
                1 -> uri = uriAdapter.fromJson(reader)
                2 -> {
                    mimeType = mimeTypeAdapter.fromJson(reader)
                    // Bit 2 belongs to mimeType, the third constructor parameter. Clearing it
                    // marks the value as supplied, even an explicit JSON null, which is then
                    // passed on as null instead of being replaced by the default.
                    mask0 = mask0 and 0x00000004.inv()
                }
                // The label is read and discarded without checking that it says "blob".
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
        // Both missing fields are collected into one message before a single throw.
        if (blob == null) {
            message = message.appendNullableError("blob")
        }
        if (uri == null) {
            message = message.appendNullableError("uri")
        }
        if (message != null) {
            message.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(message.toString())
        }

        // 0xfffffffb is -1 with only bit 2 cleared, so this holds exactly when mimeType was
        // present. For an object with only blob and uri, the mask stays -1 and the reflective path
        // runs.
        if (mask0 == 0xfffffffb.toInt()) {
            return Resource.Content.Blob(blob = blob as Base64Blob, uri = uri as Uri, mimeType = mimeType)
        }

        // Kotlin's synthetic default-argument constructor takes the three values plus the mask and
        // a marker. It uses the default for each defaulted parameter whose mask bit is still set,
        // here mimeType.
        val localConstructor = this.defaultConstructor ?:
            Resource.Content.Blob::class.java.getDeclaredConstructor(Base64Blob::class.java, Uri::class.java, MimeType::class.java, Integer.TYPE, DefaultConstructorMarker::class.java)
                .also { this.defaultConstructor = it }
        return localConstructor.newInstance(
            blob, uri, mimeType, mask0, /* DefaultConstructorMarker */ null
        )
    }

}
