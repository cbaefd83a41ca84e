/*
 * Shows a text news article, with title, source line, head image with caption, and flowing body
 * text, on top of BaseContentNewsDetailFragment. createDetailView inflates the layout, finds the
 * views, applies day or night colours and wraps the result in swipe-back handling. onNewsInitiated
 * fills title, source and head image from the list item straight away; onNewsLoaded replaces them
 * from the full detail, but only when the base class accepts it. URLs ending in ".gif" are loaded
 * with Glide and all others with Universal Image Loader. getContentTv gives the base class the
 * FlowTextView it fills with the body.
 */
package com.mirotra.android.mnews.v22.news;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.appconfig.AppConfigManager;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.models.NewsDetailBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;

import java.util.List;

import uk.co.deanwild.flowtextview.FlowTextView;

public class NormalNewsDetailFragment extends BaseContentNewsDetailFragment {
  private ImageView headImgView;
  private TextView imgTitleView;
  private FlowTextView contentTv;
  protected TextView titleTv;
  protected TextView sourceTv;

  /**
   * Fills the header from the list item so something is visible before the full detail arrives;
   * the head image is loaded only when the item has one.
   */
  @Override protected void onNewsInitiated(NewsItem news) {
    super.onNewsInitiated(news);
    titleTv.setText(news.getTitle());
    updateSource(news);

    String headImg = news.getHeadImg();
    log("headImg on initiated:" + headImg);
    if (headImg != null) {
      // GIF URLs go through Glide's drawable target, which can play animated images; other URLs
      // use ImageLoader.
      if (headImg.endsWith(".gif")) {
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(headImgView);
        Glide.with(this).load(headImg).into(imageViewTarget);
      } else {
        ImageLoader.getInstance()
            .displayImage(headImg, headImgView);
      }
    }
  }

  /**
   * Updates the header only when the base class returns true, and passes that result on unchanged.
   */
  @Override protected boolean onNewsLoaded(NewsDetailBean.NewsDetailInfo news) {
    if (super.onNewsLoaded(news)) {
      titleTv.setText(news.getTitle());
      updateSource(news);
      updateHeadImgs();
      return true;
    } else {
      return false;
    }

  }

  private void updateSource(INewsItem news) {
    sourceTv.setText(news.getSourceText());
  }

  /**
   * Prefers the first image of the detail's image list and falls back to the detail's head image.
   * Example: 3 images gives the first URL with a caption of its description plus a newline and the
   * "more pictures" prompt; 1 image gives no caption; an empty URL leaves the image and caption
   * from onNewsInitiated unchanged.
   */
  private void updateHeadImgs() {
    List<NewsDetailBean.NewsDetailInfo.NewsDetailImgBean> imgs = newsDetail.getImgList();
    String desc = "";
    String usedImgUrl;
    boolean isMultiPics;
    if (imgs != null && imgs.size() > 0) {
      usedImgUrl = imgs.get(0).getImgUrl();
      isMultiPics = imgs.size() > 1;
    } else {
      usedImgUrl = newsDetail.getHeadImg();
      isMultiPics = false;
    }
    log("headImg on loaded:" + usedImgUrl);
    if (!TextUtils.isEmpty(usedImgUrl)) {
      if (isMultiPics) {
        desc = imgs.get(0).getDescription();
        if (!TextUtils.isEmpty(desc)) {
          desc = desc + "\n" + getResources().getString(R.string.click_pic_to_get_more);
        } else {
          desc = getResources().getString(R.string.click_pic_to_get_more);
        }
        // Tapping the head image opens the item as a picture gallery
        headImgView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick( View v) {
            // Changes the type of the shared newsItem before navigating, so the same item object
            // is reopened with type 2.
            newsItem.setType(2);
            NewsHelper.goToNewsDetail(getActivity(), newsItem, false);
          }
        });
      }

      if (usedImgUrl.endsWith(".gif")) {
        GlideDrawableImageViewTarget imageViewTarget = new GlideDrawableImageViewTarget(headImgView);
        Glide.with(this).load(usedImgUrl).into(imageViewTarget);
      } else {
        ImageLoader.getInstance()
                   .displayImage(usedImgUrl, headImgView);
      }
      // With a single picture desc is still "", so this clears any caption.
      imgTitleView.setText(desc);
    }
  }

  @Override protected View createDetailView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.news_detail_layout, container, false);
    // Views must be looked up before applyTheme, which sets their colours.
    initViews(view);
    applyTheme();
    return attachToSwipeBack(view);
  }

  @Override public void onDestroy() {

    super.onDestroy();
  }

  private void initViews(View view) {
    headImgView = (ImageView) view.findViewById(R.id.iv_news_detail_head_image);
    imgTitleView = (TextView) view.findViewById(R.id.tv_news_detail_head_image_title);
    contentTv = (FlowTextView) view.findViewById(R.id.tx_news_detail_main_news_content);
    titleTv = (TextView) view.findViewById(R.id.tx_news_detail_tile);
    sourceTv = (TextView) view.findViewById(R.id.tx_news_detail_time_source);
  }

  /**
   * Picks text colours for title, source and caption from the night theme flag at the time it is
   * called.
   */
  private void applyTheme() {
    boolean isNightMode = AppConfigManager.isNightTheme();
    Context context = getActivity();
    if (isNightMode) {
      titleTv.setTextColor(ContextCompat.getColor(context, R.color.white));
      sourceTv.setTextColor(ContextCompat.getColor(context,R.color.setting_item_title_night));
      imgTitleView.setTextColor(ContextCompat.getColor(context,R.color.setting_item_title_night));
    } else {
      titleTv.setTextColor(ContextCompat.getColor(context,R.color.news_detail_title));
      sourceTv.setTextColor(ContextCompat.getColor(context,R.color.news_detail_time_source));
      imgTitleView.setTextColor(ContextCompat.getColor(context,R.color.news_detail_news_content));
    }
  }

  @Override public FlowTextView getContentTv() {
    return contentTv;
  }

}
