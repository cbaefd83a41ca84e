/*
 * Fills the local channel table. load() fetches the server channel list: if the table is empty it
 * seeds it, otherwise it saves new channels and deletes those the server dropped, then broadcasts
 * a language refresh. When the server returns no list or fails, the bundled JSON asset is parsed
 * and seeded instead. Seeding groups channels by language and marks the first fourteen of each
 * group selected.
 */
package com.mirotra.android.mnews.ui.login;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.models.ChannelListRsp;
import com.mirotra.android.mnews.ui.news.utils.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChannelLoader {

	private static String TAG = "ChannelLoader";
	/**
	 * Fallback path; the grouping result is discarded, and only the saved rows matter.
	 */
	private void onNothing(final Context context){
		List<ChannelItem> items = loadBuildInData(context);
		processDefaultChannels(items);
	}

	public void load(final Context context){

		MASProvider.getChannelList(new Response.Listener<ChannelListRsp>() {

			@Override
			public void onResponse(ChannelListRsp response) {

				List<ChannelItem> list = response.getData();

				if(list != null && list.size() > 0){

					List<ChannelItem> dbList = ChannelEntityDAO.getChannelItem();
					if(dbList == null || dbList.size() == 0){
						Log.d(TAG, "get nothing from DB: ");
						processDefaultChannels(list);
					}else {

						for(ChannelItem item : dbList){
							Log.d(TAG, "from DB: " + item.getChannelId() + ", " + item.getName());
						}

						// Both differences use List.removeAll, so matching depends on
						// ChannelItem.equals: add keeps server items absent from the database, and
						// removed keeps database items the server no longer lists.
						List<ChannelItem> add = new ArrayList<>();
						add.addAll(list);
						add.removeAll(dbList);

						List<ChannelItem> removed = new ArrayList<>();
						removed.addAll(dbList);
						removed.removeAll(list);

						for(ChannelItem item : add){
							Log.d(TAG, "new one: " + item.getChannelId() + ", " + item.getName());
							item.save();
						}

						for(ChannelItem item : removed){
							Log.d(TAG, "removed one: " + item.getChannelId() + ", " + item.getName());
							item.delete();
						}
					}
					// Sent only when the server list was non-empty; the fallback paths do not
					// broadcast.
					Intent intent = new Intent("action_refresh_news_language");
					context.sendBroadcast(intent);

				}else{
					onNothing(context);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {

				onNothing(context);
			}
		});
	}

	public Map<String, List<ChannelItem>> processDefaultChannels(List<ChannelItem> list){

		HashMap<String, List<ChannelItem>> resultMap = new HashMap<>();
		for(ChannelItem item : list){
			Log.d(TAG, "processDefaultChannels: " + item.getChannelId() + ", " + item.getName());
			List<ChannelItem> itemList = resultMap.get(item.getLang());
			if(itemList == null){
				itemList = new ArrayList<ChannelItem>();
				resultMap.put(item.getLang(), itemList);
			}
			itemList.add(item);

			// The item is added before the check, so the 1st to 14th items of a language are
			// selected, and the 15th onward keep their parsed flag.
			if(itemList.size() < 15){
				item.setSelected(true);
			}

			item.save();
		}

		return resultMap;
	}

	public List<ChannelItem> loadBuildInData(Context context){
		List<ChannelItem> list = new ArrayList<>();
		String filename = "channel.json";

		if(Utils.isGlobal()){
			filename = "channel.global.json";
		}

		try {

			String json = Utils.getAssets(context, filename);

			Gson gson = new Gson();
			list = gson.fromJson(json, new TypeToken<List<ChannelItem>>() {}.getType());

			for(ChannelItem item : list){
				Log.d(TAG, "load default: " + item.getName());
			}

		} catch (IOException e) {
			e.printStackTrace();
		}

		return list;
	}
}
