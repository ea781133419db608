/*
 * Opens one shared writable SQLite database and makes a table for each pojo class named in TABLES.
 * Object-based calls go to OrmSupport, which maps objects to rows. Table-name and SQL calls go
 * straight to SQLiteDatabase. The open helper's create and upgrade hooks are empty, so table
 * creation runs in the constructor each time an instance is built. getInstance builds a new
 * instance when the stored database has been closed.
 */
package com.jy.hejiaoyteacher.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;


import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * The app's local database: one table per @DatabaseTable pojo, made and used through OrmSupport.
 */
public class DBManager {

	private static final String TAG = DBManager.class.getSimpleName();
	private static final String DB_NAME = "hejiaoy_teacher.db";
	/**
	 * onUpgrade is empty, so raising this number changes nothing in the database; tables come only
	 * from the loop in the constructor.
	 */
	private static final int DB_VERSION = 1;

	/** The pojos that have a table (by name: a table is made for each class the build holds). */
	private static final String[] TABLES = {
			"com.jy.hejiaoyteacher.common.pojo.AlbumInfo",
			"com.jy.hejiaoyteacher.common.pojo.ClassDynamicAttentionInfo",
			"com.jy.hejiaoyteacher.common.pojo.ClassDynamicReplyInfo",
			"com.jy.hejiaoyteacher.common.pojo.ClassDynamicShowInfo",
			"com.jy.hejiaoyteacher.common.pojo.ClassThemeClass",
			"com.jy.hejiaoyteacher.common.pojo.ClassThemeFinshedClass",
			"com.jy.hejiaoyteacher.common.pojo.DbHomeContact",
			"com.jy.hejiaoyteacher.common.pojo.DynamicPicsTemp",
			"com.jy.hejiaoyteacher.common.pojo.Dynamic",
			"com.jy.hejiaoyteacher.common.pojo.GrowBookClass",
			"com.jy.hejiaoyteacher.common.pojo.GrowBookFinshedClass",
			"com.jy.hejiaoyteacher.common.pojo.GrowReponse",
			"com.jy.hejiaoyteacher.common.pojo.HomepageContactInfo",
			"com.jy.hejiaoyteacher.common.pojo.LoadCardInfo",
			"com.jy.hejiaoyteacher.common.pojo.MsgHistoryClass",
			"com.jy.hejiaoyteacher.common.pojo.MsgInfoClass",
			"com.jy.hejiaoyteacher.common.pojo.MyPicsaClass",
			"com.jy.hejiaoyteacher.common.pojo.PushInfo",
			"com.jy.hejiaoyteacher.common.pojo.SticknoteInfo",
			"com.jy.hejiaoyteacher.common.pojo.StudentContactStateInfo",
			"com.jy.hejiaoyteacher.common.pojo.TempClassDynamicPic",
			"com.jy.hejiaoyteacher.common.pojo.TimeStampInfo",
			"com.jy.hejiaoyteacher.common.pojo.WeekDateInfo",
			"com.jy.hejiaoyteacher.common.pojo.PushUserInfo",
			"com.jy.hejiaoyteacher.common.pojo.attend.PeoplerBindAttend",
			"com.jy.hejiaoyteacher.common.pojo.GrowBookInfo",
			"com.jy.hejiaoyteacher.index.growbook.GrowBookInfo",
			"com.jy.hejiaoyteacher.student.StudentDetailInfoResponse",
			"com.jy.hejiaoyteacher.common.pojo.HomepageAttenceResponse",
			"com.jy.hejiaoyteacher.common.pojo.AbsenteeismStuInfo",
			"com.jy.hejiaoyteacher.common.pojo.PhotoInfo",
			"com.jy.hejiaoyteacher.common.pojo.GardenInfo",
			"com.jy.hejiaoyteacher.common.pojo.ClassDynamicDiggInfo",
			"com.jy.hejiaoyteacher.common.pojo.MessListInfo",
	};

	private static DBManager sInstance;
	private final SQLiteDatabase db;
	/**
	 * The ORM is fetched once per instance, and every object-based method below uses it with the
	 * same db.
	 */
	private final OrmSupport orm = OrmSupport.getInstance();

	private DBManager(Context context) {
		// The application context keeps the singleton from holding an activity.
		// getWritableDatabase opens or creates the file at once.
		db = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
			@Override
			public void onCreate(SQLiteDatabase db) {
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		// IF NOT EXISTS: tables added to the list later are made on the next start.
		for (String table : TABLES) {
			try {
				// Each name is loaded by reflection. A name with no class in the build only logs a
				// warning, and the loop goes on with the remaining tables.
				orm.create(db, Class.forName(table));
			} catch (ClassNotFoundException e) {
				Log.w(TAG, "no class for table " + table);
			}
		}
	}

	public static synchronized DBManager getInstance(Context context) {
		// A closed database leads to a new instance, which reopens the file and runs the table
		// loop again.
		if (sInstance == null || !sInstance.db.isOpen()) {
			sInstance = new DBManager(context);
		}
		return sInstance;
	}

	/**
	 * Reflection errors from OrmSupport pass straight to the caller.
	 */
	public void insert(Object tableObject) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		orm.insert(db, tableObject);
	}

	public boolean isExist(Object tableObject) {
		return orm.isExist(db, tableObject);
	}

	public <T> List<T> query(Class<T> tableClass, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) throws InstantiationException, IllegalAccessException {
		return orm.query(db, tableClass, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	/**
	 * The caller owns the returned Cursor and must close it.
	 */
	public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
			String groupBy, String having, String orderBy) {
		return db.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor rawQuery(String sql, String[] selectionArgs) {
		return db.rawQuery(sql, selectionArgs);
	}

	/**
	 * Returns the number of rows deleted. A null whereClause deletes every row of the table.
	 */
	public int delete(String table, String whereClause, String[] whereArgs) {
		return db.delete(table, whereClause, whereArgs);
	}

	/** Deletes the row of the object (by its primary key, else by its non-null fields). */
	public int delete(Object tableObject) {
		return orm.delete(db, tableObject);
	}

	/**
	 * Returns the number of rows changed.
	 */
	public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
		return db.update(table, values, whereClause, whereArgs);
	}
}
