/*
 * Builds and sends the app's backend HTTP calls: news and video lists, details, comments, likes,
 * favourites, login, user preferences, push events and ad reporting. Most calls follow one of two
 * paths. Older calls start from m_buildRequestBundle, wrap the network layer's JsonObject with
 * m_buildRequest and queue it on HttpProviderWrapper through m_sendRequest. Newer calls start from
 * buildRequestBundle's org.json JSONObject and queue a Volley GenericRequest or BaseStringRequest
 * on the application's request queue. Most bodies begin with the same app version, device and app
 * name fields, and most paths are appended to m_apiUrl, which is fixed once at class load. Ad
 * activity events wait in AdActivityCache until callbackOnAdActivityBatch sends them together.
 */
package com.mirotra.android.framework;

import android.os.Build;
import android.util.Log;
import android.util.Pair;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
import com.mirotra.android.account.UserLoginResponse;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.base.Methods;
import com.mirotra.android.base.Variables;
import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.core.db.orm.query.Update;
import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.mnews.models.AdsDataInfo;
import com.mirotra.android.mnews.models.ChannelListRsp;
import com.mirotra.android.mnews.models.NewsCommentBean;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.models.NewsListRsp;
import com.mirotra.android.mnews.models.PersonalInfoResponse;
import com.mirotra.android.mnews.models.UserPreference;
import com.mirotra.android.mnews.models.VersionEntity;
import com.mirotra.android.mnews.ui.ads.AdsDataBean;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.base.BaseResponse;
import com.mirotra.android.mnews.v22.comments.CommentPostResponse;
import com.mirotra.android.mnews.v22.live.LiveListResponse;
import com.mirotra.android.mnews.v22.me.collection.CollectionNewsResponse;
import com.mirotra.android.mnews.v22.me.comment.MyCommentsResponse;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;
import com.mirotra.android.mnews.v22.youtube.YoutubeItemResponse;
import com.mirotra.android.mnews.v22.youtube.YoutubeListResponse;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.http.HttpProviderWrapper;
import com.mirotra.android.network.http.HttpRequestWrapper;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;
import com.mirotra.android.network.json.Md5;
import com.tools.DeviceInfo;

import csu.org.dependency.volley.BaseStringRequest;
import csu.org.dependency.volley.DefaultApplication;
import csu.org.dependency.volley.GenericRequest;

import java.net.URLEncoder;
import java.util.Collection;
import java.util.List;
import java.util.Vector;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so no instance is needed; all state is shared across callers through
 * static fields and the singletons it queues requests on.
 */
public class MASProvider {

    private static final String TAG = "MASProvider";
    /**
     * Path suffixes for getCollectionNews's url parameter; callers pass one of these and it is
     * appended to m_apiUrl, which is why both begin with a slash.
     */
    public static final String URL_HISTORY = "/news/history/list";
    public static final String URL_FAVOURITE = "/news/favorite/list";
    /**
     * Read from manifest meta-data under news_url. Static initializers run in textual order, so
     * the fallback block below has already run when m_apiUrl copies this value further down.
     * Moving the m_apiUrl declaration above the static block would make it capture the
     * unsubstituted value.
     */
    private static  String DEPLOYMENT = Utils.getMetaDataString("news_url");

    static {
        // fall back when the manifest placeholder was not substituted
        if ("${NEWS_URL}".equals(DEPLOYMENT)) {
            // The literal placeholder means the build did not replace the meta-data value, so a
            // fixed host is used instead of sending requests to an unusable base URL.
            DEPLOYMENT = "http://mgmt.portal.example";
        }
    }

    private static  final String TEST_URL_VERSION_2 = "http://203.0.113.10:8080";
    private static  final String TEST_URL_VERSION_MIANDIAN = "http://khcms.portal.example";
    /**
     * Evaluated once at class load; every request body built here reports this same version code
     * for the life of the process.
     */
    private static final int VERSION = Methods.getVersionCode();

    /**
     * Secret appended by getSigForLogin before hashing; it is separate from the public m_secretKey
     * that m_buildRequest attaches to legacy requests.
     */
    private static final String m_concrete_secretKey = "bbb";
    public static String m_sessionKey;
    public static int ACTIVITY_IMPRESSION = 1;
    public static int ACTIVITY_CLICK = 2;



    /**
     * Base body for the Volley path: app version, platform and app name. A JSONException is only
     * printed, so the object is returned even if a field failed to go in, and callers go on to add
     * their own fields.
     */
    private static JSONObject buildRequestBundle() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("app_version_", VERSION);
            obj.put("app_device_", "Android");
            obj.put("app_name_", "365News-my");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Convenience overload that forwards with the second flag set to true.
     */
    public static JsonObject m_buildRequestBundle(boolean usePF) {
        return m_buildRequestBundle(usePF, true);
    }

    /**
     * Base body for the legacy HttpProviderWrapper path, carrying the same three fields as
     * buildRequestBundle but in the network layer's JsonObject type that m_buildRequest expects.
     */
    public static JsonObject m_buildRequestBundle(boolean usePF, boolean newRequestBundle) {
        JsonObject obj = new JsonObject();
        obj.put("app_version_", VERSION);
        obj.put("app_device_", "Android");
        obj.put("app_name_", "365News-my");

        return obj;
    }

