/*
 * Sends a device activation report. sendActivateInfo first reloads IDENTIFIER from the manifest
 * meta-data "identifier". It stops if the SettingManager flag is true. Otherwise it sends the
 * IMEI, identifier, brand and model through MASProvider, with a response handler that does
 * nothing.
 */
package com.mirotra.android.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mirotra.android.base.Variables;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;
import com.tools.DeviceInfo;

public class DeviceInfoUitls {

    private static final String APP_IDENTIFIER_CONFIG = "identifier";
	
	/**
	 * Defaults to 102. initChannel overwrites it on each activation call when the meta-data can be
	 * read.
	 */
	static int IDENTIFIER = 102;
	   // 获取手机型号
    public static String getDeviceModel() {
        return android.os.Build.MODEL;
    }
    
    // 获取手机品牌
    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }
    
   public static void sendActivateInfo(){
	    
	   initChannel();
	    
	   // A true flag ends the call here, so nothing is sent.
	   boolean active = SettingManager.getInstance().getLanguageSelectBoolean();
	   if(active)
			return;
		
	   INetResponse response = new INetResponse(){
			@Override
			public void response(INetRequest req, JsonValue obj) {
				
		   }
	    };
	   String phone = DeviceInfo.getIMEI(Variables.mContext);       
	   MASProvider.sendActivateInfo(phone,IDENTIFIER, getDeviceBrand(), getDeviceModel(), response);
   }
   
   private static void initChannel(){
	   Context context = Variables.mContext;
	   try {
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Bundle.getInt returns 0 when the key is absent, so a meta-data bundle without
			// "identifier" sets IDENTIFIER to 0. If there is no meta-data bundle at all, the
			// exception is swallowed below and the previous value stays.
			IDENTIFIER = appInfo.metaData.getInt(APP_IDENTIFIER_CONFIG);
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name is rethrown as an unchecked exception, which stops
			// sendActivateInfo.
			throw new IllegalArgumentException("no available locale config");
		}catch(Exception e){
			
		}
   }
}
