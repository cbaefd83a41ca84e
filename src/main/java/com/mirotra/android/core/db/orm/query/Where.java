package com.mirotra.android.core.db.orm.query;

import java.util.List;

final class Where {

    private Where() {
    }

    /** Appends " WHERE (a) AND (b)..." when there are clauses. */
    static void append(StringBuilder sql, List<String> clauses) {
        for (int i = 0; i < clauses.size(); i++) {
            sql.append(i == 0 ? " WHERE (" : " AND (").append(clauses.get(i)).append(')');
        }
    }
}
