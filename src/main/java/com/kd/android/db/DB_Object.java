/*
 * Saves and loads one object of a given class as Gson JSON in the private DB_Object preferences
 * file, keyed by the class's full name, so two instances for the same class share one entry.
 */
package com.kd.android.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Keeps one object per class, stored as Gson JSON in the app's preferences under the class name.
 */
public class DB_Object<T> {

    private static final String PREFS_NAME = "DB_Object";

    private SharedPreferences prefs;
    private Class<T> cls;

    public DB_Object(Context context, Class<T> cls) {
        this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.cls = cls;
    }

    /**
     * Null when nothing is stored for the class.
     */
    public T getObject() {
        String json = prefs.getString(cls.getName(), null);
        return json == null ? null : new Gson().fromJson(json, cls);
    }

    public void setObject(T object) {
        // commit writes synchronously; reset removes the key, so getObject returns null again.
        prefs.edit().putString(cls.getName(), new Gson().toJson(object)).commit();
    }

    public void reset() {
        prefs.edit().remove(cls.getName()).commit();
    }
}
