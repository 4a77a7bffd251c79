/*
 * Small working replacement for the permission library com.qw.soul.permission, which no registry
 * serves. It checks permissions with the platform, asks the activity in front for the missing
 * ones through a headless fragment, and reports the answer to the listener.
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

public class SoulPermission {
    private static final SoulPermission instance = new SoulPermission();

    public static SoulPermission getInstance() {
        return instance;
    }

    public void checkAndRequestPermission(String permission, final CheckRequestPermissionListener listener) {
        checkAndRequestPermissions(Permissions.build(permission), new CheckRequestPermissionsListener() {
            @Override
            public void onAllPermissionOk(Permission[] allPermissions) {
                listener.onPermissionOk(allPermissions[0]);
            }

            @Override
            public void onPermissionDenied(Permission[] refusedPermissions) {
                listener.onPermissionDenied(refusedPermissions[0]);
            }
        });
    }

    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        Activity activity = getTopActivity();
        ArrayList<String> missing = new ArrayList<>();
        for (String name : permissions.getPermissionsString()) {
            if (activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED) {
                missing.add(name);
            }
        }
        if (missing.isEmpty()) {
            listener.onAllPermissionOk(RequestFragment.check(activity, permissions.getPermissionsString(), true));
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = permissions.getPermissionsString();
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, "soul_permission").commitNow();
        fragment.requestPermissions(missing.toArray(new String[0]), 1);
    }

    /**
     * Opens this app's details page in the system settings.
     */
    public void goPermissionSettings() {
        Activity activity = getTopActivity();
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    /**
     * The resumed activity among those the platform's activity thread holds.
     */
    private static Activity getTopActivity() {
        // The top activity is found here by reflection on the platform's ActivityThread records,
        // whereas the library itself tracks activities through lifecycle callbacks it registers at
        // start-up.
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activities = threadClass.getDeclaredField("mActivities");
            activities.setAccessible(true);
            Field resumed = Activity.class.getDeclaredField("mResumed");
            resumed.setAccessible(true);
            for (Object record : ((Map<?, ?>) activities.get(thread)).values()) {
                Field field = record.getClass().getDeclaredField("activity");
                field.setAccessible(true);
                Activity activity = (Activity) field.get(record);
                if (activity != null && resumed.getBoolean(activity)) {
                    return activity;
                }
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        throw new IllegalStateException("no activity in front");
    }

    public static class RequestFragment extends Fragment {
        String[] permissions;
        CheckRequestPermissionsListener listener;

        static Permission[] check(Activity activity, String[] names, boolean granted) {
            ArrayList<Permission> result = new ArrayList<>();
            for (String name : names) {
                if ((activity.checkSelfPermission(name) == PackageManager.PERMISSION_GRANTED) == granted) {
                    result.add(new Permission(name, granted, activity.shouldShowRequestPermissionRationale(name)));
                }
            }
            return result.toArray(new Permission[0]);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] grantResults) {
            Activity activity = getActivity();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            Permission[] refused = check(activity, permissions, false);
            if (refused.length == 0) {
                listener.onAllPermissionOk(check(activity, permissions, true));
            } else {
                listener.onPermissionDenied(refused);
            }
        }
    }
}
