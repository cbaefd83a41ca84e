/*
 * Supplies ad placement IDs for each ad type and news language, and keeps the local table of
 * backend ads current. The static lookups read string or integer resource IDs from two-dimensional
 * tables chosen by distribution channel and build type. updateAds fetches the ad list through
 * MASProvider and rewrites the AdsDataInfo table, which BackendAdsAgent later queries by language.
 * Instances also hold a per-language in-memory cache and a per-language cursor map, which
 * responseHanlder refills whenever it receives a valid AdsDataBean.
 */
package com.mirotra.android.mnews.ui.ads;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.android.volley.Response;
import com.mirotra.android.core.db.orm.query.Delete;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.AdsDataInfo;
import com.mirotra.android.mnews.models.JsonBaseModel;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;

import java.util.List;

/**
 * 管理广告数据，并按渠道和语言提供广告位ID
 */
public class AdsManager {
	/**
	 * Lazily created single instance; getInstace is synchronized, so concurrent first calls still
	 * build only one.
	 */
	private static AdsManager instance;
	// 列表广告
	public static final int AD_TYPE_LIST = 1;

	// 内容页广告
	public static final int AD_TYPE_NEWS = 2;
	// gif详情页广告
	public static final int AD_TYPE_GIF = 3;
	// 加载页广告
	public static final int AD_TYPE_LOADING_PAGE = 4;
	// jetadv广告
	public static final int AD_TYPE_APP_WALL = 5;

	/**************************** PLACE HOLDER AD ****************/
	/**
	 * 按渠道划分的广告位ID表，按 [广告类型][语言] 取值
	 */
	// global
	private static int AD_REPLACEMENT_GLOBAL[][] = new int[][] { {},
		{ 0, R.string.ad_replacement_id_list_cn_global,
			R.string.ad_replacement_id_list_en_global },
		{ 0, R.string.ad_replacement_id_news_cn_global,
			R.string.ad_replacement_id_news_en_global },
		{ 0, R.string.ad_replacement_id_gif_cn_global,
			R.string.ad_replacement_id_gif_en_global },
		{ 0, R.string.ad_replacement_id_loading_page_global,
			R.string.ad_replacement_id_loading_page_global } };
	// mygp
	private static int AD_REPLACEMENT_MYGP[][] = new int[][] { {},
		{ 0, R.string.ad_replacement_id_list_cn_mygp,
			R.string.ad_replacement_id_list_en_mygp,
			R.string.ad_replacement_id_list_ms_mygp },
		{ 0, R.string.ad_replacement_id_news_cn_mygp,
			R.string.ad_replacement_id_news_en_mygp,
			R.string.ad_replacement_id_news_ms_mygp },
		{ 0, R.string.ad_replacement_id_gif_cn_mygp,
			R.string.ad_replacement_id_gif_en_mygp,
			R.string.ad_replacement_id_gif_ms_mygp },
		{ 0, R.string.ad_replacement_id_loading_page_mygp,
			R.string.ad_replacement_id_loading_page_mygp,
			R.string.ad_replacement_id_loading_page_mygp } };

	// offline
	private static int AD_REPLACEMENT_OFFLINE[][] = new int[][] { {},
		{ 0, R.string.ad_replacement_id_list_cn_offline,
			R.string.ad_replacement_id_list_en_offline,
			R.string.ad_replacement_id_list_ms_offline },
		{ 0, R.string.ad_replacement_id_news_cn_offline,
			R.string.ad_replacement_id_news_en_offline,
			R.string.ad_replacement_id_news_ms_offline },
		{ 0, R.string.ad_replacement_id_gif_cn_offline,
			R.string.ad_replacement_id_gif_en_offline,
			R.string.ad_replacement_id_gif_ms_offline },
		{ 0, R.string.ad_replacement_id_loading_page_offline,
			R.string.ad_replacement_id_loading_page_offline,
			R.string.ad_replacement_id_loading_page_offline } };

