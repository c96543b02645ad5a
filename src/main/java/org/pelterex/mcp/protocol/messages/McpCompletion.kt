/*
 * The completion result: a Completion plus _meta, which defaults to Meta() and writes as {}.
 */
package org.pelterex.mcp.protocol.messages

import org.pelterex.mcp.model.Completion
import org.pelterex.mcp.model.Meta

object McpCompletion {
    data class Response(val completion: Completion, val _meta: Meta = Meta())
}
