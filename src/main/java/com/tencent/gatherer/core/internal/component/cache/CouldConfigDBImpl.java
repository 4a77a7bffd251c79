/*
 * Persists the last cloud configuration response and the time it was pulled, in a private
 * SharedPreferences file. Both values go through the AbsSecureStorage string helpers, using the
 * key taken from GathererCompContext.
 */
package com.tencent.gatherer.core.internal.component.cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.gatherer.core.internal.component.GathererCompContext;
import com.tencent.gatherer.core.internal.component.db.AbsSecureStorage;

public class CouldConfigDBImpl extends AbsSecureStorage implements CloudConfigDB {

    private static final String TIME = "T";
    private static final String KEY = "C";
    private SharedPreferences mSp;

    @Override
    protected SharedPreferences getSp() {
        return mSp;
    }

    @Override
    protected String getEncryptKey() {
        return GathererCompContext.sInstance.getEncryptKey();
    }

    @Override
    public void onInit(Context context) {
        // getSp returns null until this has run.
        mSp = context.getSharedPreferences("gatherer_cloud_conf", Context.MODE_PRIVATE);
    }

    @Override
    public String getGathererCloudResp() {
        return getString(KEY);
    }

    @Override
    public void saveGathererCloudResp(String json) {
        saveString(KEY, json);
    }

    @Override
    public long getLastPullTime() {
        long l = 0;
        // A non-numeric or null stored value makes Long.valueOf throw NumberFormatException, so
        // the method returns 0, which reads as never pulled.
        try {
            l = Long.valueOf(getString(TIME));
        } catch (NumberFormatException ignore) {

        }
        return l;
    }

    @Override
    public void saveLastPullTime(long timestamp) {
        // The timestamp is stored as decimal text, for example 1500 becomes "1500", which
        // getLastPullTime parses back.
        saveString(TIME, "" + timestamp);
    }
}
