/*
 * Shows an image news item as a swipeable gallery with a caption panel, a trailing ad page and a
 * comment entry in the title bar. getArgs picks the source from the arguments. onViewCreated then
 * loads the content: either the image list passed in, or a news detail taken from cache or fetched
 * from the server. Every load ends in sendUpdateNewsContent, which posts a message whose code
 * equals the source's tag, so the handler rebuilds the pager adapter on its looper thread and
 * skips the work once the fragment is detached. Page selection, single taps and comment events
 * then keep the caption and comment count in step with imgsList and imageNewsDetail.
 */
package com.mirotra.android.mnews.ui.news.imagenews;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.ActionBar;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.core.img.recycling.view.DetectableViewPager;
import com.mirotra.android.core.img.recycling.view.ScaleImageView;
import com.mirotra.android.core.uibase.BaseExtFragment;
import com.mirotra.android.core.uibase.DarkTerminalActivity;
import com.mirotra.android.core.uibase.TerminalIActivity;
import com.mirotra.android.core.uibase.swipe.ISwipe;
import com.mirotra.android.core.uibase.swipe.SwipeImpl;
import com.mirotra.android.framework.MASProvider;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.manage.NewsDetialsCache;
import com.mirotra.android.mnews.manage.NewsUtils;
import com.mirotra.android.mnews.models.ImageNewsDetailEntity.ImageNewsDetailGsonEntity.RecommendedImageNews;
import com.mirotra.android.mnews.models.NewsDetailBean.NewsDetailInfo;
import com.mirotra.android.mnews.models.NewsDetailBean.NewsDetailInfo.NewsDetailImgBean;
import com.mirotra.android.mnews.models.NewsItem;
import com.mirotra.android.mnews.ui.ads.AdsSectionAgent;
import com.mirotra.android.mnews.ui.news.comment.CommentFragment;
import com.mirotra.android.mnews.ui.news.comment.OnCommentEvent;
import com.mirotra.android.mnews.ui.news.utils.NewsHelper;
import com.mirotra.android.mnews.v22.news.entity.INewsItem;
import com.mirotra.android.network.INetRequest;
import com.mirotra.android.network.INetResponse;
import com.mirotra.android.network.json.JsonValue;
import com.tools.eventbus.EventBusMgr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@Deprecated
public class ImageNewsDetailFragment extends BaseExtFragment implements ViewPager.OnPageChangeListener, android.view.View.OnClickListener, ISwipe {

	/**
	 * Argument key for the serialized NewsItem; it is the only argument that show() puts in the
	 * bundle.
	 */
	public static final String VALUE_NEWS = "news";
	/**
	 * Argument key for a parcelable image list; when it is present the fragment uses it directly
	 * and never loads a news detail.
	 */
	public static final String VALUE_IMAGE_PICS_URL_ARRAY = "pic_url_array";
	/**
	 * Argument key for whether recommended news are built; getArgs treats a missing key as true.
	 */
	public static final String IS_NEED_RECOMMEND_NEWS = "is_need_recommended_vews";

	/**
	 * Set in onDetach and checked by the handler, so messages handled after detach, such as a late
	 * server response, change no views.
	 */
	private boolean isDetached = false;

	/**
	 * Stays INVALID unless getArgs finds an image list or a positive news id; with INVALID nothing
	 * is loaded.
	 */
	private From from = From.INVALID;
	private boolean isNeedRecommentedNews;
	private NewsItem newsItem;
	/**
	 * Images whose descriptions drive the caption; on the list path it is replaced by the detail's
	 * image list once that arrives.
	 */
	private List<NewsDetailImgBean> imgsList;
	private NewsDetailInfo imageNewsDetail;

	private DetectableViewPager imageViewPager;
	private ImageNewsVpAdapter viewPagetAdapter;
	private ImageNewsDetailView imageDetailView;
	private ViewGroup rootView;
	/**
	 * Index of the selected pager page; updateViewPager reapplies it to the caption after each
	 * adapter rebuild.
	 */
	private int pageCusor;

	private TextView commentEntryTv;

	private AdsSectionAgent adAgent;

    /**
     * When a zoomed image reaches its left or right edge, the pager intercepts the drag so the
     * next swipe turns the page; otherwise letGo leaves the drag to the image for panning.
     */
    private ScaleImageView.OnEdgeListener mOnEdgeListener = new ScaleImageView.OnEdgeListener() {
        @Override
        public void onLeftEdge() {
            imageViewPager.intercept();
        }

        @Override
        public void onRightEdge() {
            imageViewPager.intercept();
        }

        @Override
        public void noEdge() {
            imageViewPager.letGo();
        }
    };

