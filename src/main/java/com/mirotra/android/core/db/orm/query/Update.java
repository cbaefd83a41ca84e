/*
 * Builds and runs one UPDATE statement: set takes the SET text and its arguments, and each where
 * on the returned Set adds a clause joined with AND. All arguments go to execSQL as one array, in
 * the order they were given.
 */
package com.mirotra.android.core.db.orm.query;

import com.mirotra.android.core.db.orm.ActiveAndroid;
import com.mirotra.android.core.db.orm.Model;
import com.mirotra.android.core.db.orm.TableInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * new Update(X.class).set("a = ?, b = ?", a, b).where("c = ?", c).execute()
 */
public final class Update {

    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> table) {
        mType = table;
    }

    public Set set(String set, Object... args) {
        return new Set(set, args);
    }

    /**
     * An inner class, so execute can read the model class of the Update that created it.
     */
    public final class Set {

        private final String mSet;
        private final List<String> mWheres = new ArrayList<>();
        private final List<Object> mArgs = new ArrayList<>();

        Set(String set, Object... args) {
            mSet = set;
            // SET arguments come before all WHERE arguments. Example: set("a = ?", 1).where("c =
            // ?", 2) binds 1, then 2.
            mArgs.addAll(Arrays.asList(args));
        }

        public Set where(String clause, Object... args) {
            mWheres.add(clause);
            mArgs.addAll(Arrays.asList(args));
            return this;
        }

        public void execute() {
            StringBuilder sql = new StringBuilder("UPDATE ").append(TableInfo.get(mType).getName())
                    .append(" SET ").append(mSet);
            Where.append(sql, mWheres);
            ActiveAndroid.getDatabase().execSQL(sql.toString(), mArgs.toArray());
        }
    }
}
