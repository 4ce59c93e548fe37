/* Stand-in for AgentWeb's PermissionInterceptor (see AgentWeb): only handed on; this app sets none. */
package com.just.agentweb;

public interface PermissionInterceptor {
}
