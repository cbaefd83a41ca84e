/*
 * Removes every row of one model's table. from must be called before execute, and execute creates
 * the table through TableInfo.get if the class has not been looked up since initialize.
 */
package com.mirotra.android.core.db.orm.query;

import com.mirotra.android.core.db.orm.ActiveAndroid;
import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.TableInfo;

/**
 * new Delete().from(X.class).execute() removes every row of X's table.
 */
public final class Delete {

    private Class<? extends Model> mType;

    public Delete from(Class<? extends Model> table) {
        mType = table;
        return this;
    }

    public void execute() {
        ActiveAndroid.getDatabase().execSQL("DELETE FROM " + TableInfo.get(mType).getName());
    }
}
