/*
 * Reads and writes the Resource.Content family by delegating to one Moshi adapter per subtype.
 * Writing picks the adapter from the runtime class. Reading first scans a peeked copy of the
 * object for its "type" label, then hands the untouched original reader to the chosen adapter,
 * which parses the whole object itself. The adapters array and the label options share one order
 * (blob, text, unknown), so a label index doubles as an array index.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonDataException
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi

@se.ansman.kotshi.InternalKotshiApi
public class KotshiResource_ContentJsonAdapter(moshi: Moshi) : se.ansman.kotshi.NamedJsonAdapter<Resource.Content>("KotshiJsonAdapter(Resource.Content)") {
    @Suppress("UNCHECKED_CAST")
    private val adapters: Array<JsonAdapter<Resource.Content>> = arrayOf(
        moshi.adapter(Resource.Content.Blob::class.java) as JsonAdapter<Resource.Content>,
        moshi.adapter(Resource.Content.Text::class.java) as JsonAdapter<Resource.Content>,
        moshi.adapter(Resource.Content.Unknown::class.java) as JsonAdapter<Resource.Content>
    )

    override fun toJson(writer: JsonWriter, value: Resource.Content?) {
        if (value == null) {
            writer.nullValue()
            return
        }

        // Adding a subtype means adding an array entry, a branch here and a label in options, all
        // at the same index.
        val adapter: JsonAdapter<Resource.Content> = when (value) {
            is Resource.Content.Blob -> adapters[0]
            is Resource.Content.Text -> adapters[1]
            is Resource.Content.Unknown -> adapters[2]
        }
        adapter.toJson(writer, value)
    }

    private val labelKeyOptions: JsonReader.Options = JsonReader.Options.of("type")
    private val options: JsonReader.Options = JsonReader.Options.of("blob", "text", "unknown")
    override fun fromJson(reader: JsonReader): Resource.Content? {
        if (reader.peek() == JsonReader.Token.NULL) {
            return reader.nextNull()
        }

        // peekJson reads ahead without consuming from reader, so the label may appear anywhere.
        // For example, {"uri":"u","type":"text"} skips uri, finds label index 1 and parses with
        // the Text adapter from the object's start.
        reader.peekJson().use { peeked ->
            peeked.setFailOnUnknown(false)
            peeked.beginObject()
            while (peeked.hasNext()) {
                if (peeked.selectName(labelKeyOptions) == -1) {
                    peeked.skipName()
                    peeked.skipValue()
                    continue
                }
                val labelIndex = peeked.selectString(options)
                if (labelIndex == -1) {
                    // nextString consumes the unmatched label so it can be quoted in the message.
                    throw JsonDataException("Expected one of [blob, text, unknown] for key 'type' but found ${peeked.nextString()}")
                }
                val adapter = adapters[labelIndex]
                return adapter.fromJson(reader)
            }
            // This is reached only when the object has no "type" key, including an empty object.
            throw JsonDataException("Missing label for type")
        }
    }

}
