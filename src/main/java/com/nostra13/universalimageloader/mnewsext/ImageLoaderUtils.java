/*
 * Wraps the shared Universal Image Loader instance behind one app-wide object that configures it
 * and offers display, load and cache-check calls with preset option sets. init must run first. It
 * configures the library's ImageLoader against the same disk folder that DiscCacheManager measures
 * and clears, then builds every DisplayImageOptions field. Until init runs, the loader reference
 * and all option fields are null. Each display method then picks an option set and forwards the
 * call, and CacheType maps to three of those sets for the load methods.
 */
package com.nostra13.universalimageloader.mnewsext;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.SystemClock;
import android.widget.ImageView;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.decode.BaseImageDecoder;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.mirotra.android.mnews.R;

import java.io.File;

/**
 * ImageLoader 工具类，目前ImageLoader 使用的为了universial loader
 */
public class ImageLoaderUtils {



    /** 当图片下载出错时候,且url为空或死链, 进行缓冲等逻辑时替显url */
    public static final String INVALIDATE_THUMBNAIL_URL = "invalidateUrl";

    /**
     * 提供三类缓冲方式 for m.news client
     * <p>
     */
    public static enum CacheType {
        /**
         * Used by getImageCacheOptionByType: Normal gives sDefaultImageOptions, Header gives
         * sHeadImageOptions and BigImage gives sBigImageOptions.
         */
        Normal, Header, BigImage
    }

    /** 异步加载器使用的为单例模式 **/
    private static volatile ImageLoaderUtils sInstance = new ImageLoaderUtils();

    /**
     * The instance is created eagerly; getting it initializes nothing, so init still has to be
     * called once.
     */
    public static ImageLoaderUtils getInstance() {
        return sInstance;
    }

    /** 内部缓冲的图常量枚举 */
    private DisplayImageOptions sDefaultImageOptions = null;

    private DisplayImageOptions sHeadImageOptions = null;

    private DisplayImageOptions sBigImageOptions = null;
    private DisplayImageOptions sListItemOptions = null;
    private DisplayImageOptions sRecommendItemOptions = null;
    private DisplayImageOptions sPhotoItemOptions = null;
    private DisplayImageOptions sVideoItemOptions = null;
    private DisplayImageOptions sNormalItemOptions = null;
    private DisplayImageOptions sAdItemOptions = null;

    /** 使用异步的为 universial 加载起 **/
    private ImageLoader sInnerImageLoader;

    /**
     * Private, so the object returned by getInstance is the only one.
     */
    private ImageLoaderUtils() {

    }

    /**
     * Called at the end of init. Each new Handler() here binds to the calling thread's Looper, so
     * init has to run on a thread that has one, and display events for these options are posted to
     * that thread.
     */
    private void initDisplayOptions() {
        // display image options
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()) // 图片显示时候图片不变
                .handler(new Handler())
                ;

        // The shared builder keeps its earlier settings after build. So each later set built from
        // it keeps the transparent image for empty URIs and failures and only swaps the loading
        // placeholder, while the ad set also replaces the empty-URI image.
        this.sDefaultImageOptions = builder.
                showImageOnLoading(R.color.transparent).
                showImageForEmptyUri(R.color.transparent)
                .showImageOnFail(R.color.transparent).build();

