package download;

/**
 * Something DownloadImpl can fetch: where from and under which file name.
 */
public interface Downloadable {

    String getUrl();

    /**
     * A name inside the app's APK download directory, or an absolute path.
     */
    String getFileName();
}
