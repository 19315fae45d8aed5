/*
 * Runs DB_OrmHelper.syncDishesAndType on a background thread to rebuild the application's
 * in-memory dish data from local storage.
 */
package com.kd.android.db;

import android.content.Context;
import android.os.AsyncTask;

public class LoadDataTask extends AsyncTask {
    private Context context;

    public LoadDataTask(Context context) {
        this.context = context;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        //只是用来读取缓存
        DB_OrmHelper.syncDishesAndType(context);
        return null;
    }

}
