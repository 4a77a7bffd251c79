/*
 * Shows a borderless dialog anchored to the top of the screen, sized as fractions of the screen's
 * width and height, with text set in a TextView named "txt_permission". A static reference tracks
 * the current dialog, so ShowDialog dismisses the previous one before showing a new one.
 */
package com.velrara.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tmgp.tmsk.qj2.R;

public class PermissionDialog extends Dialog {
	static PermissionDialog _currentDialog=null;
	
	/**
	 * Sizes are screen pixels times the fractions, truncated. For example, on a 1080×1920 screen,
	 * wscale 1 and hscale 0.25 give 1080×480.
	 */
	public PermissionDialog(Context con,double wscale,double hscale,View v,int style) {
		super(con, style);setContentView(v);
		if(_view==null)
		{
			_view=findViewById(con.getResources().getIdentifier("txt_permission","id",con.getPackageName()));
		}
		
	    WindowManager wm = (WindowManager) con.getSystemService(Context.WINDOW_SERVICE);    		    
	    DisplayMetrics metrics=new DisplayMetrics();    		    		    		    
	    wm.getDefaultDisplay().getMetrics(metrics);
	    
	    int width = metrics.widthPixels;
	    int height = metrics.heightPixels;    
	    WindowManager.LayoutParams param = getWindow().getAttributes();
	    
	    param.width = (int) (width*wscale);
	    param.gravity = Gravity.TOP;
	    param.height=(int)(height*hscale);
	    getWindow().setAttributes(param);
			
	}
	TextView _view=null;
	public PermissionDialog(Context con,View v,int style) {
		// 160x120 pixels, given as the screen fractions the main constructor takes; the extra half
		// pixel keeps its truncation from landing one pixel short.
		this(con,160.5/con.getResources().getDisplayMetrics().widthPixels,120.5/con.getResources().getDisplayMetrics().heightPixels,v,style);
	}
	
	/**
	 * The layout is looked up by name. A missing "permission_dialog" layout or "txt_permission"
	 * view makes this throw.
	 */
	public static void ShowDialog(Activity act,String txt)
	{
		int id = act.getResources().getIdentifier("permission_dialog","layout",act.getPackageName());
    	View popupView = LayoutInflater.from(act).inflate(id, null);
    	CloseDialog();
    	_currentDialog=new PermissionDialog(act, 1,0.25, popupView,R.style.permissiondialogstyle);
    	_currentDialog._view.setText(txt);
    	_currentDialog.show();
	}
	/**
	 * Does nothing when no dialog has been shown yet.
	 */
	public static void CloseDialog()
	{
		if(_currentDialog!=null)
		{
			_currentDialog.dismiss();
		}
	}

}
