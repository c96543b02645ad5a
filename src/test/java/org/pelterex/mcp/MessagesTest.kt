/*
 * Round-trips one JSON string per MCP message kind through McpJson. Each string must read to the
 * expected object and write back unchanged, so these strings fix key order, dropped nulls and
 * defaults. assertRoundTrip also checks each adapter's name, so a class that falls through to
 * reflection fails. Several cases share the fixtures png and file.
 */
package org.pelterex.mcp

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.pelterex.connect.model.Base64Blob
import org.pelterex.connect.model.MaxTokens
import org.pelterex.connect.model.MimeType
import org.pelterex.connect.model.SystemMessage
import org.pelterex.connect.model.Temperature
import org.pelterex.core.Uri
import org.pelterex.mcp.model.Completion
import org.pelterex.mcp.model.LogLevel
import org.pelterex.mcp.model.Message
import org.pelterex.mcp.model.Meta
import org.pelterex.mcp.model.ModelPreferences
import org.pelterex.mcp.model.PromptName
import org.pelterex.mcp.model.Reference
import org.pelterex.mcp.model.Resource
import org.pelterex.mcp.model.Root
import org.pelterex.mcp.model.SamplingIncludeContext
import org.pelterex.mcp.protocol.ClientCapabilities
import org.pelterex.mcp.protocol.McpJson
import org.pelterex.mcp.protocol.ServerCapabilities
import org.pelterex.mcp.protocol.VersionedMcpEntity
import org.pelterex.mcp.protocol.messages.McpCompletion
import org.pelterex.mcp.protocol.messages.McpInitialize
import org.pelterex.mcp.protocol.messages.McpLogging
import org.pelterex.mcp.protocol.messages.McpPrompt
import org.pelterex.mcp.protocol.messages.McpResource
import org.pelterex.mcp.protocol.messages.McpRoot
import org.pelterex.mcp.protocol.messages.McpSampling

class MessagesTest {
    /** Reads [json] as a [T] equal to [expected] through T's own adapter, then checks that McpJson writes it back as [json]. */
    private inline fun <reified T> assertRoundTrip(json: String, expected: T) {
        val adapter = McpJson.adapter(T::class.java)
        // Kotshi adapters name themselves "KotshiJsonAdapter(...)", as the Unknown adapter shows;
        // the assertion message prints the adapter actually used.
        assertTrue(adapter.toString().startsWith("KotshiJsonAdapter("), adapter.toString())
        val parsed = adapter.fromJson(json)
        assertEquals(expected, parsed)
        // The strings must match exactly: key order comes from each adapter's write order, and a
        // null field must leave no key.
        assertEquals(json, adapter.toJson(parsed))
    }

    /**
     * Carried as an opaque string, and no test decodes it.
     */
    private val png = Base64Blob("iVBORw0KGgo=")
    private val file = Uri("file:///project/notes.txt")

    @Test
    fun initializeHandshake() {
        // The expected object leaves protocolVersion at CURRENT, which must write as the string's
        // value. "sampling":{} reads as an empty map and writes back as {}.
        assertRoundTrip(
            """{"clientInfo":{"name":"editor","version":"1.2.0"},"capabilities":{"roots":{"listChanged":true},"sampling":{}},"protocolVersion":"2024-11-05"}""",
            McpInitialize.Request(
                VersionedMcpEntity("editor", "1.2.0"),
                ClientCapabilities(roots = ClientCapabilities.Roots(listChanged = true), sampling = emptyMap())
            )
        )
        // tools = Tools() writes as {} because its null listChanged is dropped, and the defaulted
        // _meta writes as {}.
        assertRoundTrip(
            """{"serverInfo":{"name":"files","version":"0.9.1"},"capabilities":{"prompts":{"listChanged":true},"resources":{"subscribe":true,"listChanged":false},"tools":{},"logging":{}},"protocolVersion":"2024-11-05","_meta":{}}""",
            McpInitialize.Response(
                VersionedMcpEntity("files", "0.9.1"),
                ServerCapabilities(
                    prompts = ServerCapabilities.Prompts(listChanged = true),
                    resources = ServerCapabilities.Resources(subscribe = true, listChanged = false),
                    tools = ServerCapabilities.Tools(),
                    logging = emptyMap()
                )
            )
        )
        // The data object writes as {} and reads back as the same instance, which equals itself.
        assertRoundTrip("{}", McpInitialize.Initialized.Notification)
    }

