/*
 * Finds which of the listed Android permissions this app lacks.
 */
package com.tencent.gatherer.core.internal.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtil {

    /**
     * Returns, in the given order, the permissions this process does not hold.
     */
    public static String[] checkPermissionLosts(Context context, String[] permissions) {
        List<String> losts = new ArrayList<String>();
        for (String permission : permissions) {
            // Checks against this process's own pid and uid; a null permissions array throws, and
            // an empty one gives an empty result.
            if (context.checkPermission(permission, Process.myPid(), Process.myUid())
                    != PackageManager.PERMISSION_GRANTED) {
                losts.add(permission);
            }
        }
        return losts.toArray(new String[0]);
    }
}
