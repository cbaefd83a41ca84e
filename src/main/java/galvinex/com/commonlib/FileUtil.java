package galvinex.com.commonlib;

import java.io.File;

public class FileUtil {

    /**
     * The length of a file, or the total length of all files under a directory; 0 for a path that
     * does not exist.
     */
    public static long getFileSize(File file) {
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFileSize(child);
            }
        }
        return size;
    }
}
