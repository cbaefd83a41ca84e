/*
 * Loads an image URL into an AutoAttachRecyclingImageView, with one table of square sizes and one
 * of width-only sizes. Both public entry points pick a table and hand off to loadReducableImage,
 * which resolves the URL through getUrlWithAcuricyInList from the view's measured width, waiting a
 * main-thread turn when the view is still unmeasured. Each load carries a
 * ReducableImageLoadingListener that reloads the original URL into the same view when loading
 * fails.
 */
package com.mirotra.android.core.img;

import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.mirotra.android.core.img.recycling.BaseImageLoadingListener;
import com.mirotra.android.core.img.recycling.FailReason;
import com.mirotra.android.core.img.recycling.ImageLoadingListener;
import com.mirotra.android.core.img.recycling.LoadOptions;
import com.mirotra.android.core.img.recycling.view.AutoAttachRecyclingImageView;
import com.mirotra.android.core.img.recycling.view.RecyclingImageView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

public class ReducableImageUtil{
	private static final boolean USE_REDUCABLE = true;
	private static final String TAG_WENCHENG = ReducableImageUtil.class.getSimpleName();
	private static final ArrayList<String> REDUCABLE_DOMAINS = new ArrayList<String>(){
		private static final long serialVersionUID = 7148527345673803961L;
		{
			add("img-a.example");
			add("img-b.example");
			add("img-c.example");
			add("img-d.example");
		}
	};
	
	/**
	 * Orders items by ascending width. This field must stay declared above both lists, because
	 * their initializers call sort and removeRepeated during static initialization, and those read
	 * it.
	 */
	private final static Comparator<WhiteNameItem> WHITE_NAME_COMPARATOR = new Comparator<ReducableImageUtil.WhiteNameItem>(){
		@Override
		public int compare(WhiteNameItem lhs, WhiteNameItem rhs) {
			return lhs.mWidth-rhs.mWidth;
		}
	};
	
	/**
	 * 白名单中只限制宽度
	 */
	private final static ArrayList<WhiteNameItem> WIDTH_ONLY_WHITE_LIST = new ArrayList<ReducableImageUtil.WhiteNameItem>(){
		private static final long serialVersionUID = -2227769251980971178L;
		{
			add(new WhiteNameItem(120, "/p/m2w120hq85lt_"));
			add(new WhiteNameItem(225, "/p/m2w225hq85lt_"));
			add(new WhiteNameItem(298, "/p/m2w298hq85lt_"));
			add(new WhiteNameItem(350, "/p/m2w350hq85lt_"));
			add(new WhiteNameItem(512, "/p/m2w512hq85lt_"));
			
			add(new WhiteNameItem(240, "/p/m2w240hq85lt_"));
			add(new WhiteNameItem(480, "/p/m2w480hq85lt_"));
			add(new WhiteNameItem(640, "/p/m2w640hq85lt_"));
			add(new WhiteNameItem(720, "/p/m2w720hq85lt_"));
			add(new WhiteNameItem(1080, "/p/m2w1080hq85lt_"));
			// Sorting puts equal widths next to each other, which removeRepeated needs. These
			// widths are all distinct, so all ten remain, in the order 120, 225, 240, 298, 350,
			// 480, 512, 640, 720, 1080.
			Collections.sort(this, WHITE_NAME_COMPARATOR);
			removeRepeated(this);
		}
	};
	
	/**
	 * 只允许正方形
	 * 必须 高宽相等
	 */
	private final static ArrayList<WhiteNameItem> SQURARED_WHITE_LIST = new ArrayList<ReducableImageUtil.WhiteNameItem>(){
		private static final long serialVersionUID = -9121605638381186516L;
		
		{
			add(new WhiteNameItem(33, "/p/m3w33h33q85lt_"));
			add(new WhiteNameItem(44, "/p/m3w44h44q85lt_"));
			add(new WhiteNameItem(66, "/p/m3w66h66q85lt_"));
			add(new WhiteNameItem(88, "/p/m3w88h88q85lt_"));
			
			add(new WhiteNameItem(45, "/p/m3w45h45q85lt_"));
			add(new WhiteNameItem(60, "/p/m3w60h60q85lt_"));
			add(new WhiteNameItem(90, "/p/m3w90h90q85lt_"));
			add(new WhiteNameItem(120, "/p/m3w120h120q85lt_"));
			
			
			add(new WhiteNameItem(60, "/p/m3w60h60q85lt_"));
			add(new WhiteNameItem(120, "/p/m3w120h120q85lt_"));
			add(new WhiteNameItem(160, "/p/m3w160h160q85lt_"));
			add(new WhiteNameItem(180, "/p/m3w180h180q85lt_"));
			add(new WhiteNameItem(270, "/p/m3w270h270q85lt_"));
			// The duplicate 60 and 120 entries become adjacent after sorting, and removeRepeated
			// drops the later copy of each, leaving 11 of the 13 entries.
			Collections.sort(this, WHITE_NAME_COMPARATOR);
			removeRepeated(this);
		}
	};
	
	public static final String TAG_FOR_STATISTIC = TAG_WENCHENG + ":STATISTIC";
	
	public static class ReducableImageLoadingListener extends BaseImageLoadingListener{
		public boolean mLoadFromNet = false;
		private Date mStartTime;
		private final SimpleDateFormat mFomater = new SimpleDateFormat("yyyy-MM-DD HH:mm:ss.SSS");
		private String mOriginalUrl;
		private String mBusiness;
		
