// Stand-in for greenDAO's DAO session under the short name the generated session extends; hands on to greenDAO 3.2.2.
package org.greenrobot.greendao;

import org.greenrobot.greendao.database.Database;

public class c_2 extends AbstractDaoSession {
    public c_2(Database db) {
        super(db);
    }
}
