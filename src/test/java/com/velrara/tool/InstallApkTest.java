/*
 * Robolectric tests of InstallApk.InstallApk, run on the activity that AppRun.launch gives and an
 * empty update.apk in its files folder. When the package manager lets the app request installs,
 * the call returns true and starts a viewer intent for the APK through a content URI. Otherwise it
 * returns false and shows a dialog, and that dialog's positive button opens the unknown-sources
 * settings page for a result. The second test feeds results back: RESULT_OK opens the installer,
 * and so does RESULT_CANCELED once installs are allowed, while a refusal shows a fresh dialog.
 */
package com.velrara.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.velrara.AppRun;
import com.velrara.sdk.MsdkActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class InstallApkTest {
    /**
     * Set anew before each test; its shadow records the intents started from it and delivers
     * activity results back to it.
     */
    private MsdkActivity activity;
    /**
     * Only the file name shows up in the checked URI, so the file's contents never matter.
     */
    private String apk;

    @Before
    public void launch() throws Exception {
        // FileProvider keeps each authority's roots for the process; Robolectric gives each test
        // new folders, so the roots found by an earlier test are dropped.
        java.lang.reflect.Field roots = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        activity = AppRun.launch().get();
        File file = new File(activity.getFilesDir(), "update.apk");
        // An empty file is enough because the tests inspect the intent built for it. createNewFile
        // returns false for a file that already exists, and that result is ignored.
        file.createNewFile();
        apk = file.getPath();
    }

    private void assertInstallerOpened() {
        // getNextStartedActivity removes the intent it returns, so each call checks a launch that
        // no earlier call has consumed.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        // The authority must be the package name followed by ".Fileprovider", with the capital F
        // exactly as compared here.
        assertEquals(activity.getPackageName() + ".Fileprovider", uri.getAuthority());
        assertEquals("update.apk", uri.getLastPathSegment());
        // The read grant is tested as one bit of the flag set; without it the installer could not
        // open the content URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void withPermissionTheInstallerOpens() {
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        assertTrue(InstallApk.InstallApk(apk));
        assertInstallerOpened();
        // The return value for an empty path is not checked, only that no activity starts.
        InstallApk.InstallApk("");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void withoutPermissionTheSettingsAnswerDecides() {
        // With installs not allowed, the call returns false at once and the rest of the flow goes
        // through the dialog.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(false);
        assertFalse(InstallApk.InstallApk(apk));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's button listener runs as a message on the main looper, so the looper is
        // idled before looking for the started settings activity.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(191225, settings.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, settings.intent.getAction());
        assertEquals("package:" + activity.getPackageName(), settings.intent.getDataString());

        // receiveResult finds the request code under which this intent was started and passes it,
        // with this result code, to the activity's onActivityResult.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        // A refusal while installs are still not allowed shows a new dialog instead of reusing the
        // first one.
        assertNotSame(dialog, ShadowAlertDialog.getLatestAlertDialog());
        // Drops one started intent so that the next assertInstallerOpened sees only what the
        // RESULT_OK answer starts.
        shadowOf(activity).getNextStartedActivity();
        // RESULT_OK opens the installer even though the package manager still denies installs at
        // this point.
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_OK, null);
        assertInstallerOpened();
        // The settings screen sets no result: a grant comes back as RESULT_CANCELED.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertInstallerOpened();
    }
}
