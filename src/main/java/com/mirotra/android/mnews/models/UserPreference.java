/*
 * Stores one row of the UserPreference table: a tag, a percentage, a language and a start and end
 * timestamp. copy returns a new instance carrying these five fields.
 */
package com.mirotra.android.mnews.models;

import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.annotation.Column;
import com.mirotra.android.core.db.orm.annotation.Table;

@Table("UserPreference")
public class UserPreference extends Model {
    @Column("tag")
    public int tag;
    @Column("percentage")
    public int percentage;
    @Column("lang")
    public String lang;

    @Column("lastTimestamp")
    public long endTimestamp = 0; // 最后一次更新的时间

    /**
     * A new row starts with startTimestamp at -1 and endTimestamp at 0.
     */
    @Column("firstTimestamp")
    public long startTimestamp = -1;

    public UserPreference copy() {
        // Only the five declared fields are copied; Model-level state, such as the id from getId,
        // is not carried over.
        UserPreference p = new UserPreference();
        p.tag = this.tag;
        p.percentage = this.percentage;
        p.lang = this.lang;
        p.endTimestamp = this.endTimestamp;
        p.startTimestamp = this.startTimestamp;
        return p;
    }

}