		public ReducableImageLoadingListener(String originalUrl,String business){
			mOriginalUrl = originalUrl;
			mBusiness = business;
		}
		@Override
		public void onLoadingStarted(String imageUri, RecyclingImageView view,
				LoadOptions options) {
			super.onLoadingStarted(imageUri, view, options);
		}
		
		@Override
		public void onLoadingFailed(String imageUri, RecyclingImageView iv,
				LoadOptions options, FailReason failReason) {
			// Only an AutoAttachRecyclingImageView can reload itself. The retry uses the original
			// URL and a null listener, so this listener is not attached to the retry and a second
			// failure does not loop back here.
			if(iv instanceof AutoAttachRecyclingImageView){
				AutoAttachRecyclingImageView view = (AutoAttachRecyclingImageView) iv;
				view.loadImage(mOriginalUrl, options, null);
			}
		}
		
		@Override
		public void onLoadingComplete(String imageUri, RecyclingImageView view,
				LoadOptions options, Drawable loadedImage, boolean syncFlag) {
			super.onLoadingComplete(imageUri, view, options, loadedImage, syncFlag);
		}
	}
	private static boolean inReducableDomains(String url){
		boolean ret = false;
		if(url != null){
			for(String domain : REDUCABLE_DOMAINS){
				if(url.contains(domain)){
					ret = true;
					break;
				}
			}
		}
		return ret;
	}
	
	private static void removeRepeated(ArrayList<WhiteNameItem> list){
		if(list != null){
			// Walks from the end, so removing index i never shifts an entry that is still to be
			// compared. Only neighbours are compared, so the list must already be sorted.
			for(int i = list.size()-1;i>0;--i){
				WhiteNameItem left = list.get(i-1);
				WhiteNameItem right = list.get(i);
				int c = WHITE_NAME_COMPARATOR.compare(left, right);
				if(c == 0){
					list.remove(i);
				}
			}
		}
	}
	
	private static WhiteNameItem getCorrectWhiteNameItem(int requestedWidthPixel,ArrayList<WhiteNameItem> list){
		if(list != null && requestedWidthPixel > 0 && list.size()> 0){
			for(WhiteNameItem item: list){
				if(requestedWidthPixel <= item.mWidth){
					return item;
				}
			}
			return list.get(list.size()-1);
		}
		return null;
	}	
	
	/**
	 * 目前直接返回原始 URL
	 */
	private static String getUrlWithAcuricyInList(ArrayList<WhiteNameItem> list,String originalUrl,int requestedWidthPixel){
		return originalUrl;
	}
	
	private static void loadReducableImage(String originalUrl, final AutoAttachRecyclingImageView imageView,LoadOptions options,final ArrayList<WhiteNameItem> list,String business){
		// A null view or list makes this do nothing. One listener instance serves whichever branch
		// loads the image.
		if(imageView != null && list != null){
			final ImageLoadingListener listener = new ReducableImageLoadingListener(originalUrl, business);
			int requestedWidthPixel = imageView.getMeasuredWidth();
			if(requestedWidthPixel == 0){// 尚未测量：待空任务回到主线程后再读取宽度
				// Final copies let the anonymous task capture the URL and options.
				final String _originalUrl = originalUrl;
				final LoadOptions _options = options;
				// The empty background step only defers onPostExecute to a later turn on the main
				// thread, giving layout a chance to measure the view. The width may still be 0
				// then, and the load goes ahead anyway. AsyncTask.execute is meant to be called
				// from the main thread.
				new AsyncTask<Object, Object, Object>(){
					@Override
					protected Object doInBackground(Object... params) {
						return null;
					}
					
					@Override
					protected void onPostExecute(Object result) {
						super.onPostExecute(result);
						int requestedWidthPixel = imageView.getMeasuredWidth();
						String url = getUrlWithAcuricyInList(list, _originalUrl, requestedWidthPixel);
						imageView.loadImage(url, _options, listener);
					}
				}.execute();
			}else{
				String url = getUrlWithAcuricyInList(list, originalUrl, requestedWidthPixel);
				imageView.loadImage(url, options, listener);
			}
		}
	}
	
	/**
	 * Square variant: it passes SQURARED_WHITE_LIST, whose sizes have equal width and height.
	 */
	public static void loadSquaredReducableImage(String originalUrl,AutoAttachRecyclingImageView imageView,LoadOptions options,String business){
		loadReducableImage(originalUrl, imageView, options, SQURARED_WHITE_LIST,business);
	}
	
	/**
	 * Width-only variant: it passes WIDTH_ONLY_WHITE_LIST, whose entries constrain only the width.
	 */
	public static void loadWidthOnlyReducableImage(String originalUrl,AutoAttachRecyclingImageView imageView,LoadOptions options,String business){
		loadReducableImage(originalUrl, imageView, options, WIDTH_ONLY_WHITE_LIST, business);
	}
	
	/**
	 * Pairs a width with a path fragment; only mWidth takes part in ordering and in duplicate
	 * removal.
	 */
	private static class WhiteNameItem{
		public int mWidth;
		public String mWhiteName;
		public WhiteNameItem(int width,String whiteName){
			mWidth = width;
			mWhiteName = whiteName;
		}
	}
}