        // Header images use their own builder so that the head displayer replaces
        // SimpleBitmapDisplayer, with the list default drawable as the loading placeholder.
        this.sHeadImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.news_list_item_img_default)
                .showImageForEmptyUri(R.color.transparent).showImageOnFail(R.color.transparent)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new MnewsHeadBitmapDisplayer())
                .handler(new Handler())
                .build();
        this.sPhotoItemOptions = builder.showImageOnLoading(R.drawable.news_item_replace_photo).build();
        this.sRecommendItemOptions = builder.showImageOnLoading(R.drawable.recm_news_place_holder).build();
        this.sVideoItemOptions = builder.showImageOnLoading(R.drawable.news_item_replace_video).build();
        this.sNormalItemOptions = builder.showImageOnLoading(R.drawable.news_item_replace_normal).build();
        this.sAdItemOptions = builder.showImageOnLoading(R.drawable.news_item_replacement_ad).showImageForEmptyUri(R.drawable.news_item_replacement_ad).build();

        // List items and big images skip the memory cache and keep only the disk copy. Both show a
        // loading drawable, plus a network-error drawable for empty URIs and failures, and they
        // differ only in the big displayer's fade-and-scale entrance.
        this.sListItemOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading1_01)
                .showImageForEmptyUri(R.drawable.net_error)
                .showImageOnFail(R.drawable.net_error)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer()) // 图片显示时候图片不变
                .handler(new Handler())
                .build();
        this.sBigImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.loading1_01)
                .showImageForEmptyUri(R.drawable.net_error)
                .showImageOnFail(R.drawable.net_error)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(0)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new MnewsBigBitmapDisplayer())
                .handler(new Handler())
                .build();
    }

    /**
     * 对universeImageLoader进行初始化 并初始化对象
     *
     * @param context
     */
    public void init(Context context) {
        // The library singleton is kept here, so every wrapper call below goes through it.
        sInnerImageLoader = ImageLoader.getInstance();

        // This is the same folder DiscCacheManager sizes and deletes, so its size and clear
        // operations act on this loader's disk cache files.
        File cacheDir = StorageUtils.getOwnCacheDirectory(context, DiscCacheManager.DEFAULT_CACHE_DIR);

        // Worked values: decoded images for memory are bounded by 480 x 800, and three worker
        // threads run at priority 5 - 2 = 3 and take tasks first in, first out. The LRU memory
        // cache is built with 2 * 1024 * 1024 = 2,097,152 bytes, and the disk size figure passed
        // is 50 * 1024 * 1024 = 52,428,800 bytes.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCache(new UnlimitedDiskCache(cacheDir)) // 不限制缓冲
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .diskCacheFileNameGenerator(new HashCodeFileNameGenerator())
                .imageDownloader(new BaseImageDownloader(context))
                .imageDecoder(new BaseImageDecoder(false))
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs() // 设置调试日志记录部分
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance().init(config);

        // Display options are built only after the library is initialized and the loader reference
        // is stored.
        this.initDisplayOptions();
    }

    /**
     * Every CacheType constant has its own case; a null cacheType throws NullPointerException at
     * the switch.
     */
    public DisplayImageOptions getImageCacheOptionByType(CacheType cacheType) {
        switch (cacheType) {
            case Normal:
                return sDefaultImageOptions;
            case Header:
                return sHeadImageOptions;
            case BigImage:
                return sBigImageOptions;
            default:
                throw new IllegalArgumentException("Unknown cacheType!!!");
        }
    }

    /**
     * 封装一下内部组件的内部方法
     *
     * @param url
     * @param imageView
     */
    public void displayImage(String url, ImageView imageView) {
        sInnerImageLoader.displayImage(url, imageView, sDefaultImageOptions);
    }
    public void displayNewsItemRecommend(String url, ImageView imageView) {
        // Only this news-item variant uses its own placeholder set; the norm, photo, video and ad
        // variants below forward with sDefaultImageOptions.
        sInnerImageLoader.displayImage(url, imageView, sRecommendItemOptions);
    }
    public void displayNewsItemNorm(String url, ImageView imageView) {
        sInnerImageLoader.displayImage(url, imageView, sDefaultImageOptions);
    }
    public void displayNewsItemPhoto(String url, ImageView imageView) {
        sInnerImageLoader.displayImage(url, imageView, sDefaultImageOptions);
    }
    public void displayNewsItemVideo(String url, ImageView imageView) {
        sInnerImageLoader.displayImage(url, imageView, sDefaultImageOptions);
    }
    public void displayNewsItemAd(String url, ImageView imageView) {
        sInnerImageLoader.displayImage(url, imageView, sDefaultImageOptions);
    }

    public void displayImage(String url, ImageView imageView, DisplayImageOptions option) {
        // Passes caller-built options straight through instead of a preset set.
        sInnerImageLoader.displayImage(url, imageView, option);
    }

    /**
     * 针对imageView且入头像类似图片的进行处理，使用内部的相对板本封装即可
     *
     * @param url
     * @param imageView
     */
    public void displayHeadImage(String url, ImageView imageView) {
        sInnerImageLoader.displayImage(url, imageView, sHeadImageOptions);
    }

    /**
     * 针对imageView且入头像类似图片的进行处理，使用内部的相对板本封装即可
     *
     * @param url
     * @param imageView
     */
    public void displayHeadImage(String url, ImageView imageView, ImageLoadingListener listener) {
        // The listener receives the library's started, failed, complete and cancelled callbacks
        // for this request.
        sInnerImageLoader.displayImage(url, imageView, sHeadImageOptions, listener);
    }

    /**
     * 针对imageView且入大图的进行处理，使用内部的相对板本封装即可
     *
     * @param url
     * @param imageView
     */
    public void displayBigImage(String url, ImageView imageView) {
        sInnerImageLoader.displayImage(url, imageView, sBigImageOptions);
    }

    public void loadBitmap(String uri, ImageLoadingListener listener, CacheType cacheType) {
        // Loads without a target view, so the bitmap reaches the caller only through the listener;
        // cacheType picks the option set.
        sInnerImageLoader.loadImage(uri, getImageCacheOptionByType(cacheType), listener);
    }

    /**
     * 根据指定的url在已经Cached的image中如果有就直接根据universial loader的结构组织取得地址
     *
     * @param imageUrl imageUrl
     * @return File image对应在disk中的file对象 不存在返回null
     */
    public File getDiskCacheFile(String imageUrl) {
        // Returns whatever the configured disk cache maps this URL to; isImageCached still checks
        // that the returned file exists.
        return sInnerImageLoader.getDiskCache().get(imageUrl);
    }

    /**
     * 图片是否已经在缓冲中
     *
     * @param imageUrl
     * @return
     */
    public boolean isImageCached(String imageUrl) {
        File file = getDiskCacheFile(imageUrl);
        // True when the disk cache has an existing file for the URL, or when the memory cache
        // holds an entry keyed by the URL string itself. The disk check runs first and
        // short-circuits the memory lookup.
        if (((file != null) && file.exists()) || (sInnerImageLoader.getMemoryCache().get(imageUrl) != null)) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * 加载缓存
     *
     * @param uri
     * @param cacheType
     * @return
     */
    public Bitmap loadBitmapBySync(String uri, CacheType cacheType) {
        Bitmap bitmap = null;
        if (uri != null) {
            DisplayImageOptions option = this.getImageCacheOptionByType(cacheType);
            // loadImageSync blocks the calling thread until the image is decoded or fails, and no
            // target size is passed. A null uri skips the call and returns null.
            bitmap = sInnerImageLoader.loadImageSync(uri, null, option);
        }
        return bitmap;
    }

    /**
     * 加载显示列表item缓存
     *
     * @param url
     * @param imageView
     */
    public void displayListImage(String url, ImageView imageView) {
        // List images are kept on disk only, so showing one again decodes it from its file instead
        // of reading memory.
        sInnerImageLoader.displayImage(url, imageView, sListItemOptions);
    }
    public void displayListImage(String url, ImageView imageView, ImageLoadingListener listener) {
        sInnerImageLoader.displayImage(url, imageView, sListItemOptions, listener);
    }

    /**
     * 清除imageLoader中的内外的缓存
     */
    public static void clearCache() {
        // Clears disk before memory through the library singleton. It then requests garbage
        // collection and sleeps the calling thread for 1000 ms, so the caller is blocked for at
        // least a second.
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        System.gc();
        SystemClock.sleep(1000);
    }
}
