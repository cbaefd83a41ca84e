/*
 * Builds the exit confirmation dialog. When the quit-ad setting is on, the dialog shows a greeting
 * and a list of ads in place of the plain confirmation text. The Builder holds the quit listener
 * and the ad state, and create() makes the dialog, inflates its content and wires it through
 * initViews before returning it. Three ad requests go out at once, and each ad that loads is
 * appended to the list. Close and stay only dismiss the dialog; quit dismisses it and then calls
 * the listener.
 */
package com.mirotra.android.mnews.ui.ads;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.ThirdPartyAdsAgent;
import com.mirotra.android.account.AccountManager;
import com.mirotra.android.account.UserInfo;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.R;

import java.util.ArrayList;
import java.util.HashMap;

public class QuitAdDialog extends Dialog{
    public QuitAdDialog(Context context) {
        // Uses the platform's Holo dialog theme with no action bar.
        super(context, android.R.style.Theme_Holo_Dialog_NoActionBar);
    }
    public interface OnQuitListener{
        void onQuit();
    }

    public static class Builder{
        private Context context;
        private OnQuitListener onQuitListener;
        private static final String TAG = "QuitAd";
        /**
         * Loaded agents keyed by arrival order, which is also each ad's row position in mAdapter.
         */
        private HashMap<Integer, AbsAdsAgent> mAdMap = new HashMap<>();
        private int adIndex = 0;
        /**
         * Created only when the setting is on. Ad callbacks come only from agents started by
         * loadAds(), which runs in that same branch, so the adapter is set before any addItem.
         */
        private SimpleAdAdapter mAdapter;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * Returns the builder so calls can be chained; with no listener set, quit just dismisses.
         */
        public Builder setOnQuitListener(OnQuitListener onQuitListener){
            this.onQuitListener = onQuitListener;
            return this;
        }

        public QuitAdDialog create(){
            final QuitAdDialog dialog = new QuitAdDialog(context);
            // Inflated with no parent, then set as the dialog's whole content view.
            final View content = LayoutInflater.from(context).inflate(R.layout.quit_ad_layout,null);
            dialog.setContentView(content);
            initViews(dialog, content);
            return dialog;
        }

        private void initViews(final Dialog dialog, View content) {
            // The setting decides which one of the ad group and the confirmation text is visible.
            if(SettingManager.getInstance().getQuitAd()) {
                content.findViewById(R.id.quit_dialog_ad_group).setVisibility(View.VISIBLE);
                content.findViewById(R.id.quit_dialog_confirm_text).setVisibility(View.GONE);
                TextView titleTv = ((TextView)content.findViewById(R.id.quit_dialog_title));
                AccountManager am = AccountManager.getInstance();
                if(am.isLogined()){
                    UserInfo user = am.getUserInfo();
                    titleTv.setText("Hello, "+user.getData().getUserNick());
                }else{
                    titleTv.setText("Hello");
                }
                ListView mAdListView = (ListView) content.findViewById(R.id.quit_dialog_ads);
                mAdapter = new SimpleAdAdapter(context);
                mAdListView.setAdapter(mAdapter);

                // Three requests go out together with no delay between them, and each one that
                // loads adds a row.
                loadAds();
                loadAds();
                loadAds();
            }
            else{
                content.findViewById(R.id.quit_dialog_ad_group).setVisibility(View.GONE);
                content.findViewById(R.id.quit_dialog_confirm_text).setVisibility(View.VISIBLE);
            }
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Close and stay share one case. On quit, dismiss() is called before onQuit().
                    switch (view.getId()){
                        case R.id.quit_dialog_close_btn:
                        case R.id.quit_dialog_stay_btn:
                            dialog.dismiss();
                            break;
                        case R.id.quit_dialog_quit_btn:
                            dialog.dismiss();
                            if(onQuitListener!=null)
                                onQuitListener.onQuit();
                            break;
                    }
                }
            };
            content.findViewById(R.id.quit_dialog_close_btn).setOnClickListener(onClickListener);
            content.findViewById(R.id.quit_dialog_quit_btn).setOnClickListener(onClickListener);
            content.findViewById(R.id.quit_dialog_stay_btn).setOnClickListener(onClickListener);
        }


        private void loadAds() {
            // A fresh agent is made for each request and given 4. The shared listener is attached
            // after loadAd() is called.
            AbsAdsAgent adsAgent = new ThirdPartyAdsAgent(context,4);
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
                // Map key and row position both come from arrival order, so the second ad to load
                // is key 1 and row 1.
                mAdMap.put(adIndex++, ad);
                mAdapter.addItem(new SimpleAdItem(ad.getAdImageUrl(),ad.getAdTitle(),ad.getAdSubtitle()));
            }

            @Override
            public void onAdClicked(AbsAdsAgent ad) {

            }
        };

        class SimpleAdAdapter extends BaseAdapter {
            private ArrayList<SimpleAdItem> items;
            private Context context;

            public SimpleAdAdapter(Context context){
                this.context = context;
            }

            public void addItem(SimpleAdItem item){
                if(items==null){
                    items  = new ArrayList<>();
                }
                items.add(item);
                notifyDataSetChanged();
            }

            @Override
            public int getCount() {
                // A list not yet created counts as empty, so the dialog can show before any ad
                // arrives.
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

            /**
             * Rebinds the image, title and text on new or recycled rows; rows are not registered
             * with their agents here.
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                Log.d(TAG, "getView: " +position);
                SimpleAdItem item =getItem(position);
                if(convertView==null)
                    convertView = LayoutInflater.from(context).inflate(R.layout.quit_ad_item,parent,false);
                AutoAttachRecyclingImageView image = ((AutoAttachRecyclingImageView)convertView.findViewById(R.id.quit_ad_item_image));
                TextView titleTv = ((TextView)convertView.findViewById(R.id.quit_ad_item_title));
                TextView contentTv = ((TextView)convertView.findViewById(R.id.quit_ad_item_content));
                image.loadImage(item.url);
                titleTv.setText(item.title);
                contentTv.setText(item.content);
                return convertView;
            }
        }

    }
}