    @Test
    fun completionResult() {
        // total is an Int, so 10 writes back without a decimal point.
        assertRoundTrip(
            """{"completion":{"values":["python","pytorch"],"total":10,"hasMore":true},"_meta":{}}""",
            McpCompletion.Response(Completion(listOf("python", "pytorch"), total = 10, hasMore = true))
        )
    }

    @Test
    fun logging() {
        // WARNING writes as its @Json name, and the defaulted _meta writes as {}.
        assertRoundTrip("""{"level":"warning","_meta":{}}""", McpLogging.SetLevel.Request(LogLevel.WARNING))
        // With logger set, the keys appear in declaration order: level, logger, data, _meta.
        assertRoundTrip(
            """{"level":"error","logger":"database","data":{"error":"Connection failed","host":"db.local"},"_meta":{}}""",
            McpLogging.LoggingMessage.Notification(
                LogLevel.ERROR, "database", mapOf("error" to "Connection failed", "host" to "db.local")
            )
        )
        // Whole numbers in data and _meta must be expected as Long (3L, 80L, 7L), since
        // ValueTypeAdapters.any reads them that way, while 0.5 stays a Double. Expecting Ints
        // would fail equals. The absent logger leaves no key.
        assertRoundTrip(
            """{"level":"info","data":{"attempt":3,"delay":0.5,"ports":[80,443]},"_meta":{"progressToken":7}}""",
            McpLogging.LoggingMessage.Notification(
                LogLevel.INFO, data = mapOf("attempt" to 3L, "delay" to 0.5, "ports" to listOf(80L, 443L)), _meta = Meta(7L)
            )
        )
    }

    @Test
    fun prompts() {
        // progressToken here is a string, and arguments map strings to strings.
        assertRoundTrip(
            """{"name":"code_review","arguments":{"code":"def hello(): pass"},"_meta":{"progressToken":"r-7"}}""",
            McpPrompt.Get.Request(PromptName("code_review"), mapOf("code" to "def hello(): pass"), Meta("r-7"))
        )
        // The polymorphic adapter writes each content's "type" first, and the embedded resource
        // nests a Resource.Content with its own "type".
        assertRoundTrip(
            """{"messages":[{"role":"user","content":{"type":"text","text":"Review this code"}},""" +
                """{"role":"assistant","content":{"type":"image","data":"iVBORw0KGgo=","mimeType":"image/png"}},""" +
                """{"role":"user","content":{"type":"resource","resource":{"type":"text","text":"print(1)","uri":"file:///project/notes.txt","mimeType":"text/plain"}}}],""" +
                """"description":"Code review","_meta":{}}""",
            McpPrompt.Get.Response(
                listOf(
                    Message(Message.Role.USER, Message.Content.Text("Review this code")),
                    Message(Message.Role.ASSISTANT, Message.Content.Image(png, MimeType("image/png"))),
                    Message(
                        Message.Role.USER,
                        Message.Content.EmbeddedResource(Resource.Content.Text("print(1)", file, MimeType("text/plain")))
                    )
                ),
                "Code review"
            )
        )
        // Even an all-default request writes _meta as {}.
        assertRoundTrip("""{"_meta":{}}""", McpPrompt.List.Request())
        // The same {} shape as the other field-less notifications.
        assertRoundTrip("{}", McpPrompt.List.Changed.Notification)
    }

    @Test
    fun resourceListing() {
        // McpResource has no case in McpJsonAdapterFactory, so a later factory in McpJson writes
        // it, and its null uriTemplate leaves no key.
        assertRoundTrip(
            """{"resources":[{"uri":"file:///project/notes.txt","name":"Notes","description":"Project notes","mimeType":"text/plain"}],"nextCursor":"page-2","_meta":{}}""",
            McpResource.List.Response(
                listOf(McpResource(uri = file, name = "Notes", description = "Project notes", mimeType = MimeType("text/plain"))),
                "page-2"
            )
        )
    }

