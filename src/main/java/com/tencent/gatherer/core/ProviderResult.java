/*
 * One provider call's outcome: error code, value, success, source, missing permissions, thrown
 * error and time taken.
 */
package com.tencent.gatherer.core;

public interface ProviderResult {

    long getErrorCode();

    Object getRetObj();

    boolean isSuccessed();

    int resultFrom();

    String[] withoutPermissions();

    Throwable getExceptionstack();

    void setCostTimeMills(long timeMills);

    long getCostTimeMills();
}
