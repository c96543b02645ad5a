/*
 * Values for a sampling request's includeContext, each written by its @Json name.
 */
package org.pelterex.mcp.model

import com.squareup.moshi.Json

enum class SamplingIncludeContext {
    @Json(name = "none") NONE,
    @Json(name = "thisServer") THIS_SERVER,
    @Json(name = "allServers") ALL_SERVERS
}
