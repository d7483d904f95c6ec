// Stand-in for greenDAO's entity property under the short name the generated DAOs use; hands on to greenDAO 3.2.2.
package org.greenrobot.greendao;

import org.greenrobot.greendao.query.WhereCondition;

public class f_2 extends Property {
    public f_2(int ordinal, Class<?> type, String name, boolean primaryKey, String columnName) {
        super(ordinal, type, name, primaryKey, columnName);
    }

    /** property = value */
    public WhereCondition a(Object value) {
        return eq(value);
    }
}
