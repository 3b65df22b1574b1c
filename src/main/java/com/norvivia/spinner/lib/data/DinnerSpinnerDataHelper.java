/*
 * SQLiteOpenHelper for the app's "spinner" database at schema version 10. onCreate builds seven
 * tables and seeds four lookup tables (filters, dish types, ingredient categories, ready-in times)
 * with fixed rows. A pos column in three of them gives display order. onUpgrade drops five tables
 * and reruns onCreate. Rows in ds_favorite and ds_filter carry over, while the lookup, featured
 * and widget tables are rebuilt.
 */
package com.norvivia.spinner.lib.data;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DinnerSpinnerDataHelper extends SQLiteOpenHelper {
    private static final String TAG = DinnerSpinnerDataHelper.class.getSimpleName();
    
    /**
     * Raising this number makes the framework call onUpgrade on any existing install that was
     * created with a lower number.
     */
    private static final int DATABASE_VERSION = 10;
    public static final String DATABASE_NAME = "spinner";
    
    public DinnerSpinnerDataHelper(Context context) {
        // Passing a null cursor factory gives default cursors. The database file is opened or
        // created only on the first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Runs on a brand-new database and again from onUpgrade. CREATE TABLE IF NOT EXISTS lets it
     * pass over the kept tables without error.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create the ds_favorite table
        db.execSQL("CREATE TABLE IF NOT EXISTS ds_favorite (id INTEGER PRIMARY KEY ASC AUTOINCREMENT," +
                "recipe_type_id INTEGER NOT NULL," +
                "recipe_specific_id INTEGER NOT NULL," +
                "description TEXT," +
                "ready_in_time TEXT," +
                "image_url TEXT," +
                "rating NUMERIC," +
                "reviews NUMERIC," +
                "url TEXT," +
                "user TEXT," +
                "date_saved TEXT," +
                "servings INTEGER)");
        
        // ... and the ds_featured table
        db.execSQL("CREATE TABLE IF NOT EXISTS ds_featured (id INTEGER PRIMARY KEY ASC AUTOINCREMENT," +
                "recipe_type_id INTEGER NOT NULL," +
                "recipe_specific_id INTEGER NOT NULL," +
                "title TEXT," +
                "description TEXT," +
                "ready_in_time TEXT," +
                "image_url TEXT," +
                "rating NUMERIC," +
                "reviews NUMERIC," +
                "url TEXT," +
                "user TEXT," +
                "servings INTEGER)");
        
        // ... and the ds_filter table
        db.execSQL("CREATE TABLE IF NOT EXISTS ds_filter (id INTEGER PRIMARY KEY ASC AUTOINCREMENT," +
                "attribute_id INTEGER NOT NULL," +
                "is_included INTEGER NOT NULL," +
                "filter TEXT NOT NULL)");
        // Every filter is seeded with is_included 0, so on a fresh database no filter is switched
        // on. onUpgrade keeps ds_filter, so the rows are seeded only into an empty table.
        if (DatabaseUtils.queryNumEntries(db, "ds_filter") == 0) {
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (1347,0,'Vegetarian')");
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (1348,0,'Vegan')");
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (1174,0,'No Diary')");
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (1188,0,'No Wheat')");
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (271,0,'High Fiber')");
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (269,0,'Low fat')");
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (1848,0,'Low sodium')");
            db.execSQL("INSERT INTO ds_filter(attribute_id,is_included,filter) VALUES (268,0,'Low Carbs')");
        }
        
        // ... and the ds_dish table
        db.execSQL("CREATE TABLE IF NOT EXISTS ds_dish (id INTEGER PRIMARY KEY ASC," +
                "pos INTEGER NOT NULL," +
                "dishtype TEXT NOT NULL)");
        // These inserts have no empty-table guard, so they only succeed when ds_dish has just been
        // created. With rows still present, the repeated primary-key id makes execSQL throw. The
        // same holds for ds_ingredient and ds_readyin.
        db.execSQL("INSERT INTO ds_dish VALUES (219,0,'Main Dish')");
        db.execSQL("INSERT INTO ds_dish VALUES (220,1,'Salad')");
        db.execSQL("INSERT INTO ds_dish VALUES (221,2,'Side Dish')");
        db.execSQL("INSERT INTO ds_dish VALUES (222,3,'Soup/Stew')");
        db.execSQL("INSERT INTO ds_dish VALUES (215,4,'Appetizer')");
        db.execSQL("INSERT INTO ds_dish VALUES (217,5,'Bread')");
        db.execSQL("INSERT INTO ds_dish VALUES (1423,6,'Breakfast')");
        db.execSQL("INSERT INTO ds_dish VALUES (693,7,'Cookies')");
        db.execSQL("INSERT INTO ds_dish VALUES (218,8,'Dessert')");
        db.execSQL("INSERT INTO ds_dish VALUES (216,9,'Beverage')");
        
        // ... and the ds_ingredient table
        db.execSQL("CREATE TABLE IF NOT EXISTS ds_ingredient (id INTEGER PRIMARY KEY ASC," +
                "pos INTEGER NOT NULL," +
                "name TEXT NOT NULL)");
        // The pos value sets list order: Fruit at pos 0 comes first and Fish at pos 12 comes last,
        // regardless of id.
        db.execSQL("INSERT INTO ds_ingredient VALUES (435,0,'Fruit')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (436,1,'Grain')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (447,2,'Lamb')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (438,3,'Legume')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (437,4,'Pasta')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (446,5,'Pork')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (516,6,'Shellfish')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (442,7,'Vegetable')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (445,8,'Beef')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (433,9,'Cheese')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (796,10,'Chicken')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (1652,11,'Chocolate')");
        db.execSQL("INSERT INTO ds_ingredient VALUES (434,12,'Fish')");
        
        // ... and the ds_readyin table
        db.execSQL("CREATE TABLE IF NOT EXISTS ds_readyin (id INTEGER PRIMARY KEY ASC," +
                "pos INTEGER NOT NULL," +
                "readyin TEXT NOT NULL)");
        // The id column is the primary key here too, so each seeded id must be distinct. The row
        // with pos 4 comes last in display order.
        db.execSQL("INSERT INTO ds_readyin VALUES (20,0,'20 min or less')");
        db.execSQL("INSERT INTO ds_readyin VALUES (45,1,'45 min or less')");
        db.execSQL("INSERT INTO ds_readyin VALUES (120,2,'Over an hour')");
        db.execSQL("INSERT INTO ds_readyin VALUES (257,3,'Slow Cooker')");
        db.execSQL("INSERT INTO ds_readyin VALUES (0,4,'Any')");
        
        // ... and the ds_widgetrecipes table
        db.execSQL("CREATE TABLE IF NOT EXISTS ds_widgetrecipes (recipe_type_id INTEGER," +
                "recipe_specific_id INTEGER," +
                "category_id INTEGER," +
                "title TEXT," +
                "description TEXT," +
                "image_url TEXT)");
    }
    
    /**
     * Takes the same path for every version change. The old and new numbers are only logged and do
     * not select different steps.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.w(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data");
        // ds_favorite and ds_filter are not dropped here, so saved favorites and filter choices
        // survive the upgrade.
        db.execSQL("DROP TABLE IF EXISTS ds_readyin");
        db.execSQL("DROP TABLE IF EXISTS ds_ingredient");
        db.execSQL("DROP TABLE IF EXISTS ds_dish");
        db.execSQL("DROP TABLE IF EXISTS ds_featured");
        db.execSQL("DROP TABLE IF EXISTS ds_widgetrecipes");
        // Rebuilds the dropped tables. Lookup tables come back with their seed rows, while
        // ds_featured and ds_widgetrecipes come back empty.
        onCreate(db);
    }

}
