/*
 * Static queries over ChannelItem rows through the Select builder. Each method filters by language
 * and, where asked, by the selected flag, binding the values to the ? placeholders, and sorts by
 * orderId ascending.
 */
package com.mirotra.android.mnews.dao;

import com.mirotra.android.core.db.orm.query.Select;
import com.mirotra.android.mnews.models.ChannelItem;

import java.util.List;

/**
 * Stored channels; every list comes back in orderId order.
 */
public class ChannelEntityDAO {

    /**
     * Shared by all four queries, so their orders cannot drift apart.
     */
    private static final String ORDER_BY_ORDER_ID = "orderId ASC";

    public static List<ChannelItem> getChannelItem() {
        return new Select().from(ChannelItem.class).orderBy(ORDER_BY_ORDER_ID).execute();
    }

    public static List<ChannelItem> getChannelItemByLang(String lang) {
        return new Select().from(ChannelItem.class).where("lang = ?", lang)
                .orderBy(ORDER_BY_ORDER_ID).execute();
    }

    public static List<ChannelItem> getSelectedChannelItem(String lang) {
        // Together with getUnSelectedChannelItem, this splits one language's channels by the
        // selected flag, each part in orderId order.
        return new Select().from(ChannelItem.class).where("lang = ? and selected = ?", lang, true)
                .orderBy(ORDER_BY_ORDER_ID).execute();
    }

    public static List<ChannelItem> getUnSelectedChannelItem(String lang) {
        return new Select().from(ChannelItem.class).where("lang = ? and selected = ?", lang, false)
                .orderBy(ORDER_BY_ORDER_ID).execute();
    }

    /**
     * Stored items are rewritten by id; new ones are inserted, replacing any row with the same
     * channel_id.
     */
    public static void insertOrUpdateChannelList(List<ChannelItem> channelItems) {
        // Items are saved one by one; an empty list does nothing.
        for (ChannelItem item : channelItems) {
            item.save();
        }
    }
}
