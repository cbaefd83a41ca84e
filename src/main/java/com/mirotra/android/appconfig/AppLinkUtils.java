/*
 * Caches the app download link in shared preferences and fetches it from MASProvider when none is
 * stored. The fetch is asynchronous, so the call that starts it returns the empty cached value.
 * The response handler then updates both the static field and preferences, so later calls return
 * the link. init calls getAppLink early, so the link is usually cached before anyone needs it.
 */
package com.mirotra.android.appconfig;

import android.text.TextUtils;

import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.models.JsonBaseModel;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;
import com.mirotra.android.utils.SharedPreferencepHelper;

public class AppLinkUtils {
    private static final String APP_LINK_CAT = "app_link_cat";
    private static final String APP_LINK_KEY = "app_link_key";
    private static String APP_LINK_URL;

    /**
     * 获取下载连接
     * @return
     */
    public static String getAppLink() {
        // The static field is refreshed from preferences on every call, so a fetched link counts
        // only once it has been saved.
        APP_LINK_URL = SharedPreferencepHelper.getStringFromSp(APP_LINK_CAT, APP_LINK_KEY);
        if (TextUtils.isEmpty(APP_LINK_URL)) {
            getAppLinkFromServer();
        }
        return APP_LINK_URL;
    }

    public static void init() {
        //预加载
        getAppLink();
    }

    private static void getAppLinkFromServer() {
        MASProvider.getAppLinkUrl(new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                AppLinkModel o = JsonBaseModel.fromJsonString(obj.toJsonString(), AppLinkModel.class);
                // If the reply does not parse, nothing is stored, and the next getAppLink starts
                // another fetch.
                if (o != null) {
                    APP_LINK_URL = o.getData();
                    SharedPreferencepHelper.saveStringToSp(APP_LINK_CAT, APP_LINK_KEY, APP_LINK_URL);
                }
            }
        });
    }

    public static class  AppLinkModel extends JsonBaseModel {
        private String data;

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }
    }
}
