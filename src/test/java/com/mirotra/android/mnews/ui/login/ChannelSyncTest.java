package com.mirotra.android.mnews.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirotra.android.mnews.AppHost;
import com.mirotra.android.mnews.dao.ChannelEntityDAO;
import com.mirotra.android.mnews.models.ChannelItem;
import com.mirotra.android.mnews.v22.news.NewsSteps;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import newsserver.NewsServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelSyncTest {

    private static final List<String> EN = Arrays.asList("World", "Top Stories", "Business", "Sports", "Entertainment", "Technology");

    @After
    public void serverUp() {
        NewsServer.failing.clear();
    }

    private static List<String> names(String lang) {
        List<String> names = new ArrayList<>();
        for (ChannelItem item : ChannelEntityDAO.getChannelItemByLang(lang)) {
            names.add(item.getName());
        }
        return names;
    }

    /** At start /channel/list adds the new channels and drops the gone ones; the stored ones keep the user's order. */
    @Test
    public void theServerListUpdatesTheStoredChannels() {
        // stored by an earlier run: World moved first, and a channel the server no longer has
        ChannelEntityDAO.insertOrUpdateChannelList(Arrays.asList(new ChannelItem(2, "World", 0, true, "en"),
                new ChannelItem(1, "Top Stories", 1, true, "en"), new ChannelItem(99, "Gone", 2, true, "en")));
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        assertTrue(host.runUntil(5000, () -> names("en").equals(EN)));
        assertEquals(5, names("zh").size());
        assertEquals(EN.subList(0, 2), NewsSteps.tabs(host).subList(0, 2));
    }

    /** When /channel/list fails, the bundled channels are stored, and the stored ones keep the user's order. */
    @Test
    public void whenTheServerFailsTheBundledChannelsAreUsed() {
        NewsServer.failing.add("/channel/list");
        ChannelEntityDAO.insertOrUpdateChannelList(Arrays.asList(new ChannelItem(2, "World", 0, true, "en"),
                new ChannelItem(1, "Top Stories", 1, true, "en")));
        AppHost host = AccountSteps.startHomeInEnglish(new AppHost());
        assertTrue(host.runUntil(5000, () -> names("zh").size() == 5));
        assertEquals(EN, names("en"));
        assertEquals(EN.subList(0, 2), NewsSteps.tabs(host).subList(0, 2));
    }
}
