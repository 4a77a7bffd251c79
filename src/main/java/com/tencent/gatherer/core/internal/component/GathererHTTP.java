/*
 * An empty interface, implemented by GathererDefaultHTTPImpl without members.
 */
package com.tencent.gatherer.core.internal.component;

public interface GathererHTTP {
}
