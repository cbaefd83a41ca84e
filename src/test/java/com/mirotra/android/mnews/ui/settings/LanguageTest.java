package com.mirotra.android.mnews.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.framework.SettingManager;
import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.R;
import com.mirotra.android.mnews.dao.NewsEntityDAO;
import com.mirotra.android.mnews.models.AdsDataInfo;
import com.mirotra.android.mnews.ui.login.AccountSteps;
import com.mirotra.android.mnews.v22.news.NewsSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    /** The settings outlive this test's application: the tests after it start in English. */
    @After
    public void english() {
        SettingManager.getInstance().setNewsLanguage(SettingManager.LANG_EN);
    }

    /** Me → language → Chinese is stored, the ads are fetched again, and the News, Live and Video tabs reload in Chinese. */
    @Test
    public void aNewLanguageIsStoredAndTheTabsReloadInIt() {
        final AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        NewsSteps.waitRows(host, 31);
        host.tapText("Live");
        host.tapText("Video");
        assertTrue(host.runUntil(10000, () -> !NewsEntityDAO.getLives().isEmpty() && !NewsEntityDAO.getYoutubeNews().isEmpty()));
        host.tapText("Me");
        host.tap(R.id.me_language);
        host.tap(host.roots().get(1).findViewById(R.id.language_select_chinese));

        assertEquals(SettingManager.LANG_CN, SettingManager.getInstance().getNewsLanguage());
        assertEquals("Chinese", host.text(R.id.me_language_tv));
        // the Live and Video lists, loaded in English above, reload with the Chinese lives and videos
        assertTrue(host.runUntil(10000, () -> !NewsEntityDAO.getLives().isEmpty() && !NewsEntityDAO.getYoutubeNews().isEmpty()
                && !new Select().from(AdsDataInfo.class).where("lang = ?", "zh").execute().isEmpty()));
        assertTrue(new Select().from(AdsDataInfo.class).where("lang = ?", "en").execute().isEmpty());

        host.tapText("News");
        assertEquals(Arrays.asList("\u5934\u6761", "\u56fd\u9645", "\u8d22\u7ecf", "\u4f53\u80b2", "\u5a31\u4e50"),
                NewsSteps.tabs(host));
        NewsSteps.waitRows(host, 31);
        assertTrue(NewsSteps.title(host, NewsSteps.list(host), 1).endsWith("(\u5934\u6761)"));
    }
}
