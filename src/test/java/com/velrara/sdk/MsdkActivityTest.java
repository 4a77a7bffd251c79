/*
 * Covers the game activity as launched from the manifest: lifecycle forwarding to the platform and
 * engine logs, refusal of a second non-root launcher instance, config keys, crash-reporting setup,
 * permission queries and the permission request flows. Requests show up as started-for-result
 * intents, so answer() plays the platform's part by granting or denying, setting the rationale
 * flag and delivering the result. Prompts are recorded in the "tmskdata" shared preferences.
 */
package com.velrara.sdk;

import static com.velrara.AppRun.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.velrara.AppRun;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MsdkActivityTest {
    /**
     * The controller is kept so tests can drive later lifecycle steps on the same instance.
     */
    private ActivityController<MsdkActivity> controller;
    private MsdkActivity activity;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void launch() throws Exception {
        controller = AppRun.launch();
        activity = controller.get();
    }

    /** Answers the pending permission request as the platform's dialog would. */
    private void answer(boolean grant, boolean rationale, String... permissions) {
        // A request must be pending. Grants and rationale flags are set before the result is
        // delivered so the result handler already sees them.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no permission request", request);
        if (grant) {
            shadowOf(app).grantPermissions(permissions);
        }
        for (String permission : permissions) {
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, rationale);
        }
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent());
    }

    private void assertSettingsPageOpened() {
        // The settings intent starts only after the main looper runs, so it idles first. The
        // intent must open this package's app-details page.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.fromParts("package", app.getPackageName(), null), settings.getData());
    }

    @Test
    public void lifecycleReachesPlatformAndEngine() {
        // Launch alone must log init with the configured QQ app id, the hall wake-up, the callback
        // for the launch intent's action, and resume.
        assertTrue(logs("WGPlatform").containsAll(java.util.Arrays.asList("Initialized YOUR_QQ_APP_ID",
                "wakeUpFromHall", "handleCallback " + Intent.ACTION_MAIN, "onResume")));
        controller.pause().stop().restart();
        controller.newIntent(new Intent("wake"));
        // RESULT_OK is -1, so request 7 is logged as "onActivityResult 7 -1"; "onDestory" is
        // matched as the platform log spells it.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        Configuration landscape = new Configuration(activity.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        controller.configurationChange(landscape);
        controller.destroy();
        assertTrue(logs("WGPlatform").containsAll(java.util.Arrays.asList("onPause", "onStop", "onRestart",
                "handleCallback wake", "onActivityResult 7 -1", "onDestory")));
        assertTrue(logs("Unity").contains("configurationChanged " + Configuration.ORIENTATION_LANDSCAPE));
    }

    @Test
    public void launcherInstanceThatIsNotTaskRootFinishesAtOnce() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<MsdkActivity> second = Robolectric.buildActivity(MsdkActivity.class, launch);
        // A launcher instance that is not the task root finishes during create, and GetAppConfig
        // then returns an empty string.
        shadowOf(second.get()).setIsTaskRoot(false);
        second.create();
        assertTrue(second.get().isFinishing());
        assertEquals("", second.get().GetAppConfig());
    }

    @Test
    public void appConfigAndManifestKeys() throws Exception {
        // GetAppConfig exposes the ids and the msdk key with an empty QQ app key, while TmskConfig
        // returns all four ids and keys.
        JSONObject config = new JSONObject(activity.GetAppConfig());
        assertEquals("YOUR_QQ_APP_ID", config.getString("qqAppid"));
        assertEquals("YOUR_WX_APP_ID", config.getString("wxAppid"));
        assertEquals("", config.getString("qqAppkey"));
        assertEquals("YOUR_MSDK_KEY", config.getString("msdkkey"));
        assertEquals("YOUR_QQ_APP_ID", TmskConfig.GetQQAppId());
        assertEquals("YOUR_QQ_APP_KEY", TmskConfig.GetQQAppKey());
        assertEquals("YOUR_WX_APP_ID", TmskConfig.GetWXAppId());
        assertEquals("YOUR_WX_APP_KEY", TmskConfig.GetWXAppKey());
    }

    @Test
    public void crashReporting() {
        activity.InitBugly();
        // The second InitBugly must not initialise crash reporting again, so exactly one
        // initCrashReport line is expected.
        activity.InitBugly();
        activity.SetBuglyUser("u1");
        activity.InitGfm();
        assertEquals(1, logs("CrashReport").stream().filter(m -> m.startsWith("initCrashReport")).count());
        assertTrue(logs("CrashReport").containsAll(java.util.Arrays.asList("setCrashFilter com.tencent.midas",
                "setAppChannel ", "setUserId u1")));
        assertTrue(logs("tmsk").contains("initgfm============"));
        assertThrows(NullPointerException.class, activity::AppError);
    }

    @Test
    public void permissionQueriesAndExit() {
        // HasPermission and isMicrophoneAllow follow the granted set: both stay false until CAMERA
        // and RECORD_AUDIO are granted. AppProExit kills this process.
        assertTrue(activity.isAllowPerssion());
        assertFalse(activity.HasPermission(Manifest.permission.CAMERA));
        assertFalse(activity.isMicrophoneAllow());
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        assertTrue(activity.HasPermission(Manifest.permission.CAMERA));
        assertTrue(activity.isMicrophoneAllow());
        activity.AppProExit();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void initPermissionAsksOnce() throws Exception {
        // The first InitPermission asks with request code 10000 and stores "1" under "permission".
        // A later activity sees that flag and asks nothing.
        activity.InitPermission();
        assertEquals(10000, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("1", app.getSharedPreferences("tmskdata", 0).getString("permission", ""));
        MsdkActivity next = AppRun.launch().get();
        next.InitPermission();
        assertNull(shadowOf(next).getLastRequestedPermission());
    }

    @Test
    public void checkPermissionsGoThroughSoulPermissionAndAreRecorded() {
        // Each Check call sends its request through SoulPermission and stores "1" under the
        // permission name and under "permission", even though no answer is ever given.
        activity.CheckLocationPermissions();
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION,
                request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES")[0]);
        activity.CheckSMSPermissions();
        activity.CheckPermissions(com.qw.soul.permission.bean.Permissions.build(Manifest.permission.CAMERA));
        android.content.SharedPreferences data = app.getSharedPreferences("tmskdata", 0);
        assertEquals("1", data.getString(Manifest.permission.ACCESS_COARSE_LOCATION, ""));
        assertEquals("1", data.getString(Manifest.permission.READ_SMS, ""));
        assertEquals("1", data.getString("permission", ""));
    }

    @Test
    public void storagePermissionsGrantedOrRefusedForGood() {
        // The storage request also asks for READ_PHONE_STATE; granting all three reports state 1
        // to the game.
        activity.CheckStoragePhonePermissions();
        assertTrue(java.util.Arrays.asList(shadowOf(activity).peekNextStartedActivityForResult().intent
                .getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .contains(Manifest.permission.READ_PHONE_STATE));
        answer(true, false, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        assertTrue(logs("Unity").contains("SdkPluginLayer.PermissionStateCallback(1)"));

        // A second refusal without a rationale counts as final, and the alert's positive button
        // opens the app-details settings page.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.CheckStoragePhonePermissions();
        answer(false, false, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSettingsPageOpened();
    }

    @Test
    public void microphoneDialogAndAnswers() {
        // The first microphone check shows PermissionDialog with the expected wording in its text
        // view. Built directly with a view and the style, the dialog window is 160 by 120.
        activity.CheckMicrophonePermission();
        PermissionDialog dialog = (PermissionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(((TextView) dialog.findViewById(com.tencent.tmgp.tmsk.qj2.R.id.txt_permission)).getText().toString().contains("麦克风"));
        PermissionDialog fixed = new PermissionDialog(activity, new TextView(activity), com.tencent.tmgp.tmsk.qj2.R.style.permissiondialogstyle);
        assertEquals(160, fixed.getWindow().getAttributes().width);
        assertEquals(120, fixed.getWindow().getAttributes().height);
        // A refusal that still allows a rationale sends no second request, shows a toast and
        // dismisses the dialog. A refusal without a rationale offers the settings page.
        activity.CheckMicrophonePermission();
        answer(false, true, Manifest.permission.RECORD_AUDIO);
        assertNull("asked twice", shadowOf(activity).getNextStartedActivityForResult());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("录音权限"));
        assertFalse(dialog.isShowing());

        activity.CheckMicrophonePermission();
        answer(false, false, Manifest.permission.RECORD_AUDIO);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertSettingsPageOpened();
    }

    @Test
    public void cameraRefusals() {
        // For the camera, a refusal with a rationale shows a toast containing "is refused".
        // Without a rationale the settings page opens with no alert click.
        activity.CheckCameraPermission();
        answer(false, true, Manifest.permission.CAMERA);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("is refused"));
        activity.CheckCameraPermission();
        answer(false, false, Manifest.permission.CAMERA);
        assertSettingsPageOpened();
    }
}
