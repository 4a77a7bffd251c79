/*
 * Keeps the ILog given to setLog; volatile so each thread sees the latest.
 */
package com.tencent.gatherer.core.internal.util;

import com.tencent.gatherer.core.ILog;

public class GLog {
    private static volatile ILog sLog;

    public static void setLog(ILog log) {
        sLog = log;
    }
}
