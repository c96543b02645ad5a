package org.pelterex.mcp.protocol

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import org.pelterex.mcp.model.Message

/** The one configured Moshi that reads and writes every MCP message. */
val McpJson: Moshi = Moshi.Builder()
    .add(McpJsonAdapterFactory)
    .add(ValueTypeAdapters)
    .add(
        PolymorphicJsonAdapterFactory.of(Message.Content::class.java, "type")
            .withSubtype(Message.Content.Text::class.java, "text")
            .withSubtype(Message.Content.Image::class.java, "image")
            .withSubtype(Message.Content.EmbeddedResource::class.java, "resource")
    )
    // Last, so that it never takes a type that has its own adapter.
    .add(KotlinJsonAdapterFactory())
    .build()
