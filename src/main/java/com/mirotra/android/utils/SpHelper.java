/*
 * Stores and fetches single String or int values in a private SharedPreferences file named by
 * spCategory, opened from the application context on each call. Each write commits at once, on the
 * calling thread.
 */
package com.mirotra.android.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.mirotra.android.base.MirotraApplication;

public class SpHelper {

    public static void saveStringToSp(String spCategory, String key, String data){
    	 SharedPreferences sp = MirotraApplication.getContext()
    			 .getSharedPreferences(spCategory, Context.MODE_PRIVATE);
    	 sp.edit().putString(key, data).commit();
    }
    
 
    public static String getStringFromSp(String spCategory, String key){
    	SharedPreferences sp = MirotraApplication.getContext()
    			.getSharedPreferences(spCategory, Context.MODE_PRIVATE);
    	// Gives "" when the key is absent or has been cleared.
    	return sp.getString(key, "");
    }
    
    
    public static void saveIntToSp(String spCategory, String key, int data){  
    	SharedPreferences sp = MirotraApplication.getContext()
    			.getSharedPreferences(spCategory, Context.MODE_PRIVATE);
    	sp.edit().putInt(key, data).commit();
    }
    
   
    public static int getIntFromSp(String spCategory, String key){
    	SharedPreferences sp = MirotraApplication.getContext()
    			.getSharedPreferences(spCategory, Context.MODE_PRIVATE);
    	// Gives 0 when the key is absent.
    	return sp.getInt(key, 0);
    }
   
    public static void clearFromSp(String spCategory, String key){
    	SharedPreferences sp = MirotraApplication.getContext()
    			.getSharedPreferences(spCategory, Context.MODE_PRIVATE);
    	 // Clearing writes "" under the key. It does not delete the entry, so the key still exists
    	 // in the file.
    	 sp.edit().putString(key, "").commit();
    }

   

}
