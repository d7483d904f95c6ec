// Stand-in for greenDAO's DAO configuration under the short name the generated DAOs take; hands on to greenDAO 3.2.2's DaoConfig.
package org.greenrobot.greendao.b;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class a_2 {
    public final DaoConfig config;

    public a_2(Database db, Class<? extends AbstractDao<?, ?>> daoClass) {
        this(new DaoConfig(db, daoClass));
    }

    private a_2(DaoConfig config) {
        this.config = config;
    }

    /** A copy for one session. */
    public a_2 a() {
        return new a_2(config.clone());
    }

    public void a(IdentityScopeType type) {
        config.initIdentityScope(type);
    }

    /** Clears the identity scope. */
    public void c() {
        config.clearIdentityScope();
    }
}
