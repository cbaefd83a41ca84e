/*
 * Routes one response into an INetworkHandler. A JsonObject accepted by Methods.noError goes to
 * handleSuccess. A rejected object goes to handleNetworkError with its error_code and error_msg. A
 * null or non-object result goes to handleNetworkError with -1 and a fixed message. handleFinally
 * runs last in every case, even if a handler callback throws.
 */
package com.mirotra.android.network;

import android.util.Log;

import com.mirotra.android.base.Methods;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;

public class NetworkHandleFramework {

	private static final String TAG = "dev.user:" + NetworkHandleFramework.class.getSimpleName();
	
	public interface INetworkHandler {
		/**请求成功后的处理逻辑*/
		void handleSuccess(JsonObject resultMap);
		/**处理在请求过程中出现的错误*/
		void handleNetworkError(int error_code, String error_msg);
		/**处理请求结束后的一些收尾工作*/
		void handleFinally();
	}
	
	public static void handleNetworkResponse(INetRequest req, JsonValue obj, INetworkHandler handler) {
		handleNetworkResponse(req, obj, handler, true);
	}
	
	public static void handleNetworkResponse(INetRequest req, JsonValue obj, INetworkHandler handler, boolean showToast) {
		Log.v(TAG, "开始处理请求结果:" + obj);
		try {
			if (obj != null && obj instanceof JsonObject) {
				JsonObject map = (JsonObject) obj;
				if (Methods.noError(req, map)) {
					Log.v(TAG, "调用正常处理逻辑");
					handler.handleSuccess(map);
				} else {
					// The numeric code is narrowed to int by a cast; the HTTP provider's own error
					// objects carry small negative codes such as -90, -91 or -99.
					int error_code = (int) map.getNum("error_code");
					String error_msg = map.getString("error_msg");
					Log.v(TAG, "处理网络错误：" + error_msg + ",error_code=" + error_code);
					handler.handleNetworkError(error_code, error_msg);
				}
			} else {
				Log.v(TAG, "处理网络错误：响应结果为空或不为Json");
				handler.handleNetworkError(-1, "unexpected error");
			}
		} finally {
			Log.v(TAG, "处理请求结果的finally");
			handler.handleFinally();
		}
	}
	
}
