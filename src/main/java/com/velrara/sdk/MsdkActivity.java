/*
 * Hosts the Unity game, loads its native libraries and starts the platform SDK through WGPlatform
 * in onCreate. It then forwards restart, resume, pause, stop, destroy, activity-result, new-intent
 * and configuration callbacks to WGPlatform and the Unity player. Its public methods set up crash
 * reporting and request runtime permissions through ActivityCompat or SoulPermission, and some of
 * them report back through UnityPlayer.UnitySendMessage. A private SharedPreferences file,
 * "tmskdata", records that a permission request has been made. The baseInfo field is set in
 * onCreate, so GetAppConfig gives useful data only after onCreate.
 */
package com.velrara.sdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.qw.soul.permission.SoulPermission;
import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionListener;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.gcloud.unity.GCloudPlayerActivity;
import com.tencent.msdk.api.MsdkBaseInfo;
import com.tencent.msdk.api.WGPlatform;
import com.velrara.tool.InstallApk;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;

import org.json.JSONObject;

public class MsdkActivity extends GCloudPlayerActivity
{
	private boolean isFirstLogin = false;
	/**
	 * Runs once when the class is first used, before any instance is created; if a library cannot
	 * be found, loadLibrary throws UnsatisfiedLinkError and the class cannot load.
	 */
	static
	{
		System.loadLibrary("MSDKSystem");
		System.loadLibrary("MsdkAdapter");
		System.loadLibrary("TDataMaster");
		System.loadLibrary("gcloud");
	}

	/**
	 * Within this class it is only read, for the onPause log line.
	 */
	public static boolean m_enterUnity = false;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// 非任务根且由桌面图标启动时直接结束，避免重复启动
		if (!isTaskRoot()) {
        	Intent mainIntent = getIntent();
            String action = mainIntent.getAction();
            // Both the launcher category and the MAIN action must match; any other intent reaching
            // a non-root instance goes on to full initialization.
            if(mainIntent.hasCategory(Intent.CATEGORY_LAUNCHER)
               && Intent.ACTION_MAIN.equals(action)){
            	finish();
            	return;
           }
		}
		
        // GetAppConfig reads baseInfo later, so it must be assigned before anything can call that
        // method.
        baseInfo = new MsdkBaseInfo();
        baseInfo.qqAppId = "YOUR_QQ_APP_ID";
        baseInfo.wxAppId = "YOUR_WX_APP_ID";
        baseInfo.msdkKey = "YOUR_MSDK_KEY";
        baseInfo.offerId = "YOUR_OFFER_ID";
        
        // Any exception from initialization is dropped, and the WGPlatform calls below still run.
        try {
    		// 初始化米大师信息
        	WGPlatform.Initialized(this, baseInfo);
    	} catch (Exception e) {
    	}
        //允许使用所有登陆方式（必须使用）
    	WGPlatform.WGSetPermission(0xFFFFFF);
    	// An intent recognised as a wake-up is consumed here; any other goes to handleCallback.
    	// onNewIntent uses the same rule, so a cold start and a relaunch are handled alike.
    	if (!WGPlatform.wakeUpFromHall(getIntent())) {
    		WGPlatform.handleCallback(getIntent());
    	}
    	
