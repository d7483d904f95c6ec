// Stand-in for greenDAO's database interface under the short name the generated DAOs call; hands on to greenDAO 3.2.2.
package org.greenrobot.greendao.a;

import org.greenrobot.greendao.database.Database;

public interface a_2 extends Database {
    /** Runs one SQL statement (execSQL). */
    void a(String sql);
}
