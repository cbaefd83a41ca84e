package com.mirotra.android.core.db.orm.query;

import com.mirotra.android.core.db.orm.Model;

/**
 * Entry of a query: new Select().from(X.class).where(..).orderBy(..).limit(..).execute().
 */
public final class Select {

    public <T extends Model> From<T> from(Class<T> table) {
        return new From<>(table);
    }
}
