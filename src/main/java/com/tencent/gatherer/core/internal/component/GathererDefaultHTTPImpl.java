/*
 * Implements GathererHTTP, which declares no methods, so it adds nothing.
 */
package com.tencent.gatherer.core.internal.component;

public class GathererDefaultHTTPImpl implements GathererHTTP {
}
