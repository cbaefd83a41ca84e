/*
 * Measures and empties the image disk cache folder named by DEFAULT_CACHE_DIR, which
 * ImageLoaderUtils.init also gives to the image loader as its disk cache. Each public method looks
 * up the folder through StorageUtils on every call and then walks it recursively with a private
 * helper. One helper sums file lengths, and the other deletes files bottom-up. The enum's single
 * constant makes the manager a singleton with no mutable state.
 */
package com.nostra13.universalimageloader.mnewsext;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * m.news的磁盘缓冲和图片缓冲管理管理器
 */
public enum DiscCacheManager {

    instance;

    /** 指定m.news的指定缓冲目录 **/
    public static final String DEFAULT_CACHE_DIR = "mnews";

    /**
     * 当前m.news图片cache目录的缓冲大小
     *
     * @param context
     * @return
     */
    public long caculateDiscCacheSize(Context context) {
        File rootCacheDir = StorageUtils.getOwnCacheDirectory(context, DEFAULT_CACHE_DIR);
        // 只计算m.news 图片缓冲目录
        return caculateDirectionaryFileSize(rootCacheDir);
    }

    /**
     * 递归的计算目录所有文件的大小， sum up
     *
     * @param cacheDir
     * @return
     */
    private long caculateDirectionaryFileSize(File cacheDir) {
        long result = 0;
        // A missing path or a plain file adds nothing, so the result is 0. Example: a folder
        // holding a 10-byte file and a subfolder with a 5-byte file yields 10 + 5 = 15.
        if (cacheDir.isDirectory()) {
            File[] cachedFiles = cacheDir.listFiles();
            // listFiles returns null on an I/O error, and that case counts as 0, the same as an
            // empty folder.
            if (cachedFiles == null || cachedFiles.length == 0) {
                return result;
            }
            for (File cachedFile : cachedFiles) {
                if (cachedFile.isFile()) {
                    result += cachedFile.length();
                } else if (cachedFile.isDirectory()) {
                    result += caculateDirectionaryFileSize(cachedFile);
                }
            }
        }
        return result;
    }

    /**
     * 先重命名, 之后在当前线程中递归删除
     *
     * @param context
     */
    public void clearDiscCache(Context context) {
        File rootCacheDir = StorageUtils.getOwnCacheDirectory(context, DEFAULT_CACHE_DIR);
        // The target is the cache path with the current millisecond time appended, so the old
        // content leaves the cache path before deletion starts.
        File deletedFile = new File(rootCacheDir.getPath() + System.currentTimeMillis());
        // If the rename fails, the contents are deleted in place under the original path.
        if (!rootCacheDir.renameTo(deletedFile)) {
            deletedFile = rootCacheDir;
        }
        clearDirectionaryFiles(deletedFile);
        // The folder itself is removed last, because File.delete only succeeds on an empty
        // directory.
        deletedFile.delete();
    }

    /**
     * 递归的删除目录中的文件和子目录
     *
     * @param deleteDir
     */
    private void clearDirectionaryFiles(File deleteDir) {
        // A subfolder is emptied before its own delete for the same reason; an empty or unreadable
        // folder is left for the caller to remove.
        if (!deleteDir.isDirectory()) {
            deleteDir.delete();
        } else {
            File[] cachedFiles = deleteDir.listFiles();
            if (cachedFiles == null || cachedFiles.length == 0) {
                return;
            }

            for (File cachedFile : cachedFiles) {
                if (cachedFile.isFile()) {
                    cachedFile.delete();
                } else if (cachedFile.isDirectory()) {
                    clearDirectionaryFiles(cachedFile);
                    cachedFile.delete();
                }
            }
        }
    }

}
