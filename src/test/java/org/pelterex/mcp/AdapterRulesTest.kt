/*
 * Pins McpJson's reading rules: errors that name every missing required field with its path, and
 * defaults for absent or null values. They also cover skipping unknown names, the type label
 * Resource.Content needs, the input field-less notifications accept, and null input. Each case
 * reads a string through read, which asks McpJson for the adapter of the reified class.
 */
package org.pelterex.mcp

import com.squareup.moshi.JsonDataException
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import org.pelterex.core.Uri
import org.pelterex.mcp.model.Resource
import org.pelterex.mcp.protocol.McpJson
import org.pelterex.mcp.protocol.VersionedMcpEntity
import org.pelterex.mcp.protocol.messages.McpInitialize
import org.pelterex.mcp.protocol.messages.McpPrompt
import org.pelterex.mcp.protocol.messages.McpResource
import org.pelterex.mcp.protocol.messages.McpRoot
import org.pelterex.mcp.protocol.messages.McpSampling

class AdapterRulesTest {
    /**
     * T::class.java drops type arguments, so T must be a plain class.
     */
    private inline fun <reified T> read(json: String): T? = McpJson.adapter(T::class.java).fromJson(json)

    @Test
    fun missingOrNullRequiredFieldsAreAllNamedWithThePath() {
        val top = assertThrows<JsonDataException> { read<McpSampling.Request>("""{"maxTokens":null}""") }
        // maxTokens is present but null and messages is absent, yet both are named alike, followed
        // by the JSON path.
        assertEquals("The following properties were null: messages, maxTokens (at path \$)", top.message)
    }

    @Test
    fun absentOrNullOptionalFieldsTakeTheirDefaults() {
        assertEquals(
            McpInitialize.Request(VersionedMcpEntity("editor", "1.2.0")),
            read<McpInitialize.Request>("""{"clientInfo":{"name":"editor","version":"1.2.0"},"capabilities":null}""")
        )
        val uri = Uri("file:///a.txt")
        assertEquals(McpResource.Subscribe.Request(uri), read<McpResource.Subscribe.Request>("""{"uri":"file:///a.txt","_meta":null}"""))
        assertEquals(McpResource.Template.List.Request(), read<McpResource.Template.List.Request>("""{"_meta":null}"""))
        // Read through the base type: "unknown" picks the Unknown adapter, and the absent mimeType
        // takes its default through the synthetic constructor.
        assertEquals(Resource.Content.Unknown(uri), read<Resource.Content>("""{"type":"unknown","uri":"file:///a.txt"}"""))
    }

    @Test
    fun unknownNamesAreSkipped() {
        // Unknown names are skipped at both levels: the top-level "next" object and "size" inside
        // the element.
        assertEquals(
            McpResource.Read.Response(listOf(Resource.Content.Text("hi", Uri("file:///a.txt")))),
            read<McpResource.Read.Response>(
                """{"next":{"page":[1,2]},"contents":[{"size":2,"type":"text","text":"hi","uri":"file:///a.txt"}]}"""
            )
        )
    }

    @Test
    fun resourceContentNeedsAKnownType() {
        val other = assertThrows<JsonDataException> { read<Resource.Content>("""{"uri":"file:///a.png","type":"image"}""") }
        // image is a Message.Content label, not a Resource.Content one.
        assertEquals("Expected one of [blob, text, unknown] for key 'type' but found image", other.message)
        val none = assertThrows<JsonDataException> { read<Resource.Content>("""{"uri":"file:///a.png"}""") }
        assertEquals("Missing label for type", none.message)
    }

    @Test
    fun fieldLessNotificationsTakeAnyObjectAndNothingElse() {
        for (notification in listOf(McpInitialize.Initialized.Notification, McpPrompt.List.Changed.Notification, McpRoot.Changed.Notification)) {
            val adapter = McpJson.adapter(notification.javaClass)
            // Any object, nested values included, reads as the same singleton.
            assertSame(notification, adapter.fromJson("""{"reason":{"changed":["file:///a.txt"]}}"""))
            assertThrows<JsonDataException> { adapter.fromJson("[]") }
        }
    }

    @Test
    fun jsonNullReadsAsNull() {
        // null gives null from generated, subtype-choosing and field-less adapters alike.
        assertNull(read<McpSampling.Request>("null"))
        assertNull(read<Resource.Content>("null"))
        assertNull(read<McpRoot.Changed.Notification>("null"))
    }
}
