/*
 * Builds an ad panel inside a container the caller supplies, fills it with ads that arrive one at
 * a time, and plays staggered show and hide animations over it. create() inflates the layout,
 * loads the animations and sets the greeting. It also starts a background thread that posts three
 * ad requests to the UI thread, eight seconds apart. Each loaded ad is stored under its arrival
 * index and appended to the list adapter, so map keys and list positions stay in step, and the
 * caller's listener fires when the third ad arrives. show() and exit() must follow create(), since
 * they use the views and adapter it builds.
 */
package com.mirotra.android.mnews.ui.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.ThirdPartyAdsAgent;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.mnews.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class DynamicAdLoader {
    private static final String TAG = "DynamicAd";
    private Activity context;
    private ListView mAdListView;
    private View mHeadView;
    private SimpleAdAdapter mAdapter;
    /**
     * Per-step delay in milliseconds, read from resources. Row i (counting from 0) starts its show
     * or hide animation at (i+1)*animTime, and exit() hides the container after
     * (count+1)*animTime.
     */
    private int animTime;
    private ViewGroup placeHolder;
    /**
     * Loaded agents keyed by arrival order 0, 1, 2. getView looks them up by list position, which
     * works only because onAdLoaded adds to the map and the adapter in the same order.
     */
    private HashMap<Integer, AbsAdsAgent> mAdMap = new HashMap<>();
    public interface OnAdsLoadedListener{
        void onAdsLoaded();
    }
    private OnAdsLoadedListener mOnAdsLoadedListener;

    /**
     * Adds the panel to placeHolder without changing placeHolder's visibility. Ad loading starts
     * right away, so ads load while the panel is still hidden and show() can come later.
     */
    public void create(Activity context,ViewGroup placeHolder,OnAdsLoadedListener listener){
        this.context = context;
        this.placeHolder = placeHolder;
        mOnAdsLoadedListener = listener;
        View view = inflate();
        placeHolder.addView(view);

    }

    /**
     * Makes the container visible and plays the head animation. mAdapter.show() then redraws the
     * rows, so each row gets its delayed entry animation and is registered with its agent.
     */
    public void show(){
        placeHolder.setVisibility(View.VISIBLE);
        mHeadView.startAnimation(showHeadAnim);
        mAdapter.show();
    }


    private Animation showHeadAnim,hideHeadAnim;

    private View inflate(){
        // Inflated against placeHolder so the root gets that parent's layout params, but it is not
        // attached; create() adds it.
        final View root = LayoutInflater.from(context).inflate(R.layout.dynamic_ad_layout, placeHolder, false);
        // Runs before initViews, so animTime and the head animations are set before any row can be
        // drawn.
        loadAnimations();
        initViews(root);
        return root;
    }

    private void loadAnimations() {
        animTime = context.getResources().getInteger(R.integer.ad_anim_time);
        showHeadAnim = AnimationUtils.loadAnimation(context,R.anim.head_show);
        hideHeadAnim = AnimationUtils.loadAnimation(context,R.anim.head_hide);
    }

    private void initViews(final View root) {
        TextView titleTv = (TextView) root.findViewById(R.id.dynamic_ad_title);
        AccountManager am = AccountManager.getInstance();
        if(am.isLogined()){
            UserInfo user = am.getUserInfo();
            titleTv.setText("Hello, "+ user.getData().getUserNick());
        }else{
            titleTv.setText("Hello");
        }
        mHeadView = root.findViewById(R.id.dynamic_ad_head);
        mAdListView = (ListView) root.findViewById(R.id.dynamic_ad_list);
        mAdapter = new SimpleAdAdapter(context);
        mAdListView.setAdapter(mAdapter);
        // A tap anywhere on the panel root closes it through exit()'s animations.
        root.findViewById(R.id.dynamic_ad_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit();
            }
        });
        // request the ads one by one, 8 seconds apart, on the UI thread
        new Thread(){
            @Override
            public void run() {
                // The worker thread only sleeps, and each loadAds() runs on the UI thread.
                // Requests go out at about 0 s, 8 s and 16 s, and the thread ends after one more
                // wait, or sooner once the Activity is finishing.
                for(int i = 0; i < ADS_SIZE; i++){
                    if(context.isFinishing()){
                        break;
                    }
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadAds();
                        }
                    });
                    try {
                        sleep(8000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }
        }.start();
    }
    private int adIndex = 0;
    /**
     * Used as the number of requests the thread makes, as the value passed to each agent, and as
     * the count at which onAdsLoaded fires.
     */
    private static final int ADS_SIZE= 3;

    private void loadAds() {
        Log.d(TAG, "loadAds: ");
        // A fresh agent is made for each request, and the same listener serves every agent.
        AbsAdsAgent adsAgent = new ThirdPartyAdsAgent(context,ADS_SIZE);
        adsAgent.loadAd();
        adsAgent.setAdListener(mAdListener);
    }

    private AbsAdsAgent.AdListener mAdListener = new AbsAdsAgent.AdListener(){

        @Override
        public void onError(AbsAdsAgent ad, String errorMsg) {
            Log.d(TAG, errorMsg);
        }

        @Override
        public void onAdLoaded(AbsAdsAgent ad) {
            Log.d(TAG, "onAdLoaded");
            // adIndex is both the map key and, because addItem appends, the row position getView
            // will use to find this agent. For example, the second ad to load goes under key 1 and
            // becomes row 1.
            mAdMap.put(adIndex++, ad);
            mAdapter.addItem(new SimpleAdItem(ad.getAdImageUrl(),ad.getAdTitle(),ad.getAdSubtitle()));
            // Fires on the third successful load, when adIndex reaches ADS_SIZE exactly. onError
            // only logs and does not advance adIndex.
            if(adIndex == ADS_SIZE&&mOnAdsLoadedListener!=null){
                mOnAdsLoadedListener.onAdsLoaded();
            }
        }

        @Override
        public void onAdClicked(AbsAdsAgent ad) {

        }
    };
    /**
     * Starts the head and row hide animations, then hides the container once the last row has had
     * its turn. With three rows and animTime 300, rows start hiding at 300, 600 and 900 ms and the
     * container goes at 1200 ms. Handler() binds to the calling thread's Looper, so this must run
     * on a thread that has one, such as the UI thread.
     */
    public void exit(){
        mHeadView.startAnimation(hideHeadAnim);
        mAdapter.hide();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                placeHolder.setVisibility(View.GONE);
            }
        },(mAdapter.getCount()+1)*animTime);
    }

    class SimpleAdAdapter extends BaseAdapter {
        private ArrayList<SimpleAdItem> items;
        /**
         * Positions already animated and registered since the last show(). A row redrawn by
         * scrolling or by a data change does not repeat its entry animation.
         */
        private HashSet<Integer> mShownViews = new HashSet<>();
        /**
         * Set by hide() and not cleared here, so from then on every row that is drawn starts the
         * hide animation.
         */
        private boolean hiding = false;
        /**
         * Set by show(); until then rows are bound without animation or agent registration.
         */
        private boolean startAnim = false;
        private Context context;

        public SimpleAdAdapter(Context context){
            this.context = context;
        }

        /**
         * Creates the list lazily; getCount() treats a null list as empty.
         */
        public void addItem(SimpleAdItem item){
            if(items==null){
                items  = new ArrayList<>();
            }
            items.add(item);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items==null ?0 : items.size();
        }

        @Override
        public SimpleAdItem getItem(int position) {
            return items.get(position);
        }
        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Log.d(TAG, "getView: " +position);
            SimpleAdItem item =getItem(position);
            // A recycled row is reused when ListView offers one, which is why every field is set
            // again below.
            if(convertView==null)
                convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_ad_item,parent,false);
            AutoAttachRecyclingImageView image = ((AutoAttachRecyclingImageView)convertView.findViewById(R.id.dynamic_ad_item_image));
            TextView titleTv = ((TextView)convertView.findViewById(R.id.dynamic_ad_item_title));
            TextView contentTv = ((TextView)convertView.findViewById(R.id.dynamic_ad_item_content));
            image.loadImage(item.url);
            titleTv.setText(item.title);
            contentTv.setText(item.content);

            // Runs once per position per show(). The agent at this position is unregistered and
            // then registered with the row's current view. The start offset staggers rows, so row
            // 2 begins at 3*animTime.
            if(startAnim && !mShownViews.contains(position)) {
                AbsAdsAgent adsAgent = mAdMap.get(position);
                adsAgent.unregisterView();
                adsAgent.registerViewForInteraction(convertView);
                mShownViews.add(position);
                Animation showAdAnim = AnimationUtils.loadAnimation(context,R.anim.ad_show);
                showAdAnim.setStartOffset((position+1)*animTime);
                convertView.startAnimation(showAdAnim);
                Log.d(TAG, "startAnimation: " + position);
            }
            // Uses the same (position+1)*animTime offsets that exit() relies on to time hiding the
            // container.
            if(hiding){
                Animation hideAdAnim = AnimationUtils.loadAnimation(context,R.anim.ad_hide);
                hideAdAnim.setStartOffset((position+1)*animTime);
                convertView.startAnimation(hideAdAnim);
            }
            return convertView;
        }

        public void hide(){
            hiding = true;
            notifyDataSetChanged();
        }

        public void show() {
            startAnim = true;
            // Clearing the set lets every row animate and register again on each show().
            mShownViews.clear();
            notifyDataSetChanged();
        }
    }
}
