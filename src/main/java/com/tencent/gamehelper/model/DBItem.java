/*
 * Maps subclasses to SQLite tables by reflection. initAutoDBInfo builds a DBInfo once per class,
 * which the subclass keeps in a static field and returns from getDBInfo. getCreateSql turns that
 * DBInfo into the table's DDL. convertFrom copies a cursor row into the fields, and
 * getContentValues copies the fields out for writing. Both conversions walk the same field list,
 * so a column keeps its name and type in both directions.
 */
package com.tencent.gamehelper.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of a table. The table is named after the class; its columns are the class's instance
 * fields named f_* and the fields that carry a {@link DBFieldAnnotation}. The field annotated with
 * primaryKey = 1 is the auto-increment row id.
 */
public abstract class DBItem {

    /** Table metadata, built once per class by {@link #initAutoDBInfo(Class)}. */
    public static class DBInfo {
        /**
         * The class's simple name, for example "CircleShip".
         */
        public String tableName;
        /**
         * Name of the field annotated with primaryKey = 1; null if there is none, and if several
         * carry it the last one found wins.
         */
        public String primaryKey;
        /**
         * Column fields, with the class's own fields ahead of those of its superclasses.
         */
        public Field[] fields;
        public String[] columns;
    }

    public abstract DBInfo getDBInfo();

    public abstract long getRowId();

    public abstract void setRowId(long rowId);

    /** Columns whose values find the stored row of this item when its row id is not known. */
    public String[] getWhereArgs() {
        // The default gives no columns to match on.
        return null;
    }

    public static DBInfo initAutoDBInfo(Class<?> clazz) {
        DBInfo info = new DBInfo();
        info.tableName = clazz.getSimpleName();
        List<Field> list = new ArrayList<>();
        // Walks up from the subclass and stops before DBItem, so inherited f_ fields of
        // intermediate classes also become columns.
        for (Class<?> c = clazz; c != null && c != DBItem.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int mod = field.getModifiers();
                // Static fields such as dbInfo and CREATE_TABLE are skipped, as are transient
                // fields and any type with no column type. Boxed Short, Byte and char fields are
                // skipped for that reason.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || columnType(field.getType()) == null) {
                    continue;
                }
                DBFieldAnnotation annotation = field.getAnnotation(DBFieldAnnotation.class);
                // A field becomes a column if it carries the annotation or its name starts with
                // f_.
                if (annotation == null && !field.getName().startsWith("f_")) {
                    continue;
                }
                // Made accessible once here so that the later reads and writes reach private
                // fields too.
                field.setAccessible(true);
                if (annotation != null && annotation.primaryKey() == 1) {
                    info.primaryKey = field.getName();
                }
                list.add(field);
            }
        }
        info.fields = list.toArray(new Field[0]);
        info.columns = new String[info.fields.length];
        for (int i = 0; i < info.fields.length; i++) {
            info.columns[i] = info.fields[i].getName();
        }
        return info;
    }

    public static String getCreateSql(DBInfo info) {
        // For example, an item with fields f_Id (the key) and f_feedId gives CREATE TABLE IF NOT
        // EXISTS Name (f_Id INTEGER PRIMARY KEY AUTOINCREMENT, f_feedId INTEGER).
        StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(info.tableName).append(" (");
        for (int i = 0; i < info.fields.length; i++) {
            Field field = info.fields[i];
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(field.getName());
            if (field.getName().equals(info.primaryKey)) {
                sb.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                // The key column gets neither a type nor a default of its own.
                continue;
            }
            sb.append(' ').append(columnType(field.getType()));
            DBFieldAnnotation annotation = field.getAnnotation(DBFieldAnnotation.class);
            // An empty defValue means no DEFAULT clause, which is why key fields write defValue =
            // "".
            if (annotation != null && annotation.defValue().length() > 0) {
                sb.append(" DEFAULT ");
                if (field.getType() == String.class) {
                    // String defaults are quoted, with inner quotes doubled: it's becomes 'it''s'.
                    sb.append('\'').append(annotation.defValue().replace("'", "''")).append('\'');
                } else {
                    // Other defaults are written as given, so they must already be valid SQL
                    // literals.
                    sb.append(annotation.defValue());
                }
            }
        }
        return sb.append(")").toString();
    }

    private static String columnType(Class<?> type) {
        // Booleans are stored as INTEGER 0 or 1, to match getContentValues and convertFrom.
        if (type == int.class || type == long.class || type == short.class || type == byte.class
                || type == boolean.class || type == Integer.class || type == Long.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == double.class || type == Float.class || type == Double.class) {
            return "REAL";
        }
        if (type == String.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    /** Fills the fields from the cursor's current row; columns the cursor lacks are left as they are. */
    public void convertFrom(Cursor c) {
        DBInfo info = getDBInfo();
        for (Field field : info.fields) {
            // getColumnIndex returns -1 for a column the query did not select, so a narrow
            // projection leaves the other fields unchanged.
            int index = c.getColumnIndex(field.getName());
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            try {
                // A NULL sets object fields to null and leaves primitive fields at their current
                // value.
                if (c.isNull(index)) {
                    if (!type.isPrimitive()) {
                        field.set(this, null);
                    }
                } else if (type == int.class || type == Integer.class) {
                    field.set(this, c.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(this, c.getLong(index));
                } else if (type == short.class) {
                    field.setShort(this, c.getShort(index));
                } else if (type == byte.class) {
                    // Read as an int and narrowed, so a stored 300 becomes 44.
                    field.setByte(this, (byte) c.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    // Any nonzero value reads as true.
                    field.set(this, c.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(this, c.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(this, c.getDouble(index));
                } else if (type == String.class) {
                    field.set(this, c.getString(index));
                } else if (type == byte[].class) {
                    field.set(this, c.getBlob(index));
                }
            } catch (IllegalAccessException e) {
                // The fields were made accessible in initAutoDBInfo; this turns the checked
                // exception into an unchecked one.
                throw new IllegalStateException(e);
            }
        }
    }

    /** The column values of this item; the primary key is left out unless the row id is set. */
    public ContentValues getContentValues() {
        DBInfo info = getDBInfo();
        ContentValues values = new ContentValues();
        for (Field field : info.fields) {
            String name = field.getName();
            try {
                Object value = field.get(this);
                if (name.equals(info.primaryKey)) {
                    // A row id of 0 or -1 leaves the key out, so an insert lets SQLite assign it;
                    // a positive id is written so the row keeps it.
                    if (getRowId() > 0) {
                        values.put(name, getRowId());
                    }
                } else if (value == null) {
                    values.putNull(name);
                } else if (value instanceof Boolean) {
                    // Stored as 1 or 0, which convertFrom reads back through its != 0 test.
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Integer || value instanceof Short || value instanceof Byte) {
                    // Short and byte values are widened to int, since ContentValues is filled with
                    // int here.
                    values.put(name, ((Number) value).intValue());
                } else if (value instanceof Long) {
                    values.put(name, (Long) value);
                } else if (value instanceof Float) {
                    values.put(name, (Float) value);
                } else if (value instanceof Double) {
                    values.put(name, (Double) value);
                } else if (value instanceof byte[]) {
                    values.put(name, (byte[]) value);
                } else {
                    // Only String values get here among the column types, and they are stored as
                    // text.
                    values.put(name, value.toString());
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return values;
    }
}
