package com.mirotra.android.core.db.orm;

import android.database.sqlite.SQLiteDatabase;

import java.io.Serializable;

/**
 * Base of the stored models. The row id lives in the "Id" column and is null until the first save.
 */
public abstract class Model implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    Long mId;

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        mId = id;
    }

    /**
     * Inserts the row, or replaces the one with the same Id. A new model whose value in a unique
     * column is already stored is not saved: the stored row stays.
     */
    public void save() {
        TableInfo info = TableInfo.get(getClass());
        long id = ActiveAndroid.getDatabase().insertWithOnConflict(info.getName(), null, info.toContentValues(this),
                mId == null ? SQLiteDatabase.CONFLICT_IGNORE : SQLiteDatabase.CONFLICT_REPLACE);
        if (id != -1) {
            mId = id;
        }
    }

    public void delete() {
        ActiveAndroid.getDatabase().delete(TableInfo.get(getClass()).getName(), "Id = ?",
                new String[]{String.valueOf(mId)});
    }
}
