/*
 * Decodes bitmaps from files, input streams and resources into BitmapCache results, sized by
 * "width*height" strings. Each sized decode first reads only the bounds, turns them and the wanted
 * size into an inSampleSize through calcuteSampleSize, then decodes for real with options from
 * ImageUtil.generalOptions. The file path can also cut a head or centre region with
 * BitmapRegionDecoder, and it retries with a doubled sample size when memory runs out. defaultSize
 * and highQualitySize lazily fill static fields that every caller shares.
 */
package com.mirotra.android.core.img;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mirotra.android.base.Methods;
import com.mirotra.android.base.MirotraApplication;
import com.mirotra.android.base.Variables;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class ImageLoaderUtils {
	public static final String TAG = "IMAGE_LOADER";

	public static final char WH_JOIN_CHAR = '*';
	
	public static final int MAX_IMAGE_WIDTH = 720;
	public static final int MAX_IMAGE_HEIGHT = 10240;
	
	public static final int DECODE_MEMORY_RETRY_COUNT = 3;
	
	public static String defaultSize = null;

	public static String hightSize = null;
	
	/**
	 * Caps a decoded side at twice the portrait screen width, or at 2048 while that width is still
	 * unknown (zero or below).
	 */
	public static int getMaxLimitSide(){
		if(Variables.screenWidthForPortrait > 0){
			return Variables.screenWidthForPortrait*2;
		}else{
			return 2048;
		}
	}
	
	/**
	 * The string is built once from the portrait screen size, or from the display metrics when
	 * either portrait side is unset, and is then reused; it is rebuilt only while the field is
	 * empty.
	 */
	public static String defaultSize() {
		if (TextUtils.isEmpty(defaultSize)) {
			if(Variables.screenWidthForPortrait > 0 && Variables.screenHeightForPortrait > 0){
				defaultSize = formatSize(Variables.screenWidthForPortrait, Variables.screenHeightForPortrait);
			}else{
				DisplayMetrics dm = MirotraApplication.getContext().getResources().getDisplayMetrics();
				defaultSize = formatSize(dm.widthPixels, dm.heightPixels);
			}
		}
		return defaultSize;
	}

	public static String highQualitySize() {
		if (TextUtils.isEmpty(hightSize)) {
			hightSize = formatSize(MAX_IMAGE_WIDTH, MAX_IMAGE_HEIGHT);
		}
		return hightSize;
	}

	/**
	 * For example, 720 and 1280 give "720*1280", the form that both parsers below split on the
	 * join char.
	 */
	public static String formatSize(int width, int height) {
		return width + "" + WH_JOIN_CHAR + "" + height;
	}

	/**
	 * Returns 0 when size is empty, has no join char or starts with it; a non-numeric prefix makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	public static int getSizeWidth(String size) {
		int width = 0;
		if (!TextUtils.isEmpty(size)) {
			int index = size.indexOf(WH_JOIN_CHAR);
			if (index > 0) {
				width = Integer.valueOf(size.substring(0, index));
			}
		}
		return width;
	}

	/**
	 * Parses the text after the join char; returns 0 when size is empty or has no join char, and
	 * throws NumberFormatException when that text is not a number.
	 */
	public static int getSizeHeight(String size) {
		int height = 0;
		if (!TextUtils.isEmpty(size)) {
			int index = size.indexOf(WH_JOIN_CHAR);
			if (index >= 0 && index < size.length()) {
				height = Integer.valueOf(size.substring(index + 1));
			}
		}
		return height;
	}

	/**
	 * decode 比例
	 * 
	 * @param picWidth
	 * @param picHeight
	 * @param size
	 * @return
	 */
	public static int calcuteSampleSize(int picWidth, int picHeight, String size) {
		// The height ratio and the width ratio are each rounded up and the smaller is kept, but a
		// side that is not larger than its wanted size (or a wanted size of 0) resets the result
		// to 1, so the result exceeds 1 only when both sides are too big. Example: 2000x4000
		// against "720*1280" gives ceil(3.125)=4, then ceil(2.78)=3, so the result is 3.
		int sampleSize = 1;
		// 缩放比例计算
		if (picWidth > 0 && picHeight > 0 && !TextUtils.isEmpty(size)) {
			int wantWidth = getSizeWidth(size);
			int wantHeight = getSizeHeight(size);
			boolean hasRequestHeight = wantHeight > 0;
			if (picHeight > wantHeight && hasRequestHeight) {
				sampleSize = (int) Math.ceil((float) picHeight / wantHeight);
			} else {
				sampleSize = 1;
			}
			
			if (picWidth > wantWidth && wantWidth > 0) {
				int wsampleSize = (int) Math.ceil((float) picWidth
						/ wantWidth);
				sampleSize = Math.min(wsampleSize, sampleSize);
			}else{
				sampleSize = 1;
			}
		}
		return sampleSize;
	}
	
	public static int calcuteSamepleSizeLimitSide(int width, int height, String size){
		// Starts from calcuteSampleSize and doubles until width and height divided by it are each
		// at most getMaxLimitSide(). Example: width 5000 with a 1080 portrait width (limit 2160)
		// goes through 1, 2 and 4, leaving 1250.
		int sampleSize = calcuteSampleSize( width,  height,  size);
		int maxLimitSide = getMaxLimitSide();
		while(width / sampleSize > maxLimitSide){
			sampleSize*=2;
		}
		while(height / sampleSize > maxLimitSide){
			sampleSize*=2;
		}
		return sampleSize;
	}

	/**
	 * 快速decode 从文件
	 * 
	 * @param pathName
	 * @param size
	 * @return
	 */
	public static BitmapCache decodeFileToCache(String pathName, String size,CropType cropType) {
		if (TextUtils.isEmpty(pathName)) {
			return null;
		}
		if (TextUtils.isEmpty(size)) {
			size = defaultSize();
		}
		BitmapCache ret = new BitmapCache();
		BitmapFactory.Options optDecode = new BitmapFactory.Options();
		// The bounds-only pass fills outWidth and outHeight without allocating pixels; realWidth
		// and realHeight keep these unsampled sizes.
		optDecode.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(pathName, optDecode);
		ret.realHeight = optDecode.outHeight;
		ret.realWidth = optDecode.outWidth;
		int sampleSize = calcuteSampleSize(optDecode.outWidth,
				optDecode.outHeight, size);
		optDecode = ImageUtil.generalOptions(optDecode);
		// inSampleSize is assigned after generalOptions returns, so the decode uses the computed
		// value whatever that call sets.
		optDecode.inSampleSize = sampleSize;
		ret.sampleSize = sampleSize;
		int wantWidth = getSizeWidth(size);
		int wantHeight = getSizeHeight(size);
		
		// A wanted side that is missing falls back to the real side, so the crop arithmetic below
		// uses the image's own proportion.
		if (wantWidth <= 0) {
			wantWidth = ret.realWidth;
		}
		if (wantHeight <= 0) {
			wantHeight = ret.realHeight;
		}
		
		Rect rect = new Rect(0, 0, ret.realWidth, ret.realHeight);
		if (cropType != CropType.CROP_NOTHING && Methods.fitApiLevel(10)) {
			if (cropType == CropType.CROP_HEAD) {
				// Keeps the top of the image at the wanted aspect. Example: a 1000x3000 image with
				// "720*1280" gives a bottom of 1280*1000/720 = 1777; a bottom that reaches the
				// full height drops the crop.
				int rectBottom = wantHeight * ret.realWidth / wantWidth;
				if (rectBottom < ret.realHeight) {
					rect = new Rect(0, 0, ret.realWidth, rectBottom);
				}else{
					cropType = CropType.CROP_NOTHING;
				}
			}else if(cropType == CropType.CROP_MIDDLE){
				// Takes a centred square of the shorter side; a square image has both offsets at 0
				// and is left uncropped.
				int min = Math.min(ret.realWidth, ret.realHeight);
				int offsetLeft = (ret.realWidth - min) / 2;
				int offsetTop = (ret.realHeight - min) / 2;
				if(offsetLeft > 0 || offsetTop >0 ){
					rect = new Rect(offsetLeft, offsetTop, offsetLeft + min, offsetTop + min);
				}else{
					cropType = CropType.CROP_NOTHING;
				}
			}
		}
		
		FileInputStream inputStream = null;
		try {
			inputStream = new FileInputStream(pathName);
			// Makes up to DECODE_MEMORY_RETRY_COUNT attempts. After three OutOfMemoryErrors, ret
			// is returned with a null bitmap but with the bounds and the last sample size filled.
			for (int tryCount = 0; tryCount < DECODE_MEMORY_RETRY_COUNT; ++tryCount) {
				try {
					if (cropType == CropType.CROP_NOTHING
							|| !Methods.fitApiLevel(10)) {
						ret.bitmap = BitmapFactory.decodeFileDescriptor(
								inputStream.getFD(), null, optDecode);
					} else {
						ret.cropType = cropType;
						BitmapRegionDecoder regionDecoder = null;
						try {
							regionDecoder = BitmapRegionDecoder
									.newInstance(pathName, true);
							ret.bitmap = regionDecoder.decodeRegion(rect,
									optDecode);
							// A null region result is turned into an exception so that the catch
							// below takes the whole-image fallback.
							if (ret.bitmap == null) {
								Log.e(TAG,
										"regionDecoder return null, try to normal decode");
								throw new RuntimeException("decode failed");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// Resets cropType so the result reports that the bitmap is the whole
							// image, decoded again from the same descriptor.
							ret.cropType = CropType.CROP_NOTHING;
							ret.bitmap = BitmapFactory.decodeFileDescriptor(
									inputStream.getFD(), null, optDecode);
						} finally {
							// The region decoder is released on success and on fallback alike.
							if (regionDecoder != null) {
								regionDecoder.recycle();
							}
						}
					}
					break;
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "OutOfMemoryError, try to decrease inSampleSize");
					// Doubling the sample size quarters the pixel count for the next attempt.
					optDecode.inSampleSize = sampleSize *= 2;
					ret.sampleSize = sampleSize;
				} catch (Exception e) {
					e.printStackTrace();
					// Any other exception discards the bounds already read, and the method returns
					// null.
					ret = null;
					break;
				}
			}
		} catch (FileNotFoundException e) {
			// the bounds read above are returned without a bitmap
		} finally {
			Methods.closeQuietly(inputStream);
		}
		return ret;
	}

	/**
	 * 没有decode 尺寸的限制
	 * 
	 * @param pathName
	 * @return
	 */
	public static BitmapCache decodeFileExactToCache(String pathName) {
		// Decodes at full size with no bounds pass, so realWidth and realHeight stay 0. On
		// OutOfMemoryError the sample size grows by one each time (1, 2, 3) rather than doubling.
		if (!TextUtils.isEmpty(pathName)) {
			BitmapCache ret = new BitmapCache();
			BitmapFactory.Options optDecode = new BitmapFactory.Options();
			optDecode = ImageUtil.generalOptions(optDecode);
			optDecode.inSampleSize = 1;
			ret.sampleSize = optDecode.inSampleSize;
			int tryCount = 0;
			while (tryCount < DECODE_MEMORY_RETRY_COUNT) {
				++tryCount;
				try {
					ret.sampleSize = optDecode.inSampleSize;
					ret.bitmap = BitmapFactory.decodeFile(pathName, optDecode);
					break;
				} catch (OutOfMemoryError e) {
					Log.e(TAG, "OutOfMemoryError, try to decrease inSampleSize");
					optDecode.inSampleSize+=1;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}
			// After three failed attempts the result still comes back, with a null bitmap.
			return ret;
		}
		return null;
	}
	
	public static BitmapCache decodeInputStreamToCache(InputStream pIn,
			String size) {
		if (pIn != null) {
			BitmapCache ret = null;
			if (TextUtils.isEmpty(size)) {
				size = defaultSize();
			}
			byte[] data = null;
			try {
				// The whole stream is buffered because both the bounds pass and the real decode
				// need the data from its start.
				data = ImageUtil.readStream(pIn);
			} catch (IOException e1) {
				e1.printStackTrace();
				// ret is still null here, so a read failure returns null.
				return ret;
			}
			ret = new BitmapCache();
			BitmapFactory.Options optDecode = new BitmapFactory.Options();
			optDecode.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, optDecode);
			ret.realHeight = optDecode.outHeight;
			ret.realWidth = optDecode.outWidth;
			ret.sampleSize = calcuteSampleSize(optDecode.outWidth,
					optDecode.outHeight, size);
			optDecode = ImageUtil.generalOptions(optDecode);
			optDecode.inSampleSize = ret.sampleSize;
			// Only Exception is caught here, so an OutOfMemoryError leaves the method with no
			// retry.
			try {
				ret.bitmap = BitmapFactory.decodeByteArray(data, 0,
						data.length, optDecode);
			} catch (Exception e) {
				e.printStackTrace();
				ret = null;
			}
			return ret;
		}
		return null;
	}

	public static BitmapCache decodeResourceToCache(Resources pRes, int id,
			String size) {
		// Needs a non-null Resources and a positive id, and returns null otherwise; it follows the
		// same bounds-then-sampled decode as the stream path.
		if (pRes != null && id > 0) {
			BitmapCache ret = null;
			if (TextUtils.isEmpty(size)) {
				size = defaultSize();
			}
			ret = new BitmapCache();
			BitmapFactory.Options optDecode = new BitmapFactory.Options();
			optDecode.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(pRes, id, optDecode);
			ret.realHeight = optDecode.outHeight;
			ret.realWidth = optDecode.outWidth;
			ret.sampleSize = calcuteSampleSize(optDecode.outWidth,
					optDecode.outHeight, size);
			optDecode = ImageUtil.generalOptions(optDecode);
			optDecode.inSampleSize = ret.sampleSize;
			try {
				ret.bitmap = BitmapFactory.decodeResource(pRes, id, optDecode);
			} catch (Exception e) {
				e.printStackTrace();
				ret = null;
			}
			return ret;
		}
		return null;
	}

	/**
	 * Holds one decode result. realWidth and realHeight are the source bounds before sampling,
	 * sampleSize is the factor last used, and cropType is the crop actually applied, which stays
	 * CROP_NOTHING unless a region decode succeeded.
	 */
	public static class BitmapCache {
		public BitmapCache() {
			cropType = CropType.CROP_NOTHING;
		}
		public Bitmap bitmap;
		public int realHeight;
		public int realWidth;
		public int sampleSize;
		public CropType cropType;
	}

	public enum CropType {
		CROP_NOTHING, // 默认什么也不做
		CROP_HEAD, // 以 头尾切割
		CROP_MIDDLE// 以中间切割
	}
}
