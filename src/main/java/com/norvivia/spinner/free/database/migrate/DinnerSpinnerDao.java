/*
 * Base class for the DAOs in this package. Subclasses write through insert, update and delete and
 * read through getReadOnlyDatabase. Every access goes through getDatabase, which creates on first
 * use one DinnerSpinnerDataHelper held in a static field and shared by every DAO instance.
 */
package com.norvivia.spinner.free.database.migrate;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;

public abstract class DinnerSpinnerDao {
	
	/**
	 * Static, so one helper serves every subclass and instance; it is created by whichever DAO
	 * touches the database first.
	 */
	private static DinnerSpinnerDataHelper mHelper;
	protected WeakReference<Context> mContext;
	
	public DinnerSpinnerDao(Context ref) {
		// Held weakly so a DAO does not keep an Activity alive. The application context is kept
		// where available, since it outlives any Activity and stays reachable for init.
		Context app = ref.getApplicationContext();
		mContext = new WeakReference<>(app != null ? app : ref);
	}
	
	/**
	 * Builds the helper from the weakly held context.
	 */
	protected void init() {
		mHelper = new DinnerSpinnerDataHelper(mContext.get());
	}
	
	protected long insert(String table, String nullColumnHack, ContentValues values) 
			    throws SQLException
	{
		return getDatabase(true).insertOrThrow(table, nullColumnHack, values);
	}
	
	protected int update(String table, ContentValues values, String whereClause, String whereArgs[])
	{
		return getDatabase(true).update(table, values, whereClause, whereArgs);
	}
	
	protected int delete(String table, String whereClause, String whereArgs[])
	{
		return getDatabase(true).delete(table, whereClause, whereArgs);
	}
	
	/**
	 * Creates the helper lazily; true asks for a writable database, false for a readable one.
	 */
	private SQLiteDatabase getDatabase(boolean writableDatabase) throws SQLException
	{
		if(mHelper == null) {
			init();
		}
		
		return writableDatabase? mHelper.getWritableDatabase() : mHelper.getReadableDatabase();
	}
	
	protected SQLiteDatabase getWritableDatabase()
	{
		return getDatabase(true);
	}
	
	protected SQLiteDatabase getReadOnlyDatabase()
	{
		return getDatabase(false);
	}
}
