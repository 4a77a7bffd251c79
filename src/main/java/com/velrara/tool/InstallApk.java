/*
 * Installs a downloaded APK from inside a Unity app, first obtaining the install-unknown-apps
 * permission on Android O and later. InstallApk stores the path in the static mApkPath, then
 * either installs at once or shows a permission dialog. The dialog's positive button opens the
 * system settings page. onActivityResult, which must receive that page's result, reads mApkPath
 * back to finish the install or show the dialog again. InstallApkProcess hands the file to the
 * system package installer through a view intent.
 */
package com.velrara.tool;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;

import com.unity3d.player.UnityPlayer;

import java.io.File;

public class InstallApk {
    /**
     * Holds the last path given to InstallApk so the install can resume in onActivityResult after
     * the settings screen returns; it is shared by all callers and overwritten on each call.
     */
    public static String mApkPath = "";
    public static final String TAG = "TMSKAZ";
    /**
     * An empty or null path does nothing, not even an error.
     */
    public static void InstallApkProcess(Activity act, String apkPath) {
        Log.d(TAG, "InstallApkProcess is Log");
        if (!TextUtils.isEmpty(apkPath)) {
            File file=new File(apkPath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Uri apkUri = FileProvider.getUriForFile(act, act.getPackageName()+".Fileprovider", file);
                // Lets the installer read the content URI it is given.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.setDataAndType(apkUri,"application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
            }
            act.startActivity(intent);
        }
    }


    /**
     * Returns true when installation started right away, and false when the permission dialog was
     * shown instead and the install waits for onActivityResult.
     */
    public static boolean InstallApk(String apkPath) {
        Log.d(TAG, "Install Apk apkPath:" + apkPath);
        boolean haveInstallPermission = true;
        mApkPath = apkPath;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The permission check exists only from Android O, so earlier versions skip it and
            // install directly.
            haveInstallPermission = UnityPlayer.currentActivity.getPackageManager().canRequestPackageInstalls();
            Log.d(TAG, "haveInstallPermission=" + haveInstallPermission);
            if (!haveInstallPermission) {
                permissionDialog();
            }
            else{
                InstallApkProcess(UnityPlayer.currentActivity, apkPath);
            }
        } else {
            InstallApkProcess(UnityPlayer.currentActivity, apkPath);
        }
        return haveInstallPermission;
    }

    public static void permissionDialog() {
        Log.d(TAG, "permissionDialog is success");
        // Dialogs must be built and shown on the UI thread, so the work is posted there whatever
        // thread calls this method.
        UnityPlayer.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity,
                        AlertDialog.THEME_DEVICE_DEFAULT_DARK);

                builder.setMessage("安装应用需要打开未知来源权限，允许后更新包可以正常安装");
                // 设置对话框不可取消
                builder.setCancelable(false);
                // 设置正面按钮
                builder.setPositiveButton("跳转", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + UnityPlayer.currentActivity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        // onActivityResult matches this request code to recognise the return from
                        // this settings screen.
                        UnityPlayer.currentActivity.startActivityForResult(intent, 191225);
                    }
                });
                // 设置反面按钮
                builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog; mApkPath stays set, but the install
                        // does not resume until InstallApk is called again.
                        dialog.dismiss();
                    }
                });
                // 显示对话框
                AlertDialog dialog = builder.create();
                dialog.show();
                // getButton returns the buttons only after show() has created the dialog's views,
                // so these lines must stay after show().
                Button pButton = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
                Button nButton = dialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                pButton.setTextSize(15);
                nButton.setTextSize(15);
            }
        });
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results carrying any other request code are ignored.
        if (requestCode == 191225) {
            // The settings screen sets no result, so a grant comes back as RESULT_CANCELED too.
            if (resultCode == Activity.RESULT_OK || UnityPlayer.currentActivity.getPackageManager().canRequestPackageInstalls()) {
                Log.d(TAG, "Activity Result apkPath:" + mApkPath);
                InstallApkProcess(UnityPlayer.currentActivity, mApkPath);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Log.d(TAG, "install permission is CANCELED");
                permissionDialog();
            } else{
                Log.d(TAG, "install permission not allowed");
                permissionDialog();
            }
            Log.d(TAG, "install permission is unknown");
        }
    }
}
