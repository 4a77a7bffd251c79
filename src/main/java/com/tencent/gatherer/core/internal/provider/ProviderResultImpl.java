/*
 * Carries one provider outcome: error code, value, source, missing permissions, exception and call
 * duration. The static factories build the cases ProviderDynamicProxy produces, and success simply
 * means an error code of 0.
 */
package com.tencent.gatherer.core.internal.provider;

import com.tencent.gatherer.core.ProviderResult;

public class ProviderResultImpl implements ProviderResult {

    /**
     * Shared zero-length array so results from the factories never report null missing
     * permissions.
     */
    public static final String[] sEmpty = new String[0];

    private long errorCode;
    private Object retObj;
    private int resultFrom;
    private String[] withoutPermissions;
    private Throwable throwable;
    private long costTimeMills;

    /**
     * Leaves resultFrom at 0 and withoutPermissions and throwable null.
     */
    public ProviderResultImpl (long errorCode, Object retObj) {
        this.errorCode = errorCode;
        this.retObj = retObj;
    }

    public ProviderResultImpl(long errorCode, Object retObj, int resultFrom, String[] withoutPermissions, Throwable throwable) {
        this.errorCode = errorCode;
        this.retObj = retObj;
        this.resultFrom = resultFrom;
        this.throwable = throwable;
        this.withoutPermissions = withoutPermissions;
    }

    /**
     * Error code 0 makes this a success; the proxy passes 2 or 4 to mark file or memory origin,
     * which keeps it from saving the value again.
     */
    public static ProviderResult from(Object retObj, int resultFrom) {
        return new ProviderResultImpl(0, retObj, resultFrom, sEmpty, null);
    }

    public static ProviderResult error(long errorCode) {
        return new ProviderResultImpl(errorCode, null, 0, sEmpty, null);
    }

    public static ProviderResult withoutPermissions(long errorCode, String[] withoutPermissions) {
        // resultFrom -1 marks a permission failure; the proxy passes -888 as the code.
        return new ProviderResultImpl(errorCode, null, -1, withoutPermissions, null);
    }

    public static ProviderResult exception(long errorCode, Throwable throwable) {
        return new ProviderResultImpl(errorCode, null, 0, sEmpty, throwable);
    }

    @Override
    public long getErrorCode() {
        return errorCode;
    }

    @Override
    public Object getRetObj() {
        return retObj;
    }

    @Override
    public boolean isSuccessed() {
        return errorCode == 0L;
    }

    @Override
    public int resultFrom() {
        return resultFrom;
    }

    @Override
    public String[] withoutPermissions() {
        return withoutPermissions;
    }

    @Override
    public Throwable getExceptionstack() {
        return throwable;
    }

    @Override
    public void setCostTimeMills(long timeMills) {
        costTimeMills = timeMills;
    }

    @Override
    public long getCostTimeMills() {
        return costTimeMills;
    }
}
