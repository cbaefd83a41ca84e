/*
 * Decodes WebP images into Android bitmaps through a native library, and detects WebP files by
 * their header bytes. File input goes through readFileToData. It then takes one of two paths: a
 * full decode, or, when options or a crop rectangle are given, a size query followed by a cropped
 * or scaled native RGB decode. Native RGB output is packed into opaque ARGB pixels before the
 * Bitmap is built.
 */
package com.meltavex.webp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
* JNI式的Bitmap解码，此类对应的JNI库为librrwebp.so
*/
public class RenrenWebpJNI {
  private final static String TAG = "RenrenWebpJNI";

  static{  
     System.loadLibrary("rrwebp");
  }
  
  /**
   * Reads the first 15 bytes and requires bytes 0 to 3 to spell RIFF and bytes 8 to 14 to spell
   * WEBPVP8; bytes 4 to 7 are skipped. Returns false for a null or missing file or when reading
   * fails.
   */
  public static boolean isWebpFile(File file) {
    //RIFF????WEBPVP8
    boolean result = false;

    if (file != null && file.exists()) {
      byte[] data = readFileToData(file, 15);
      if (data != null && data.length >= 15) {
        byte[] top = new byte[4];
        byte[] bottom = new byte[7];

        System.arraycopy(data, 0, top, 0, 4);
        System.arraycopy(data, 8, bottom, 0, 7);

        String topStr = new String(top);
        String bottomStr = new String(bottom);

        if ("RIFF".equals(topStr) && "WEBPVP8".equals(bottomStr)) {
          result = true;
        }
      }
    }

    return result;
  }

  /**
   * With neither options nor a rectangle, falls through to a full decode. Otherwise the native
   * size query must return 1. The dimensions are written to opts, and inJustDecodeBounds returns
   * null right after that. Returns null on any read or decode failure.
   */
  public static Bitmap decodeFileToBitmap(File file, BitmapFactory.Options opts, Rect decRect) {
    Bitmap bmp = null;
    if (file != null && file.exists()) {
      byte[] data = readFileToData(file, -1);//return NULL if memory out or the file broken.
      if (data != null) {
        if (opts != null || decRect != null) {
          int[] width = {0};
          int[] height = {0};
          int ret = WebPGetInfo(data, data.length, width, height);
          if (1 == ret) {
            boolean scaleFlag = false;

            int sampleSize = 1;
            int outWidth = width[0];
            int outHeight = height[0];
            if (opts != null) {
              opts.outWidth = width[0];
              opts.outHeight = height[0];
              if (opts.inJustDecodeBounds) {
                return null;
              }
              if (opts.inSampleSize > 0) {
                sampleSize = opts.inSampleSize;
              }
              if (sampleSize <= 0) {
                sampleSize = 1;
              }

              // The target size is the full size divided by the sample size: 800 by 600 with
              // inSampleSize 4 asks for 200 by 150.
              if(sampleSize > 1){
                scaleFlag = true;
                outWidth = opts.outWidth/sampleSize;
                outHeight = opts.outHeight/sampleSize;
              }
            }

            boolean cropFlag = false;
            int cropX = 0;
            int cropY = 0;
            int cropWidth=0;
            int cropHeight = 0;
            if(decRect != null){
              cropFlag = true;
              cropX = decRect.left;
              cropY = decRect.top;
              cropWidth = decRect.width();
              cropHeight = decRect.height();
            }

            byte[] daJpg = WebPAdvancedDecodeRGB(data, data.length, width, height, cropFlag, cropX, cropY, cropWidth, cropHeight, scaleFlag, outWidth, outHeight);
            if (daJpg == null) {
              return null;
            }
            int[] argb = new int[daJpg.length / 3];
            int aColor = 0xFF000000;
            for(int i = 0; i < argb.length; i++){
              // The 0xFF mask stops a byte such as 0x80 from sign-extending to a negative int.
              // Bytes 0x12, 0x34, 0x56 pack to 0xFF123456, with alpha fixed at opaque.
              int r = (daJpg[3 * i] & 0xFF) << 16;
              int g = (daJpg[3 * i + 1] & 0xFF) << 8;
              int b = (daJpg[3 * i + 2] & 0xFF);
              argb[i] = aColor + r + g + b;
            }

            // Built from width and height as the native decode wrote them back, not from the sizes
            // computed above.
            Bitmap mBmpOut = Bitmap.createBitmap(argb, width[0], height[0], Bitmap.Config.ARGB_8888);
            if (mBmpOut != null) {
              bmp = mBmpOut;
            }
          } else {
            // Logs and returns null, since bmp was never assigned.
            Log.e(TAG, "WebPGetInfo() return failed");
          } 
        } else {
          bmp = decodeToBitmap(data);
        }
      }
    }
    return bmp;
  }  

  /**
   * Decodes the whole image with no crop or scale. Returns null for null data or when the native
   * decoder returns nothing.
   */
  public static Bitmap decodeToBitmap(byte[] data) {
    Bitmap bmp = null;
    if (data == null) {
      return null;
    }

    int[] width = {0};
    int[] height = {0};
    byte[] daJpg = WebPAdvancedDecodeRGB(data, data.length, width, height,false, 0, 0, 0, 0, false, 0, 0);
    if (daJpg == null) {
      return null;
    }
    int[] argb = new int[daJpg.length / 3];
    int aColor = 0xFF000000;
    for(int i = 0; i < argb.length; i++){
      int r = (daJpg[3 * i] & 0xFF) << 16;
      int g = (daJpg[3 * i + 1] & 0xFF) << 8;
      int b = (daJpg[3 * i + 2] & 0xFF);
      argb[i] = aColor + r + g + b;
    }

    Bitmap mBmpOut = Bitmap.createBitmap(argb, width[0], height[0], Bitmap.Config.ARGB_8888);

    if (mBmpOut != null) {
      bmp = mBmpOut;
    }

    return bmp;
  }

  /**
  * 读取文件，如果readSize大于0，代表读取size个字节内容，如果小于等于0代表完整读取整个文件。
  */
  private static byte[] readFileToData(File file, int readSize){
    byte[] data = null;
    FileInputStream fis = null;

    try {
      fis = new FileInputStream(file);
      // available() sizes the buffer, so a readSize of zero or less allocates that many bytes for
      // a single read call.
      int size = fis.available();//返回能够读取的字节数
      if (readSize <= 0) {//若不指定读取字节数则获取所有字节数
        data = new byte[size];
      } else {
        data = new byte[readSize];
      }
      fis.read(data);
    } catch (Exception ex) {
      // Any failure is printed and swallowed, so callers get null if the stream never opened.
      ex.printStackTrace();
    } finally {
      if (fis != null) {
        try {
          fis.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }

    return data;
  }

  //'data' is input raw WebP image, source image can be painted in RGB format
  //'data_size' is the size of 'data'
  
  public static native int WebPGetInfo(byte[] data, long data_size, int[] width, int[] height);
  
  public static native byte[] WebPDecodeRGB(byte[] data, long data_size, int[] width, int[] height);
  
  public static native byte[] WebPDecodeRGBA(byte[] data, long data_size, int[] width, int[] height);
  
  //按需裁剪(is_cropped)和缩放(scaled)后解码为RGB数据，解码后的尺寸写入width和height。
  
  public static native byte[] WebPAdvancedDecodeRGB(byte[] data, long data_size, int[] width, int[] height, boolean is_cropped, int crop_left, int crop_top, int crop_width, int crop_height, boolean scaled, int cropped_width, int cropped_height);
}
