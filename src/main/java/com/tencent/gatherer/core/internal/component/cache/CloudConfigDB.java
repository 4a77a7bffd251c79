/*
 * Keeps the cloud config response text and its last pull time, given a Context through onInit.
 */
package com.tencent.gatherer.core.internal.component.cache;

import com.tencent.gatherer.core.internal.IBase;

public interface CloudConfigDB extends IBase {

    String getGathererCloudResp();

    void saveGathererCloudResp(String json);

    long getLastPullTime();

    void saveLastPullTime(long timestamp);
}