	// factory
	private static int AD_REPLACEMENT_MNEWS_FACTORY[][] = new int[][] { {},
		{ 0, R.string.ad_replacement_id_list_cn_factory,
			R.string.ad_replacement_id_list_en_factory,
			R.string.ad_replacement_id_list_my_factory },
		{ 0, R.string.ad_replacement_id_news_cn_factory,
			R.string.ad_replacement_id_news_en_factory,
			R.string.ad_replacement_id_news_my_factory },
		{ 0, R.string.ad_replacement_id_gif_cn_factory,
			R.string.ad_replacement_id_gif_en_factory,
			R.string.ad_replacement_id_gif_my_factory },
		{ 0, R.string.ad_replacement_id_loading_page_factory,
			R.string.ad_replacement_id_loading_page_factory,
			R.string.ad_replacement_id_loading_page_factory } };
	// mnews
	private static int AD_REPLACEMENT_MNEWS[][] = new int[][] { {},
		{ 0, R.string.ad_replacement_id_list_cn,
			R.string.ad_replacement_id_list_en, R.string.ad_replacement_id_list_my },
		{ 0, R.string.ad_replacement_id_news_cn,
			R.string.ad_replacement_id_news_en, R.string.ad_replacement_id_news_my },
		{ 0, R.string.ad_replacement_id_gif_cn,
			R.string.ad_replacement_id_gif_en, R.string.ad_replacement_id_gif_my },
		{ 0, R.string.ad_replacement_id_loading_page,
			R.string.ad_replacement_id_loading_page,
			R.string.ad_replacement_id_loading_page } };

	// yeah
	private static int AD_REPLACEMENT_YEAH[][] = new int[][] { {},
		{ 0, R.string.ad_replacement_id_list_cn_yeah,
			R.string.ad_replacement_id_list_en_yeah,
			R.string.ad_replacement_id_list_my_yeah },
		{ 0, R.string.ad_replacement_id_news_cn_yeah,
			R.string.ad_replacement_id_news_en_yeah,
			R.string.ad_replacement_id_news_my_yeah },
		{ 0, R.string.ad_replacement_id_gif_cn_yeah,
			R.string.ad_replacement_id_gif_en_yeah,
			R.string.ad_replacement_id_gif_my_yeah },
		{ 0, R.string.ad_replacement_id_loading_page_yeah,
			R.string.ad_replacement_id_loading_page_yeah,
			R.string.ad_replacement_id_loading_page_yeah } };

	// du gp
	private static int AD_REPLACEMENT_DU_GP[][] = new int[][] { {},
		{ 0, R.string.ad_replacement_id_list_cn_du_gp,
			R.string.ad_replacement_id_list_en_du_gp },
		{ 0, R.string.ad_replacement_id_news_cn_du_gp,
			R.string.ad_replacement_id_news_en_du_gp },
		{ 0, R.string.ad_replacement_id_gif_cn_du_gp,
			R.string.ad_replacement_id_gif_en_du_gp },
		{ 0, R.string.ad_replacement_id_loading_page_du_gp,
			R.string.ad_replacement_id_loading_page_du_gp } };
	// du factory
	private static int AD_REPLACEMENT_DU_FACTORY[][] = new int[][] {
		{},
		{ 0, R.string.ad_replacement_id_list_cn_du_factory,
			R.string.ad_replacement_id_list_en_du_factory,
			R.string.ad_replacement_id_list_my_du_factory },
		{ 0, R.string.ad_replacement_id_news_cn_du_factory,
			R.string.ad_replacement_id_news_en_du_factory,
			R.string.ad_replacement_id_news_my_du_factory },
		{ 0, R.string.ad_replacement_id_gif_cn_du_factory,
			R.string.ad_replacement_id_gif_en_du_factory,
			R.string.ad_replacement_id_gif_my_du_factory },
		{ 0, R.string.ad_replacement_id_loading_page_du_factory,
			R.string.ad_replacement_id_loading_page_du_factory,
			R.string.ad_replacement_id_loading_page_du_factory } };

