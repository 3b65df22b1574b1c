/*
 * Carries the search criteria for AbstractGetRecipesAsyncTask, whose doInBackground reads these
 * fields.
 */
package com.norvivia.spinner.lib.activity.async;

import com.norvivia.spinner.lib.Constants;

import java.io.Serializable;
import java.util.Arrays;

public class GetRecipeParams implements Serializable
{
	//
	// this class is only use to pass the parameters
	//
	private static final long serialVersionUID = -3815228562356659433L;

	//set by the caller

	public String keyword = "";
	/**
	 * Arrays default to empty rather than null, so an unset filter reaches the service as an empty
	 * array.
	 */
	public String[] include = new String[0];
	public String[] exclude = new String[0];
	public int pageNumber = 1;
	public int pageSize = Constants.PAGINATION_PAGE_SIZE;
	public int[] attributes = new int[0];
	
	public int maxMinutes = 0;
	
	public boolean mustHaveImageUrl = false;
	
	/**
	 * Not sent to the service; when true, the task loads favorites to flag matching results.
	 * Defaults to false.
	 */
	public boolean freeApp;

	@Override
	public String toString()
	{
		// Writes only the list filters, keyword and paging; maxMinutes, mustHaveImageUrl and
		// freeApp are left out.
		StringBuffer buff = new StringBuffer();
		buff.append("{");
		buff.append("Includes:{").append(Arrays.toString(include)).append("}");
		buff.append("excludes:{").append(Arrays.toString(exclude)).append("}");
		buff.append("attributs:{").append(Arrays.toString(attributes)).append("}");
		buff.append("keyword:{").append(keyword).append("}");
		buff.append("pageNumber:{").append(pageNumber).append("}");
		buff.append("pageSize:{").append(pageSize).append("}");
		buff.append("}");
		return buff.toString();
	}	
	
}
