/*
 * Opens the app's SQLite database through OrmLite as one shared helper. getHelper builds a single
 * instance from the application context, onCreate creates the HotBean table when the database file
 * is first made, and close releases the connection and logs it. Other classes get their Dao
 * objects from this shared helper.
 */
package com.dorrafen.iyijigou.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.dorrafen.iyijigou.bean.HotBean;
import com.dorrafen.iyijigou.utils.L;

import java.sql.SQLException;

public class DataHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "yijigouorm.db";

	// any time you make changes to your database objects,
	// you may have to increase the database version
	private static final int DATABASE_VERSION = 1;

	/**
	 * Shared by every getHelper caller; close does not clear it, so later calls get the same
	 * object back.
	 */
	private static DataHelper instance = null;

	public DataHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, HotBean.class);
		} catch (SQLException e) {
			Log.e(DataHelper.class.getName(), "创建数据库失败", e);
			e.printStackTrace();
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
	}

	public static synchronized DataHelper getHelper(Context context) {
		// Using the application context keeps the long-lived singleton from holding on to an
		// activity.
		context = context.getApplicationContext();
		if (instance == null) {
			synchronized (DataHelper.class) {
				if (instance == null)
					instance = new DataHelper(context);
			}
		}
		return instance;
	}

	/**
	 * 释放资源
	 */

	@Override
	public void close() {
		super.close();
		L.i("info", "close 数据库");
	}

}
