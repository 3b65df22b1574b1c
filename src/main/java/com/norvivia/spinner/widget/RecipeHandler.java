package com.norvivia.spinner.widget;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Handles the parsing of the Rss feed. Builds a list of RssRecipe objects and when finished
 *  parsing provides a ParsedRecipes object which contains the list of RssRecipe objects
 * as well as the Date of last update.
 */
public class RecipeHandler extends DefaultHandler {
    private static final String TAG = RecipeHandler.class.getSimpleName();

    private static final int RECIPE_TYPE_ID_KITCHEN_APPROVED = 1;

    // set to true when inside an <item></item> tag
    private boolean insideItemTag;

    /**
     * Set at construction so getParsedData never returns null, even before parsing.
     */
    private ParsedRecipes dataset = new ParsedRecipes();
    private ArrayList<RssRecipe> list = null;
    private RssRecipe recipe = null;
    private StringBuilder builder;

	private boolean titleSet = false;

    public ParsedRecipes getParsedData() {
        return dataset;
    }

    @Override
    public void startDocument() throws SAXException {
        dataset = new ParsedRecipes();
        list = new ArrayList<RssRecipe>();
        builder = new StringBuilder();
    }

    @Override
    public void endDocument() throws SAXException {
        // Set the ArrayList of RssRecipe objects to the ParsedRecipes
        dataset.setList(list);
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts)
            throws SAXException {

        if(localName.equals("item")) {
            recipe = new RssRecipe();
            insideItemTag = true;
        } else if (localName.equals("enclosure")){
        	String imageUrl = atts.getValue("url");

            if (imageUrl != null && !"".equals(imageUrl)) {
            	// Only a non-empty URL gets "/big/" swapped for "/small/"; a null or empty one is
            	// stored as it is.
            	imageUrl = imageUrl.replaceAll("/big/", "/small/");
            }

        	Log.v(TAG, "imageUrl: " + imageUrl);

            recipe.setImageUrl(imageUrl);
        }
    }

    private String parseTitle(String titleUnParsed) {
        String result;
        int firstColon = titleUnParsed.indexOf(":");
        int verticalBar = firstColon < 0 ? -1 : titleUnParsed.indexOf("|", firstColon);
        // Keeps the text between ": " and " |", e.g. "X: Chicken Soup | Y" gives "Chicken Soup".
        // Without a "|" after the colon, the whole title is returned trimmed.
        if (verticalBar - 1 < firstColon + 2) {
            return titleUnParsed.trim();
        }
        result = titleUnParsed.substring(firstColon+2, verticalBar - 1);

        return result;
    }

    private String cleanString(String desc) {
        // Strips leading whitespace and every newline, but keeps inner and trailing spaces, e.g. "
        // Tasty\n dish\n" gives "Tasty dish".
        String firstEditPass= desc.replaceAll("^\\s+", "");
        String secondEditPass = firstEditPass.replaceAll("\\n", "");

        return secondEditPass;
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
        // Checked before insideItemTag so the closing item tag still adds the finished recipe.
        if (localName.equals("item")) {
            insideItemTag = false;
            list.add(recipe);
        }

        if(insideItemTag) {
            if (localName.equals("title")) {
            	String title = parseTitle(builder.toString());
                recipe.setTitle(title);
            } else if (localName.equals("description")){
                String description = cleanString(builder.toString());
                recipe.setDescription(description);
            } else if (localName.equals("recipeID")) {
                String recipeId = cleanString(builder.toString());
                // Text that is not a plain integer here throws NumberFormatException, which ends
                // the parse.
                int sourceId = Integer.parseInt(recipeId);
                recipe.setRecipeSourceId(sourceId);
                recipe.setRecipeTypeId(RECIPE_TYPE_ID_KITCHEN_APPROVED);
            } else if (localName.equals("pubDate")) {

                String pubDate = builder.toString().trim();

                Locale locale = Locale.US;

                SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss",
                                                            locale);

                try {
                    if(!"".equalsIgnoreCase(pubDate)) {
                        // The pattern has no zone field, so "GMT" is removed and the time is read
                        // in the default time zone.
                        pubDate = pubDate.replaceAll("GMT", "");
                        pubDate = pubDate.trim();

                        Log.v(TAG, "unparsedDate: " + pubDate);
                        Date newDate = sdf.parse(pubDate);
                        Log.v(TAG, "parsedDate: " + newDate);
                        // Each item overwrites this, so the dataset keeps the last date that
                        // parsed; unparsable dates are logged and skipped.
                        dataset.setPubDate(newDate);
                    }
                } catch (ParseException e) {
                    Log.e(TAG, "ParseException: " + e.getMessage());
                }
            }
        } else {
            // Outside an item, only the first title (the channel's) is used.
            if(localName.equals("title") && !titleSet) {
				titleSet = true;

                // Remove this unwanted string in order to get the correct
                //  recipe category from the RSS feed.
                String title = builder.toString().replaceAll(
                    "Allrecipes Daily Recipes for ", "");

                // Pass the recipe category into the result
                dataset.setTitle(cleanString(title));
            }
        }

        // Clear the string buffer.
        builder = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        super.characters(ch, start, length);
        // SAX may split one text node over several calls, so the pieces are joined until the
        // element ends.
        builder.append(ch, start, length);
    }

}
