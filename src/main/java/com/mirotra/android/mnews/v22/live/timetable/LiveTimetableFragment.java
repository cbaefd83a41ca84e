/*
 * Screen for the live schedule, fed by one LiveTimetableAdapter. load creates the adapter and
 * shows upcoming lives from the local DAO without a request. loadLatest then replaces the rows
 * from the server, and loadMore appends a page after the last row's start time. Every response or
 * error path that does run ends in onDataLoaded, which updates the empty view and ends the refresh
 * state.
 */
package com.mirotra.android.mnews.v22.live.timetable;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.base.BaseSwipebackListFragment;
import com.mirotra.android.mnews.v22.live.LiveListResponse;

import java.util.List;

public class LiveTimetableFragment extends BaseSwipebackListFragment {

	/**
	 * Page size sent with both the refresh and the next-page requests.
	 */
	private static final int DEFAULT_LIVE_COUNT = 30;

	private LiveTimetableAdapter mAdapter;

	/**
	 * A network error changes no rows; it only ends the loading state.
	 */
	private Response.ErrorListener mErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			onDataLoaded();
		}
	};

	@Override
	public void onRightBtnClicked() {

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		activity.setTitle(getString(R.string.schedule));
	}

	@Override
	protected void loadMore() {
		mListView.noMore();
		// The response handler captures mAdapter, so it adds rows to whichever adapter is current
		// when the reply arrives.
		Response.Listener<LiveListResponse> response = new Response.Listener<LiveListResponse>() {
			@Override
			public void onResponse(LiveListResponse liveListResponse) {
				// Only a positive status adds the rows; the loading state ends either way.
				if (liveListResponse.status > 0) {
					List<NewsItem> list = liveListResponse.toNewslist();
					mAdapter.addItems(list, false);
				}
				onDataLoaded();
			}
		};

		NewsItem last = mAdapter.getLast();
		// With no rows there is no cursor, so no request is sent and onDataLoaded is not called on
		// this path.
		if (last != null) {
			MASProvider.getLives(NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(),
					last.getHappenTime(), true, DEFAULT_LIVE_COUNT, true, response, mErrorListener);
		}
	}

	@Override
	protected void loadLatest() {
		Response.Listener<LiveListResponse> response = new Response.Listener<LiveListResponse>() {
			@Override
			public void onResponse(LiveListResponse liveListResponse) {
				if (liveListResponse.status > 0) {
					// A refresh with a positive status replaces every row, including those loaded
					// from the DAO in load.
					mAdapter.addItems(liveListResponse.toNewslist(), true);
				}
				onDataLoaded();
			}
		};

		MASProvider.getLives(NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(), 0, true,
				DEFAULT_LIVE_COUNT, true, response, mErrorListener);
	}

	@Override
	protected void load() {
		// load must run before loadMore or loadLatest, since both dereference mAdapter.
		mAdapter = new LiveTimetableAdapter();
		mListView.setAdapter(mAdapter);

		List<NewsItem> list = NewsEntityDAO.getUpcomingLives();
		log("load: " + list.size());
		mAdapter.addItems(list, true);
		mAdapter.notifyDataSetChanged();

		onDataLoaded();
	}

	protected void onDataLoaded() {
		// The empty view is chosen from the adapter's current rows, so a failed request with
		// earlier rows still shows them.
		updateLoadingView(mAdapter.isEmpty());
		notifyRefreshCompleted();
		notifyHasMore();
	}
}