	/**
	 * Message codes that equal the tags of From.FROM_NEWS_LIST and From.FROM_NEWS_DETIALS, which
	 * is how sendUpdateNewsContent selects a case.
	 */
	public static final int UPDATE_NEWS_CONTENT_FROM_LIST 	 = 1;
	public static final int UPDATE_NEWS_CONTENT_FROM_DETAIL 	 = 2;

	@Override
	protected boolean isNeedMornitorThemeState() {
		return false;
	}

	/**
	 * Created without a looper argument, so it runs messages on the looper of the thread that
	 * builds the fragment; a code matching no case, such as INVALID's tag 0, does nothing.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		  if (!isDetached) {
			  switch (msg.what) {
			  case UPDATE_NEWS_CONTENT_FROM_LIST:
				  updateNewsContentFromList();
				  break;
			  case UPDATE_NEWS_CONTENT_FROM_DETAIL:
				  updateNewsContentFromDetail();
				  break;
			  default:
				  break;
			  }
			  super.handleMessage(msg);
		  }
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Arguments are read first because the swipe registration uses them and the ad agent uses
		// newsItem.
		Bundle args = getArguments();
		getArgs(args);
		rootView = (ViewGroup) inflater.inflate(R.layout.news_imagenews_detail_view, container, false);
		imageViewPager = (DetectableViewPager) rootView.findViewById(R.id.news_imagenews_vp);
		imageDetailView = (ImageNewsDetailView) rootView.findViewById(R.id.news_imagenews_text_detail_layout);

		imageViewPager.setOnClickListener(this);
		imageViewPager.addOnPageChangeListener(this);

		SwipeImpl swipe = new SwipeImpl(getActivity(), this);
		swipe.register(args);

		// Registered here and unregistered in onDestroyView, so comment events reach
		// onEventMainThread only while the view exists.
		EventBusMgr.getInstance().register(this);

		// The agent supplies the view shown on the extra last pager page.
		adAgent = AdsSectionAgent.creatAdsAgent(getActivity());
		adAgent.showNext(true, newsItem);

		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBusMgr.getInstance().unregister(this);
	}

	@Override
	public View getScroller() {
		return null;
	}

	@Override
	public INewsItem getNewsItem() {
		return newsItem;
	}

	@Override
	public void onRightBtnClicked() {

	}

	@Override
	public void onDetach() {
		super.onDetach();
		isDetached = true;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Sets up commentEntryTv before loading, since the update that loading triggers writes the
		// comment count into it.
		setTitleBarByFromType();
		loadNewsContent(from);
	}

	/**
	 * An image list in the arguments means the detail path even when a news item is also given;
	 * otherwise a news id above zero means the list path; otherwise from stays INVALID and a toast
	 * reports it.
	 */
	private void getArgs(Bundle args) {
		if (args != null) {
			isNeedRecommentedNews = args.getBoolean(IS_NEED_RECOMMEND_NEWS, true);
			imgsList = args.getParcelableArrayList(VALUE_IMAGE_PICS_URL_ARRAY);
			newsItem = (NewsItem) args.getSerializable(VALUE_NEWS);
			if (imgsList != null) {
				from = From.FROM_NEWS_DETIALS;
			} else if (newsItem.getNewsId() > 0) {
				from = From.FROM_NEWS_LIST;
			}
			if (from == From.INVALID) {
				Toast.makeText(getActivity(), "Something wrong happened, try again please", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void setTitleBarByFromType() {
		// The host activity must be a TerminalIActivity with a support action bar, or this cast
		// fails.
		TerminalIActivity activity = (TerminalIActivity) getActivity();
		// Shown at the right end of the title bar, and kept invisible until a detail with images
		// arrives.
		View entry = getActivity().getLayoutInflater().inflate(R.layout.detail_top_right_view, null);
		activity.getSupportActionBar().setCustomView(entry, new ActionBar.LayoutParams(Gravity.END));
		activity.getSupportActionBar().setDisplayShowCustomEnabled(true);
		commentEntryTv = (TextView) entry.findViewById(R.id.news_detail_titlebar_entry_comment);
		commentEntryTv.setVisibility(View.INVISIBLE);
		commentEntryTv.setOnClickListener(this);
	}

	/**
	 * On the list path a cached detail is shown at once and a cache miss goes to the server; the
	 * detail path already has its images; INVALID loads nothing.
	 */
	private void loadNewsContent(From from) {
		switch (from) {
		case FROM_NEWS_LIST:
			imageNewsDetail = NewsDetialsCache.getNewsDetailFromCache(newsItem.getNewsId());
			if (imageNewsDetail == null) {
				getNewsDetailFromServer();
			} else {
				sendUpdateNewsContent();
			}
			break;
		case FROM_NEWS_DETIALS:
            sendUpdateNewsContent();
			break;
		default:
			break;
		}
	}

	private void getNewsDetailFromServer() {
		MASProvider.getNewsDetail(newsItem.getNewsId(), new INetResponse() {
			@Override
			public void response(INetRequest request, JsonValue obj) {
				// Only a parsed detail that reports itself valid is cached, but the update is
				// posted in every case, so a failed or empty response still rebuilds the pager
				// with just the ad page.
				if (obj != null) {
					imageNewsDetail = NewsUtils.parseNewsDetailFromJson(request, obj.toJsonString());
					if (imageNewsDetail != null && imageNewsDetail.isValid()) {
						NewsDetialsCache.putNewsDetailToCache(newsItem.getNewsId(), imageNewsDetail);
					}
				}
				sendUpdateNewsContent();
			}
		});
	}

	private void sendUpdateNewsContent() {
		// The message code is the source's tag, 1 for the list path and 2 for the detail path,
		// matching the handler's cases.
		Message msg = handler.obtainMessage();
		msg.what = from.getFromTag();
		handler.sendMessage(msg);
	}

	/**
	 * Build Image Urls' list.
	 * @return
	 */
	private List<String> buildImageUrlList() {
		// Returns null on the list path when the detail is missing or has no images; the adapter
		// then counts 0 + 1 pages, only the ad page. On that path it also shows the comment entry
		// and swaps imgsList for the detail's images, so captions follow the loaded detail.
		List<String> imageUrlList = null;
		switch (from) {
		case FROM_NEWS_LIST:
			if (imageNewsDetail != null && imageNewsDetail.getImgList() != null &&
					imageNewsDetail.getImgList().size() > 0) {
				updateTitleCommentEntry();
				imgsList = imageNewsDetail.getImgList();
				imageUrlList = extractImgUrlListFromImgBeanList(imgsList);
			}
			break;
		case FROM_NEWS_DETIALS:
			imageUrlList = extractImgUrlListFromImgBeanList(imgsList);
			break;
		default:
			break;
		}
		return imageUrlList;
	}

	/**
	 * Yields one URL per bean in list order; beanList must be non-null.
	 */
	private ArrayList<String> extractImgUrlListFromImgBeanList(List<NewsDetailImgBean> beanList) {
		ArrayList<String> imageUrlList = new ArrayList<String>();
		NewsDetailImgBean imgItem = null;
		for(Iterator<NewsDetailImgBean> iterator = beanList.iterator(); iterator.hasNext(); ) {
			imgItem = iterator.next();
			imageUrlList.add(imgItem.getImgUrl());
		}
		return imageUrlList;
	}

	/**
	 * Build Recommended Image List.
	 * @return
	 */
	private List<RecommendedImageNews> buildRecommendedImageList() {
		// Null when recommendations are switched off, on the detail path, or when the detail has
		// no recommended news; otherwise each related item is copied as its id, head image and
		// title.
		List<RecommendedImageNews> recommentImageList = null;
		if (!isNeedRecommentedNews) {
			return null;
		}
		switch (from) {
		case FROM_NEWS_LIST:
			List<NewsItem> relatedList = imageNewsDetail != null ? imageNewsDetail.getRecomNews() : null;
			if (relatedList != null && relatedList.size() > 0) {
				recommentImageList = new ArrayList<RecommendedImageNews>();
				Iterator<NewsItem> iterator = relatedList.iterator();
				NewsItem imgItem = null;
				while (iterator.hasNext()) {
					imgItem = iterator.next();
					recommentImageList.add(new RecommendedImageNews(imgItem.getNewsId(),
							imgItem.getHeadImg(), imgItem.getTitle()));
				}
			}
			break;
		default:
			break;
		}
		return recommentImageList;
	}

	private void updateNewsContentFromList() {
		List<String> imageList = buildImageUrlList();
		List<RecommendedImageNews> recommentImageList = buildRecommendedImageList();
		updateViewPager(imageList, recommentImageList);
	}

	/**
	 * The detail path passes no recommendations, since buildRecommendedImageList yields none there
	 * anyway.
	 */
	private void updateNewsContentFromDetail() {
		List<String> imageList = buildImageUrlList();
		updateViewPager(imageList, null);
	}

	/**************************************
	 * ViewPager
	 **************************************/

	private void updateViewPager(List<String> ursList, List<RecommendedImageNews> rcmdList) {
		// A fresh adapter is made each time, so views cached by the previous adapter are dropped
		// and every page is built again from ursList.
		viewPagetAdapter = new ImageNewsVpAdapter(ursList, rcmdList);
		imageViewPager.setAdapter(viewPagetAdapter);
		viewPagetAdapter.notifyDataSetChanged();
		// Refreshes the caption for the remembered page, which is page 0 on the first load.
		onImagePageChanged(pageCusor);
	}

	 private void updateTitleCommentEntry() {
	   // A count above zero takes R.string.comments and zero takes R.string.comment, so 0 reads "0
	   // " plus the singular string. This is where the entry is made visible.
	   int commentNum = imageNewsDetail.getCommentNum();
	   Resources res = getActivity().getResources();
	   String s = (commentNum > 0) ? res.getString(R.string.comments) : res.getString(R.string.comment);
	   commentEntryTv.setText(commentNum + " " + s);
	   commentEntryTv.setVisibility(View.VISIBLE);
	 }

	@Override
	public void onPageScrollStateChanged(int state) {}

	/**
	 * @return Return whether the news info is invalid.
	 */
	private boolean isNewsInfoInvalid() {
		// True when imgsList is null or empty.
		return (!isListValid(imgsList));
	}

	/**
	 * OnImagePageChanged.
	 * @param currPage
	 */
	private void onImagePageChanged(int currPage) {
		// With no images the caption is hidden; otherwise currPage must be a valid index into
		// imgsList.
		if (isNewsInfoInvalid()) {
			imageDetailView.setVisibility(View.GONE);
		} else {
			NewsDetailImgBean target = imgsList.get(currPage);
			if (imageDetailView.getVisibility() == View.GONE) {
				imageDetailView.setVisibility(View.VISIBLE);
			}
			// Only the list path has a detail brief to use as the title; the detail path keeps
			// whatever title the layout holds.
			if (from == From.FROM_NEWS_LIST && imageNewsDetail != null) {
				imageDetailView.setTitle(imageNewsDetail.getBrief());
			}
			// Page numbers are shown 1-based: index 2 of 5 images reads "3/5".
			imageDetailView.setPageNumber(currPage + 1, imgsList.size());
			imageDetailView.setContent(shinadoRemoveStrangeWords(target.getDescription()));
		}
	}

	private boolean isListValid(List<?> list) {
	  return (list != null && list.size() > 0);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

	/**
	 * OnPageSelected.
	 * @param position
	 *            The root page position.
	 */
	@Override
	public void onPageSelected(int position) {
		// With 5 images, positions 0 to 4 update the caption and position 5, the ad page, hides
		// it; nothing changes while imgsList is empty.
		if (isListValid(imgsList)){
			pageCusor = position;
			int size = imgsList.size();
			if (pageCusor < size) {
				onImagePageChanged(pageCusor);
			} else if (pageCusor == size) {
				imageDetailView.setVisibility(View.GONE); // The detail view is hidden on the extra last page.
			}
		}
	}

	/*******************
	 * ViewPager's Adapter *******************/

	/**
	 * ImageNewsDetailFragment's ViewPagerAdapter.
	 */
	class ImageNewsVpAdapter extends PagerAdapter {


		/**
		 * Views are cached by page position for this adapter's lifetime; destroyItem only detaches
		 * them, so returning to a page reuses its view without loading the image again.
		 */
		private SparseArray<View> imgViewMap = new SparseArray<View>();

		private List<RecommendedImageNews> recommendedImgList;

		private List<String> imgUrlList;

		/**
		 * Opens the tapped recommended item as a news detail, looked up by its grid position.
		 */
		private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				RecommendedImageNews item = recommendedImgList.get(position);
				if (item != null) {
					NewsHelper.goToNewsDetail(getActivity(), item.toNewsItem(), false);
				}
			}
		};

		ImageNewsVpAdapter(List<String> ursList, List<RecommendedImageNews> rcmdList) {
			this.imgUrlList = ursList;
			this.recommendedImgList = rcmdList;
		}

		@Override
		public int getCount() {
			// For example, 3 URLs give 4 pages: indexes 0 to 2 are images and 3 is the ad.
			return (imgUrlList != null ? imgUrlList.size() : 0) + 1; // one extra page for the ad view
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are identified by the view itself, since instantiateItem returns the view as
			// the key object.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = getOrCreateItemView(container, position);
			// Add the newly created View to the ViewPager
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			container.addView(view, lp);
			return view;
		}

		/********************************
			views handle methods
		 ********************************/
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Looks up the cached view rather than using object, and leaves it in imgViewMap for
			// reuse.
			View view = imgViewMap.get(position);
			if (view != null) {
				container.removeView(view);
			}
		}

		/**
		 * Get or Create ItemView which is requested by <i>Position</i>
		 * @param container
		 * @param pos
		 * @return The ItemView for <i>position</i>.
		 */
		private View getOrCreateItemView(ViewGroup container, int pos) {
			// Positions below the image count get a ScaleImageView, the position equal to it gets
			// the ad agent's view, and any higher position gives null. New image views load their
			// URL once and get the tap and edge listeners.
			View retView = null;
			int imgListSize = this.imgUrlList != null ? this.imgUrlList.size() : 0;
			if (pos < imgListSize) {
				ScaleImageView imageView = (ScaleImageView) imgViewMap.get(pos);
				if (imageView == null) {
					imageView = new ScaleImageView(container.getContext(), null);
					// Transition names exist only from API 21, so older devices skip this.
					if (Build.VERSION.SDK_INT >= 21) {
						imageView.setTransitionName(getActivity().getString(R.string.transition_name_news_image));
					}
					String url = imgUrlList.get(pos);
					ImageLoader.getInstance().displayImage(url, imageView);
					imgViewMap.put(pos, imageView);
					imageView.setOnSingleTapListener(pagerItemViewListener);
					imageView.setOnEdgeListener(mOnEdgeListener);
				}
				retView = imageView;
			} else if (pos == imgListSize) {
                View view = imgViewMap.get(pos);
                if (view == null) {
                    view = adAgent.getView(container);
					imgViewMap.put(pos, view);
				}
                retView = view;
			}
			return retView;
		}

		private boolean isCouldDisplayRecommendImgs() {
			// True only when recommendations are enabled and the list has entries.
			return (isNeedRecommentedNews && recommendedImgList != null && recommendedImgList.size() > 0);
		}

		/**
		 * Get Recommend List View.
		 * @param container
		 * @return A GridView which is populated by <code>recommend_image_news_list</code>
		 */
		private GridView getRecommendImgListView(ViewGroup container) {
			// Inflated against the container for its layout params but not attached to it.
			GridView imgGridView = (GridView) LayoutInflater.from(getActivity()).inflate(R.layout.news_imagenews_recommend_imgslist, container, false);
			imgGridView.setAdapter(new  RecommendImgListAdapter(getActivity(), recommendedImgList));
			imgGridView.setOnItemClickListener(itemClickListener);
			return imgGridView;
		}
	}

	/**
	 * Grid adapter for recommended image news; each row shows an item's image and title through a
	 * holder kept in the row's tag.
	 */
	public static class RecommendImgListAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<RecommendedImageNews> imgNewsList;

		public RecommendImgListAdapter(Context context, List<RecommendedImageNews> imgNewsList) {
			inflater = LayoutInflater.from(context);
			this.imgNewsList = imgNewsList;
		}
		@Override
		public int getCount() {
			return (imgNewsList != null ? imgNewsList.size() : 0) + 1;
		}

		@Override
		public Object getItem(int position) {
			return imgNewsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are the recommended news ids.
			return imgNewsList.get(position).getImgNewsId();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecommendImgGridItemHolder holder;
			// New rows start with image and title hidden until setIvAndTvByIndex fills and shows
			// them; recycled rows reuse the holder from their tag.
			if (convertView == null) {
				holder = new RecommendImgGridItemHolder();
				convertView = inflater.inflate(R.layout.news_imagenews_recommend_image_item_view, parent, false);
				AutoAttachRecyclingImageView imgView = (AutoAttachRecyclingImageView) convertView.findViewById(R.id.news_imagenews_recommend_list_item_iv);
				TextView titleView = (TextView) convertView.findViewById(R.id.news_imagenews_recommend_list_item_tv);
				imgView.setVisibility(View.GONE);
				titleView.setVisibility(View.GONE);
				holder.addHolderItem(imgView, titleView);
				convertView.setTag(holder);
			} else {
				holder = (RecommendImgGridItemHolder) convertView.getTag();
			}
			RecommendedImageNews newsItem = imgNewsList.get(position);
			holder.setIvAndTvByIndex(newsItem.getImgNewsImgUrl(), newsItem.getImgNewsPageTitle());
			return convertView;
		}

		/**
		 * A inner <code>Holder</code> for the convenience of Recommend ImageNews ListView.
		 */
		public static class RecommendImgGridItemHolder {

			public AutoAttachRecyclingImageView iv;
			public TextView tv;

			/**
			 * Sets the text and starts the image load before making both views visible.
			 */
			public void setIvAndTvByIndex(String url, String title) {
				tv.setText(title);
				iv.loadImage(url);
				tv.setVisibility(View.VISIBLE);
				iv.setVisibility(View.VISIBLE);
			}

			public void addHolderItem(AutoAttachRecyclingImageView iv, TextView tv) {
				this.iv = iv;
				this.tv = tv;
			}
		}
	}

	/*******************
	 * ViewPager's itemView Methods
	 ******************/
	private ScaleImageView.OnSingleTapListener pagerItemViewListener = new ScaleImageView.OnSingleTapListener() {
		@Override
		public void onSingleTap() {
			// A single tap on any image page toggles the caption panel.
			toggleImageNewsDetail();
		}
	};

	public static void show(Context context, NewsItem channelItem) {
		// Only the news item is passed, so the fragment takes the list path when its id is above
		// zero and shows recommendations by default.
		Bundle bundle = new Bundle();
		bundle.putSerializable(VALUE_NEWS, channelItem);
		DarkTerminalActivity.show(context, ImageNewsDetailFragment.class, bundle);
	}

	/**
	 * Show or Hide the ImageNewsDetailLayout.
	 */
	private void toggleImageNewsDetail() {
		// Visible and invisible swap on each tap while gone stays gone, so a tap never brings back
		// a caption the pager hid.
		int state = imageDetailView.getVisibility();
		int next = View.GONE;
		switch (state) {
		case View.VISIBLE:
			next = View.INVISIBLE;
			break;
		case View.INVISIBLE:
			next = View.VISIBLE;
			break;
		case View.GONE:
			next = View.GONE;
			break;
		default:
			break;
		}
		imageDetailView.setVisibility(next);
	}

	/** Remove those deprecated/strange words */
	private String shinadoRemoveStrangeWords(String string) {
		// A null description shows as empty text.
		if (string == null) {
			return "";
		}
		// The longer marker is replaced first; replacing "N>L" first would leave "R>L" before the
		// newline. For example, "a R>LN>L b" becomes "a \n b".
		return string.replace("R>LN>L", "\n").replace("N>L", "\n");
	}

	/**
	 * Source of the content; each tag doubles as the handler message code, and INVALID's 0 matches
	 * no case.
	 */
	private enum From {
		INVALID(0),
		FROM_NEWS_DETIALS(FROM_NEWS_DETIALS_INT),
		FROM_NEWS_LIST(FROM_NEWS_LIST_INT);

		private int fromTag;

		private From(int fromTag) {
			this.fromTag = fromTag;
		}

		public int getFromTag() {
			return fromTag;
		}
	}

	/**
	 * These must stay equal to UPDATE_NEWS_CONTENT_FROM_LIST and UPDATE_NEWS_CONTENT_FROM_DETAIL,
	 * since From's tags are sent as handler message codes.
	 */
	private static final int FROM_NEWS_LIST_INT 	 = 1;
	private static final int FROM_NEWS_DETIALS_INT 	 = 2;

	@Override
	public void onClick(View v) {
		// Only the title bar comment entry is handled; the pager also routes clicks here but
		// matches no case.
		switch (v.getId()) {
		case R.id.news_detail_titlebar_entry_comment:
			CommentFragment.show(getActivity(), newsItem);
			break;
		default:
			break;
		}
	}

	@Override
	public void onEventMainThread(Object event) {
		// A posted comment raises the local count by one, re-caches the detail and refreshes the
		// label without asking the server; before the detail loads, the event is ignored.
		if (event instanceof OnCommentEvent) {
			if (imageNewsDetail != null) {
				imageNewsDetail.setCommentNum(imageNewsDetail.getCommentNum() + 1);
				NewsDetialsCache.putNewsDetailToCache(newsItem.getNewsId(), imageNewsDetail);
				updateTitleCommentEntry();
			}
		}
	}
}
