/*
 * Supplies the pages of an image pager: one ScaleImageView per image, plus one trailing ad page
 * when the third-party-ad setting is on. Pages are built on first request, filled through
 * ImageLoader and cached by position in views, so the pager reattaches the same view instead of
 * rebuilding it. Each image view gets the tap listener held at creation time and an edge listener
 * that calls intercept or letGo on the shared DetectableViewPager.
 */
package com.mirotra.android.mnews.v22.news.images;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.core.img.recycling.view.DetectableViewPager;
import com.mirotra.android.core.img.recycling.view.ScaleImageView;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.ui.ads.AdsSectionAgent;

import java.util.List;

public class ImageNewsAdapter extends PagerAdapter {

    SparseArray<View> views = new SparseArray<>();
    List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> list;
    DetectableViewPager mViewPager;
    private ScaleImageView.OnSingleTapListener pagerItemViewListener;
    private AdsSectionAgent adAgent;
    private boolean needAd = false;

    public ImageNewsAdapter(Context context, DetectableViewPager viewPager, boolean useThirdPartyAd, List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> data) {
        list = data;
        mViewPager = viewPager;
        // needAd comes from the stored setting, not from useThirdPartyAd; that flag is only passed
        // on to showNext.
        needAd = SettingManager.getInstance().getThirdPartyAd();
        if (needAd) {
            adAgent = AdsSectionAgent.creatAdsAgent(context);
            adAgent.showNext(useThirdPartyAd, null);
        }
    }

    public NewsDetailBean.NewsDetailInfo.NewsDetailImgBean getCurrent() {
        int num = mViewPager.getCurrentItem();
        // On the ad page the current item equals list.size(), so this returns null there.
        if (num >= 0 && num < list.size()) {
            return list.get(num);
        }
        return null;
    }

    @Override
    public int getCount() {
        // Example: 4 images with ads on gives 5 pages, with positions 0 to 3 for the images and 4
        // for the ad.
        return list == null ? 0 : list.size() + (needAd ? 1 : 0);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getOrCreateItemView(container, position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays in the cache after removal, so a later instantiateItem for this position
        // adds the same view back.
        View view = views.get(position);
        if (view != null) {
            container.removeView(view);
        }
    }

    private View getOrCreateItemView(ViewGroup container, int pos) {
        View retView = null;
        int size = list.size();
        if (pos < size) {
            ScaleImageView imageView = (ScaleImageView) views.get(pos);
            // Views are configured only here, so a listener set later through
            // setPagerItemViewListener does not reach pages already built.
            if (imageView == null) {
                imageView = new ScaleImageView(container.getContext(), null);
                String url = list.get(pos).getImgUrl();
                ImageLoader.getInstance().displayImage(url, imageView);
                views.put(pos, imageView);
                imageView.setOnSingleTapListener(pagerItemViewListener);
                imageView.setOnEdgeListener(mOnEdgeListener);

            }
            retView = imageView;
        } else if (pos == size) {
            View view = views.get(pos);
            if (view == null) {
                // Reached only when needAd is true, since getCount offers position size only then;
                // adAgent is null otherwise.
                view = adAgent.getView(container);
                adAgent.userDarkTheme();
                views.put(pos, view);
            }
            retView = view;
        }

        return retView;
    }

    private ScaleImageView.OnEdgeListener mOnEdgeListener = new ScaleImageView.OnEdgeListener() {
        @Override
        public void onLeftEdge() {
            mViewPager.intercept();
        }

        @Override
        public void onRightEdge() {
            mViewPager.intercept();
        }

        @Override
        public void noEdge() {
            mViewPager.letGo();
        }
    };

    public void setPagerItemViewListener(ScaleImageView.OnSingleTapListener pagerItemViewListener) {
        this.pagerItemViewListener = pagerItemViewListener;
    }
}
