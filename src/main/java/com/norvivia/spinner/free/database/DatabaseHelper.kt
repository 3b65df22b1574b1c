/*
 * Opens the app's SQLite database through ORMLite, builds or rebuilds its tables, and hands out
 * DAOs plus static helpers that read and write recipes, photos, shopping-list data, app statuses
 * and collections. Each instance getter builds its DAO on the first call and keeps it in a field
 * until close clears it. The static helpers either use a DatabaseHelper the caller passes in or
 * borrow one from OpenHelperManager. A borrowed helper is given back with releaseHelper so the
 * manager's usage count stays balanced. Photos and shopping-list ids are attached to recipe rows
 * that are looked up first by id.
 */
package com.norvivia.spinner.free.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.models.AppStatus
import com.norvivia.spinner.free.models.Collection
import com.norvivia.spinner.free.models.CrossedOutGroceryItem
import com.norvivia.spinner.free.models.Direction
import com.norvivia.spinner.free.models.FeedItem
import com.norvivia.spinner.free.models.Footnote
import com.norvivia.spinner.free.models.GroceryAisle
import com.norvivia.spinner.free.models.GroceryAisleItem
import com.norvivia.spinner.free.models.GroceryItem
import com.norvivia.spinner.free.models.GroceryItemId
import com.norvivia.spinner.free.models.Ingredient
import com.norvivia.spinner.free.models.Nutrition
import com.norvivia.spinner.free.models.Photo
import com.norvivia.spinner.free.models.Photos
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.Review
import com.norvivia.spinner.free.models.ShoppingList
import com.norvivia.spinner.free.models.ShoppingListRecipe
import com.norvivia.spinner.free.models.SimilarRecipes
import com.norvivia.spinner.free.models.Video
import com.norvivia.spinner.free.utils.Utils
import com.j256.ormlite.android.apptools.OpenHelperManager
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper
import com.j256.ormlite.dao.Dao
import com.j256.ormlite.support.ConnectionSource
import com.j256.ormlite.table.TableUtils
import java.sql.SQLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import timber.log.Timber

/**
 * Opened with DATABASE_NAME and DATABASE_VERSION and a null cursor factory, so SQLite's default
 * cursors are used; a version higher than the one stored on disk makes the open call onUpgrade.
 */
