/*
 * Keeps a search keyword history in a private SQLite file, kedao.db, through one shared instance
 * built from the application context. The constructor opens the file directly and calls
 * SqliteHelper.onCreate on that handle, so that setup runs on every construction.
 * SaveOrUpdateOrder writes a keyword with its time, QueryKeyWords returns the 20 most recent, and
 * deleteHistory empties the table.
 */
package com.kd.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.kd.android.KeDaoApplication;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {

	private static String DB_NAME = "kedao.db"; // 资料库名称
	private static int DB_VERSION = 1; // 资料库版本
	public SQLiteDatabase db;
	private SqliteHelper dbHelper;
	private static DataHelper dataHelper = null;

	public static synchronized DataHelper getInstance() {
		if (dataHelper == null) {
			dataHelper = new DataHelper(KeDaoApplication.getContext(), DB_NAME);
		}
		return dataHelper;
	}

	public DataHelper(Context context, String db_name) {
		// The helper is held so Close can release it; all queries go through db.
		this.dbHelper = new SqliteHelper(context, db_name, null, DB_VERSION);
		db = context.openOrCreateDatabase(db_name, Context.MODE_PRIVATE, null);
		this.dbHelper.onCreate(db);
	}

	public void Close() {
		db.close();
		dbHelper.close();
	}

	public void SaveOrUpdateOrder(String keyword, int updattime) {
		ContentValues values = new ContentValues();
		values.put("keyword", keyword);
		values.put("updatetime", Integer.toString(updattime));
		// 第一个参数String：表名，第二个参数String：SQl语句中使用表示为空列，第三个参数values:需要添加数据的列表。
		try {
			// Any exception is caught and ignored, so a failed write gives the caller no sign.
			db.replaceOrThrow("search_history", null, values);
		} catch (Exception ex) {

		}
	}

	public List<String> QueryKeyWords() {
		List<String> keywords = new ArrayList<String>();
		String sql = String.format("SELECT * FROM %s ORDER BY updatetime DESC "
				+ "limit 20", "search_history");
		Cursor cursor = db.rawQuery(sql, null);
		// On an empty result moveToFirst leaves the cursor after the last row, so the loop is
		// skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			String keyword = cursor.getString(cursor
					.getColumnIndex("keyword"));
			keywords.add(keyword);
			cursor.moveToNext();
		}
		cursor.close();
		return keywords;
	}
	

	/**
	 * 删除搜索历史记录表内容!
	 */
	public void deleteHistory() {
		db.execSQL(String.format("DELETE FROM %s",
				"search_history"));
	}
}