    @Test
    fun resourceReading() {
        // The uri is carried as a bare string through ValueTypeAdapters.
        assertRoundTrip("""{"uri":"file:///project/notes.txt","_meta":{}}""", McpResource.Read.Request(file))
        // There is one element per Resource.Content subtype, and the Unknown element has no
        // mimeType key because its null is dropped.
        assertRoundTrip(
            """{"contents":[{"type":"text","text":"hello","uri":"file:///project/notes.txt","mimeType":"text/plain"},""" +
                """{"type":"blob","blob":"iVBORw0KGgo=","uri":"file:///project/logo.png","mimeType":"image/png"},""" +
                """{"type":"unknown","uri":"file:///project/data.bin"}],"_meta":{}}""",
            McpResource.Read.Response(
                listOf(
                    Resource.Content.Text("hello", file, MimeType("text/plain")),
                    Resource.Content.Blob(png, Uri("file:///project/logo.png"), MimeType("image/png")),
                    Resource.Content.Unknown(Uri("file:///project/data.bin"))
                )
            )
        )
    }

    @Test
    fun resourceSubscriptions() {
        val json = """{"uri":"file:///project/notes.txt","_meta":{}}"""
        // One string reads as three different classes, and only the requested adapter decides
        // which.
        assertRoundTrip(json, McpResource.Subscribe.Request(file))
        assertRoundTrip(json, McpResource.Unsubscribe.Request(file))
        assertRoundTrip(json, McpResource.Updated.Notification(file))
    }

    @Test
    fun resourceTemplates() {
        // cursor is set here; left null, it would leave no key.
        assertRoundTrip("""{"cursor":"page-2","_meta":{}}""", McpResource.Template.List.Request("page-2"))
        // A template descriptor has uriTemplate set and uri null, and the null uri, description,
        // mimeType and nextCursor leave no keys.
        assertRoundTrip(
            """{"resourceTemplates":[{"uriTemplate":"file:///project/{path}","name":"Project files"}],"_meta":{}}""",
            McpResource.Template.List.Response(listOf(McpResource(uriTemplate = "file:///project/{path}", name = "Project files")))
        )
    }

    @Test
    fun roots() {
        // An all-default list request still writes _meta as {}.
        assertRoundTrip("""{"_meta":{}}""", McpRoot.List.Request())
        // Root writes uri and then name, as declared.
        assertRoundTrip(
            """{"roots":[{"uri":"file:///home/user/project","name":"project"}],"_meta":{}}""",
            McpRoot.List.Response(listOf(Root(Uri("file:///home/user/project"), "project")))
        )
        // The changed notification writes as {}, like the others.
        assertRoundTrip("{}", McpRoot.Changed.Notification)
    }

    @Test
    fun sampling() {
        // Covers every McpSampling.Request field in declaration order. maxTokens writes as a bare
        // number, temperature as 0.3, includeContext by its @Json name "thisServer", and
        // progressToken as a string.
        assertRoundTrip(
            """{"messages":[{"role":"user","content":{"type":"text","text":"What is in this picture?"}},""" +
                """{"role":"user","content":{"type":"image","data":"iVBORw0KGgo=","mimeType":"image/png"}}],""" +
                """"maxTokens":200,"systemPrompt":"Be brief.","includeContext":"thisServer","temperature":0.3,"stopSequences":["END"],""" +
                """"modelPreferences":{"hints":[{"name":"small"}],"costPriority":0.8,"speedPriority":0.5,"intelligencePriority":0.2},""" +
                """"metadata":{"trace":"abc"},"_meta":{"progressToken":"s-1"}}""",
            McpSampling.Request(
                listOf(
                    Message(Message.Role.USER, Message.Content.Text("What is in this picture?")),
                    Message(Message.Role.USER, Message.Content.Image(png, MimeType("image/png")))
                ),
                MaxTokens(200),
                SystemMessage("Be brief."),
                SamplingIncludeContext.THIS_SERVER,
                Temperature(0.3),
                listOf("END"),
                ModelPreferences(listOf(ModelPreferences.Hint("small")), 0.8, 0.5, 0.2),
                mapOf("trace" to "abc"),
                Meta("s-1")
            )
        )
    }

    @Test
    fun resourceReference() {
        // The "ref/resource" label is written ahead of uri, though Reference.Resource has no such
        // field.
        assertRoundTrip("""{"type":"ref/resource","uri":"file:///project/{path}"}""", Reference.Resource(Uri("file:///project/{path}")))
    }
}