    public static final String m_apiKey = "aaa";
    public static final String MAS_ACTION_TYPE_POST = "POST",
            MAS_ACTION_TYPE_GET = "GET",
            MAS_ACTION_TYPE_PUT = "PUT";

    /**
     * Returns Variables.session_key exactly as stored, null included, whichever branch runs.
     */
    public static String getSessionKey() {
        String sessionkey ;
        if (Variables.session_key != null){
            sessionkey = Variables.session_key;
        }else{
            sessionkey = Variables.session_key;
       }
        return sessionkey;
    }

    /**
     * Builds the login signature from every key of obj. Values are taken untrimmed and cut to
     * their first 50 characters before pairing, then getSig sorts the pairs and hashes them
     * together with m_concrete_secretKey.
     */
    private static String getSigForLogin(JsonObject obj) {
        String[] keys = obj.getKeys();
        StringBuilder sb = new StringBuilder();
        Vector<String> vecSig = new Vector<>();


        for (String key : keys) {
            String val = obj.getJsonValue(key).toString();
            sb.append(key).append('=').append(URLEncoder.encode(val)).append('&');
            if (val.length() > 50) {
                val = val.substring(0, 50);
            }
            vecSig.add(key + "=" + val);
        }

        // getSig sorts the array it receives in place, so a fresh array is copied out of the
        // vector here.
        String sigPairs[] = new String[vecSig.size()];
        vecSig.copyInto(sigPairs);
        return getSig(sigPairs, m_concrete_secretKey);
    }

    /**
     * Sorts the key=value pairs in place by String.compareTo, using a bubble pass that carries the
     * smallest remaining pair to position i. It then concatenates them with no separator, appends
     * secretKey and returns the MD5 of the result. For example, {"b=2", "a=1"} becomes "a=1b=2"
     * followed by the key. The caller's array is left reordered. A null secretKey is appended by
     * StringBuffer as the four characters "null".
     */
    public static String getSig(String pairs[], String secretKey) {
        for (int i = 0; i < pairs.length; i++) {
            for (int j = pairs.length - 1; j > i; j--)
                if (pairs[j].compareTo(pairs[j - 1]) < 0) {
                    String temp = pairs[j];
                    pairs[j] = pairs[j - 1];
                    pairs[j - 1] = temp;
                }

        }

        StringBuffer buffer = new StringBuffer();
        for (int k = 0; k < pairs.length; k++)
            buffer.append(pairs[k]);

        buffer.append(secretKey);
        return Md5.toMD5(buffer.toString());
    }

    /**
     * Turns each key of obj into a "key=value" string for signing. Keys and values are trimmed,
     * and values longer than 50 characters keep only their first 50. The order follows getKeys and
     * is not sorted here; getSig does the sorting.
     */
    public static String[] getRequestPairsForSig(JsonObject obj) {
        String[] keys = obj.getKeys();
        String[] pairs = new String[keys.length];

        for (int i = 0; i < keys.length; ++i) {
            String key = keys[i].trim();
            // The value is looked up with the trimmed key, so signing depends on keys being stored
            // without surrounding spaces.
            String val = obj.getJsonValue(key).toString().trim();
            if (val.length() > 50) {
                val = val.substring(0, 50);
            }
            pairs[i] = key + "=" + val;
            Log.d("qbb", pairs[i]);
        }

        return pairs;
    }

    /**
     * Signs with a null secret key, so the hashed string ends with "null" as described for getSig.
     */
    public static String getSig(JsonObject obj) {
        return getSig(getRequestPairsForSig(obj), null);
    }

    /**
     * Packs a legacy request. The path is trimmed so stray whitespace in a concatenated URL does
     * not reach the network layer, and the public m_secretKey is attached as it stands when the
     * request is built.
     */
    public static INetRequest m_buildRequest(String aPath, JsonObject obj, INetResponse response) {
        INetRequest request = new HttpRequestWrapper();
        request.setUrl(aPath.trim());
        request.setData(obj);
        request.setResponse(response);
        request.setSecretKey(m_secretKey);

        return request;
    }

    /**
     * Logs the body and queues the request on the shared HttpProviderWrapper. The needToast flag
     * is passed through; getAppLinkUrl uses it with false.
     */
    public static void m_sendRequest(INetRequest aReq, boolean needToast) {
        Log.d("request", aReq.getData().toJsonString());
        HttpProviderWrapper.getInstance().addRequest(aReq, needToast);
    }

    /**
     * Same as the two-argument form but uses the wrapper's default for needToast.
     */
    public static void m_sendRequest(INetRequest aReq) {
        Log.d("request", aReq.getData().toJsonString());
        HttpProviderWrapper.getInstance().addRequest(aReq);
    }

    /**
     * Does nothing when obj is null. Otherwise it adds the client info JSON, serialized as a
     * string and not as a nested object, under the name from getClientInfoPair.
     */
    public static void addClientInfoPram(JsonObject obj, boolean newRequestBundle) {
        if (obj != null) {
            Pair<String, String> clientInfoPair = getClientInfoPair(newRequestBundle);
            String clientInfoName = clientInfoPair.first;
            String clientInfo = clientInfoPair.second;
            obj.put(clientInfoName, clientInfo);
        }
    }

    public static Pair<String, String> getClientInfoPair() {
        return getClientInfoPair(true);
    }

