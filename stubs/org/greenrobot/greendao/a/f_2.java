// Stand-in for greenDAO's standard database wrapper under the short name the generated DAOs call; hands on to greenDAO 3.2.2.
package org.greenrobot.greendao.a;

import android.database.sqlite.SQLiteDatabase;

import org.greenrobot.greendao.database.StandardDatabase;

public class f_2 extends StandardDatabase implements a_2 {
    public f_2(SQLiteDatabase db) {
        super(db);
    }

    @Override
    public void a(String sql) {
        execSQL(sql);
    }
}
