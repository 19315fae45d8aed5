/*
 * Stand-in for the LiteOrm library (com.litesuits.orm, 1.9.x API), which no registry serves.
 * A small single-table ORM over android.database.sqlite with only the members the app calls:
 * one table per entity class (@Table name, else the class name), one column per field (@Column
 * name, else the field name; static and @Ignore fields left out), the key from @PrimaryKey.
 */
package com.litesuits.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.litesuits.orm.db.annotation.Column;
import com.litesuits.orm.db.annotation.Ignore;
import com.litesuits.orm.db.annotation.PrimaryKey;
import com.litesuits.orm.db.annotation.Table;
import com.litesuits.orm.db.enums.AssignType;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public class LiteOrm {

    private final SQLiteDatabase db;
    private final Set<String> created = new HashSet<>();
    private boolean debugged;

    private LiteOrm(Context context, String dbName) {
        db = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
    }

    public static LiteOrm newSingleInstance(Context context, String dbName) {
        return new LiteOrm(context, dbName);
    }

    /**
     * In this stub the flag only makes createTable log each CREATE TABLE statement, while LiteOrm
     * itself prints the SQL of all its operations when debugging is on.
     */
    public void setDebugged(boolean debugged) {
        this.debugged = debugged;
    }

    /** Inserts or replaces one row; an auto-increment key of 0 is assigned by the database. */
    public long save(Object entity) {
        if (entity == null) {
            return -1;
        }
        Class<?> cls = entity.getClass();
        createTable(cls);
        ContentValues values = new ContentValues();
        Field auto = null;
        try {
            for (Field f : columns(cls)) {
                Object v = f.get(entity);
                PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
                if (pk != null && pk.value() == AssignType.AUTO_INCREMENT && ((Number) v).longValue() == 0) {
                    auto = f;
                    continue;
                }
                put(values, column(f), v);
            }
            long id = db.insertWithOnConflict(table(cls), null, values, SQLiteDatabase.CONFLICT_REPLACE);
            if (auto != null && id != -1) {
                auto.set(entity, auto.getType() == long.class ? (Object) id : (Object) (int) id);
            }
            return id;
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public int save(Collection<?> collection) {
        if (collection == null) {
            return 0;
        }
        int n = 0;
        db.beginTransaction();
        try {
            for (Object o : collection) {
                if (save(o) != -1) {
                    n++;
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return n;
    }

    /** Empties the class's table; a table never created is skipped. */
    public int deleteAll(Class<?> cls) {
        if (!exists(table(cls))) {
            return 0;
        }
        return db.delete(table(cls), null, null);
    }

    /** Every row of the class's table in insertion order; an empty list when there is none. */
    public <T> ArrayList<T> query(Class<T> cls) {
        ArrayList<T> list = new ArrayList<>();
        if (!exists(table(cls))) {
            return list;
        }
        Cursor c = db.query(table(cls), null, null, null, null, null, "rowid");
        try {
            while (c.moveToNext()) {
                T o = newInstance(cls);
                for (Field f : columns(cls)) {
                    int i = c.getColumnIndex(column(f));
                    if (i >= 0 && !c.isNull(i)) {
                        f.set(o, read(c, i, f.getType()));
                    }
                }
                list.add(o);
            }
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        } finally {
            c.close();
        }
        return list;
    }

    private void createTable(Class<?> cls) {
        String name = table(cls);
        if (created.contains(name)) {
            return;
        }
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(name).append(" (");
        String sep = "";
        for (Field f : columns(cls)) {
            sql.append(sep).append(column(f)).append(' ').append(sqlType(f.getType()));
            PrimaryKey pk = f.getAnnotation(PrimaryKey.class);
            if (pk != null) {
                sql.append(pk.value() == AssignType.AUTO_INCREMENT ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
            sep = ", ";
        }
        sql.append(')');
        if (debugged) {
            Log.d("LiteOrm", sql.toString());
        }
        // CREATE TABLE IF NOT EXISTS leaves an existing table as it is, so a field added to an
        // entity later gets no column here, unlike LiteOrm, which adds the missing columns to an
        // existing table.
        db.execSQL(sql.toString());
        created.add(name);
    }

    private boolean exists(String table) {
        if (created.contains(table)) {
            return true;
        }
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name = ?", new String[]{table});
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    private static String table(Class<?> cls) {
        Table t = cls.getAnnotation(Table.class);
        return t != null ? t.value() : cls.getSimpleName();
    }

    private static String column(Field f) {
        Column c = f.getAnnotation(Column.class);
        return c != null ? c.value() : f.getName();
    }

    private static ArrayList<Field> columns(Class<?> cls) {
        ArrayList<Field> fields = new ArrayList<>();
        // Only the class's own declared fields become columns in this stub, whereas LiteOrm also
        // maps the fields a class inherits from its superclasses.
        for (Field f : cls.getDeclaredFields()) {
            if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic() || f.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            f.setAccessible(true);
            fields.add(f);
        }
        return fields;
    }

    private static String sqlType(Class<?> t) {
        if (t == float.class || t == double.class) {
            return "REAL";
        }
        return t == String.class ? "TEXT" : "INTEGER";
    }

    private static void put(ContentValues values, String key, Object v) {
        if (v == null) {
            values.putNull(key);
        } else if (v instanceof Boolean) {
            values.put(key, (Boolean) v ? 1 : 0);
        } else if (v instanceof Float || v instanceof Double) {
            values.put(key, ((Number) v).doubleValue());
        } else if (v instanceof Number) {
            values.put(key, ((Number) v).longValue());
        } else {
            values.put(key, v.toString());
        }
    }

    private static Object read(Cursor c, int i, Class<?> t) {
        if (t == int.class) return c.getInt(i);
        if (t == long.class) return c.getLong(i);
        if (t == boolean.class) return c.getInt(i) != 0;
        if (t == float.class) return c.getFloat(i);
        if (t == double.class) return c.getDouble(i);
        return c.getString(i);
    }

    /** Uses the no-argument constructor, else the first one with default arguments. */
    private static <T> T newInstance(Class<T> cls) throws ReflectiveOperationException {
        Constructor<?> ctor = cls.getDeclaredConstructors()[0];
        for (Constructor<?> c : cls.getDeclaredConstructors()) {
            if (c.getParameterTypes().length == 0) {
                ctor = c;
            }
        }
        Class<?>[] types = ctor.getParameterTypes();
        Object[] args = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            if (types[i].isPrimitive()) {
                args[i] = zero(types[i]);
            }
        }
        ctor.setAccessible(true);
        return cls.cast(ctor.newInstance(args));
    }

    private static Object zero(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == float.class) return 0f;
        if (t == double.class) return 0d;
        if (t == short.class) return (short) 0;
        if (t == byte.class) return (byte) 0;
        return (char) 0;
    }
}