    /**
     * Returns the field name and value used for client info; with either flag value the name is
     * client_info and the value comes from getOldClientInfo.
     */
    public static Pair<String, String> getClientInfoPair(boolean newRequestBundle) {
        String clientInfoName;
        String clientInfoValue;
        if (newRequestBundle) {
            clientInfoName = "client_info";
            clientInfoValue = getOldClientInfo();
        } else {
            clientInfoName = "client_info";
            clientInfoValue = getOldClientInfo();
        }
        return new Pair<>(clientInfoName, clientInfoValue);
    }
    /**
     * Serializes device details into one JSON string. os combines the SDK string and release with
     * an underscore, for example "28_9", and the remaining fields are read from Variables at call
     * time, so they reflect whatever has been stored there by then.
     */
    public static String getOldClientInfo() {
        JsonObject infoObj = new JsonObject();
        infoObj.put("model", Build.MODEL);
        infoObj.put("os", Build.VERSION.SDK + "_" + Build.VERSION.RELEASE);
        infoObj.put("screen", Variables.screen);
        infoObj.put("from", Variables.from);
        infoObj.put("uniqid", Variables.IMEI);
        infoObj.put("version", Variables.versionName);
        infoObj.put("mac", Variables.mac);

        return infoObj.toJsonString();
    }


    /**
     * Public and mutable; m_buildRequest reads it for each legacy request, so changing it affects
     * only requests built afterwards.
     */
    public static String m_secretKey = "bbb";


    /*自己服务器上的请求 */
    public static String m_apiUrl = DEPLOYMENT;

    /**
     * Unlike m_apiUrl, these bases end in a slash, so the paths appended to them (user/login,
     * user/stats/..., google/fcm/status) start without one.
     */
    public static String URL_USER = "http://user.portal.example/";
    public static String URL_PUSH = "http://push.portal.example/";




    /**
     * 获取是否要开启gif广告的值
     */
    public static  void getGifAd(){
        // Runs on a new background thread because HttpClient.execute blocks. The reply must be
        // JSON with an int gifAds, which is written to SettingManager. BasicResponseHandler throws
        // for HTTP statuses of 300 and above, and any such failure, network error or missing key
        // is only printed, leaving the stored setting unchanged.
        new Thread() {
            @Override
            public void run() {
                HttpClient Client = new DefaultHttpClient();
                String URL = MASProvider.m_apiUrl+"/ads/gif";
                try {
                    HttpGet httpget = new HttpGet(URL);
                    ResponseHandler<String> responseHandler = new BasicResponseHandler();
                    String response = null;
                    response = Client.execute(httpget, responseHandler);
                    JSONObject json = new JSONObject(response);
                    int tag = json.getInt("gifAds");
                    SettingManager.getInstance().setGifAd(tag);

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Each call creates its own DefaultHttpClient, so its connection manager is
                    // shut down here on both success and failure to release the connections.
                    Client.getConnectionManager().shutdown();
                }
            }
        }.start();

    }



