/*
 * Collects clauses, order and limit, then at execute builds one SELECT, renders the WHERE part
 * through the same Where.append that Update uses, and turns each row into a model with
 * TableInfo.load. The table is only looked up, and created if needed, when execute runs.
 */
package com.mirotra.android.core.db.orm.query;

import android.database.Cursor;

import com.mirotra.android.core.db.orm.ActiveAndroid;
import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.TableInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT on one model's table. Several where() calls are joined with AND; their arguments are bound
 * in order.
 */
public final class From<T extends Model> {

    private final Class<T> mType;
    private final List<String> mWheres = new ArrayList<>();
    private final List<String> mArgs = new ArrayList<>();
    private String mOrderBy;
    /**
     * -1 means no LIMIT; execute appends LIMIT only for values of 0 or more, so limit(0) returns
     * no rows.
     */
    private int mLimit = -1;

    From(Class<T> type) {
        mType = type;
    }

    public From<T> where(String clause, Object... args) {
        mWheres.add(clause);
        for (Object arg : args) {
            // Booleans are stored as 1/0, so they are compared as such.
            if (arg instanceof Boolean) {
                arg = (Boolean) arg ? 1 : 0;
            }
            // Arguments from all where calls go into one list in call order, so they must follow
            // the order of the ? marks. Example: where("a = ?", true).where("b = ?", 5) binds "1"
            // and "5".
            mArgs.add(String.valueOf(arg));
        }
        return this;
    }

    public From<T> orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    public From<T> limit(int limit) {
        mLimit = limit;
        return this;
    }

    public List<T> execute() {
        return execute(false);
    }

    public List<T> execute(boolean distinct) {
        TableInfo info = TableInfo.get(mType);
        StringBuilder sql = new StringBuilder(distinct ? "SELECT DISTINCT * FROM " : "SELECT * FROM ")
                .append(info.getName());
        Where.append(sql, mWheres);
        if (mOrderBy != null) {
            sql.append(" ORDER BY ").append(mOrderBy);
        }
        if (mLimit >= 0) {
            sql.append(" LIMIT ").append(mLimit);
        }
        List<T> result = new ArrayList<>();
        Cursor cursor = ActiveAndroid.getDatabase().rawQuery(sql.toString(), mArgs.toArray(new String[mArgs.size()]));
        try {
            while (cursor.moveToNext()) {
                result.add(mType.cast(info.load(cursor)));
            }
        } finally {
            // Closed in finally, so the cursor is released even when load throws.
            cursor.close();
        }
        return result;
    }

    public T executeSingle() {
        // This sets the limit on the builder itself, so running the same builder again later still
        // returns at most one row.
        limit(1);
        List<T> result = execute();
        return result.isEmpty() ? null : result.get(0);
    }
}