	/**
	 * Resolves the placeholder ad ID string for an ad type in the current news language. The ad
	 * type selects the row and the language value selects the column, so the caller must pass one
	 * of the AD_TYPE_ constants that has a row (1 to 4).
	 */
	public static String getReplacementId(Context context, int type) {
		String replacmentId = "";
		// Used directly as a column index. Column 0 of every row holds 0 rather than a resource
		// ID, and row 0 is empty. For example, type AD_TYPE_NEWS (2) with language 2 reads row 2,
		// column 2.
		int language = SettingManager.getInstance().getNewsLanguage();
		// Non-global builds choose the table by channel name; global builds always use
		// AD_REPLACEMENT_GLOBAL, whatever the channel.
		if (!Utils.isGlobal()) {
			String channel = Utils.getChannelName();
			// The "GP" channel reads the AD_REPLACEMENT_MNEWS table, not a table named after GP.
			if (channel.equals("GP")) {
				replacmentId = context.getResources().getString(
						AD_REPLACEMENT_MNEWS[type][language]);
			} else if (channel.equals("mygp")) {
				replacmentId = context.getResources().getString(
						AD_REPLACEMENT_MYGP[type][language]);
			} else if (channel.equals("offline")) {
				replacmentId = context.getResources().getString(
						AD_REPLACEMENT_OFFLINE[type][language]);
			} else if (channel.equals("what")) {
				// The channel name "what" selects the AD_REPLACEMENT_YEAH table.
				replacmentId = context.getResources().getString(
						AD_REPLACEMENT_YEAH[type][language]);
			} else {
				// Any channel not matched above falls back to the factory table.
				replacmentId = context.getResources().getString(
						AD_REPLACEMENT_MNEWS_FACTORY[type][language]);
			}
		} else {
			replacmentId = context.getResources().getString(
					AD_REPLACEMENT_GLOBAL[type][language]);
		}
		log("get replacement id: " + type + ", " + language + ", "
				+ replacmentId);
		return replacmentId;
	}

	/**
	 * Uses the same log tag as BackendAdsAgent, so both classes' messages appear together under
	 * one filter.
	 */
	private static void log(String msg) {
		Log.d("BackendAdsAgent", msg);
	}

	/**************************** DU AD ****************/
	private static int DUA_ID_GP[][] = new int[][] { {},
		{ 0, R.integer.duad_list_cn_gp, R.integer.duad_list_en_gp,
			R.integer.duad_list_my_gp },
		{ 0, R.integer.duad_news_cn_gp, R.integer.duad_news_en_gp,
			R.integer.duad_news_my_gp },
		{ 0, R.integer.duad_gif_cn_gp, R.integer.duad_gif_en_gp,
			R.integer.duad_gif_my_gp },
		{ 0, R.integer.duad_loading_page_gp,
			R.integer.duad_loading_page_gp, R.integer.duad_loading_page_gp } };

	/**
	 * Same layout as DUA_ID_GP, [type][language], with an empty row 0 and 0 in column 0.
	 */
	private static int DUA_ID_FACTORY[][] = new int[][] {
		{},
		{ 0, R.integer.duad_list_cn_factory,
			R.integer.duad_list_en_factory,
			R.integer.duad_list_my_factory },
		{ 0, R.integer.duad_news_cn_factory,
			R.integer.duad_news_en_factory,
			R.integer.duad_news_my_factory },
		{ 0, R.integer.duad_gif_cn_factory,
			R.integer.duad_gif_en_factory,
			R.integer.duad_gif_my_factory },
		{ 0, R.integer.duad_loading_page_factory,
			R.integer.duad_loading_page_factory,
			R.integer.duad_loading_page_factory } };

	/**
	 * Returns the numeric ad unit ID for the given type and news language. The "GP" channel reads
	 * DUA_ID_GP and every other channel reads DUA_ID_FACTORY; unlike getReplacementId, there is no
	 * global branch.
	 */
	public static int getDuadId(Context context, int type) {
		int id = 0;
		int language = SettingManager.getInstance().getNewsLanguage();
		if (Utils.getChannelName().equals("GP")) {
			// getInteger is used here because these tables hold integer resources, not strings.
			id = context.getResources().getInteger(DUA_ID_GP[type][language]);
		} else {
			id = context.getResources().getInteger(
					DUA_ID_FACTORY[type][language]);
		}
		log("get duad id: " + type + ", " + language + ", " + id);
		return id;
	}

	/**
	 * Read position per language, keyed by LangTag tag; initCurcorMap sets every entry back to 0.
	 */
	private SparseIntArray cursorMap;
	/**
	 * 各语言对应的广告缓存
	 */
	private SparseArray<SparseArray<AdsDataInfo>> adsDataCache;

	/**
	 * Last AdsDataBean that passed isValid in responseHanlder.
	 */
	private AdsDataBean adsData;

	/**
	 * The cache buckets are built before the cursors, so every language has both an empty bucket
	 * and a cursor of 0 from the start.
	 */
	private AdsManager() {
		initDataCache();
		initCurcorMap();
	}

	public static synchronized AdsManager getInstace() {
		if (instance == null) {
			instance = new AdsManager();
		}
		return instance;
	}

