// Stand-in for greenDAO's DAO base under the short name the generated DAOs extend; hands on to greenDAO 3.2.2's AbstractDao.
package org.greenrobot.greendao;

import org.greenrobot.greendao.a.c_2;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

import java.util.List;

public abstract class a_2<T, K> extends AbstractDao<T, K> {

    public a_2(org.greenrobot.greendao.b.a_2 config) {
        super(config.config);
    }

    public a_2(org.greenrobot.greendao.b.a_2 config, org.greenrobot.greendao.c_2 session) {
        super(config.config, session);
    }

    protected abstract void bindValues(c_2 stmt, T entity);

    @Override
    protected final void bindValues(DatabaseStatement stmt, T entity) {
        bindValues(new c_2(stmt), entity);
    }

    @Override
    public Builder<T> queryBuilder() {
        return new Builder<>(this);
    }

    /** The query builder as the DAOs' callers chain it. */
    public static class Builder<T> extends QueryBuilder<T> {

        Builder(AbstractDao<T, ?> dao) {
            super(dao);
        }

        @Override
        public Builder<T> where(WhereCondition cond, WhereCondition... more) {
            super.where(cond, more);
            return this;
        }

        public Builder<T> a(WhereCondition cond, WhereCondition... more) {
            return where(cond, more);
        }

        /** Builds the select query. */
        public Built<T> a() {
            return new Built<>(build(), null);
        }

        /** Builds the delete query. */
        public Built<T> b() {
            return new Built<>(null, buildDelete());
        }

        /** Lists the matching entities. */
        public List<T> c() {
            return list();
        }
    }

    /** A built select or delete query. */
    public static class Built<T> {
        private final Query<T> query;
        private final DeleteQuery<T> delete;

        Built(Query<T> query, DeleteQuery<T> delete) {
            this.query = query;
            this.delete = delete;
        }

        /** Runs the delete, leaving loaded entities attached. */
        public void b() {
            delete.executeDeleteWithoutDetachingEntities();
        }

        /** Lists the matching entities. */
        public List<T> c() {
            return query.list();
        }
    }
}
