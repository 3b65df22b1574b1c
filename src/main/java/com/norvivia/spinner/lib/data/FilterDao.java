package com.norvivia.spinner.lib.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norvivia.spinner.lib.bean.SearchFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access object for search filters.
 */
public class FilterDao extends DinnerSpinnerDao {
	private static final String TABLE_NAME = "ds_filter";
	private static final String ID = "id";
	private static final String ATTRIBUTE_ID = "attribute_id";
	private static final String IS_INCLUDED = "is_included";
	private static final String FILTER = "filter";

	/**
	 * Order must match the positional reads in buildFromCursor: 0 id, 1 attribute id, 2 included
	 * flag, 3 name.
	 */
	private static final String[] FILTER_COLUMNS = new String[] { ID, ATTRIBUTE_ID,
		IS_INCLUDED, FILTER };

	public FilterDao(Context context) {
		super(context);
	}

	/**
	 * save() saves a new filter object
	 * @param filter
	 * @return long
	 * @throws SQLException
	 */
	public long save(SearchFilter filter) throws SQLException {
		long returnValue = -1;
		ContentValues values = new ContentValues();

		values.put(ATTRIBUTE_ID, filter.getAttributeId());
		// The flag is stored as 1 or 0. buildFromCursor treats only 1 as included, so any other
		// stored value reads back as excluded.
		values.put(IS_INCLUDED, (filter.isIncluded() ? 1 : 0));
		values.put(FILTER, filter.getName());

		returnValue = this.insert(TABLE_NAME, null, values);

		return returnValue;
	}

	/**
	 * deleteFilter(int internalId) deletes a filter by ID
	 * @param internalId
	 * @throws SQLException
	 */
	public void deleteFilter(int internalId) throws SQLException {
		this.delete(TABLE_NAME, ID + " = ?", new String[] { String.valueOf(internalId)  });
	}

	/**
	 * getFilters() returns all filters
	 * @return List<SearchFilter>
	 * @throws SQLException
	 */
	public List<SearchFilter> getFilters() throws SQLException {
		List<SearchFilter> filters = new ArrayList<SearchFilter>();
		SearchFilter filter;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		Cursor c = db.query(TABLE_NAME, FILTER_COLUMNS, null, null, null, null, null);
		if (c.getCount() > 0) {
			// The cursor starts before row 0, so each pass advances first and stops once the last
			// row is built. Zero rows skip the loop and give an empty list.
			do{
				c.moveToNext();
				filter = buildFromCursor(c);
				filters.add(filter);
			}while(!c.isLast());
		}
		c.close();
		return filters;
	}

	/**
	 * getUserFilters() returns only user-set search filters
	 * @return List<SearchFilter>
	 * @throws SQLException
	 */
	public List<SearchFilter> getUserFilters() throws SQLException {
		List<SearchFilter> filters = new ArrayList<SearchFilter>();
		SearchFilter filter;
		SQLiteDatabase db = this.getReadOnlyDatabase();
		// Rows with attribute id 0 are the user-set filters. The 0 is written inline because no
		// argument is bound.
		Cursor c = db.query(TABLE_NAME, FILTER_COLUMNS, ATTRIBUTE_ID + " = 0", null, null, null, null);
		if (c.getCount() > 0) {
			do{
				c.moveToNext();
				filter = buildFromCursor(c);
				filters.add(filter);
			}while(!c.isLast());
		}
		c.close();
		return filters;
	}

	/**
	 * buildFromCursor(Cursor c) builds a SearchFilter from cursor data
	 * @param c
	 * @return SearchFilter object
	 */
	private SearchFilter buildFromCursor(Cursor c) {
		SearchFilter result = new SearchFilter();
		result.setId(c.getInt(0));
		result.setAttributeId(c.getInt(1));
		result.setIncluded((c.getInt(2) == 1));
		result.setName(c.getString(3));

		return result;
	}
}
