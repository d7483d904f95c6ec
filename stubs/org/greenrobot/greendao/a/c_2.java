// Stand-in for greenDAO's statement under the short name the generated DAOs bind through; hands on to greenDAO 3.2.2.
package org.greenrobot.greendao.a;

import org.greenrobot.greendao.database.DatabaseStatement;

public class c_2 {
    private final DatabaseStatement stmt;

    public c_2(DatabaseStatement stmt) {
        this.stmt = stmt;
    }

    /** Clears the bindings. */
    public void d() {
        stmt.clearBindings();
    }

    public void a(int index, String value) {
        stmt.bindString(index, value);
    }

    public void a(int index, long value) {
        stmt.bindLong(index, value);
    }

    public void a(int index, double value) {
        stmt.bindDouble(index, value);
    }

    public void a(int index, byte[] value) {
        stmt.bindBlob(index, value);
    }

    public void bindString(int index, String value) {
        stmt.bindString(index, value);
    }

    public void bindLong(int index, long value) {
        stmt.bindLong(index, value);
    }
}
