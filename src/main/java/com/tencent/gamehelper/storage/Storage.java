/*
 * Shared row access for one table, driven by what a subclass supplies: table description, item
 * factory and event ids. Every write finds the target row through itemWhere, by row id or by key
 * columns. List writes run in one transaction and post at most one event per kind after it ends.
 * Reads turn each cursor row into a new item through getNewItem and convertFrom. The database is
 * fetched afresh on each call, so after StorageManager switches user, the next call works on that
 * user's file.
 */
package com.tencent.gamehelper.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.event.EventManager;
import com.tencent.gamehelper.model.DBItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of one table in the current user's database (see {@link StorageManager#getCurDb()}).
 * A stored item is found by its row id, or when that is not set, by the columns that
 * {@link DBItem#getWhereArgs()} names. Writes post the storage's add, modify or delete event with
 * the list of items concerned, unless the caller passes notify = false or the event id is null.
 */
public abstract class Storage<T extends DBItem> {

    /**
     * Set once in the constructor from the subclass's getDBInfo; that call runs before the
     * subclass's constructor body, so getDBInfo must not rely on the subclass's instance fields.
     */
    protected DBItem.DBInfo mDbInfo;

    public Storage() {
        mDbInfo = getDBInfo();
    }

    public abstract DBItem.DBInfo getDBInfo();

    public abstract T getNewItem();

    public abstract EventId getAddEventId();

    public abstract EventId getMODEventId();

    public abstract EventId getDELEventId();

    /**
     * Asked for on every call rather than kept, so a user switch in StorageManager takes effect on
     * the next read or write.
     */
    protected SQLiteDatabase getDb() {
        return StorageManager.getInstance().getCurDb();
    }

    /**
     * Posts a copy of the list, so later changes to the caller's list do not reach listeners;
     * nothing is posted when notify is false, the id is null or the list is null or empty.
     */
    protected void notifyEvent(EventId eventId, List<T> items, boolean notify) {
        if (notify && eventId != null && items != null && !items.isEmpty()) {
            EventManager.getInstance().post(eventId, new ArrayList<>(items));
        }
    }

    // ---------------------------------------------------------------- where clauses

    /** The where clause that finds the stored row of the item, with its arguments in args[0]. */
    private String itemWhere(T item, String[][] args) {
        // The row id wins when it is positive and the table has a primary key: for row id 42 this
        // gives "<primaryKey> = ?" with args {"42"}.
        if (item.getRowId() > 0 && mDbInfo.primaryKey != null) {
            args[0] = new String[]{String.valueOf(item.getRowId())};
            return mDbInfo.primaryKey + " = ?";
        }
        // Otherwise the item names its key columns; when it names none, null tells every caller to
        // give up on this item.
        String[] keys = item.getWhereArgs();
        if (keys == null || keys.length == 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        String[] values = new String[keys.length];
        // For keys {"a", "b"} this builds "a = ? AND b = ?" and fills the two values from the
        // item's fields of those names, in the same order.
        for (int i = 0; i < keys.length; i++) {
            if (i > 0) {
                sb.append(" AND ");
            }
            sb.append(keys[i]).append(" = ?");
            values[i] = fieldValue(item, keys[i]);
        }
        args[0] = values;
        return sb.toString();
    }

    /**
     * Finds the item's value by a field whose name equals the column name, so key columns must be
     * named like the model's fields.
     */
    private String fieldValue(T item, String column) {
        for (Field field : mDbInfo.fields) {
            if (field.getName().equals(column)) {
                try {
                    Object value = field.get(item);
                    // Booleans become "1" or "0" so that they compare against the integer a
                    // boolean column holds in SQLite.
                    if (value instanceof Boolean) {
                        return (Boolean) value ? "1" : "0";
                    }
                    return String.valueOf(value);
                } catch (IllegalAccessException e) {
                    // Unchecked, so a field that cannot be read aborts the whole write, and inside
                    // a list write the transaction rolls back.
                    throw new IllegalStateException(e);
                }
            }
        }
        return "";
    }

    /** Looks up the stored row of the item and copies its row id into it; false when none is stored. */
    private boolean findRowId(SQLiteDatabase db, T item) {
        // A one-slot array serves as an out-parameter: itemWhere puts the bound arguments in
        // args[0] and returns the clause.
        String[][] args = new String[1][];
        String where = itemWhere(item, args);
        // Without a primary key there is no row id to copy, so the item is treated as not stored
        // and addOrUpdateList inserts it.
        if (where == null || mDbInfo.primaryKey == null) {
            return false;
        }
        // Reads only the primary key column, at most one row.
        Cursor c = db.query(mDbInfo.tableName, new String[]{mDbInfo.primaryKey}, where, args[0], null, null, null, "1");
        try {
            if (c.moveToFirst()) {
                // Copying the id makes the following updateRow match by primary key instead of the
                // key columns.
                item.setRowId(c.getLong(0));
                return true;
            }
            return false;
        } finally {
            c.close();
        }
    }

    // ---------------------------------------------------------------- add

    private boolean insert(SQLiteDatabase db, T item) {
        // SQLiteDatabase.insert returns -1 on error rather than throwing, hence the id >= 0 test;
        // on success the new row id is written back into the item.
        ContentValues values = item.getContentValues();
        long id = db.insert(mDbInfo.tableName, null, values);
        if (id >= 0) {
            item.setRowId(id);
            return true;
        }
        return false;
    }

    public boolean add(T item) {
        return add(item, true);
    }

    /**
     * A single insert outside any transaction; the add event carries just this item and is posted
     * only when the insert succeeded.
     */
    public boolean add(T item, boolean notify) {
        if (item == null) {
            return false;
        }
        boolean ok = insert(getDb(), item);
        if (ok) {
            notifyEvent(getAddEventId(), Collections.singletonList(item), notify);
        }
        return ok;
    }

    public void addList(List<T> list) {
        addList(list, true);
    }

    /**
     * Items whose insert fails are left out of the event but do not stop the others. An exception
     * ends the transaction without success, rolling back every insert of the call and posting
     * nothing.
     */
    public void addList(List<T> list, boolean notify) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDb();
        List<T> added = new ArrayList<>();
        db.beginTransaction();
        try {
            for (T item : list) {
                if (insert(db, item)) {
                    added.add(item);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // Posted after endTransaction, so listeners that read the table already see the committed
        // rows.
        notifyEvent(getAddEventId(), added, notify);
    }

    // ---------------------------------------------------------------- add or update

    public boolean addOrUpdate(T item) {
        return addOrUpdate(item, true);
    }

    /** Updates the stored row of the item, or adds it when none is stored; false when nothing was written. */
    public boolean addOrUpdate(T item, boolean notify) {
        // Wrapped in a one-item list so that single and list writes share one path; true when that
        // item was either inserted or updated.
        if (item == null) {
            return false;
        }
        List<T> list = new ArrayList<>();
        list.add(item);
        return addOrUpdateList(list, notify) > 0;
    }

    public int addOrUpdateList(List<T> list) {
        return addOrUpdateList(list, true);
    }

    /** Returns how many items were written. */
    public int addOrUpdateList(List<T> list, boolean notify) {
        // For three items of which one is stored: one update and two inserts give a modify event
        // with one item, an add event with two, and a return of 3. An item found but not updated
        // counts nowhere.
        if (list == null || list.isEmpty()) {
            return 0;
        }
        SQLiteDatabase db = getDb();
        List<T> added = new ArrayList<>();
        List<T> modified = new ArrayList<>();
        db.beginTransaction();
        try {
            // Null entries are skipped rather than failing the batch.
            for (T item : list) {
                if (item == null) {
                    continue;
                }
                // Lookup and write of each item happen inside the same transaction.
                if (findRowId(db, item)) {
                    if (updateRow(db, item)) {
                        modified.add(item);
                    }
                } else if (insert(db, item)) {
                    added.add(item);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // The add event is posted before the modify event; both go out only after the transaction
        // has ended.
        notifyEvent(getAddEventId(), added, notify);
        notifyEvent(getMODEventId(), modified, notify);
        return added.size() + modified.size();
    }

    // ---------------------------------------------------------------- update

    private boolean updateRow(SQLiteDatabase db, T item) {
        // Needs the item's row id or key columns; with neither, nothing is updated and false is
        // returned.
        String[][] args = new String[1][];
        String where = itemWhere(item, args);
        if (where == null) {
            return false;
        }
        ContentValues values = item.getContentValues();
        // The primary key is dropped from the values so the update never rewrites the row id
        // column.
        if (mDbInfo.primaryKey != null) {
            values.remove(mDbInfo.primaryKey);
        }
        // True when at least one row changed; matching by key columns can change more than one
        // row.
        return db.update(mDbInfo.tableName, values, where, args[0]) > 0;
    }

    public boolean update(T item) {
        return update(item, true);
    }

    /**
     * Updates a single row outside a transaction, posting the modify event with this item on
     * success only.
     */
    public boolean update(T item, boolean notify) {
        if (item == null) {
            return false;
        }
        boolean ok = updateRow(getDb(), item);
        if (ok) {
            notifyEvent(getMODEventId(), Collections.singletonList(item), notify);
        }
        return ok;
    }

    public void updateList(List<T> list) {
        updateList(list, true);
    }

    /**
     * One transaction for the whole list; null items and items that match no row are left out of
     * the modify event.
     */
    public void updateList(List<T> list, boolean notify) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDb();
        List<T> modified = new ArrayList<>();
        db.beginTransaction();
        try {
            for (T item : list) {
                if (item != null && updateRow(db, item)) {
                    modified.add(item);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyEvent(getMODEventId(), modified, notify);
    }

    // ---------------------------------------------------------------- delete

    private boolean deleteRow(SQLiteDatabase db, T item) {
        // Same row matching as updateRow; without a row id or key columns nothing is deleted.
        String[][] args = new String[1][];
        String where = itemWhere(item, args);
        if (where == null) {
            return false;
        }
        // Key-column matching can delete several rows, which still counts as one success.
        return db.delete(mDbInfo.tableName, where, args[0]) > 0;
    }

    public boolean del(T item) {
        return del(item, true);
    }

    /**
     * Posts the delete event with the item passed in, not with rows read back from the table.
     */
    public boolean del(T item, boolean notify) {
        if (item == null) {
            return false;
        }
        boolean ok = deleteRow(getDb(), item);
        if (ok) {
            notifyEvent(getDELEventId(), Collections.singletonList(item), notify);
        }
        return ok;
    }

    public void delList(List<T> list) {
        delList(list, true);
    }

    /**
     * Deletes inside one transaction and posts one delete event listing only the items that
     * matched at least one row.
     */
    public void delList(List<T> list, boolean notify) {
        if (list == null || list.isEmpty()) {
            return;
        }
        SQLiteDatabase db = getDb();
        List<T> deleted = new ArrayList<>();
        db.beginTransaction();
        try {
            for (T item : list) {
                if (item != null && deleteRow(db, item)) {
                    deleted.add(item);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        notifyEvent(getDELEventId(), deleted, notify);
    }

    /** Deletes every row of the table; the delete event carries the rows that were stored. */
    public void delAll() {
        delAll(true);
    }

    public void delAll(boolean notify) {
        // Rows are read before deleting only when an event will carry them; with notify false the
        // list stays null and notifyEvent posts nothing.
        List<T> all = notify ? getAllItem() : null;
        // A null where clause deletes all rows of the table.
        getDb().delete(mDbInfo.tableName, null, null);
        notifyEvent(getDELEventId(), all, notify);
    }

    /** Deletes the rows that match the where clause; returns how many were deleted. */
    public int delete(String where, String[] args) {
        // Posts no event, whatever rows it removes.
        return getDb().delete(mDbInfo.tableName, where, args);
    }

    // ---------------------------------------------------------------- query

    protected List<T> readItems(Cursor c) {
        // The cursor is closed in finally, even if convertFrom throws, so callers must not use it
        // afterwards.
        List<T> list = new ArrayList<>();
        try {
            while (c.moveToNext()) {
                // Each row gets a fresh item from the subclass, which convertFrom fills from the
                // cursor's current row.
                T item = getNewItem();
                item.convertFrom(c);
                list.add(item);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public List<T> getAllItem() {
        return getSelectItemList(null, null);
    }

    public List<T> getSelectItemList(String where, String[] args) {
        return getSelectItemList(where, args, null, null);
    }

    public List<T> getSelectItemList(String where, String[] args, String orderBy, String limit) {
        // A null column list selects every column, which convertFrom needs to fill the item.
        return readItems(getDb().query(mDbInfo.tableName, null, where, args, null, null, orderBy, limit));
    }

    /** The first item that matches, or null. */
    public T getSelectItem(String where, String[] args) {
        // The limit of "1" makes SQLite return at most one row.
        List<T> list = getSelectItemList(where, args, null, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /** Runs a select whose rows are rows of this table; the values go in as args. */
    public List<T> rawQueryItemList(String sql, String[] args) {
        // The cursor is read with convertFrom, so the select must return the columns that
        // convertFrom reads.
        return readItems(getDb().rawQuery(sql, args));
    }

    public int getCount(String where, String[] args) {
        // COUNT(*) always returns one row; the 0 fallback covers a cursor with no row.
        Cursor c = getDb().query(mDbInfo.tableName, new String[]{"COUNT(*)"}, where, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    public int getCount() {
        return getCount(null, null);
    }

    /** The largest value of the column among the rows that match, 0 when none match. */
    public long getMax(String column, String where, String[] args) {
        // The column name is put into the SQL text instead of being bound, so it must be a column
        // name of this table.
        Cursor c = getDb().query(mDbInfo.tableName, new String[]{"MAX(" + column + ")"}, where, args, null, null, null);
        try {
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }
}