		isFirstLogin = true;
    	WGPlatform.WGSetCouldCollectSensitiveInfo(true);
	}
	
	//初始化bugly
    private  boolean isInitBugly=false;
    /**
     * Repeat calls do nothing once isInitBugly is set. The flag is set before the channel lookup,
     * so if that lookup throws, the channel stays unset and is never retried.
     */
    public void InitBugly()
    {
    	if(!isInitBugly)
    	{
    		CrashReport.initCrashReport(this, "YOUR_QQ_APP_ID", false);
    		CrashReport.setCrashFilter("com.tencent.midas");
    		CrashReport.setCrashFilter("com.tencent.gcloud");
    		CrashReport.setCrashFilter("midas");
    		CrashReport.setCrashFilter("com.tencent.bugly");   	
    		CrashReport.setCrashFilter("com.unity3d.player.UnityPlayer");
    		CrashReport.setCrashFilter("com.unity3d.player");
    		
    		isInitBugly=true;		
    		try
    		{
    			String channel= WGPlatform.WGGetChannelId();
    			Log.d("tmsk","channel="+channel);
    			CrashReport.setAppChannel(this, channel);
    		}catch (Exception ex)
    		{
    		}
    		
    	}
    }
    public void InitGfm()
    {
    	runOnUiThread(new Runnable() {
           public void run() {
           }
    	});
    	Log.d("tmsk","initgfm============");
    }
    /**
     * When called off the UI thread, the user id is applied only after this method returns. When
     * called on the UI thread, runOnUiThread runs it at once.
     */
    public void SetBuglyUser(final String uid)
    {
    	runOnUiThread(new Runnable() {
            public void run() {
            	CrashReport.setUserId(MsdkActivity.this, uid);
            }
    	});
    }
    public void AppError()
    {
    	// 在UI线程中主动触发空指针异常
    	runOnUiThread(new Runnable() {
            public void run() {
            	String str = null;
        		str.codePointAt(1);
            }
    	});    	
		
    }      
    
    @TargetApi(Build.VERSION_CODES.M)
	public boolean isAllowPerssion()
    {
    	return true;
    }
    /**
     * Below Android M there are no runtime permissions, so the result is true for any name; on API
     * 22, for example, it returns true without checking.
     */
    public boolean HasPermission(String permission)
    {
    	boolean state=true;
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
    	{
    		if(checkSelfPermission(permission)== PackageManager.PERMISSION_GRANTED)
    		{
    			state=true;
    		}else
    		{
    			state=false;
    		}
    	}    	    	
    	return state;  
    }

    //保存数据到SharedPreferences
    private void SaveSharedData(String key,String msg)
    {
    	try
    	{
	        SharedPreferences pref=getSharedPreferences("tmskdata",MODE_PRIVATE);
	        SharedPreferences.Editor edit=pref.edit();
	        edit.putString(key, msg);
	        edit.commit();    		
    	}catch (Exception ex)
    	{
    		
    	}
    }
    /**
     * Gives "" both for a missing key and for a read failure, so callers cannot tell the two
     * apart.
     */
    private String ReadSharedData(String key)
    {
    	String value="";
    	try
    	{
	    	SharedPreferences pref= getSharedPreferences("tmskdata", MODE_PRIVATE);        
	        value=pref.getString(key, "");
    	}catch (Exception ex)
    	{
    		
    	}
    	return value;
    } 
    
    /**
     * An empty "permission" value means no request has been recorded. The flag is written as soon
     * as the request is issued, whatever the user answers, so later calls skip the request.
     */
    public void InitPermission()
    {    	
    	if(ReadSharedData("permission").equals(""))
    	{
    		ArrayList<String> permissions= new ArrayList<>();
        	
    		permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            permissions.add(Manifest.permission.READ_PHONE_STATE);
            
            ActivityCompat.requestPermissions(MsdkActivity.this,
                    permissions.toArray(new String[permissions.size()]),
                    10000);
            SaveSharedData("permission","1");
    	}
    }
    
    /**
     * Both listeners are empty, so the outcome is not reported. The flag is saved right after the
     * call returns, whatever the user decides.
     */
    public void CheckPermissions(Permissions ps)
    {
    	SoulPermission.getInstance().checkAndRequestPermissions(
	        	ps,
	        	new CheckRequestPermissionsListener() {
	               @Override
	               public void onAllPermissionOk(Permission[] allPermissions) {
	            	
	               }
	
	               @Override
	               public void onPermissionDenied(Permission[] refusedPermissions) {
	
	               }
    	});
    	SaveSharedData("permission","1");
    }
    
    
    
    /**
     * Besides the shared "permission" flag, it stores "1" under the permission's own name. For
     * example, a location check leaves the key for ACCESS_COARSE_LOCATION set to "1".
     */
    public void CheckPermission(String permission)
    {
    	SoulPermission.getInstance().checkAndRequestPermissions(
	        	Permissions.build(permission),
	        	new CheckRequestPermissionsListener() {
	               @Override
	               public void onAllPermissionOk(Permission[] allPermissions) {
	            	
	               }
	
	               @Override
	               public void onPermissionDenied(Permission[] refusedPermissions) {
	
	               }
    	});
    	SaveSharedData("permission","1");
		SaveSharedData(permission,"1");
    }
   
    /**
     * Unity hears "1" only when both storage permissions and phone state are granted. A denial
     * sends Unity nothing.
     */
    public void CheckStoragePhonePermissions()
    {
    	// Asks for write storage, read storage and phone state together; the callbacks decide
    	// whether Unity is told or a dialog is shown.
    	SoulPermission.getInstance().checkAndRequestPermissions(
	        	Permissions.build(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.READ_PHONE_STATE),
	        	new CheckRequestPermissionsListener() {
	               @Override
	               public void onAllPermissionOk(Permission[] allPermissions) {
	            	   UnityPlayer.UnitySendMessage(TmskConfig._BackUnityObject,TmskConfig._unityPermissionState,"1");
	               }
	
	               @Override
	               public void onPermissionDenied(Permission[] refusedPermissions) {		            
	            	String rejectPermissions = "";
		           	for (int i = 0; i < refusedPermissions.length; i++) {
		                    // shouldRationale() false means the user blocked further prompts. The
		                    // first such permission shows the settings dialog, and the break keeps
		                    // it to one dialog per denial.
		                    if (!refusedPermissions[i].shouldRationale()) {
		                    	AlertDialog.Builder builder = new AlertDialog.Builder(MsdkActivity.this);
			                   	builder.setTitle("注意：");//设置对话框的标题  
				                builder.setMessage("由于您选择了禁止后不再询问，游戏将无法正常运行，继续游戏需要您开启电话和存储空间权限。设置方式：在设置-应用管理界面找到《奇迹：觉醒》，打开应用权限，选择允许电话和存储空间权限");
				                 
				                builder.setPositiveButton("跳转", new DialogInterface.OnClickListener() {  
				                    public void onClick(DialogInterface dialog, int which) {  
				                    	Intent intent = new Intent();
				                    	intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
				                    	   // The package URI built from this app's own name makes
				                    	   // the settings screen open on this app's details page.
				                    	   intent.setData(Uri.fromParts("package",getPackageName(), null));
				                    	   MsdkActivity.this.startActivity(intent);
				                        dialog.dismiss();  
				                    }  
				                 });  
				                 
				                 
				                 builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
				                     public void onClick(DialogInterface dialog, int which) {  
				                         dialog.dismiss();  
				                     }  
				                });
				                AlertDialog dialog=builder.create();
				                dialog.show();
				                // AlertDialog creates its buttons only when shown, so getButton is
				                // called after show() to avoid a null result.
				                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(15.0f);
				                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(15.0f);
		                        break;  
		                    }else
		                    {
		                    	rejectPermissions = rejectPermissions + refusedPermissions[i];
		                    	
		                    }
	                }
	           }
	      });    	
    }
    /**
     * Goes through CheckPermission, so it also sets the shared "permission" flag and a flag named
     * after the permission.
     */
    public void CheckLocationPermissions()
    {
    	CheckPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
    }
    
    public void CheckSMSPermissions()
    {
    	CheckPermission(Manifest.permission.READ_SMS);
    }
    
    /**
     * Gives the same result as HasPermission(RECORD_AUDIO).
     */
    @TargetApi(Build.VERSION_CODES.M)
	public boolean isMicrophoneAllow()
    {
    	boolean state=true;
    	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
    	{
    		if(checkSelfPermission(Manifest.permission.RECORD_AUDIO)== PackageManager.PERMISSION_GRANTED)
    		{
    			state=true;
    		}else
    		{
    			state=false;
    		}
    	}    	    	
    	return state;  
    }
   
   /**
    * beInCheckPermission drops calls made while a request is still open. Both callbacks reset it,
    * so the next call can ask again.
    */
   public void CheckMicrophonePermission()
   {
	   	   Log.d("qjjx", "CheckMicrophonePermission start");
	       if(!beInCheckPermission){
	    	   beInCheckPermission=true;
		       // The top overlay explains the request while the system prompt is open. It closes
		       // on a grant, on a denial that can still be asked again, or when either button in
		       // the settings dialog is tapped.
		       PermissionDialog.ShowDialog(this, "奇迹：觉醒 想访问您的麦克风，发送语音聊天消息时会使用到麦克风");
		       SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.RECORD_AUDIO, new CheckRequestPermissionListener() {
		           @Override
		           public void onPermissionOk(Permission permission) {
		            Log.d("qjjx", "CheckMicrophonePermission onPermissionOk");
		            beInCheckPermission=false;
		            PermissionDialog.CloseDialog();
		           }
		
		           @Override
		           public void onPermissionDenied(Permission permission) {		            	
		            beInCheckPermission=false;
		            Log.d("qjjx", "CheckMicrophonePermission onPermissionDenied");
		        	// A denial that can still be asked again only shows a toast. A permanently
		        	// blocked one shows a dialog that offers the app settings page.
		        	if(permission.shouldRationale()){
		                Toast.makeText(MsdkActivity.this, "录音权限必须允许才可以发送语音消息 否则无法使用该功能", Toast.LENGTH_SHORT).show();                 
		                PermissionDialog.CloseDialog();
		            }else {
		            	 AlertDialog.Builder builder = new AlertDialog.Builder(MsdkActivity.this);
		                 builder.setTitle("注意：");//设置对话框的标题  
		                 builder.setMessage("由于您选择了禁止后不再询问，该功能无法正常使用，若使用该功能需要您开启麦克风权限。开启方式：在设置-应用管理界面找到《奇迹：觉醒》，打开应用权限，选择允许麦克风权限");
		                 
		                 builder.setPositiveButton("跳转", new DialogInterface.OnClickListener() {  
		                     public void onClick(DialogInterface dialog, int which) {  
		                     	Intent intent = new Intent();
		                     	intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		                     	   intent.setData(Uri.fromParts("package",getPackageName(), null));
		                     	   MsdkActivity.this.startActivity(intent);
		                         dialog.dismiss();  
		                         PermissionDialog.CloseDialog();
		                     }  
		                 });  
		                  
		                  
		                  builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
		                      public void onClick(DialogInterface dialog, int which) {  
		                          dialog.dismiss();  
		                          PermissionDialog.CloseDialog();
		                      }  
		                 });
		                 AlertDialog dialog=builder.create();
		                 dialog.show();
		                 dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextSize(15.0f);
		                 dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextSize(15.0f);
		            }
		           }
		       });	   
	       }

       }
   
   /**
    * A denial that can still be asked again shows a toast with the permission's text. A
    * permanently blocked one opens the permission settings at once, with no dialog first.
    */
   public void CheckCameraPermission()
   {
       SoulPermission.getInstance().checkAndRequestPermission(Manifest.permission.CAMERA, new CheckRequestPermissionListener() {
           @Override
           public void onPermissionOk(Permission permission) {
        	   
           }

           @Override
           public void onPermissionDenied(Permission permission) {

               if(permission.shouldRationale()){
                   Toast.makeText(MsdkActivity.this, permission.toString() + " \n is refused you can not do next things", Toast.LENGTH_SHORT).show();

               }else {
                   SoulPermission.getInstance().goPermissionSettings();
               }
           }
       });
   }
   
    /**
     * Only CheckMicrophonePermission and its callbacks change this flag.
     */
    boolean beInCheckPermission=false;
    MsdkBaseInfo baseInfo = null;
        
    /**
     * Ends the process at once, so later lifecycle callbacks such as onDestroy never run.
     */
    public void AppProExit()
    {
    	android.os.Process.killProcess(android.os.Process.myPid());
    }
    
    /**
     * Builds JSON with the QQ id, the WeChat id and the MSDK key from baseInfo, plus an empty
     * "qqAppkey". If baseInfo is still null, the NullPointerException is caught and "" is
     * returned.
     */
    public String GetAppConfig()
    {
    	String s="";
        try
        {
        	JSONObject js= new JSONObject();
        	js.put("qqAppid",baseInfo.qqAppId);
        	js.put("wxAppid",baseInfo.wxAppId);
        	js.put("qqAppkey","");
        	js.put("msdkkey",baseInfo.msdkKey);
        	s= js.toString();
        }catch (Exception ex)
        {
        	ex.printStackTrace();
        }
    	return s;
    }
    @Override
    protected void onRestart() {      
        super.onRestart();
        WGPlatform.onRestart();
    }
    

    @Override
    protected void onResume() {        
        super.onResume();
        // The Handler is made on the main thread, so WGPlatform.onResume runs only after this
        // onResume has returned.
        new Handler().post(new Runnable() {
            public void run() {
            	WGPlatform.onResume();
            }
        });

        try
        {
        	Log.d("tmsk", "onResume");
        }catch (Exception ex)
        {
        	Log.d("tmsk","onResume ex="+ex.toString());
        }
        
		// The flag is cleared on the first resume after onCreate.
		if (isFirstLogin)
		{
			isFirstLogin = false;
		}        
    }

    @Override
    protected void onPause() {        
        super.onPause();
        WGPlatform.onPause();
        
        try
        {
        	Log.d("tmsk", "onPause");
        	Log.d("tmsk", "enterunity=" + MsdkActivity.m_enterUnity);
        }catch (Exception ex)
        {
        	Log.d("tmsk", "onPause ex="+ex.toString());
        }
    }

    @Override
    protected void onStop() {        
        super.onStop();
        // Exceptions from the SDK are dropped, so a failure there does not stop the activity.
        try {
			WGPlatform.onStop();
		} catch (Exception exception) {
		}
    }

    @Override
    protected void onDestroy() {        
        super.onDestroy();
        try {
			WGPlatform.onDestory(this);
		} catch (Exception exception) {
		}
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
    	super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to both the platform SDK and InstallApk, in that order.
        WGPlatform.onActivityResult(requestCode, resultCode, data);
        InstallApk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {        
        super.onNewIntent(intent);
        if (!WGPlatform.wakeUpFromHall(intent)) {
            WGPlatform.handleCallback(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // mUnityPlayer is inherited. Android calls this only for changes the manifest declares as
        // handled by the activity.
        mUnityPlayer.configurationChanged(newConfig);
    }
    
	
}
