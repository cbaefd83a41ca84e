/*
 * Shows a paged, pull-to-refresh list of recommended apps and opens the detail screen for a tapped
 * row. Loading starts in initView with page 1. A swipe reloads page 1, and scrolling to the bottom
 * requests the next page. Each network reply is parsed with Gson into mDataList and bHasMore, then
 * handler pushes the list into the adapter and stops the refresh spinner. Requests share the page
 * field, which is set when a request is sent, not when its reply arrives.
 */
package com.mirotra.android.mnews.ui.apprecommend.list;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.mirotra.android.core.uibase.ITerminalFragment;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsCategoryManager;
import com.mirotra.android.mnews.models.RecmdAppItem;
import com.mirotra.android.mnews.models.RecmdAppListRsp;
import com.mirotra.android.mnews.ui.apprecommend.detail.AppRecommendDetailFragment;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;
import com.umeng.UmengHelper;

import galvinex.com.commonlib.view.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

/**
 * user recommend app list
 */
public class AppRecommendListFragment extends ITerminalFragment {

    private static final String TAG = "AppRecommendFragment";

    private View mRoot;

    private LoadMoreListView mListView = null;
    private SwipeRefreshLayout swipeRefreshLayout;

    private AppRecommendListAdapter mAdapter = null;

    /**
     * At first this list is shared with the adapter by reference. Each reply replaces this field
     * with a new list and hands that list to the adapter again.
     */
    private List<RecmdAppItem> mDataList = new ArrayList<RecmdAppItem>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRoot = inflater.inflate(R.layout.app_recommend_fragment_list_layout,null);

        initView(mRoot);

        //report to UMENG
        UmengHelper.reportUmengStatistic(UmengHelper.UmengEventReportTag.APP_LIST_DISPLAY);


        return mRoot;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    private void initView(View rootview){

        swipeRefreshLayout = (SwipeRefreshLayout) rootview.findViewById(R.id.swiperefresh);
        mListView = (LoadMoreListView) rootview.findViewById(R.id.pull_to_refresh_listview);
        mAdapter = new AppRecommendListAdapter(this);
        mAdapter.setData(mDataList);
        mListView.setAdapter(mAdapter);

        // Pull-to-refresh always goes back to the first page.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getDataFromServer(FIRST_PAGE);
            }
        });

        mListView.setOnScrollToBottomListener(new LoadMoreListView.OnScrollToBottomListener() {
            @Override
            public void onScrollToBottom() {
                    // Asks for the page after the last one requested. Because page is updated when
                    // a request is sent, repeated scroll events before a reply each move it one
                    // further, for example 2 and then 3.
                    getDataFromServer(page + 1);

            }
        });

        //list item clicked
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // id comes from the adapter's getItemId, that is, the item's getId() value. It is
                // sent with the name to AppRecommendDetailFragment.
                long appId = id;
                RecmdAppItem item = (RecmdAppItem) parent.getAdapter().getItem(position);
                String name = item.getName();

                TerminalIActivity.show(getActivity(), AppRecommendDetailFragment.class, AppRecommendDetailFragment.createBundle(appId,name));
            }
        });

        // The spinner is switched on by hand for the first load, because setRefreshing does not
        // fire onRefresh; the request is started directly instead.
        swipeRefreshLayout.setRefreshing(true);
        getDataFromServer(FIRST_PAGE);




    }


    private void viewUrl(String url){
        if(!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    public String onSetTitleString() {
        // Needs an attached Activity to resolve the title string.
        return getActivity().getString(R.string.recommend_app_title);
    }

    @Override
    public void onRightBtnClicked() {

    }

    private void loadDefaultData(){
    }

    private final int FIRST_PAGE = 1;
    private int page = FIRST_PAGE;
    private boolean bHasMore = false;
    private void getDataFromServer(final int newPage){
        // page is recorded before the reply arrives, so the next scroll request builds on this
        // value even while this request is still pending.
        page = newPage;
        MASProvider.getRecmdAppList(
                NewsCategoryManager.getInstance(getActivity()).getCurrentCategory(),
                newPage,
                new INetResponse() {
            @Override
            public void response(INetRequest request, JsonValue json) {
               RecmdAppListRsp rsp = null;
                try {
                    Gson gson = new Gson();
                    rsp = gson.fromJson(json.toJsonString(), RecmdAppListRsp.class);
                }catch (Exception e){
                    e.printStackTrace();
                    Log.e("NewsUtils","parse error:"+e);
                }

                if(rsp != null){
                    // The reply's items replace the list instead of being appended, so the adapter
                    // shows only the most recently received page.
                    mDataList = rsp.getData();
                    bHasMore = rsp.isHasMore();
                }else{
                    // A failed parse empties the list, because the adapter treats null as zero
                    // rows, and it marks that no more pages are available.
                    mDataList = null;
                    bHasMore = false;
                }

                // Adapter and spinner updates are deferred to handler instead of being made inside
                // the callback.
                handler.obtainMessage(MSG_DATA_UPDATED).sendToTarget();
            }
        });
    }

    /**
     * Bound to the Looper of the thread that constructs the fragment, so all adapter and spinner
     * updates happen on that thread.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_DATA_UPDATED:
                    loadDefaultData();
                    mAdapter.setData(mDataList);
                    mAdapter.notifyDataSetChanged();
                    notifyRefreshCompleted();
                    notifyHasMore(bHasMore);
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void notifyHasMore(boolean hasMove){
    }


    /**
     * Message code shared by the reply callback and handler.
     */
    private static final int MSG_DATA_UPDATED = 1;

    private void notifyRefreshCompleted(){
        // Turns the spinner off 100 ms after this call, once the adapter has been given the new
        // list.
        swipeRefreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeRefreshLayout.setRefreshing(false);
            }
        },100);

    }
}