	/**
	 * Creates one empty ad bucket per LangTag, keyed by its tag value.
	 */
	private void initDataCache() {
		adsDataCache = new SparseArray<SparseArray<AdsDataInfo>>();

		SettingManager.LangTag[] langValues = SettingManager.LangTag.values();
		int len = langValues.length;
		for (int i = 0; i < len; i++) {
			adsDataCache.put(langValues[i].getTag(),
					new SparseArray<AdsDataInfo>());
		}
	}

	/**
	 * Empties the buckets and then resets all cursors to 0, so a stale position is never applied
	 * to freshly loaded data.
	 */
	private void clearAdsCache() {
		if (adsDataCache != null) {
			int len = adsDataCache.size();
			for (int i = 0; i < len; i++) {
				if (adsDataCache.get(i) != null) {
					adsDataCache.get(i).clear();
				}
			}
		}

		initCurcorMap();
	}

	/**
	 * Replaces the cache contents. It clears first, then stores each non-null item under its ads
	 * ID in the bucket for the current news language. SparseArray.append behaves like put, so a
	 * repeated ads ID keeps only the later item.
	 */
	private void saveAdsDataToCache(AdsDataBean adsData) {
		if (adsData != null && adsDataCache != null) {
			clearAdsCache();
			List<AdsDataInfo> adsDataArray = adsData.getAdsDataArray();
			if (adsDataArray != null) {
				for (AdsDataInfo item : adsDataArray) {
					if (item != null) {
						SparseArray<AdsDataInfo> array = adsDataCache
								.get(SettingManager.getInstance()
										.getNewsLanguage());
						array.append(item.getAdsId(), item);
					}
				}
			}
		}
	}

	/**
	 * Parses the JSON reply into an AdsDataBean. Only a non-null bean that passes isValid replaces
	 * adsData and the cache; anything else leaves both as they were.
	 */
	private INetResponse responseHanlder = new INetResponse() {

		@Override
		public void response(INetRequest req, JsonValue obj) {
			AdsDataBean adsBean = JsonBaseModel.fromJsonString(
					obj.toJsonString(), AdsDataBean.class);
			if (adsBean != null) {
				if (adsBean.isValid()) {
					adsData = adsBean;
					saveAdsDataToCache(adsBean);
				}
			}
		}
	};

	/*********************************************************************/
	/*********************************************************************/

	private void initCurcorMap() {
		// The map is created only once; later calls just reset its values to 0.
		if (cursorMap == null) {
			cursorMap = new SparseIntArray();
		}
		SettingManager.LangTag[] langValues = SettingManager.LangTag.values();
		int len = langValues.length;
		for (int i = 0; i < len; i++) {
			cursorMap.put(langValues[i].getTag(), 0);
		}
	}

	/**
	 * Public entry point for refreshing the stored backend ads from the server.
	 */
	public void updateAds() {
		getAdsDataFromNetwork();
	}

	private void getAdsDataFromNetwork() {
		// Sends the language string from getLangStr, not the integer news language used by the ID
		// tables.
		String lang = SettingManager.getInstance().getLangStr();
		MASProvider.getAds(lang, new Response.Listener<AdsDataBean>() {

			@Override
			public void onResponse(AdsDataBean adsBean) {
				// 删除旧的广告信息
				new Delete().from(AdsDataInfo.class).execute();
				// The table has already been cleared before this check. A null or invalid reply
				// therefore leaves no stored ads, and BackendAdsAgent.loadAd reports "No ad to
				// display." until a later fetch succeeds.
				if (adsBean != null) {
					if (adsBean.isValid()) {
						List<AdsDataInfo> mAdInfoList = adsBean
								.getAdsDataArray();
						if (mAdInfoList != null) {
							for (AdsDataInfo info : mAdInfoList) {
								log("get ad: " + info.getAdsTitle());
								// Stored ads with language "ms" are saved as "my", because
								// BackendAdsAgent matches rows on the lang column against
								// SettingManager.getLangStr().
								if ("ms".equals(info.getLang())) {
									info.setLang("my");
								}
								// Each ad is written as its own row in the AdsDataInfo table.
								info.save();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Returns the settings language string, with "my" mapped to "ma" and any other value left
	 * unchanged.
	 */
	private String getLangStrBySetting() {
		String ret = SettingManager.getInstance().getLangStr();
		if ("my".equals(ret)) {
			ret = "ma";
		}
		Log.d("fyt", "ads locale = " + ret);
		return ret;
	}

}
