/*
 * Static helpers for the news screens: Gson parsing of list and detail responses, timestamp
 * formatting into absolute or relative text, a substring check, and a generated reader count
 * derived from article age. The parsers turn failures into null or an invalid detail object rather
 * than throwing. The relative-time formatter that takes only a timestamp reads the news language
 * from SettingManager to choose its words.
 */
package com.mirotra.android.mnews.manage;

import android.content.Context;
import android.content.res.Resources;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirotra.android.base.Methods;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.JsonBaseModel;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsListRsp;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.json.JsonObject;
import com.mirotra.android.network.json.JsonValue;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Random;

public class NewsUtils {

    /**
     * Round-trips the JsonValue through its string form into NewsListRsp; any exception is logged
     * and yields null, so callers must check.
     */
    public static NewsListRsp parseNewsJsonValue(INetRequest req, JsonValue v) {
        NewsListRsp rsp = null;

        try {
			Gson gson = new Gson();
			rsp = gson.fromJson(v.toJsonString(), NewsListRsp.class);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("NewsUtils", "parse error:" + e);
        }

        return rsp;
    }



 public static NewsDetailBean.NewsDetailInfo parseNewsDetailFromJson(INetRequest req, String json) {
        NewsDetailBean.NewsDetailInfo newsDetail = null;
        NewsDetailBean res = null;
        res = JsonBaseModel.fromJsonString(json, NewsDetailBean.class, null);
        // Third-party ads come on the envelope, not the page, so they are copied onto the page
        // when both exist.
        if (res != null) {
            newsDetail = res.getPage();
            Log.d("NewsDetail", "3partyad: "+ res.getThirdPartyAds());
            if (newsDetail != null) {
                newsDetail.setThirdPartyAds(res.getThirdPartyAds());
            }
        }

        // Callers always get an object; a missing page is returned as a new one marked invalid.
        if (newsDetail == null) {
            newsDetail = new NewsDetailBean.NewsDetailInfo();
            newsDetail.setValid(false);
        }

        return newsDetail;
    }

    private static <T> List<T> getListFromJsonString(String json, TypeToken<List<T>> typeToken) {
        Gson gson = new Gson();
        return gson.fromJson(json, typeToken.getType());
    }

	private static JsonObject CheckError(INetRequest req, JsonObject rootJson) {
		if (!Methods.noError(req, rootJson)) {
			rootJson = null;
		}
		return rootJson;
	}

	public static String getDateFromTS(long timeMillis) {
		// Uses the default time zone and locale; format takes the millisecond count as a Number.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		return sdf.format(timeMillis);
	}

	/**
	 * Format the timestamp to humanized describtion
	 *
	 * @param context
	 * @param timeStamp time stamp for formatting
	 * @return humanzied time describtion
	 */
	public static String getNewsDateDifference(Context context, long timeStamp) {
		Resources resources = context.getResources();

		long difference = System.currentTimeMillis() - timeStamp; // in millis
		difference = difference / 1000; // in seconds

		String ret;

		// Months are approximated as 30 days, and each smaller unit is tried only when the larger
		// one is zero. Example: 90 minutes is 5400 s, giving 0 months, 0 days, 1 hour, so the
		// result is 1 plus the hours-ago string.
		int num = (int) (difference / (30 * 24 * 3600L)); // month
		if (num == 0) {
			num = (int) (difference / (24 * 3600L)); // day
			if (num == 0) {
				num = (int) (difference / 3600L); // hour
				if (num == 0) {
					num = (int) (difference / 60L); // minute
					if (num == 0) {
						ret = resources.getString(R.string.moment_ago);
					} else {
						ret = num + " " + resources.getString(R.string.mins_ago);
					}
				} else {
					ret = num + " " + resources.getString(R.string.hours_ago);
				}
			} else {
				ret = num + " " + resources.getString(R.string.days_ago);
			}
		} else if (num > 12) { // more than 1 year
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			ret = sdf.format(timeStamp);
		} else { // month
			ret = num + " " + resources.getString(R.string.months_ago);
		}

		return ret;
	}

	/**
	 * check whether string contains another string
	 *
	 * @param original string to be checked
	 * @param text string to search for
	 * @param caseSensitive matching case or not
	 * @return true/false
	 */
	public static boolean containsString(String original, String text, boolean caseSensitive)
	{
		if (caseSensitive) {
			return original.contains(text);
		}

		return original.toLowerCase().contains(text.toLowerCase());
	}


	public static String getNewsDateDifference(long date) {
		int lang = SettingManager.getInstance().getNewsLanguage();
		String str = "";
		long diff = System.currentTimeMillis() - date;
		diff = diff / 1000;

		long min = diff / 60;
		long hour = min / 60;
		long day = hour / 24;

		getReaderNumber(diff);

		min = min % 60;
		hour = hour % 24;

		String day1="",hr1="",min1="",ago="",s1="";
		if(lang==SettingManager.LANG_MY){
			day1 = "hari";
			hr1= "jam";
			min1= "min";
			ago=" yang lalu";
		}else if(lang==SettingManager.LANG_CN){
			day1 = "天";
			hr1= "小时";
			min1= "分钟";
			ago="前";
		}else{
			day1 = "day";
			hr1= "hr";
			min1= "min";
			s1="s";
			ago=" ago";
		}

		// Only the largest nonzero unit is shown, and under one minute the result stays empty.
		// English example: 26 hours gives 1 day ago, 3 hours gives 3 hrs ago; the plural s is set
		// only for English.
		if (day > 0) {
			if (day == 1) {
				str = day + " " + day1 + ago;
			} else {
				str = day + " " + day1 + s1+ ago;
			}
		} else if (hour > 0) {
			if (hour == 1) {
				str += hour + " " + hr1 + ago;
			} else {
				str += hour + " " + hr1 + s1+ ago;
			}
		} else if (min > 0) {
			if (min == 1) {
				str += min + " " + min1 + ago;
			} else {
				str += min + " " + min1 + s1+ago;
			}
		}

		return str;

	}

	/**
	 * Builds a display count from the age of time in milliseconds: the log base 1.0015 of elapsed
	 * whole minutes, times an age-stepped multiplier, plus a random 0 to maxRand inclusive.
	 */
	public static String getReaderNumber(long time) {
		long diff = (System.currentTimeMillis() - time) / 1000;
		double base = 1.0015;
		double r;
		double hh;
		Random rd;

		int maxRand = 2000, minRand = 0;

		// Long division, so minutes are truncated before being widened to double.
		hh = diff / 60;

		// hh becomes the multiplier applied to the logarithm of the elapsed minutes
		if(hh<=30){
			hh = hh/20;
			maxRand = 100;
		}else if(hh<50){
			hh = 3;
			maxRand = 1000;
		}else if(hh<60){
			hh = 4;
		}else if(hh<90){
			hh = 5;
		}else if(hh<150){
			hh = 7;
		}else if(hh<180){
			hh = 8;
		}else if(hh<240){
			hh = 10;
		}else if(hh<300){
			hh = 12;
		}else if(hh<360){
			hh = 13;
		}else{
			hh = 15;
		}


		// Example: 600 minutes falls in the last band, hh 15; log base 1.0015 of 600 is about
		// 4268, so r is about 64,017 before the random 0 to 2000 is added.
		r = log(diff/60,base);
		r = hh*r;
		rd = new Random();

		return Integer.toString((int) r + (minRand + rd.nextInt(maxRand - minRand + 1)));
	}

	private static double log(double value, double base) {
		return Math.log(value) / Math.log(base);
	}

}
