/*
 * Drives the app under Robolectric to check the picture pager that a story opens. It covers a
 * gallery item paged through its ViewPager, where the count and caption follow the page and a menu
 * action saves the picture on show. It also checks that a tap hides the caption, and that a single
 * image opens from an article body. Each test starts from the news list. The gallery tests share
 * openGallery, which waits for the first page's "1/4" count, so later assertions read a pager
 * whose content has loaded.
 */
package com.mirotra.android.mnews.v22.news.images;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.v22.NewsDetailActivity;
import com.mirotra.android.mnews.v22.news.WebNewsDetailFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static com.mirotra.android.mnews.AppHost.findText;
import static com.mirotra.android.mnews.v22.ArticleSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The image pager of a gallery item and of an image tapped in an article body. */
@RunWith(RobolectricTestRunner.class)
public class ImageGalleryTest {

    /**
     * The constant is both the list row's title that gets tapped and the tail of every picture
     * caption, so one value serves the tap and the caption checks.
     */
    private static final String GALLERY = "In pictures: the lantern festival (Top Stories)";

    /** Opens the gallery story from the news list and waits until its first picture's count shows. */
    private static NewsDetailActivity openGallery(AppHost host) {
        tapStory(host, GALLERY);
        NewsDetailActivity gallery = host.await(NewsDetailActivity.class);
        // Polls for up to 10 seconds for the count text of the first of four pictures, which marks
        // that the pager's content is in place.
        assertTrue(host.runUntil(10000, () -> findText(gallery.getWindow().getDecorView(), "1/4") != null));
        return gallery;
    }

    @Test
    public void galleryItemPagesWithCaptionAndCountAndSavesShownImage() {
        AppHost host = toNewsList();
        NewsDetailActivity gallery = openGallery(host);
        assertTrue(fragment(gallery) instanceof ImageNewsDetailFragment);
        View root = gallery.getWindow().getDecorView();
        assertTrue(findText(root, "Picture 1 of 4: " + GALLERY) != null);

        ((ViewPager) gallery.findViewById(R.id.image_pager)).setCurrentItem(2);
        // Runs the looper for 100 ms so the page change reaches the count and caption views; index
        // 2 is the third page, hence "3/4" and "Picture 3 of 4".
        host.run(100);
        assertTrue(findText(root, "3/4") != null);
        assertTrue(findText(root, "Picture 3 of 4: " + GALLERY) != null);

        shadowOf(gallery).clickMenuItem(R.id.action_save_image);
        // The expected file name ends in -3, matching the third page that is on show when the save
        // action is clicked.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "n104-3.png");
        // The file is polled rather than checked once; the toast is read only after the file
        // exists.
        assertTrue(host.runUntil(10000, saved::isFile));
        assertEquals("Image saved: " + saved.getPath(), ShadowToast.getTextOfLatestToast());
    }

    /** A tap on the picture on show hides its caption. */
    @Test
    public void aTapOnThePictureHidesItsCaption() {
        AppHost host = toNewsList();
        NewsDetailActivity gallery = openGallery(host);
        View caption = gallery.findViewById(R.id.news_imagenews_text_detail_layout);
        assertTrue(caption.isShown());
        View pager = gallery.findViewById(R.id.image_pager);
        int[] at = new int[2];
        // getLocationInWindow fills the pager's top-left corner, so the touch lands at its
        // horizontal centre, a third of the way down.
        pager.getLocationInWindow(at);
        // The start and end points are the same, so this acts as a tap, not a swipe.
        host.touch(at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 3, 0, at[0] + pager.getWidth() / 2, at[1] + pager.getHeight() / 3, 0, 0);
        assertTrue(host.runUntil(2000, () -> !caption.isShown()));
    }

    @Test
    public void imageTappedInBodyOpensInPager() {
        AppHost host = toNewsList();
        NewsDetailActivity article = openArticle(host, FIRST);
        String html = html(article);
        // Adds 10, the length of the text <img src=" including its quote, so the substring taken
        // from here up to the next quote is the image's address; the test relies on FIRST's body
        // holding an img tag.
        int at = html.indexOf("<img src=\"") + 10;
        WebView body = (WebView) article.findViewById(R.id.webView);
        // the page's img_loader script calls the app's bridge with the image's address
        ((WebNewsDetailFragment) shadowOf(body).getJavascriptInterface("android")).imageClick(html.substring(at, html.indexOf('"', at)));
        // The pager opens as a new activity, so the wait ends when the article is no longer on
        // top.
        assertTrue(host.runUntil(5000, () -> host.top() != article));
        NewsDetailActivity image = (NewsDetailActivity) host.top();
        assertTrue(fragment(image) instanceof ImageNewsDetailFragment);
        // A single tapped image gives a one-page pager, counted as "1/1".
        assertTrue(findText(image.getWindow().getDecorView(), "1/1") != null);
    }
}
