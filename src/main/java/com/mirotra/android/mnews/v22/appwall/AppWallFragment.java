/*
 * Shows an app wall of ads in three sections: one large featured ad, a grid of up to six, and a
 * list for the rest. onViewCreated builds a grid adapter and a list adapter. It then either
 * requests a batch from the ad agent, or replays the ads that adsCache kept from an earlier view.
 * Every ad, whether fresh or replayed, goes through onAdLoaded(position, ad). That method picks
 * the section from the position and how full the grid is, and shows that section's header view.
 */
package com.mirotra.android.mnews.v22.appwall;

import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.MobvistaAdsAgent;
import com.ads.ThirdPartyAdsAgent;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.ui.ads.AbsAdsAgent;
import com.mirotra.android.mnews.ui.ads.AdsManager;

import java.util.HashSet;
import java.util.List;

public class AppWallFragment extends Fragment {

    private AppWallAdapter gridAdapter;
    private AppWallAdapter listAdapter;
    private View rootView;

    /**
     * Held by the fragment rather than the view, so it outlives view re-creation. It is a HashSet,
     * whose iteration order is unspecified, so on a replay the first ad used for the large slot
     * may differ from the first time.
     */
    private HashSet<AbsAdsAgent> adsCache = new HashSet<>();

    private static final String TAG = "AppWallFragment";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        return inflater.inflate(R.layout.fragment_app_wall, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.d(TAG, "onDestroyView: ");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: ");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        rootView = view;

        // Both adapters are created fresh for each new view, so a replay fills them starting from
        // empty.
        gridAdapter = new AppWallAdapter(R.layout.item_ad_wall_grid);

        ((GridView) view.findViewById(R.id.ad_grid)).setAdapter(gridAdapter);

        listAdapter = new AppWallAdapter(R.layout.item_ad_wall_list);

        ((ListView) view.findViewById(R.id.ad_list)).setAdapter(listAdapter);

        Log.d(TAG, "loading ad ");
        // A load is requested only when nothing is cached; otherwise the cached ads are numbered
        // 0, 1, 2 and so on as they are iterated.
        if (adsCache.size() == 0) {
            ThirdPartyAdsAgent adsAgent = new ThirdPartyAdsAgent(getActivity(), AdsManager.AD_TYPE_APP_WALL);
            adsAgent.setAdListener(mListener);
            adsAgent.loadAd();
        } else {
            int i = 0;
            for (AbsAdsAgent ad : adsCache) {
                onAdLoaded(i++, ad);
            }
        }
    }

    private AbsAdsAgent.AdListener mListener = new AbsAdsAgent.AdListener() {
        @Override
        public void onError(AbsAdsAgent ad, String errorMsg) {
            Log.d(TAG, "onError: " + errorMsg);
        }

        @Override
        public void onAdLoaded(AbsAdsAgent ad) {
            // The loaded agent is cast to MobvistaAdsAgent and expanded with getAll into
            // individual ads. Any other agent type would throw ClassCastException here.
            MobvistaAdsAgent mobvista = (MobvistaAdsAgent) ad;
            List<MobvistaAdsAgent> all = mobvista.getAll();
            // The counter starts at 0 on every callback, so each callback's first ad goes to the
            // large slot and overwrites what that slot showed.
            int i = 0;
            for (MobvistaAdsAgent item : all) {
                adsCache.add(item);
                AppWallFragment.this.onAdLoaded(i ++, item);
            }
        }

        @Override
        public void onAdClicked(AbsAdsAgent ad) {
            Log.d(TAG, "onAdClicked: " + ad.getAdTitle());
        }
    };

    /**
     * Trace for 10 ads: position 0 goes to the large block, positions 1 to 6 fill the grid until
     * it holds 6, and positions 7 to 9 go to the list. The grid test uses the adapter's current
     * count, not the position.
     */
    private void onAdLoaded(int position, AbsAdsAgent ad) {
        int COUNT_OF_LARGE = 1;

        int COUNT_OF_GRID = 6;

        if (position < COUNT_OF_LARGE) {
            rootView.findViewById(R.id.root).setVisibility(View.VISIBLE);
            loadLargeAds(ad);
        } else if (gridAdapter.getCount() < COUNT_OF_GRID) {
            rootView.findViewById(R.id.ad_editor_pick).setVisibility(View.VISIBLE);
            gridAdapter.addItem(ad);
        } else {
            rootView.findViewById(R.id.ad_you_like).setVisibility(View.VISIBLE);
            listAdapter.addItem(ad);
        }
    }

    /**
     * Looks up the large block's views through rootView on each call and fills them with this ad.
     * The whole block is handed to the ad agent as its interaction view.
     */
    private void loadLargeAds(AbsAdsAgent ad) {
        View parent = rootView.findViewById(R.id.ad_large);
        parent.setVisibility(View.VISIBLE);
        ImageView coverImgView = (ImageView) rootView.findViewById(R.id.cover_image);
        ImageView iconImgView = (ImageView) rootView.findViewById(R.id.app_icon);
        TextView appNameTv = (TextView) rootView.findViewById(R.id.app_name);
        TextView appDescTv = (TextView) rootView.findViewById(R.id.app_desc);
        ImageLoader.getInstance().displayImage(ad.getAdImageUrl(), coverImgView);
        ImageLoader.getInstance().displayImage(ad.getAppIconUrl(), iconImgView);
        appNameTv.setText(ad.getAdTitle());
        appDescTv.setText(ad.getAdSubtitle());
        ad.registerViewForInteraction(parent);
    }

    public static Fragment getInstance() {
        return new AppWallFragment();
    }
}
