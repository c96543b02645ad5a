/*
 * Converts Reference.Resource to and from a JSON object that carries a constant "type" of
 * "ref/resource" and a "uri" handled by Moshi's Uri adapter. toJson writes the label before the
 * uri. fromJson accepts the keys in any order, skips unknown keys and fails when uri is absent or
 * null.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import se.ansman.kotshi.KotshiUtils.appendNullableError
import org.pelterex.core.Uri

@se.ansman.kotshi.InternalKotshiApi
public class KotshiReference_ResourceJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<Reference.Resource>("KotshiJsonAdapter(Reference.Resource)") {
    private val uriAdapter: JsonAdapter<Uri> = moshi.adapter(Uri::class.java, emptySet(), "uri")

    override fun toJson(writer: JsonWriter, value: Reference.Resource?) {
        if (value == null) {
            writer.nullValue()
            return
        }
        writer.beginObject()
        writer.name("type").value("ref/resource")
        writer.name("uri")
        uriAdapter.toJson(writer, value.uri)
        writer.endObject()
    }

    private val options: JsonReader.Options = JsonReader.Options.of("uri", "type")

    override fun fromJson(reader: JsonReader): Reference.Resource? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        var uri: Uri? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> uri = uriAdapter.fromJson(reader)
                // Index 1 is "type". Its value is consumed and dropped without being compared to
                // "ref/resource", so any string label is accepted.
                1 -> reader.nextString() // no-op
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()

        var message: StringBuilder? = null
        // A JSON null for uri leaves uri null, just as a missing key does. Both end in a
        // JsonDataException whose message closes with the reader path.
        if (uri == null) {
            message = message.appendNullableError("uri")
        }
        if (message != null) {
            message.append(" (at path ").append(reader.path).append(')')
            throw JsonDataException(message.toString())
        }

        // The cast only narrows the type, because the check above has already ruled out null.
        return Reference.Resource(uri = uri as Uri)
    }

}
