/*
 * Represents a news channel stored in the channel_item table, with channelId as its unique,
 * non-null column and the id key in JSON. Identity rests only on channelId: equals and hashCode
 * ignore name, language and order, so two items with the same id count as the same channel in sets
 * and maps. Sorting uses orderId, and a missing order is pushed to the end.
 */
package com.mirotra.android.mnews.models;

import com.google.gson.annotations.SerializedName;
import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;

import java.io.Serializable;

@Table("channel_item")
public class ChannelItem extends Model implements Serializable, Comparable<ChannelItem> {

    /**
     * 频道id
     */
    @SerializedName("id")
    @Column(value = "channel_id", notNull = true, unique = true)
    private int channelId;

    /**
     * 频道所属语言
     */
    @Column("lang")
    private String lang;

    /**
     * 频道名称
     */
    @Column("name")
    private String name;

    /**
     * 频道缩写
     */
    @Column("abbr")
    private String abbr;

    /**
     * 频道在列表中的顺序
     */
    @Column("orderId")
    private Integer orderId;

    /**
     * 是否选中
     */
    @Column("selected")
    private boolean selected;


    @Column("siteName")
    public String siteName = "";

    /**
     * 仅含频道ID
     *
     * @param channelId 频道id
     */
    public ChannelItem(int channelId) {
        // Leaves lang, name, abbr and orderId null; compareTo treats that null orderId as
        // Integer.MAX_VALUE.
        this.channelId = channelId;
    }

    /**
     * Fills the fields with 0, empty strings, false and an orderId of Integer.MAX_VALUE, so an
     * unordered channel sorts last.
     */
    public ChannelItem() {
        this.channelId = 0;
        this.lang = "";
        this.name = "";
        this.abbr = "";
        this.orderId = Integer.MAX_VALUE;
        this.selected = false;
    }

    public ChannelItem(int channelId, String name, int orderId, boolean selected, String lang) {
        this.channelId = channelId;
        this.name = name;
        this.orderId = orderId;
        this.selected = selected;
        this.lang = lang;
    }

    @Override
    public int compareTo(ChannelItem another) {
        // A null orderId maps to Integer.MAX_VALUE; for orders 3 and 7 the result is -4, so the
        // order-3 channel comes first.
        int thisOrder = this.getOrderId() == null ? Integer.MAX_VALUE : this.getOrderId();
        int anotherOrder = another.getOrderId() == null ? Integer.MAX_VALUE : another.getOrderId();
        return thisOrder - anotherOrder;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof ChannelItem) {
            // Only channelId is compared, and hashCode returns that same id, so the two stay
            // consistent.
            return this.channelId == ((ChannelItem) o).getChannelId();
        }
        return false;
    }

    @Override
    public int hashCode() {
        return channelId;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getLang() {
        return lang;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAbbr() {
        return abbr;
    }

    public void setAbbr(String abbr) {
        this.abbr = abbr;
    }

    public Integer getOrderId() {
        return orderId;
    }

    public void setOrderId(Integer orderId) {
        this.orderId = orderId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

}
