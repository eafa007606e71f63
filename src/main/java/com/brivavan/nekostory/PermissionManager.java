/*
 * Requests Android runtime permissions by category and reports whether they are granted. The
 * public type codes choose which permissions to check and are also passed to requestPermissions as
 * the request code, so the activity's permission-result callback receives the same code. Requests
 * happen only on Android 6 and later, where runtime permissions exist; on earlier versions nothing
 * is requested and every grant query returns true.
 */
package com.brivavan.nekostory;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

public class PermissionManager {
	
	public static final int TYPE_SDCARD=1001,
	TYPE_PHONE=1002,
	TYPE_RECORD=1003,
	TYPE_LOCATION=1004;
	
	/**
	 * Dispatches on the type code and returns at once, because requestPermissions only shows the
	 * system prompt and delivers the answer to the activity later.
	 */
	public static void checkPermission(Activity mActivity,int permissionType) {
		switch (permissionType) {
			case TYPE_SDCARD:
				checkPermission_STORAGE(mActivity);
				break;
			case TYPE_PHONE:
				checkPermission_PhoneState(mActivity);
				break;
			case TYPE_RECORD:
				checkPermission_Microphone(mActivity);
				break;
			case TYPE_LOCATION:
				checkPermission_Location(mActivity);
				break;
			default:
				// An unknown code prints a message to standard output and requests nothing.
				System.out.println("没有找到该权限的请求代码");
				break;
		}
	}
	
	private static void checkPermission_STORAGE(Activity mActivity) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){// Android 6 以上
    		int hasPermission_write=mActivity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    		int hasPermission_read=mActivity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
			// If either permission is missing, both are requested together in one prompt under the
			// same code.
			if ( hasPermission_write!=PackageManager.PERMISSION_GRANTED
			|| hasPermission_read !=PackageManager.PERMISSION_GRANTED) {
				mActivity.requestPermissions(new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE ,Manifest.permission.READ_EXTERNAL_STORAGE },TYPE_SDCARD);
			}
		}
	}
	
	private static void checkPermission_PhoneState(Activity mActivity) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){// Android 6 以上
    		int hasPermission_phonestate=mActivity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
			if ( hasPermission_phonestate!=PackageManager.PERMISSION_GRANTED ) {
				mActivity.requestPermissions(new String[] { Manifest.permission.READ_PHONE_STATE },TYPE_PHONE);
			}
		}
	}
	
	private static void checkPermission_Microphone(Activity mActivity) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){// Android 6 以上
    		int hasPermission_record=mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);
			if ( hasPermission_record!=PackageManager.PERMISSION_GRANTED ) {
				mActivity.requestPermissions(new String[] { Manifest.permission.RECORD_AUDIO },TYPE_RECORD);
			}
		}
	}
	
	/**
	 * Unlike the check methods, this query and the other boolean queries never prompt the user.
	 */
	public static boolean checkPhoneStatePermissionGranted(Activity mActivity) {
		return isGrantedPermission(mActivity,Manifest.permission.READ_PHONE_STATE);
	}
	
	private static void checkPermission_Location(Activity mActivity) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){// Android 6 以上
    		int hasPermission_location_fine=mActivity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
    		int hasPermission_location_coarse=mActivity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
			if ( hasPermission_location_fine!=PackageManager.PERMISSION_GRANTED
					|| hasPermission_location_coarse !=PackageManager.PERMISSION_GRANTED) {
				mActivity.requestPermissions(new String[] { Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION },TYPE_LOCATION);
			}
		}
	}
	
	
	public static boolean isGrantedPermission(Activity mActivity,String permission){
		boolean result=true;
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){// Android 6 以上
    		// The version guard is needed because checkSelfPermission exists on Activity only from
    		// API 23.
    		result=mActivity.checkSelfPermission(permission)==PackageManager.PERMISSION_GRANTED;
    	}
		return result;
	}
	
	public static boolean checkSDPermissionGranted(Activity mActivity) {
		
        // Both read and write must be granted, and the read query is skipped when write is already
        // denied.
        return (isGrantedPermission(mActivity,Manifest.permission.WRITE_EXTERNAL_STORAGE)
        		&& isGrantedPermission(mActivity,Manifest.permission.READ_EXTERNAL_STORAGE));
	}
}
