/*
 * Checks ChannelEntityDAO against a database set up before each test. Each test writes channels
 * with insertOrUpdateChannelList, reads them back through the DAO's queries and compares their
 * names joined in list order.
 */
package com.mirotra.android.mnews.dao;

import static org.junit.Assert.assertEquals;

import com.mirotra.android.core.db.orm.ActiveAndroid;
import com.mirotra.android.mnews.models.ChannelItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChannelEntityDAOTest {

    @Before
    public void setUp() {
        ActiveAndroid.initialize(RuntimeEnvironment.getApplication(), true);
    }

    /**
     * Joins the names in list order, so one string checks both which channels came back and their
     * order; an empty list gives an empty string.
     */
    private static String names(List<ChannelItem> list) {
        StringBuilder sb = new StringBuilder();
        for (ChannelItem item : list) {
            sb.append(item.getName());
        }
        return sb.toString();
    }

    @Test
    public void selectedAndUnselectedChannelsOfALanguageComeInOrderIdOrder() {
        ChannelEntityDAO.insertOrUpdateChannelList(Arrays.asList(
                new ChannelItem(1, "A", 2, true, "en"),
                new ChannelItem(2, "B", 0, true, "en"),
                new ChannelItem(3, "C", 4, false, "en"),
                new ChannelItem(4, "D", 3, false, "en"),
                new ChannelItem(5, "E", 1, true, "zh")));

        // The expected strings follow the third constructor value ascending: for en, the selected
        // B(0) and A(2) give BA and the unselected D(3) and C(4) give DC, while the unfiltered
        // list puts zh's E(1) among them as BEADC.
        assertEquals("BA", names(ChannelEntityDAO.getSelectedChannelItem("en")));
        assertEquals("DC", names(ChannelEntityDAO.getUnSelectedChannelItem("en")));
        assertEquals("BADC", names(ChannelEntityDAO.getChannelItemByLang("en")));
        assertEquals("BEADC", names(ChannelEntityDAO.getChannelItem()));
    }

    @Test
    public void anEditedStoredChannelIsWrittenBack() {
        ChannelEntityDAO.insertOrUpdateChannelList(Arrays.asList(
                new ChannelItem(1, "A", 0, true, "en"), new ChannelItem(2, "B", 1, true, "en")));

        List<ChannelItem> selected = ChannelEntityDAO.getSelectedChannelItem("en");
        selected.get(0).setSelected(false);
        // A was stored as selected; writing the read-back item again with selected false must turn
        // A's row unselected, which leaves B as the only selected channel.
        ChannelEntityDAO.insertOrUpdateChannelList(selected);

        assertEquals("B", names(ChannelEntityDAO.getSelectedChannelItem("en")));
        assertEquals("A", names(ChannelEntityDAO.getUnSelectedChannelItem("en")));
    }
}
