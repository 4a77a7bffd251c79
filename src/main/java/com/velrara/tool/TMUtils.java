package com.velrara.tool;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

public class TMUtils
{
    /**
     * Reads a meta-data value of this app's manifest; null when the key is absent.
     */
    public static String GetAppMetaValue(Context context, String name) throws PackageManager.NameNotFoundException
    {
        ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Object value = info.metaData == null ? null : info.metaData.get(name);
        return value == null ? null : value.toString();
    }

    public static void Log(String msg)
    {
        Log.d("TMSK", msg);
    }
}
