/*
 * Moshi adapter methods that McpJson registers so each wrapper class appears in JSON as its bare
 * value. Moshi matches the methods by annotation and parameter type, so their names carry no
 * meaning.
 */
package org.pelterex.mcp.protocol

import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.ToJson
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MaxTokens
import org.pelterex.connect.model.MimeType
import org.pelterex.connect.model.SystemMessage
import org.pelterex.connect.model.Temperature
import org.pelterex.core.Uri
import org.pelterex.mcp.model.PromptName

/** Writes each single-value type as the JSON primitive it holds, and reads it back. */
object ValueTypeAdapters {
    @ToJson fun toJson(value: Uri) = value.value
    @FromJson fun uri(value: String) = Uri(value)

    @ToJson fun toJson(value: Base64Blob) = value.value
    @FromJson fun base64Blob(value: String) = Base64Blob(value)

    @ToJson fun toJson(value: MimeType) = value.value
    @FromJson fun mimeType(value: String) = MimeType(value)

    /**
     * Read through Moshi's Int adapter, so a fractional value like 1.5 fails to read.
     */
    @ToJson fun toJson(value: MaxTokens) = value.value
    @FromJson fun maxTokens(value: Int) = MaxTokens(value)

    @ToJson fun toJson(value: Temperature) = value.value
    @FromJson fun temperature(value: Double) = Temperature(value)

    @ToJson fun toJson(value: SystemMessage) = value.value
    @FromJson fun systemMessage(value: String) = SystemMessage(value)

    @ToJson fun toJson(value: PromptName) = value.value
    @FromJson fun promptName(value: String) = PromptName(value)

    @ToJson fun toJson(value: ProtocolVersion) = value.value
    @FromJson fun protocolVersion(value: String) = ProtocolVersion(value)

    /** Reads whole numbers in free-form values as Long, so 7 is written back as 7 and not 7.0. */
    @FromJson fun any(reader: JsonReader, delegate: JsonAdapter<Any>): Any? =
        if (reader.peek() == JsonReader.Token.NUMBER) reader.nextString().let { it.toLongOrNull() ?: it.toDouble() }
        else delegate.fromJson(reader)
}
