/*
 * A fragment form of the subject list, with pull-to-refresh, a loading view and a blank view that
 * retries when tapped. The subject id comes from the fragment arguments. Building the view shows
 * the loading view and starts the first request, and both a swipe and a tap on the blank view
 * repeat it. Each response posts one of three messages to a handler. "Updated" refreshes the
 * adapter, the head image, the activity title and the description. "Failed" shows the blank view
 * only when nothing has loaded yet, and "nothing" only stops the spinner. Unlike the activity, the
 * header is not put in the list but shown in its own views.
 */
package com.mirotra.android.mnews.ui.news.subject;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.mnewsext.ImageLoaderUtils;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.models.ZhuantiNewsListModel;
import com.mirotra.android.mnews.models.ZhuantiNewsListRsp;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.v22.news.cache.NewsCache;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;

import java.util.ArrayList;
import java.util.List;

public class ZhuantiFragment extends ITerminalFragment {
	private static final String TAG = "ZhuantiFragment";
	/**
	 * These result codes are posted by the response callback, and the handler stops the refresh
	 * spinner for each of them.
	 */
	private static final int MSG_DATA_UPDATED = 1;
	private static final int MSG_DATA_FAILED = 2;
	private static final int MSG_DATA_NOTHING = 3;
	private TextView descTv;

	private long ztId;
	private LinearLayout blankLayout;
	SwipeRefreshLayout swipeRefreshLayout;
	private ImageView headImg;
	private NewsItem headItem;

	View loadingView;
	RecyclerView recyclerView;

	private List<NewsItem> mData = new ArrayList<>();
	ZhuantiNewsAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		// A missing bundle or a missing key gives id 0.
		ztId = args != null ? args.getLong("ztId", 0) : 0;
		Log.d(TAG, "ZhuantiFragmentztId" + ztId);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		// Inflated with a null parent, so the root's layout_ attributes from XML are not applied
		// by this call.
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_zhuanti, null);
		initView(view);
		return view;
	}

	private void initView(View rootview) {
		headImg = (ImageView) rootview.findViewById(R.id.zhuanti_head_img);
		descTv = (TextView) rootview.findViewById(R.id.zhuanti_description);
		loadingView = rootview.findViewById(R.id.news_list_loading_view);

		recyclerView = (RecyclerView) rootview
				.findViewById(R.id.pull_to_refresh_listview);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(),
				LinearLayoutManager.VERTICAL, false));

		swipeRefreshLayout = (SwipeRefreshLayout) rootview
				.findViewById(R.id.swiperefresh);
		swipeRefreshLayout
				.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getLastNewsFromServer();
					}
				});
		swipeRefreshLayout.setColorSchemeResources(R.color.theme);
		blankLayout = (LinearLayout) rootview
				.findViewById(R.id.wish_list_blank_layout);
		blankLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (recyclerView != null) {
					blankLayout.setVisibility(View.GONE);
					swipeRefreshLayout.setRefreshing(true);
					// setRefreshing does not fire the refresh listener, so reload here
					getLastNewsFromServer();
				}
			}
		});
		mAdapter = new ZhuantiNewsAdapter(getActivity());
		recyclerView.setAdapter(mAdapter);
		mAdapter.setOnItemClickListener(new ZhuantiNewsAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(NewsItem newsItem) {
				Log.d("ChannelId", "onClick: "+newsItem.getChannelId());
				NewsHelper.goToNewsDetail(getActivity(), newsItem, false);			}
		});
		// The handler hides this view on "updated" or "failed" but not on "nothing".
		loadingView.setVisibility(View.VISIBLE);
		getDataFromServer();
		blankLayout.setVisibility(View.GONE);
	}
	private void getDataFromServer() {
		MASProvider.getZhuantiNewsList(ztId, new INetResponse() {
			@Override
			public void response(INetRequest req, JsonValue obj) {
				ZhuantiNewsListRsp rsp = null;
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
						// Replaced whenever data parses, even if the list turns out unchanged. The
						// head image click reads this field, so it always opens the latest header.
						headItem = new NewsItem();
						headItem.setTitle(data.getSubject());
						headItem.setBrief(data.getDesc());
						headItem.setHeadImg(data.getImgUrl());
						// Unlike the activity, the header carries the subject id as its news id,
						// and it is passed to goToNewsDetail when the head image is tapped.
						headItem.setNewsId(data.getId());

						List<NewsItem> list = data.getNewsList();
						if (list != null) {
							// same number of news as shown: treat as unchanged
							if(!mData.isEmpty() && list.size() == mData.size()){
								handler.obtainMessage(MSG_DATA_NOTHING).sendToTarget();
								return;
							}
							// subject news are kept under the negated subject id as their channel id
							for (NewsItem item : list) {
								item.setChannelId((int) (-ztId));
							}
							NewsCache.getInstance().set((int)(-ztId), list);
							mData.clear();
							mData.addAll(list);
						}
						// A null list still posts "updated". The header views refresh while mData
						// keeps its old items.
						handler.obtainMessage(MSG_DATA_UPDATED).sendToTarget();
						return;
					}
				}
				// Reached when parsing failed or when the response or its data was null.
				handler.obtainMessage(MSG_DATA_FAILED).sendToTarget();
			}
		});
	}
	@Override
	public void onRightBtnClicked() {
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DATA_UPDATED:
				loadingView.setVisibility(View.GONE);
				mAdapter.setNewsData(mData);
				mAdapter.notifyDataSetChanged();
				setHeadImg();
				setContent();
				notifyRefreshCompleted();
				notifyHasMore(false);
				break;
			case MSG_DATA_FAILED:
				loadingView.setVisibility(View.GONE);
				// On a failed refresh, an already loaded list stays visible instead of the blank
				// view.
				if (mData.isEmpty()) {
					blankLayout.setVisibility(View.VISIBLE);
				}
				notifyRefreshCompleted();
				break;
			case MSG_DATA_NOTHING:
				// Only posted when mData is non-empty, which means an earlier "updated" message
				// has already hidden the loading view.
				notifyRefreshCompleted();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
		private void setHeadImg() {
			ImageLoaderUtils.getInstance().displayNewsItemNorm(headItem.getHeadImg(), headImg);
			headImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					NewsHelper.goToNewsDetail(getActivity(), headItem, false);
				}
			});
		}
		private void setContent() {
			Activity activity = getActivity();
			// The title is set only when the host is a TerminalIActivity. The description is
			// always set.
			if (activity instanceof TerminalIActivity) {
				((TerminalIActivity)activity).setTitle(headItem.getTitle());
			}
			descTv.setText(headItem.getBrief());
		}
	};

	/**
	 * Covers spinners started by a swipe, by the blank view or by nothing at all on the first
	 * load.
	 */
	private void notifyRefreshCompleted() {
		swipeRefreshLayout.setRefreshing(false);
	}

	private void notifyHasMore(boolean hasMove) {
	}

	private void getOldNewsFromServer() {
	}

	/**
	 * A refresh reloads the whole list through the same request as the first load.
	 */
	private void getLastNewsFromServer() {
		getDataFromServer();
	}
}
