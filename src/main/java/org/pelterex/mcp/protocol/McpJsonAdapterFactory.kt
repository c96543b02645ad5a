/*
 * Maps message and model classes to their Kotshi adapters, so McpJson does not fall back to
 * reflection for them. Moshi asks its factories in the order they were added and takes the first
 * non-null adapter, and McpJson adds this one first. Each adapter receives the Moshi so it can
 * fetch adapters for its own fields, such as Uri or Meta.
 */
package org.pelterex.mcp.protocol

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import org.pelterex.mcp.model.KotshiReference_ResourceJsonAdapter
import org.pelterex.mcp.model.KotshiResource_ContentJsonAdapter
import org.pelterex.mcp.model.KotshiResource_Content_BlobJsonAdapter
import org.pelterex.mcp.model.KotshiResource_Content_TextJsonAdapter
import org.pelterex.mcp.model.KotshiResource_Content_UnknownJsonAdapter
import org.pelterex.mcp.model.Reference
import org.pelterex.mcp.model.Resource
import org.pelterex.mcp.protocol.messages.*
import se.ansman.kotshi.InternalKotshiApi

/** Hands each message type its own adapter; any other type, or an annotated request, gets null. */
@OptIn(InternalKotshiApi::class)
object McpJsonAdapterFactory : JsonAdapter.Factory {
    /**
     * The when compares type by equality, so only these exact classes match. A subtype or a
     * parameterized type such as List<Resource.Content> gets null, and Moshi's collection adapter
     * then asks again for the element class.
     */
    override fun create(type: Type, annotations: Set<Annotation>, moshi: Moshi): JsonAdapter<*>? {
        // An adapter built here would ignore qualifier annotations, so such requests are left to
        // other factories.
        if (annotations.isNotEmpty()) return null
        return when (type) {
            Reference.Resource::class.java -> KotshiReference_ResourceJsonAdapter(moshi)
            // Used wherever a field is declared as the base type, as in
            // McpResource.Read.Response.contents; it chooses a subtype from "type".
            Resource.Content::class.java -> KotshiResource_ContentJsonAdapter(moshi)
            Resource.Content.Blob::class.java -> KotshiResource_Content_BlobJsonAdapter(moshi)
            Resource.Content.Text::class.java -> KotshiResource_Content_TextJsonAdapter(moshi)
            Resource.Content.Unknown::class.java -> KotshiResource_Content_UnknownJsonAdapter(moshi)
            McpCompletion.Response::class.java -> KotshiMcpCompletion_ResponseJsonAdapter(moshi)
            McpInitialize.Request::class.java -> KotshiMcpInitialize_RequestJsonAdapter(moshi)
            McpInitialize.Response::class.java -> KotshiMcpInitialize_ResponseJsonAdapter(moshi)
            // The field-less notifications' adapters take no Moshi, since they need no field
            // adapters; AdapterRulesTest shows they return the same object for any JSON object.
            McpInitialize.Initialized.Notification::class.java -> KotshiMcpInitialize_Initialized_NotificationJsonAdapter()
            McpLogging.LoggingMessage.Notification::class.java -> KotshiMcpLogging_LoggingMessage_NotificationJsonAdapter(moshi)
            McpLogging.SetLevel.Request::class.java -> KotshiMcpLogging_SetLevel_RequestJsonAdapter(moshi)
            McpPrompt.Get.Request::class.java -> KotshiMcpPrompt_Get_RequestJsonAdapter(moshi)
            McpPrompt.Get.Response::class.java -> KotshiMcpPrompt_Get_ResponseJsonAdapter(moshi)
            McpPrompt.List.Request::class.java -> KotshiMcpPrompt_List_RequestJsonAdapter(moshi)
            McpPrompt.List.Changed.Notification::class.java -> KotshiMcpPrompt_List_Changed_NotificationJsonAdapter()
            McpResource.List.Response::class.java -> KotshiMcpResource_List_ResponseJsonAdapter(moshi)
            McpResource.Read.Request::class.java -> KotshiMcpResource_Read_RequestJsonAdapter(moshi)
            McpResource.Read.Response::class.java -> KotshiMcpResource_Read_ResponseJsonAdapter(moshi)
            McpResource.Subscribe.Request::class.java -> KotshiMcpResource_Subscribe_RequestJsonAdapter(moshi)
            McpResource.Unsubscribe.Request::class.java -> KotshiMcpResource_Unsubscribe_RequestJsonAdapter(moshi)
            McpResource.Updated.Notification::class.java -> KotshiMcpResource_Updated_NotificationJsonAdapter(moshi)
            McpResource.Template.List.Request::class.java -> KotshiMcpResource_Template_List_RequestJsonAdapter(moshi)
            McpResource.Template.List.Response::class.java -> KotshiMcpResource_Template_List_ResponseJsonAdapter(moshi)
            McpRoot.Changed.Notification::class.java -> KotshiMcpRoot_Changed_NotificationJsonAdapter()
            McpRoot.List.Request::class.java -> KotshiMcpRoot_List_RequestJsonAdapter(moshi)
            McpRoot.List.Response::class.java -> KotshiMcpRoot_List_ResponseJsonAdapter(moshi)
            // Every other class, such as Meta, Completion, Message or McpResource, falls through
            // to the later factories in McpJson.
            McpSampling.Request::class.java -> KotshiMcpSampling_RequestJsonAdapter(moshi)
            else -> null
        }
    }
}
