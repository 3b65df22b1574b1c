/*
 * Pulls featured-recipe entries out of an XML reply with a pull parser. Three element texts (type
 * id, specific type id and file URL) are matched by tag name in any case and any order and held in
 * locals. Once all three are set, they become one FeaturedRecipeItem and the locals reset for the
 * next entry. Status starts at 2 and becomes 1, with the list attached, only when the document is
 * read to its end.
 */
package com.norvivia.spinner.lib.api.handler;

import android.util.Log;

import com.norvivia.spinner.lib.api.DinnerSpinnerServiceException;
import com.norvivia.spinner.lib.bean.ActionResponse;
import com.norvivia.spinner.lib.bean.FeaturedRecipeItem;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FeaturedListHandler implements ResponseHandler<List<FeaturedRecipeItem>> {
    private static final String TAG = FeaturedVersionHandler.class.getSimpleName();
    
	@Override
	public ActionResponse<List<FeaturedRecipeItem>> unmarshall(String response) throws DinnerSpinnerServiceException {
		ActionResponse<List<FeaturedRecipeItem>> actionResponse = new ActionResponse<List<FeaturedRecipeItem>>();
		actionResponse.setStatus(2);
		
		try {
		    XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		    factory.setNamespaceAware(true);
		    XmlPullParser xpp = factory.newPullParser();
		    
		    List<FeaturedRecipeItem> list = new ArrayList<FeaturedRecipeItem>();
		    
		    xpp.setInput( new StringReader(response) );
		    
		    // -1 and the empty string mean "not seen yet", so an id of -1 or an empty URL in the
		    // reply never completes an item.
		    int recipeTypeId = -1;
		    int recipeSpecificTypeId = -1;
		    String url = "";
		    
		    int eventType = xpp.getEventType();
		    while (eventType != XmlPullParser.END_DOCUMENT) {
		        if(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("recipetypeid")) {
		        	// Move from the start tag to its text; an id that is not numeric throws
		        	// NumberFormatException, which the catches below do not handle.
		        	eventType = xpp.next();
		        	recipeTypeId = Integer.parseInt(xpp.getText());
		        }
		        if(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("recipetypespecificid")) {
		        	eventType = xpp.next();
		        	recipeSpecificTypeId = Integer.parseInt(xpp.getText());
		        }
		        if(eventType == XmlPullParser.START_TAG && xpp.getName().equalsIgnoreCase("xml_file_url")) {
		        	eventType = xpp.next();
		        	url = xpp.getText() == null ? "" : xpp.getText();
		        }

		        // Example: recipetypeid 3, recipetypespecificid 7 and a URL, seen in that order,
		        // add one item with those values in the pass that reads the URL; a tag repeated
		        // before then just overwrites the earlier value.
		        if ( recipeTypeId != -1 && recipeSpecificTypeId != -1 && !url.equals("")) {
		        	FeaturedRecipeItem recipe = new FeaturedRecipeItem();
		        	recipe.setRecipeSpecificTypeId(recipeSpecificTypeId);
		        	recipe.setRecipeTypeId(recipeTypeId);
		        	recipe.setUrl(url);
		        	
		        	list.add(recipe);
		        	
		        	recipeTypeId = -1;
				    recipeSpecificTypeId = -1;
				    url = "";
		        	
		        	Log.d(TAG, recipe.toString());
		        }
		        eventType = xpp.next();
		     }
		    
			actionResponse.setStatus(1);
			actionResponse.setResponseObject(list);

		} catch (XmlPullParserException pEx) {
			Log.e(TAG, "XmlPullParserException: " + pEx.getMessage());
		} catch (IOException ioEx) {
			Log.e(TAG, "IOException: " + ioEx.getMessage());
		}

		return actionResponse;
	}

}
