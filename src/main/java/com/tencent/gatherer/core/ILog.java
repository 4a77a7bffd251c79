/*
 * An empty interface; GLog.setLog keeps one instance as the shared log.
 */
package com.tencent.gatherer.core;

public interface ILog {
}