    /**
     * Legacy request for the welcome screen image; the caller's INetResponse receives the parsed
     * reply.
     */
    public static void getWelcomeScreenImage(INetResponse response) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        INetRequest request = m_buildRequest(m_apiUrl + "/recom/firstpic", jsonObject, response);
        m_sendRequest(request);
    }

    /**
     * Volley request for upgrade information. The channel field is fixed to standard, and the
     * reply is parsed into VersionEntity for the listener.
     */
    public static void getNewVersion(Response.Listener<VersionEntity> listener, Response.ErrorListener errorListener) {
        String url = m_apiUrl + "/basic/version-upgrade";
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("channel","standard");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<VersionEntity> request = new GenericRequest<>(url, VersionEntity.class, jsonObject.toString(), listener, errorListener);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Requests the channel list with lang set to ALL, so the reply is not limited to the current
     * language.
     */
    public static void getChannelList(Response.Listener<ChannelListRsp> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("lang", "ALL");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<ChannelListRsp> request = new GenericRequest<>(m_apiUrl + "/channel/list", ChannelListRsp.class, jsonObject.toString(), listener, errorListener);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches server-side tag preferences and merges them into the local UserPreference table.
     * userId is sent only when SettingManager returns a non-empty value, which must not be null
     * because isEmpty is called on it. deviceId is the MAC address read now.
     */
    public static void getUserPreferences() {
        JsonObject requestObject = m_buildRequestBundle(false);
        String userId = SettingManager.getInstance().getUserId();
        if (!userId.isEmpty()) {
            requestObject.put("userId", userId);
        }
        String macAddress = Utils.getMacAddress(Variables.getContext());
        requestObject.put("deviceId", macAddress);
        requestObject.put("version", VERSION);
        requestObject.put("device", "android");
        Log.d("UserPreference", "request: " + requestObject.toString());
        INetRequest request = m_buildRequest(m_apiUrl + "/user/preference", requestObject, new INetResponse() {
            @Override
            public void response(INetRequest req, JsonValue obj) {
                Log.d("UserPreference", "get from request: " + obj.toString());
                // Gson turns the reply into PreferenceResponse; when userPreferences is absent
                // nothing is stored and the update time is not touched.
                PreferenceResponse item = new Gson().fromJson(obj.toJsonString(), PreferenceResponse.class);
                if (item.userPreferences != null) {
                    Log.d("UserPreference", "size: " + item.userPreferences.size());
                    // The update time is recorded once a list is present, even if that list is
                    // empty.
                    SettingManager.getInstance().setLastUPdateTime(System.currentTimeMillis());
                    for (UserPreference userPreference : item.userPreferences) {
                        // The select only tests whether the tag is known. The update below matches
                        // on tag alone, so every language copy of that tag gets the new
                        // percentage. For example, a reply with sports at 0.4 sets 0.4 on the en,
                        // my and zh rows.
                        UserPreference us = new Select().from(UserPreference.class).where("tag = ?", userPreference.tag).executeSingle();
                        if (us != null) {
                            Log.d("UserPreference", "update: " + userPreference.tag);
                            new Update(UserPreference.class)
                                    .set("percentage = ?", userPreference.percentage)
                                    .where("tag = ? ", userPreference.tag)
                                    .execute();
                        } else {
                            // A tag seen for the first time is stored three times, once per
                            // language en, my and zh, so that putUserPreferencesForJingPing finds
                            // it whichever of these languages is active.
                            UserPreference enup = userPreference.copy();
                            enup.lang = "en";
                            enup.save();
                            UserPreference myup = userPreference.copy();
                            myup.lang = "my";
                            myup.save();
                            UserPreference zhup = userPreference.copy();
                            zhup.lang = "zh";
                            zhup.save();
                            Log.d("UserPreference", "save: " + userPreference.tag);
                        }
                    }
                }

            }
        });
        m_sendRequest(request);
    }


    /**
     * Requests a news page for a channel. startTime and count are included only when greater than
     * zero, so passing 0 omits them. includeTj is sent as 1 or 0. Stored user preferences are
     * attached only when the caller asks for them and Utils.useJingpin() also returns true.
     */
    public static void getNewsList(String lang, int channeld, long startTime, int count, boolean includeTj, boolean usePreferenceForJingPing, Response.Listener<NewsListRsp> successResp, Response.ErrorListener errorResp) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("lang", lang);
            jsonObject.put("channelId", channeld);
            if (startTime > 0) {
                jsonObject.put("startTime", startTime);
            }
            if (count > 0) {
                jsonObject.put("count", count);
            }
            jsonObject.put("includeTj", includeTj ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (usePreferenceForJingPing && Utils.useJingpin()) {
            putUserPreferencesForJingPing(jsonObject);
        }
        Log.d("userPreferences", "get news list:" + jsonObject.toString());
        GenericRequest<NewsListRsp> request = new GenericRequest<>(m_apiUrl + "/news/newslist-v3", NewsListRsp.class, jsonObject.toString(), successResp, errorResp);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * The endpoint depends on upcoming: true gives /media/list-upcoming-live and false gives
     * /media/list-recent-live. Here isNew is sent as a JSON boolean, not the 1 or 0 that
     * getNewsList uses, and liveDate carries startTime.
     */
    public static void getLives(String lang, long startTime, boolean includeTj, int pageSize, boolean upcoming, Response.Listener<LiveListResponse> successResp, Response.ErrorListener errorResp) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("liveDate",startTime);
            jsonObject.put("pageSize",pageSize);
            jsonObject.put("language",lang);
            jsonObject.put("isNew",includeTj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<LiveListResponse> request = new GenericRequest<>(m_apiUrl+String.format("/media/list-%s-live",upcoming?"upcoming":"recent"), LiveListResponse.class, jsonObject.toString(), successResp, errorResp);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Same request shape as getLives with a fixed /media/list path and the start time sent as
     * createdDate.
     */
    public static void getYouTubeList(String lang, long startTime, boolean includeTj, Response.Listener<YoutubeListResponse> successResp, Response.ErrorListener errorResp) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("language",lang);
            jsonObject.put("isNew",includeTj);
            jsonObject.put("createdDate",startTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<YoutubeListResponse> request = new GenericRequest<>(m_apiUrl+"/media/list", YoutubeListResponse.class, jsonObject.toString(), successResp, errorResp);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Legacy video list request; isNew is sent as the long 1 or 0.
     */
    public static void getVideoList(String lang, long startTime, boolean includeTj, INetResponse response) {
        JsonObject requestObject = m_buildRequestBundle(false);
        requestObject.put("lang", lang);
        requestObject.put("isNew", includeTj ? 1L : 0L);
        requestObject.put("startTime", startTime);
        Log.d("userPreferences", "get news list:" + requestObject.toString());
        INetRequest request = m_buildRequest(m_apiUrl + "/news/videolist", requestObject, response);
        m_sendRequest(request);
    }

    /**
     * Selects the stored preference rows whose lang matches the current language setting and
     * attaches them as the userPreferences array. If serialization throws, the body is sent
     * without the field.
     */
    private static void putUserPreferencesForJingPing(JSONObject jsonObject) {
        List<UserPreference> listUserPreference = new Select()
                .from(UserPreference.class)
                .where("lang = ?", SettingManager.getInstance().getLangStr())
                .execute();
        try {
            JSONArray userPreferences = getUserPreferenceJsonString(listUserPreference);
            Log.d("MASProvider", "post user preference:" + userPreferences.toString());
            jsonObject.put("userPreferences", userPreferences);//set user preferences
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each row into an object with percentage, tag and both timestamps. An empty list gives
     * an empty array, which is still attached.
     */
    private static JSONArray getUserPreferenceJsonString(List<UserPreference> listUserPreference) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (UserPreference up : listUserPreference) {
            JSONObject upob = new JSONObject();
            upob.put("percentage", up.percentage);
            upob.put("tag", up.tag);
            upob.put("endTimestamp", up.endTimestamp);
            upob.put("startTimestamp", up.startTimestamp);
            jsonArray.put(upob);
        }
        return jsonArray;
    }



    /**
     * Legacy request for a page of recommended apps in the given language.
     */
    public static void getRecmdAppList(String lang, int page, INetResponse response) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("lang", lang);
        jsonObject.put("page", page);
        INetRequest request = m_buildRequest(m_apiUrl + "/app/list", jsonObject, response);
        m_sendRequest(request);
    }

    /**
     * 请求每日推荐app的详情
     *
     * @param lang     App语言
     * @param id       App id
     * @param response 请求响应
     */
    public static void getRecmdAppDetail(String lang, int id, INetResponse response) {
        // Sends the app id and language to /app/get through the legacy path.
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("lang", lang);
        jsonObject.put("id", id);
        INetRequest request = m_buildRequest(m_apiUrl + "/app/get", jsonObject, response);
        m_sendRequest(request);
    }


    /**
     * Fetches the news list for one topic id through the legacy path.
     */
    public static void getZhuantiNewsList(long zhuantiId, INetResponse response) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("ztId", zhuantiId);
        INetRequest request = m_buildRequest(m_apiUrl + "/zt/get", jsonObject, response);
        m_sendRequest(request);
    }

    /**
     * Loads one media item by id; the reply is parsed into YoutubeItemResponse.
     */
    public static void getYoutubeDetail(long id, Response.Listener<YoutubeItemResponse> successResp, Response.ErrorListener errorResp) {
        JSONObject requestObject = buildRequestBundle();
        try {
            requestObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<YoutubeItemResponse> request = new GenericRequest<>(m_apiUrl + "/media/find", YoutubeItemResponse.class, requestObject.toString(), successResp, errorResp);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Reports that a media item was viewed. No listeners are given, so the caller learns nothing
     * about the outcome.
     */
    public static void youtubeWatched(long id){
        JSONObject requestObject = buildRequestBundle();
        try {
            requestObject.put("id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<BaseResponse> request = new GenericRequest<>(m_apiUrl + "/media/view", BaseResponse.class, requestObject.toString(), null, null);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * get news detail by volley
     */
    public static void getNewsDetail (long newsId, String macAddress, Response.Listener<NewsDetailBean> successResp, Response.ErrorListener errorResp) {
        // Volley variant of the news detail request. The device id is supplied by the caller, and
        // userId is added only when SettingManager holds a non-empty one.
        JSONObject requestObject = buildRequestBundle();
        try {
            requestObject.put("id", newsId);
            String userId = SettingManager.getInstance().getUserId();
            if (!userId.isEmpty()) {
                requestObject.put("userId", userId);
            }
            requestObject.put("deviceId", macAddress);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<NewsDetailBean> request = new GenericRequest<>(m_apiUrl + "/news/detail", NewsDetailBean.class, requestObject.toString(), successResp, errorResp);
        DefaultApplication.getInstance().addToRequestQueue(request);

    }


    /**
     * Legacy variant of the news detail request. It adds version and device, reads the MAC address
     * itself for deviceId, and marks the request with type 10, as the legacy getAds overload also
     * does.
     */
    public static void getNewsDetail(long newsid, INetResponse response) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("id", newsid);
        jsonObject.put("version", VERSION);
        jsonObject.put("device", "android");
        String userId = SettingManager.getInstance().getUserId();
        if (!userId.isEmpty()) {
            jsonObject.put("userId", userId);
        }
        String macAddress = Utils.getMacAddress(Variables.getContext());
        jsonObject.put("deviceId", macAddress);
        Log.d("UserPreference", "get news detail request" + jsonObject.toString());
        INetRequest request = m_buildRequest(m_apiUrl + "/news/detail", jsonObject, response);
        request.setType(10);
        m_sendRequest(request);
    }


    /**
     * Likes or unlikes a comment through the legacy path. The user id stays 0 when any step of the
     * account lookup throws, for example when no user info is stored. cancelLike selects the
     * unlike endpoint. The device IMEI is sent as imeisi.
     */
    public static void reportLike(boolean cancelLike, long comId, INetResponse response) {

        JsonObject jsonObject = m_buildRequestBundle(false);
        long userId = 0;
        try {
            userId = AccountManager.getInstance().getUserInfo().getData().getUserId();
        } catch (Exception e) {
            //没有登录，  随便写个任意的id
        }
        jsonObject.put("user_id", userId);
        jsonObject.put("com_id", comId);
        jsonObject.put("imeisi", DeviceInfo.getIMEI(Variables.getContext()));
        INetRequest request;
        if (cancelLike) {
            request = m_buildRequest(m_apiUrl + "/news/comment/unlike", jsonObject, response);
        } else {
            request = m_buildRequest(m_apiUrl + "/news/comment/like", jsonObject, response);
        }
        m_sendRequest(request);
    }

    /**
     * Volley version of the comment like. The user id falls back to 0 when the lookup throws, and
     * unLike selects the endpoint in the same way as reportLike.
     */
    public static void like(boolean unLike, long comId, Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {

        JSONObject jsonObject = buildRequestBundle();
        long userId = 0;
        try {
            userId = AccountManager.getInstance().getUserInfo().getData().getUserId();
        } catch (Exception e) {
            //没有登录，  随便写个任意的id
        }
        try {
            jsonObject.put("user_id", userId);
            jsonObject.put("comm_id", comId);
            jsonObject.put("imeisi", DeviceInfo.getIMEI(Variables.getContext()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url;
        if (unLike) {
            url = m_apiUrl + "/news/comment/unlike";
        } else {
            url = m_apiUrl + "/news/comment/like";
        }
        GenericRequest<BaseResponse> request = new GenericRequest<BaseResponse>(url, BaseResponse.class, jsonObject.toString(), responseListener, errorListener);
        DefaultApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * 提交评论，
     *
     * @param replyId       回复的comment的id
     * @param replyUserId   回复的userId
     * @param topLevelReply top_level_id
     */
    public static void submitComment(INewsItem newsItem, long replyId, long replyUserId, long topLevelReply, String content, boolean isLive, Response.Listener<CommentPostResponse> listener, Response.ErrorListener errorListener) {
        // Nothing is sent, and neither listener is called, when no user is logged in, so callers
        // must check login themselves if they need feedback in that case.
        if (AccountManager.getInstance().isLogined()) {
            JSONObject jsonObject = buildRequestBundle();
            try {
                // A failure while reading the account data is swallowed, and the comment is still
                // sent with whichever user fields were added before the failure.
                UserInfo.UserInfoData data = AccountManager.getInstance().getUserInfo().getData();
                jsonObject.put("user_id", data.getUserId());
                jsonObject.put("user_nick", data.getUserNick());
                jsonObject.put("user_img", data.getUserImg());
            } catch (Exception e) {
            }

            try {

                // reply_id carries the news item's id. replyId and topLevelReply are sent only
                // when replyId is non-zero, so 0 marks a comment on the article itself rather than
                // a reply.
                jsonObject.put("reply_id", newsItem.getNewsId());
                jsonObject.put("replyUserId", replyUserId);
                if (replyId != 0) {
                    jsonObject.put("reply_com_id", replyId);
                    jsonObject.put("top_com_id", topLevelReply);
                }
                jsonObject.put("news_type", newsItem.getType());
                jsonObject.put("news_title", newsItem.getTitle());
                jsonObject.put("content", content);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Live items post to /news/comment/save-live and all others to /news/comment/save.
            String newsCommentSave = "/news/comment/save" + (isLive ? "-live" : "");
            GenericRequest<CommentPostResponse> request = new GenericRequest<CommentPostResponse>(m_apiUrl + newsCommentSave, CommentPostResponse.class, jsonObject.toString(), listener, errorListener);
            DefaultApplication.getInstance().addToRequestQueue(request);
        }

    }

    public static void getLiveComments(long newsId, long startTime, boolean isNew, Response.Listener<NewsCommentBean> listener, Response.ErrorListener errorListener) {
        getComments(newsId, startTime, isNew, true, listener, errorListener);
    }

    /**
     * Loads comments for a news item from list-live when isLive is true and list-new otherwise,
     * sending isNew as 1 or 0. getLiveComments and getNormComments only fix isLive.
     */
    public static void getComments(long newsId, long startTime, boolean isNew, boolean isLive, Response.Listener<NewsCommentBean> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("newsId", newsId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("isNew", isNew ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = "/news/comment/" + (isLive ? "list-live" : "list-new");
        GenericRequest<NewsCommentBean> request = new GenericRequest<>(m_apiUrl + url, NewsCommentBean.class, jsonObject.toString(), listener, errorListener);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    public static void getNormComments(long newsId, long startTime, boolean isNew, Response.Listener<NewsCommentBean> listener, Response.ErrorListener errorListener) {
        getComments(newsId, startTime, isNew, false, listener, errorListener);
    }

    /**
     * Loads the replies under one top-level comment, paging by startTime and direction in the same
     * way as getComments.
     */
    public static void getCommentThreads(long topComId, long startTime, boolean isNew, Response.Listener<NewsCommentBean> listener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("topComId", topComId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("isNew", isNew ? 1 : 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<NewsCommentBean> request = new GenericRequest<>(m_apiUrl + "/news/comment/thread", NewsCommentBean.class, jsonObject.toString(), listener, errorListener);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Volley ad list request with tagId fixed to 1. No error listener is given, so a failure
     * reaches the caller only as a missing reply.
     */
    public static void getAds(String lang, Response.Listener<AdsDataBean> listener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("lang", lang);
            jsonObject.put("tagId", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<AdsDataBean> request = new GenericRequest<>(m_apiUrl + "/ads/list", AdsDataBean.class, jsonObject.toString(), listener);
        DefaultApplication.getInstance().addToRequestQueue(request);
    }


    /**
     * Legacy ad list request where the caller chooses tagId, tagged with request type 10 like the
     * legacy news detail.
     */
    public static void getAds(String lang, int recommendId, INetResponse response) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("lang", lang);
        jsonObject.put("tagId", recommendId);
        INetRequest request = m_buildRequest(m_apiUrl + "/ads/list", jsonObject, response);
        request.setType(10);
        m_sendRequest(request);
    }

    /**
     * Sends device activation data; os travels under the key mode and activityTag under appTag.
     */
    public static void sendActivateInfo(String imei, int activityTag, String brand, String os, INetResponse response) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("imei", imei);
        jsonObject.put("appTag", activityTag);
        jsonObject.put("brand", brand);
        jsonObject.put("mode", os);
        INetRequest request = m_buildRequest(m_apiUrl + "/statistic/imei/", jsonObject, response);
        m_sendRequest(request);
    }

    /**
     * Reports an ad action flag through the legacy path with a null response handler, so the
     * caller gets no reply.
     */
    public static void reportAdsAction(int flag) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("adsAction", flag);
        INetRequest request = m_buildRequest(m_apiUrl + "/news/adsaction", jsonObject, null);
        m_sendRequest(request);
    }


    /**
     * Registers a user through the legacy path from a reference id, nickname, image and origin.
     */
    public static void register(String refId, String userNick, String userImg, String userFrom, INetResponse response) {

        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("refId", refId);
        jsonObject.put("userNick", userNick);
        jsonObject.put("userImg", userImg);
        jsonObject.put("userFrom", userFrom);

        INetRequest request = m_buildRequest(m_apiUrl + "/user/register", jsonObject, response);
        m_sendRequest(request);
    }

    /**
     * 获取从哪个app 注册的
     */
    public static String getAppFrom() {
        // Returns 365News-indo when Utils.getLocale() is exactly "in" and 365News-my for any other
        // locale; login and getPersonalInfo both depend on this value.
        String appFrom = "365News-my";
        if ("in".equals(Utils.getLocale())) {
            appFrom = "365News-indo";
        }
        return appFrom;

    }

    public static void registerGCM(String socialId, String socialProvider, long userId, String regId) {
        JSONObject object = MASProvider.buildRequestBundle();
        try {
            object.put("appItem", "365News-" + Utils.getLocale());
            object.put("device", "");
            object.put("version", Methods.getVersionName());
            object.put("language", SettingManager.getInstance().getLangStr());
            object.put("userId", userId);
            object.put("socialId", socialId);
            object.put("socialProvider", socialProvider);
            object.put("regId", regId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in against URL_USER, not m_apiUrl, registering the app name from getAppFrom. Only a
     * success listener is given, so failures are not reported to the caller.
     */
    public static void login(String socialUserId, String nickname, String email, String socialProvider, Response.Listener<UserLoginResponse> listener) {
        JSONObject body = buildRequestBundle();

        try {
            body.put("socialUserId", socialUserId);
            body.put("nickname", nickname);
            body.put("email", email);
            body.put("socialProvider", socialProvider);
            body.put("registerApp", MASProvider.getAppFrom());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GenericRequest<UserLoginResponse> genericRequest = new GenericRequest<>(URL_USER + "user/login", UserLoginResponse.class, body.toString(), listener);
        DefaultApplication.getInstance().addToRequestQueue(genericRequest);
    }

    /**
     * Asks for the app's own link in the current app locale, passing needToast as false to the
     * legacy sender.
     */
    public static void getAppLinkUrl(INetResponse response) {
        JsonObject jsonObject = m_buildRequestBundle(false);
        jsonObject.put("lang", AppConfigManager.getAppLocale());
        INetRequest request = m_buildRequest(m_apiUrl + "/app/getOwnAppUrl", jsonObject, response);
        m_sendRequest(request, false);
    }



    /**
     * Sends flag 1 when the item reports itself liked and -1 otherwise. It uses an empty listener
     * and no error listener, so the result is ignored.
     */
    public static void like(NewsItem newsItem) {
        like(newsItem, newsItem.isLiked() ? 1 : -1, new Response.Listener<BaseResponse>() {
            @Override
            public void onResponse(BaseResponse response) {


            }
        }, null);
    }

    /**
     * Posts a news like or unlike with the caller's flag and queues it on MirotraApplication's
     * request queue.
     */
    public static void like(NewsItem newsItem, int flag, Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("newsId", newsItem.getNewsId());
            jsonObject.put("newsType", newsItem.getType());
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GenericRequest<BaseResponse> request = new GenericRequest<>(m_apiUrl + "/news/like", BaseResponse.class, jsonObject.toString(), responseListener, errorListener);
        MirotraApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Adds or removes several favourites in one call. Each item becomes an object with newsId,
     * type and title. An item whose fields fail to go in is left out of the array, and an empty
     * collection still sends an empty datas array.
     */
    public static void collect(Collection<? extends INewsItem> newsItems, long userId, int flag, Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {

        JSONObject jsonObject = buildRequestBundle();
        JSONArray array = new JSONArray();
        for (INewsItem newsItem : newsItems) {
            JSONObject item = new JSONObject();
            try {
                item.put("newsId", newsItem.getNewsId());
                item.put("type", newsItem.getType());
                item.put("title", newsItem.getTitle());
                array.put(item);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        try {
            jsonObject.put("datas", array);
            jsonObject.put("userId", userId);
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<BaseResponse> request = new GenericRequest<>(m_apiUrl + "/news/favorite/patch", BaseResponse.class, jsonObject.toString(), responseListener, errorListener);
        MirotraApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Single-item counterpart of the batch collect, posting to /news/favorite with the item fields
     * at the top level of the body.
     */
    public static void collect(INewsItem newsItem, long userId, int flag, Response.Listener<BaseResponse> responseListener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("newsId", newsItem.getNewsId());
            jsonObject.put("userId", userId);
            jsonObject.put("type", newsItem.getType());
            jsonObject.put("title", newsItem.getTitle());
            jsonObject.put("flag", flag);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<BaseResponse> request = new GenericRequest<>(m_apiUrl + "/news/favorite", BaseResponse.class, jsonObject.toString(), responseListener, errorListener);
        MirotraApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * The caller supplies the path, such as URL_HISTORY or URL_FAVOURITE. startTime is omitted
     * when it is 0, and isNew is sent as 1 or -1 rather than the 1 or 0 used by the comment lists.
     */
    public static void getCollectionNews(long userId, long startTime, boolean isNew, String url, Response.Listener<CollectionNewsResponse> responseListener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("userId", userId);
            if (startTime != 0) {
                jsonObject.put("startTime", startTime);
            }
            jsonObject.put("isNew", isNew ? 1 : -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<CollectionNewsResponse> request = new GenericRequest<>(m_apiUrl + url, CollectionNewsResponse.class, jsonObject.toString(), responseListener, errorListener);
        MirotraApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * Loads a user's own comments. Unlike getCollectionNews, startTime is always sent, and no
     * error listener is given.
     */
    public static void getMyComments(long userId, long startTime, boolean isNew, Response.Listener<MyCommentsResponse> listener) {
        JSONObject jsonObject = buildRequestBundle();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("startTime", startTime);
            jsonObject.put("isNew", isNew ? 1 : -1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        GenericRequest<MyCommentsResponse> request = new GenericRequest<>(m_apiUrl +"/news/comment/list-by-userid", MyCommentsResponse.class, jsonObject.toString(), listener);
        MirotraApplication.getInstance().addToRequestQueue(request);

    }

    /**
     * User id and app name travel in the URL with an empty body. For example, user 42 under the
     * "in" locale requests URL_USER + "user/stats/42/365News-indo".
     */
    public static void getPersonalInfo(long userId, Response.Listener<PersonalInfoResponse> responseListener, Response.ErrorListener errorListener) {
        GenericRequest<PersonalInfoResponse> request = new GenericRequest<>(URL_USER + "user/stats/" + userId + "/" + getAppFrom(), PersonalInfoResponse.class, "", responseListener, errorListener);
        MirotraApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the ad channel configuration as a raw string with an empty body.
     */
    public static void getAdChannel(Response.Listener<String> responseListener) {
        BaseStringRequest request = new BaseStringRequest(m_apiUrl + "/ads/channel", "", responseListener);
        MirotraApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Fetches the ad wall list as a raw string with an empty body.
     */
    public static void getAdWall(Response.Listener<String> responseListener) {
        BaseStringRequest request = new BaseStringRequest(m_apiUrl + "/ads/app", "", responseListener);
        MirotraApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Launch events are reported with action 2 and receipt events (below) with action 1.
     */
    public static void reportPushLaunched(String msgId) {
        reportPushEvent(2, msgId);
    }

    public static void reportPushReceived(String msgId) {
        reportPushEvent(1, msgId);
    }

    /**
     * Push status bodies carry only msgId, deviceId and action, without the app bundle fields, and
     * go to URL_PUSH. The listener ignores the reply.
     */
    private static void reportPushEvent(int event, String msgId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("msgId", msgId);
            jsonObject.put("deviceId", Utils.getMacAddress(DefaultApplication.getInstance()));
            jsonObject.put("action", event);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String url = URL_PUSH + "google/fcm/status";
        BaseStringRequest request = new BaseStringRequest(url, jsonObject.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

            }
        });
        MirotraApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Records an ad impression or click as a type 1 event and buffers it in AdActivityCache
     * instead of sending it. newsId and publisherId are added only when a news item is given.
     * adsInfo must not be null because its fields are read directly.
     */
    public static void callbackOnAdActivity(int activity, int position, int size, AdsDataInfo adsInfo, NewsItem newsItem, int placement) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("position", position);
            jsonObject.put("size", size);
            jsonObject.put("activity", activity);
            jsonObject.put("placement", placement);
            jsonObject.put("type", 1);
            jsonObject.put("advertId", adsInfo.getAdsId());
            jsonObject.put("advertiserId", adsInfo.advertiserId);
            if (newsItem != null) {
                jsonObject.put("newsId", newsItem.getNewsId());
                jsonObject.put("publisherId", newsItem.getSiteName());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdActivityCache.push(jsonObject);
    }

    /**
     * Records an activity on a news item as a type 2 event in the same cache. newsItem must not be
     * null because its id and site name are read without a check.
     */
    public static void callbackOnAdActivity(int activity, NewsItem newsItem, int placement) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activity", activity);
            jsonObject.put("placement", placement);
            jsonObject.put("type", 2);
            jsonObject.put("newsId", newsItem.getNewsId());
            jsonObject.put("publisherId", newsItem.getSiteName());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdActivityCache.push(jsonObject);
    }

    /**
     * Sends all buffered ad events as one body when the cache is not empty. The cache is cleared
     * as soon as the request is queued, not when it succeeds, so events from a failed send are not
     * kept for the next batch. AdActivityCache.get must return a non-null string.
     */
    public static void callbackOnAdActivityBatch() {
        String body = AdActivityCache.get();
        if (!body.isEmpty()) {
            String url = "http://affiliate.portal.example/news-network/activity-batch";
            BaseStringRequest request = new BaseStringRequest(url, body);
            DefaultApplication.getInstance().addToRequestQueue(request);
            AdActivityCache.clear();
        }

    }

}