class DatabaseHelper constructor(context: Context) : OrmLiteSqliteOpenHelper(
        context,
        DATABASE_NAME,
        null,
        DATABASE_VERSION
) {
    /**
     * Each DAO field starts null, is filled by its getter on first use where one exists, and is
     * set back to null by close.
     */
    private var mFeedItemDao: Dao<FeedItem, Int>? = null
    private var mRecipeDao: Dao<Recipe, Int>? = null
    private var mDirectionDao: Dao<Direction, Int>? = null
    private var mIngredientDao: Dao<Ingredient, Int>? = null
    private var mNutritionDao: Dao<Nutrition, Int>? = null
    private var mReviewDao: Dao<Review, Int>? = null
    private var mPhotoDao: Dao<Photo, Int>? = null
    private var mVideoDao: Dao<Video, Int>? = null
    private var mSimilarRecipeDao: Dao<SimilarRecipes, Int>? = null
    private var mAdUnitDao: Dao<AdUnit, Int>? = null
    private var mFootnoteDao: Dao<Footnote, Int>? = null
    private var mShoppingListDao: Dao<ShoppingList, Int>? = null
    private var mGroceryAisleDao: Dao<GroceryAisle, Int>? = null
    private var mGroceryAisleItemDao: Dao<GroceryAisleItem, Int>? = null
    private var mGroceryItemDao: Dao<GroceryItem, Int>? = null
    private var mShoppingListRecipeDao: Dao<ShoppingListRecipe, Int>? = null
    private var mCrossedOutGroceryItemDao: Dao<CrossedOutGroceryItem, Int>? = null
    private var mAppStatusDao: Dao<AppStatus, Int>? = null
    private var mCollectionDao: Dao<Collection, Int>? = null

    /**
     * Uses the application-wide context held by ARApp, so a helper can be built where no Context
     * is passed in.
     */
    constructor() : this(ARApp.appContext)

    override fun onCreate(
            db: SQLiteDatabase,
            connectionSource: ConnectionSource
    ) {
        // Runs only when the database has no schema yet and creates one table per model class,
        // including GroceryItemId, which has no DAO field or getter here.
        try {
            TableUtils.createTable(connectionSource, FeedItem::class.java)
            TableUtils.createTable(connectionSource, Recipe::class.java)
            TableUtils.createTable(connectionSource, Direction::class.java)
            TableUtils.createTable(connectionSource, Ingredient::class.java)
            TableUtils.createTable(connectionSource, Review::class.java)
            TableUtils.createTable(connectionSource, Photo::class.java)
            TableUtils.createTable(connectionSource, Video::class.java)
            TableUtils.createTable(connectionSource, SimilarRecipes::class.java)
            TableUtils.createTable(connectionSource, AdUnit::class.java)
            TableUtils.createTable(connectionSource, Footnote::class.java)
            TableUtils.createTable(connectionSource, ShoppingList::class.java)
            TableUtils.createTable(connectionSource, GroceryAisle::class.java)
            TableUtils.createTable(connectionSource, GroceryAisleItem::class.java)
            TableUtils.createTable(connectionSource, GroceryItem::class.java)
            TableUtils.createTable(connectionSource, ShoppingListRecipe::class.java)
            TableUtils.createTable(connectionSource, GroceryItemId::class.java)
            TableUtils.createTable(connectionSource, CrossedOutGroceryItem::class.java)
            TableUtils.createTable(connectionSource, AppStatus::class.java)
            TableUtils.createTable(connectionSource, Collection::class.java)
        } catch (e: SQLException) {
            // onCreate cannot declare SQLException, so the failure is rethrown unchecked and the
            // database open fails instead of going on with some tables missing.
            throw RuntimeException(e)
        }
    }

    // Any schema change drops every table and recreates it from scratch
    override fun onUpgrade(
            db: SQLiteDatabase,
            connectionSource: ConnectionSource,
            oldVersion: Int,
            newVersion: Int
    ) {
        try {
            Timber.i("onUpgrade")
            // The true flag tells ORMLite to ignore errors such as a missing table, so an upgrade
            // from a schema that lacked some of these tables still runs; all stored rows in every
            // table are lost.
            TableUtils.dropTable<FeedItem, Any>(connectionSource, FeedItem::class.java, true)
            TableUtils.dropTable<Recipe, Any>(connectionSource, Recipe::class.java, true)
            TableUtils.dropTable<Direction, Any>(connectionSource, Direction::class.java, true)
            TableUtils.dropTable<Ingredient, Any>(connectionSource, Ingredient::class.java, true)
            TableUtils.dropTable<Review, Any>(connectionSource, Review::class.java, true)
            TableUtils.dropTable<Photo, Any>(connectionSource, Photo::class.java, true)
            TableUtils.dropTable<Video, Any>(connectionSource, Video::class.java, true)
            TableUtils.dropTable<SimilarRecipes, Any>(connectionSource, SimilarRecipes::class.java, true)
            TableUtils.dropTable<AdUnit, Any>(connectionSource, AdUnit::class.java, true)
            TableUtils.dropTable<Footnote, Any>(connectionSource, Footnote::class.java, true)
            TableUtils.dropTable<ShoppingList, Int>(connectionSource, ShoppingList::class.java, true)
            TableUtils.dropTable<GroceryAisle, Int>(connectionSource, GroceryAisle::class.java, true)
            TableUtils.dropTable<GroceryAisleItem, Int>(connectionSource, GroceryAisleItem::class.java, true)
            TableUtils.dropTable<GroceryItem, Int>(connectionSource, GroceryItem::class.java, true)
            TableUtils.dropTable<ShoppingListRecipe, Int>(connectionSource, ShoppingListRecipe::class.java, true)
            TableUtils.dropTable<GroceryItemId, Int>(connectionSource, GroceryItemId::class.java, true)
            TableUtils.dropTable<CrossedOutGroceryItem, Int>(connectionSource, CrossedOutGroceryItem::class.java, true)
            TableUtils.dropTable<AppStatus, Int>(connectionSource, AppStatus::class.java, true)
            TableUtils.dropTable<Collection, Int>(connectionSource, Collection::class.java, true)
            // Rebuilds the same table set as a fresh install, so the upgraded schema matches the
            // current model classes.
            onCreate(db, connectionSource)
        } catch (e: SQLException) {
            Timber.e("Can't drop databases", e)
            throw RuntimeException(e)
        }
    }

    /**
     * The first call asks ORMLite for the DAO and stores it, and later calls return that stored
     * object until close resets the field. Every getter below works the same way.
     */
    @Throws(SQLException::class)
    fun getRecipeDao(): Dao<Recipe, Int>? {
        if (mRecipeDao == null) {
            mRecipeDao = getDao(Recipe::class.java)
        }
        return mRecipeDao
    }

    @Throws(SQLException::class)
    fun getDirectionDao(): Dao<Direction, Int>? {
        if (mDirectionDao == null) {
            mDirectionDao = getDao(Direction::class.java)
        }
        return mDirectionDao
    }

    @Throws(SQLException::class)
    fun getIngredientDao(): Dao<Ingredient, Int>? {
        if (mIngredientDao == null) {
            mIngredientDao = getDao(Ingredient::class.java)
        }
        return mIngredientDao
    }

    @Throws(SQLException::class)
    fun getReviewDao(): Dao<Review, Int>? {
        if (mReviewDao == null) {
            mReviewDao = getDao(Review::class.java)
        }
        return mReviewDao
    }

    @Throws(SQLException::class)
    fun getPhotoDao(): Dao<Photo, Int>? {
        if (mPhotoDao == null) {
            mPhotoDao = getDao(Photo::class.java)
        }
        return mPhotoDao
    }

    @Throws(SQLException::class)
    fun getVideoDao(): Dao<Video, Int>? {
        if (mVideoDao == null) {
            mVideoDao = getDao(Video::class.java)
        }
        return mVideoDao
    }

    @Throws(SQLException::class)
    fun getSimilarRecipeDao(): Dao<SimilarRecipes, Int>? {
        if (mSimilarRecipeDao == null) {
            mSimilarRecipeDao = getDao(SimilarRecipes::class.java)
        }
        return mSimilarRecipeDao
    }

    @Throws(SQLException::class)
    fun getAdUnitDao(): Dao<AdUnit, Int>? {
        if (mAdUnitDao == null) {
            mAdUnitDao = getDao(AdUnit::class.java)
        }
        return mAdUnitDao
    }

    @Throws(SQLException::class)
    fun getFootnoteDao(): Dao<Footnote, Int>? {
        if (mFootnoteDao == null) {
            mFootnoteDao = getDao(Footnote::class.java)
        }
        return mFootnoteDao
    }

    @Throws(SQLException::class)
    fun getShoppingListDao(): Dao<ShoppingList, Int>? {
        if (mShoppingListDao == null) {
            mShoppingListDao = getDao(ShoppingList::class.java)
        }
        return mShoppingListDao
    }

    @Throws(SQLException::class)
    fun getAppStatusDao(): Dao<AppStatus, Int>? {
        if (mAppStatusDao == null) {
            mAppStatusDao = getDao(AppStatus::class.java)
        }
        return mAppStatusDao
    }

    @Throws(SQLException::class)
    fun getCollectionDao(): Dao<Collection, Int>? {
        if (mCollectionDao == null) {
            mCollectionDao = getDao(Collection::class.java)
        }
        return mCollectionDao
    }

    /**
     * Clearing the cached DAOs before super.close means the next getter call asks getDao again
     * instead of returning the earlier object.
     */
    override fun close() {
        mFeedItemDao = null
        mRecipeDao = null
        mDirectionDao = null
        mIngredientDao = null
        mNutritionDao = null
        mReviewDao = null
        mPhotoDao = null
        mVideoDao = null
        mSimilarRecipeDao = null
        mAdUnitDao = null
        mFootnoteDao = null
        mShoppingListDao = null
        mGroceryAisleDao = null
        mGroceryAisleItemDao = null
        mGroceryItemDao = null
        mShoppingListRecipeDao = null
        mCrossedOutGroceryItemDao = null
        mAppStatusDao = null
        mCollectionDao = null
        super.close()
    }

    /**
     * Although it is an instance method, it borrows a helper from OpenHelperManager, reads through
     * that helper's photo DAO, and releases the helper before returning. Rows match on the
     * recipe_id column. A query error is logged, and photos.photos is then left unset by the query
     * instead of an exception reaching the caller.
     */
    @Throws(SQLException::class)
    fun getPhotosForRecipe(
            context: Context?,
            recipeId: Int
    ): Photos {
        val photos = Photos()
        val databaseHelper =
                OpenHelperManager.getHelper(
                        context,
                        DatabaseHelper::class.java
                )

        val photoDao = databaseHelper.getPhotoDao()

        val query = photoDao!!.queryBuilder()
        try {
            query.where().eq("recipe_id", recipeId)
            photos.photos = query.query()
        } catch (e: Exception) {
            Timber.e(e)
        }

        OpenHelperManager.releaseHelper()
        return photos
    }

    /**
     * Empties the grocery aisle, aisle item, grocery item, shopping-list recipe and grocery item
     * id tables, but only when at least one ShoppingList row exists. The ShoppingList and
     * CrossedOutGroceryItem tables keep their rows. Any exception, including a null DAO at the !!,
     * is only logged.
     */
    fun resetShoppingList() {
        try {
            val shoppingListDao = getShoppingListDao()
            if (shoppingListDao!!.queryBuilder().queryForFirst() != null) {
                TableUtils.clearTable(connectionSource, GroceryAisle::class.java)
                TableUtils.clearTable(connectionSource, GroceryAisleItem::class.java)
                TableUtils.clearTable(connectionSource, GroceryItem::class.java)
                TableUtils.clearTable(connectionSource, ShoppingListRecipe::class.java)
                TableUtils.clearTable(connectionSource, GroceryItemId::class.java)
            }
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    companion object {
        /**
         * File name SQLite uses for this database in the app's database directory.
         */
        const val DATABASE_NAME = "allrecipes.db"
        /**
         * Raising this number makes the next open run onUpgrade, which wipes and rebuilds every
         * table.
         */
        const val DATABASE_VERSION = 15

        /**
         * Matches the recipeId column and returns the first matching row, or null when no recipe
         * has that id. A null helper throws at the !! instead of borrowing one. An exception in
         * the where step is only logged, and queryForFirst still runs.
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun queryRecipe(
                databaseHelper: DatabaseHelper?,
                recipeId: Int
        ): Recipe? {
            val recipeDao = databaseHelper!!.getRecipeDao()
            val query = recipeDao!!.queryBuilder()
            try {
                query.where().eq("recipeId", recipeId)
            } catch (e: Exception) {
                Timber.e(e)
            }

            val recipe: Recipe? = query.queryForFirst()
            return recipe
        }

        @JvmStatic
        @Throws(SQLException::class)
        fun updateShoppingListRecipeId(
                context: Context?,
                databaseHelper: DatabaseHelper?,
                recipeId: Int,
                shoppingListRecipeId: Int
        ) {

            // closeHelperAfterUse records whether this call borrowed the helper, so the call
            // releases only a helper it acquired and never one the caller passed in.
            var helper = databaseHelper
            var closeHelperAfterUse = false
            if (helper == null) {
                helper =
                        OpenHelperManager.getHelper(
                                context,
                                DatabaseHelper::class.java
                        )
                closeHelperAfterUse = true
            }

            val recipeDao = helper!!.getRecipeDao()
            val recipe = queryRecipe(helper, recipeId)
            // An unknown recipeId changes nothing, and no row is created for it.
            if (recipe != null) {
                recipe.shoppingListRecipeId = shoppingListRecipeId
                recipeDao!!.update(recipe)
            }

            if (closeHelperAfterUse) {
                OpenHelperManager.releaseHelper()
            }
        }

        /**
         * Links each incoming photo to the stored recipe, fills its date and size fields from the
         * server data, and inserts it. The finally block gives the borrowed helper back even when
         * a DAO call or a !! throws.
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun updateRecipePhotos(
                context: Context?,
                photos: Photos,
                recipeId: Int
        ) {
            val databaseHelper =
                    OpenHelperManager.getHelper(
                            context,
                            DatabaseHelper::class.java
                    )
            try {
            val photoDao = databaseHelper.getPhotoDao()
            val recipeDao = databaseHelper.getRecipeDao()
            // queryForId looks up the table's id field. recipe is null when no row has that id,
            // and that null is then assigned to every photo.
            val recipe = recipeDao!!.queryForId(recipeId)

            for (p in photos.photos!!) {
                p.recipe = recipe

                try {
                    // Keeps only the text before the first T, so a value shaped
                    // yyyy-MM-ddTHH:mm:ss is cut to its yyyy-MM-dd part for the parser below. A
                    // value with no T makes indexOf return -1, and substring then throws
                    // StringIndexOutOfBoundsException, which this ParseException catch does not
                    // handle.
                    val dateStr = p.dateLastModified!!
                    val dateOnlyStr =
                            dateStr.substring(0, dateStr.indexOf("T"))
                    val dateFormat =
                            SimpleDateFormat(
                                    "yyyy-MM-dd",
                                    Locale.getDefault()
                            )
                    val date = dateFormat.parse(dateOnlyStr)

                    p.date = date
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // A photo with no URL chosen by getHighestResolutionUrl is skipped entirely and
                // never inserted.
                val url = Utils.getHighestResolutionUrl(p.urls)
                if (url == null) {
                    continue
                }
                p.urlString = url.url
                // Height and width come from the same chosen URL and are stored as floats. A null
                // dimension throws at the !! and ends the whole loop.
                p.height = url.height!!.toFloat()
                p.width = url.width!!.toFloat()

                // With a null photo DAO the fields are still filled, but nothing is written.
                if (photoDao != null) {
                    photoDao.create(p)
                }
            }

            } finally {
                OpenHelperManager.releaseHelper()
            }
        }

        /**
         * Stores the statuses the server sent. A status already stored keeps its canDisplay, so a
         * message the user has seen is not shown again.
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun createOrUpdateAppStatus(context: Context?, statuses: Array<AppStatus>?) {
            val databaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
            val appStatusDao = databaseHelper.getAppStatusDao()!!
            // A null statuses array stores nothing, but the helper is still borrowed and released.
            statuses?.forEach { status ->
                appStatusDao.queryForId(status.appStatusID)?.let { status.canDisplay = it.canDisplay }
                // createOrUpdate inserts the status when its id is new and otherwise overwrites
                // the stored row, including the canDisplay copied above.
                appStatusDao.createOrUpdate(status)
            }
            OpenHelperManager.releaseHelper()
        }

        /**
         * Same helper rule as updateShoppingListRecipeId: a helper passed in is used as is, one
         * borrowed here is released.
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun createOrUpdateCollection(context: Context?, databaseHelper: DatabaseHelper?, collection: Collection) {
            val helper = databaseHelper ?: OpenHelperManager.getHelper(context, DatabaseHelper::class.java)
            // createOrUpdate inserts the collection when no row has its id and overwrites that row
            // otherwise.
            helper.getCollectionDao()!!.createOrUpdate(collection)
            if (databaseHelper == null) {
                OpenHelperManager.releaseHelper()
            }
        }

        /**
         * Removes every Photo row linked to recipeId through the recipe_id column.
         * updateRecipePhotos only inserts, so this is the step that removes a recipe's earlier
         * photos.
         */
        @JvmStatic
        @Throws(SQLException::class)
        fun deleteOldPhotos(
                context: Context?,
                recipeId: Int
        ) {
            val databaseHelper =
                    OpenHelperManager.getHelper(
                            context,
                            DatabaseHelper::class.java
                    )
            val photoDao = databaseHelper.getPhotoDao()
            val deleteBuilder = photoDao!!.deleteBuilder()
            try {
                deleteBuilder.where().eq("recipe_id", recipeId)
                deleteBuilder.delete()
            } catch (e: SQLException) {
                // A SQLException from building or running the delete is printed and swallowed, so
                // the helper below is still released.
                e.printStackTrace()
            }

            OpenHelperManager.releaseHelper()
        }
    }
}
