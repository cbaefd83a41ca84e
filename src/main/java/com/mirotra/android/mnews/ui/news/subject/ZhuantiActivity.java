/*
 * An activity that loads one subject's news list, using the id from its intent, and shows it in a
 * RecyclerView under a collapsing toolbar. onCreate registers for bus events, reads the id and
 * builds the views, and building the views starts the request. The response callback parses the
 * JSON with Gson and builds a header item from the subject's description, title and image. It
 * stores the news in the DAO and the cache, refills mData and posts a message. The handler then
 * updates the adapter, the head image and the toolbar title. Status change events patch matching
 * items in mData in place.
 */
package com.mirotra.android.mnews.ui.news.subject;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.models.ZhuantiNewsListModel;
import com.mirotra.android.mnews.models.ZhuantiNewsListRsp;
import com.mirotra.android.mnews.ui.common.BaseSupportActivity;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.ui.news.utils.Utils;
import com.mirotra.android.mnews.v22.events.NewsStatusChangeEvent;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;
import com.tools.eventbus.EventBusMgr;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiActivity extends BaseSupportActivity{
	/**
	 * Posted after every response, whether it succeeded or not.
	 */
	private static final int MSG_DATA_UPDATED = 1;
	private CollapsingToolbarLayout collapsingToolbarLayout;
	private RecyclerView recyclerView;
	/**
	 * Holds the header item at index 0 followed by the subject's news. It is shared by the
	 * response callback, the handler and onEvent.
	 */
	private List<NewsItem> mData = new ArrayList<>();
	private ZhuantiNewsAdapter mAdapter;
	private ImageView headImg;
	/**
	 * 0 when the intent has no extra. Negated, it becomes the channel id and the cache key for
	 * this subject's news.
	 */
	private long ztId;
	/**
	 * Null until the first response that carries a list. The handler checks it before touching the
	 * image and the title.
	 */
	private NewsItem headItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zhuanti);
		EventBusMgr.getInstance().register(this);
		ztId = getIntent().getLongExtra("ztId", 0);
		initView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBusMgr.getInstance().unregister(this);
	}

	/**
	 * The event bus calls this for every posted object, and only status change events are handled.
	 * Matching items are updated in place, and this method does not notify the adapter.
	 */
	public void onEvent(Object obj) {
		if (obj instanceof NewsStatusChangeEvent) {
			NewsStatusChangeEvent event = (NewsStatusChangeEvent) obj;

			for (NewsItem item : mData) {
				if (item.getNewsId() == event.newsItem.getNewsId()) {
					item.copyStatusFrom(event.newsItem);
				}
			}
		}
	}

	public static void start(Context context, long ztId) {
		// Passes an empty bundle, so the id is the only extra set.
		start(context, new Bundle(), ztId);
	}

	public static void start(Context context, Bundle bundle, long ztId) {
		// The id is put after the bundle's extras, so it overrides any ztId already in the bundle.
		context.startActivity(new Intent(context, ZhuantiActivity.class)
				.putExtras(bundle)
				.putExtra("ztId", ztId));
	}

	private void initView() {
		collapsingToolbarLayout = (CollapsingToolbarLayout) findViewById(R.id.main_collapsing);
		Toolbar toolbar = (Toolbar) findViewById(R.id.zhuanti_toolbar);
		// setTextAlignment exists only from API 17, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			toolbar.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
		}
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		headImg = (ImageView) findViewById(R.id.zhuanti_head_img);
		recyclerView = (RecyclerView) findViewById(R.id.pull_to_refresh_listview);
		recyclerView.setLayoutManager(new LinearLayoutManager(this,
				LinearLayoutManager.VERTICAL, false));
		mAdapter = new ZhuantiNewsAdapter(this);
		recyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new ZhuantiNewsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(NewsItem newsItem) {
				// Items with a news id of zero or below are ignored. The header item built in
				// getDataFromServer never has its id set.
				if (newsItem.getNewsId() > 0) {
					Log.d("ChannelId", "onClick: "+newsItem.getChannelId());
					NewsHelper.goToNewsDetail(ZhuantiActivity.this, newsItem, false);
				}
			}
		});
		getDataFromServer();
	}

	private void getDataFromServer() {
		MASProvider.getZhuantiNewsList(ztId, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				ZhuantiNewsListRsp rsp = null;
				// A parse failure leaves rsp null. The update message is still posted, so the
				// adapter is refreshed with whatever mData already holds.
				try {
					Gson gson = new Gson();
					rsp = gson.fromJson(obj.toJsonString(),
							ZhuantiNewsListRsp.class);
				} catch (Exception e) {
					e.printStackTrace();
					Log.e("NewsUtils", "parse error:" + e);
				}
				if (rsp != null) {
					ZhuantiNewsListModel data = rsp.getData();
					if (data != null) {
						List<NewsItem> list = data.getNewsList();
						// With no list, no header is built and mData keeps its previous contents.
						if (list != null) {
							headItem = new NewsItem();
							headItem.setBrief(Utils.replaceHuanHang(data.getDesc()));
							headItem.setTitle(data.getSubject());
							headItem.setHeadImg(data.getImgUrl());
							// subject news are kept under the negated subject id as their channel id
							for (NewsItem item : list) {
								// For example, ztId 42 gives channel id -42. The cast keeps only
								// the low 32 bits of the negated long.
								item.setChannelId((int)(-ztId));
							}
							NewsEntityDAO.insertNewsList(list);
							NewsCache.getInstance().set((int)(-ztId), list);
							// Clearing first means a repeat response replaces the list instead of
							// appending to it, with the header kept at index 0.
							mData.clear();
							mData.add(headItem);
							mData.addAll(list);
						}
					}
				}
				// Whatever thread runs the callback, the view updates happen on the looper the
				// handler was created with.
				handler.obtainMessage(MSG_DATA_UPDATED).sendToTarget();
			}
		});
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the activity,
	 * which is the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_DATA_UPDATED:
					mAdapter.setNewsData(mData);
					mAdapter.notifyDataSetChanged();
					// headItem stays null when no usable list has arrived, so the header image and
					// title are left unchanged.
					if (headItem != null) {
						setHeadImg();
						setTitle();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
		private void setHeadImg() {
			ImageLoaderUtils.getInstance().displayNewsItemNorm(headItem.getHeadImg(), headImg);

		}
		private void setTitle() {
			collapsingToolbarLayout.setTitle(headItem.getTitle());
		}
	};
}
