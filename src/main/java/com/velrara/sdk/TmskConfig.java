/*
 * Reads the QQ and WeChat app ids and keys from the manifest meta-data of the current Unity
 * activity's package, caching the ApplicationInfo after the first successful lookup. Also holds
 * the Unity object name and the callback method names that Java code passes to UnitySendMessage.
 */
package com.velrara.sdk;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.unity3d.player.UnityPlayer;

public class TmskConfig {
	public static String GetQQAppId()
	{
		// Throws NullPointerException if the meta-data key is absent or the package lookup failed.
		return GetInitAppInfo().metaData.get("TMSK_QQAppID").toString();
	}	
	public static String GetQQAppKey()
	{
		return GetInitAppInfo().metaData.get("TMSK_QQAppKey").toString();
	}
	public static String GetWXAppId()
	{
		return GetInitAppInfo().metaData.get("TMSK_WXAppID").toString();
	}
	public static String GetWXAppKey()
	{
		return GetInitAppInfo().metaData.get("TMSK_WXAppKey").toString();
	}	
	public static String _BackUnityObject="SdkPluginLayer";
	public static String _unityLoginFunc="LoginCallback";
	public static String _unityLoginOutFunc="LoginOutCallback";
	public static String _otherBackFunc="CommonCallback";
	public static String _uintyPayFunc="PayCallback";
	public static String _unityPermissionState="PermissionStateCallback";
	public static String _unityInstallPermission="InstallPermissionCallback";
	
	private static ApplicationInfo appInfo=null;
	/**
	 * The result is cached only on success, so a failed lookup is retried on the next call.
	 * UnityPlayer.currentActivity must already be set.
	 */
	private static ApplicationInfo GetInitAppInfo()
    {
    	try {
			if(appInfo==null)
			{
				appInfo = UnityPlayer.currentActivity.getPackageManager().getApplicationInfo(UnityPlayer.currentActivity.getPackageName(), PackageManager.GET_META_DATA);
			}
			return appInfo;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	return null;
    }
	
}
