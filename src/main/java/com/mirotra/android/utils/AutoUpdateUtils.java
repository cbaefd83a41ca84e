/*
 * Helps with in-app updates. shouldUpdate compares a server version code with the installed one.
 * CreateDownloadTask downloads the APK named by a URL into the app's download directory. When the
 * download succeeds, it broadcasts ACTION_INSTALL_NEW_VERSION with the saved file path under
 * "apkdir", for a registered receiver to install it. If no download directory is available, the
 * URL opens in an external browser.
 */
package com.mirotra.android.utils;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.mirotra.android.base.Methods;
import com.mirotra.android.base.Variables;
import com.mirotra.android.utils.download.DownloadBaseInfo;
import com.mirotra.android.utils.download.DownloadManager;
import com.mirotra.android.utils.download.OnFileDownloadListener;

import java.io.File;

/** 此类提供和自动更新相关的一些静态方法
 */
public class AutoUpdateUtils {
	
	  public static final String ACTION_INSTALL_NEW_VERSION	= "action_install_new_version";

      /**
       * Returns true only when the server's code is strictly higher. For example, with version 12
       * installed, a server code of 13 gives true and 12 gives false.
       */
      public static boolean shouldUpdate(int serverVersion) {
		  final int correct = Methods.getVersionCode();
		  if( serverVersion > correct){
			  return true;
		  }else{
			  return false;
		  }
      }
	
      /**
       * Works depth-first, emptying each subdirectory before deleting it. Root itself is kept.
       * File.delete reports failure by returning false, which is ignored, so files that cannot be
       * deleted stay in place.
       */
      private static void deleteAllFiles(File root) {
		  File[] files = root.listFiles();
		  if (files != null) {
		      for (File f : files) {
			        if (f.isDirectory()) {
			            deleteAllFiles(f);
			            try {
			                f.delete();
			            } catch (Exception e) {
			            }
			        } else {
				            if (f.exists()) {
				                Log.d("DeleteFile", "delete old file" + f.getAbsolutePath());
				                deleteAllFiles(f);
					            try {
					                f.delete();
					            } catch (Exception e) {
					            }
				            }
		          }
		      }
	      }
      }
      
      public static void CreateDownloadTask(String apkurl){
    	    final String url = apkurl;
    		// The name is everything after the last slash, so "a/b/news.apk" gives "news.apk". A
    		// URL with no slash gives the whole string, since lastIndexOf returns -1 and -1 + 1 =
    		// 0.
    		final String fileName = url.substring(url.lastIndexOf("/") + 1);
    		String downloadDirs = Methods.getAPKDownloadDir();
    		
    		if (!TextUtils.isEmpty(downloadDirs)){
    	        final File saveFile = new File(downloadDirs, fileName);
    			
    			DownloadBaseInfo baseInfo = new DownloadBaseInfo();
    			baseInfo.name = fileName;
    			baseInfo.downloadUrl = url;
    			baseInfo.md5 = "";
    			baseInfo.isContinue = false;
    			/**下载回调*/
    			OnFileDownloadListener listener = new OnFileDownloadListener() {
    				@Override
    				public void onStart(DownloadBaseInfo baseInfo) {
    				    Log.e("VERSION", "onStart");
    				}
    				@Override public void onProgress(DownloadBaseInfo baseInfo, int percent, int byteCount) {

    				}
    				@Override
    				public void onCancel(DownloadBaseInfo baseInfo) {
    				    Log.e("VERSION", "onCancel");
    				}
    				@Override
    				public void onSuccess(DownloadBaseInfo baseInfo, String mFileSavePath) {
    					Intent intent = new Intent(ACTION_INSTALL_NEW_VERSION);
    					// The path sent is the saveFile computed above, not the mFileSavePath
    					// argument.
    					intent.putExtra("apkdir", saveFile.getAbsolutePath());
    	   				Variables.getContext().sendBroadcast(intent);
    	   				Log.e("VERSION","+++++++++++++++++++++SendBroadcast  SEND");
    				}
    				@Override public void onFailed(DownloadBaseInfo baseInfo) {
    				    Log.e("VERSION", "onFailed:" + baseInfo.name);
    				}
    			};
    			
    			// The absolute path of saveFile is passed as the destination, the same path the
    			// success broadcast reports.
    			DownloadManager.getInstance().addDownloadTask(baseInfo, saveFile.getAbsolutePath(), listener, false);
    		}else{
    			Methods.openUrlWithOuterBrowser(apkurl,Variables.getContext());
    		}
      }
}
