/*
 * Shows a gallery article: a pager of images with a caption and a "current/total" counter over it,
 * built once the article details have loaded. onCreateView looks up the views and onNewsInitiated
 * fills the caption from the list item. onNewsLoaded then creates the ImageNewsAdapter, wires a
 * page listener that keeps caption and counter in step, and jumps to the article's start index. A
 * single tap on an image toggles the caption panel, and the right menu button saves the current
 * image to the app download directory.
 */
package com.mirotra.android.mnews.v22.news.images;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.mirotra.android.base.Methods;
import com.mirotra.android.core.img.recycling.view.DetectableViewPager;
import com.mirotra.android.core.img.recycling.view.ScaleImageView;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.v22.news.BaseNewsDetailFragment;

import java.io.File;
import java.util.List;

public class ImageNewsDetailFragment extends BaseNewsDetailFragment {

    private View detailLty;
    private TextView contentTv;
    private TextView pagerIndicator;
    private DetectableViewPager mViewPager;
    private ImageNewsAdapter mAdapter;
    private View progressBar;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onNewsInitiated and onNewsLoaded use the fields set here without null checks.
        View view = inflater.inflate(R.layout.news_detail_images, container, false);
        progressBar = view.findViewById(R.id.progressBar);
        mViewPager = (DetectableViewPager) view.findViewById(R.id.image_pager);
        pagerIndicator = (TextView) view.findViewById(R.id.news_imagenews_text_detail_pagenumber);
        contentTv = (TextView) view.findViewById(R.id.news_imagenews_text_detail_content);
        detailLty = view.findViewById(R.id.news_imagenews_text_detail_layout);
        return view;
    }

    @Override
    protected void onNewsInitiated(NewsItem news) {
        contentTv.setText(news.getContent());
    }

    @Override
    protected boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo news) {
        progressBar.setVisibility(View.GONE);
        final List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> list = news.getImgList();
        // The true argument is only forwarded to the ad agent; whether an ad page exists is
        // decided by the setting read inside the adapter.
        mAdapter = new ImageNewsAdapter(getActivity(), mViewPager, true, list);
        // Set before the pager gets the adapter: a pager already laid out builds its first pages
        // at once, and a page keeps the listener it was built with.
        mAdapter.setPagerItemViewListener(new ScaleImageView.OnSingleTapListener() {
            @Override
            public void onSingleTap() {
                toggleImageNewsDetail();
            }
        });
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position list.size() is the ad page, which has no caption, so the panel is
                // hidden there. For images the counter is 1-based, e.g. position 2 of 5 shows
                // "3/5".
                if (position == list.size()) {
                    detailLty.setVisibility(View.GONE);
                } else {
                    detailLty.setVisibility(View.VISIBLE);
                    contentTv.setText(list.get(position).getDescription());
                    pagerIndicator.setText((position + 1) + "/" + list.size());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // The pager reports no selection for its initial page, so the first caption and counter
        // are filled here by hand.
        if (!list.isEmpty()) {
            contentTv.setText(list.get(0).getDescription());
            pagerIndicator.setText("1" + "/" + list.size());
        }

        // An index outside the list is ignored and the pager stays on the first image. A valid
        // non-zero index fires onPageSelected, which overwrites the texts set just above.
        if (news.index >= 0 && news.index < list.size()) {
            mViewPager.setCurrentItem(news.index);
        }
        return true;
    }

    @Override
    protected void onNewsLoadFailed() {

    }

    private void toggleImageNewsDetail() {
        // Flips between shown and hidden; each image's single tap calls this.
        detailLty.setVisibility(detailLty.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onRightBtnClicked() {
        if (mAdapter != null) {
            // Null on the ad page, so the button does nothing there.
            NewsDetailBean.NewsDetailInfo.NewsDetailImgBean image = mAdapter.getCurrent();
            if (image != null) {
                String url = image.getImgUrl();
                // The name keeps its leading slash: for ".../pics/a.jpg" name is "/a.jpg", which
                // is appended straight to the download directory path.
                int index = url.lastIndexOf("/");
                String name = url.substring(index);
                final String fileName = Methods.getAppDownloadDirs() + name;

                File file = new File(fileName);
                // An existing file of the same name counts as already downloaded, so the image is
                // not fetched again.
                if (file.exists()) {
                    Toast.makeText(mActivity, R.string.image_downloaded, Toast.LENGTH_SHORT).show();
                } else// download from net
                {
                    // The bitmap is written to fileName only in onLoadingComplete. Failure and
                    // cancel end silently, with no file and no message.
                    ImageLoader.getInstance().loadImage(image.getImgUrl(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            Toast.makeText(mActivity, R.string.download_start, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            Methods.downloadImage(fileName, loadedImage);
                            Toast.makeText(mActivity, getResources().getString(R.string.image_downloaded) + fileName, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    });

                }

            }
        }
    }

    @Override
    public int getMenuId() {
        return R.menu.news_images;
    }
}
