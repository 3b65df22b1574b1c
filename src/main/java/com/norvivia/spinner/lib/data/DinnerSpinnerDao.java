/*
 * Abstract base for data-access classes over the app's SQLite database. Each instance keeps a weak
 * reference to a Context. All instances and subclasses share one DinnerSpinnerDataHelper through a
 * static field, created lazily the first time any of them asks for a database. Subclasses either
 * call insert, update and delete, or obtain a readable or writable SQLiteDatabase and query it
 * themselves.
 */
package com.norvivia.spinner.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.lang.ref.WeakReference;

public abstract class DinnerSpinnerDao {
    
    /**
     * Static, so the first DAO to need a database builds the helper with its own context, and
     * every later DAO reuses that helper.
     */
    private static DinnerSpinnerDataHelper mHelper;
    
    protected WeakReference<Context> mContext;

   public DinnerSpinnerDao(Context context) {
       // The weak reference does not keep the Context alive. Once it is collected, mContext.get()
       // returns null, and that null is what init passes on.
       mContext = new WeakReference<Context>(context);
   }
   
   protected void init() {
       mHelper = new DinnerSpinnerDataHelper(mContext.get());
   }
   
   protected long insert(String table, String nullColumnHack, ContentValues values) throws SQLException {
       // InsertOrThrow returns the new row ID and throws SQLException on failure instead of
       // returning -1.
       long returnValue = -1;
       SQLiteDatabase dbh = getDatabase(true);
       returnValue = dbh.insertOrThrow(table, nullColumnHack, values);
       return returnValue;
   }
   
   protected int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
       SQLiteDatabase dbh = getDatabase(true);
       // Returns the number of rows changed. A null whereClause applies the update to every row of
       // the table.
       return dbh.update(table, values, whereClause, whereArgs);
   }
   
   protected int delete(String table, String whereClause, String[] whereArgs) {
       SQLiteDatabase dbh = getDatabase(true);
       // Returns the number of rows deleted. A null whereClause deletes every row.
       return dbh.delete(table, whereClause, whereArgs);
   }
   
   /**
    * Gets the requested (read-only or writeable) database.
    * 
    * @throws SQLException
    */
   private SQLiteDatabase getDatabase(boolean writeable) throws SQLException {
       // Lazy creation: the helper is built only on first use, and any DAO reaching this point may
       // be the one that triggers it.
       if (mHelper == null) init();
       return (writeable ? mHelper.getWritableDatabase() : mHelper.getReadableDatabase());
   }
   
   /**
    * Gets a writeable database.
    */
   protected SQLiteDatabase getWritableDatabase() {
       return getDatabase(true);
   }
   
   /**
    * Gets a read-only database.
    */
   protected SQLiteDatabase getReadOnlyDatabase() {
       return getDatabase(false);
   }
   
}
