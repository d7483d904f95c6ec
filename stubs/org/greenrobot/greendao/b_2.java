// Stand-in for greenDAO's DAO master under the short name the generated master extends.
package org.greenrobot.greendao;

import org.greenrobot.greendao.identityscope.IdentityScopeType;

import java.util.HashMap;
import java.util.Map;

public abstract class b_2 {
    protected final org.greenrobot.greendao.a.a_2 db;
    protected final int schemaVersion;
    protected final Map<Class<? extends a_2<?, ?>>, org.greenrobot.greendao.b.a_2> daoConfigMap = new HashMap<>();

    public b_2(org.greenrobot.greendao.a.a_2 db, int schemaVersion) {
        this.db = db;
        this.schemaVersion = schemaVersion;
    }

    protected void registerDaoClass(Class<? extends a_2<?, ?>> daoClass) {
        daoConfigMap.put(daoClass, new org.greenrobot.greendao.b.a_2(db, daoClass));
    }

    public abstract c_2 newSession();

    public abstract c_2 newSession(IdentityScopeType type);
}
