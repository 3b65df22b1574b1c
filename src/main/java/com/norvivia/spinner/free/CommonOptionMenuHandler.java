/*
 * Maps option-menu items to their looks and their targets. An item's icon is chosen by comparing
 * its title, ignoring case, against the localized option strings. The selected state also disables
 * the item so the current screen cannot be picked again. A selected item id is turned into an
 * implicit action intent and that activity is started.
 */
package com.norvivia.spinner.free;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

public class CommonOptionMenuHandler {

	/**
	 * The item is disabled first, whatever its title. A title that matches none of the six option
	 * strings keeps its current icon. Comparing titles rather than ids means a change to a title
	 * string must be matched by the same resource here.
	 */
	public static void changeMenuItemIconToSelected(Context context,
			MenuItem item) {
		item.setEnabled(false);
		String title = item.getTitle().toString();
		
		if (context.getString(R.string.option_menu_favorites).equalsIgnoreCase(
				title))
			item
					.setIcon(R.drawable.option_icon_favorite_selected);
		else if (context.getString(R.string.option_menu_search).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_search_selected);
		else if (context.getString(R.string.option_menu_featured).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_featured_selected);
		else if (context.getString(R.string.option_menu_help).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_help_selected);
		else if (context.getString(R.string.option_menu_spinner).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_spinner_selected);
		else if (context.getString(R.string.option_menu_settings).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_settings_selected);
	}

	/**
	 * This mirrors changeMenuItemIconToSelected. It re-enables the item and restores the
	 * unselected drawable, chosen by the same title comparison.
	 */
	public static void changeMenuItemIconToNormal(Context context,
			MenuItem item) {
		item.setEnabled(true);
		String title = item.getTitle().toString();
		
		if (context.getString(R.string.option_menu_favorites).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_favorite);
		else if (context.getString(R.string.option_menu_search).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_search);
		else if (context.getString(R.string.option_menu_featured).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_featured);
		else if (context.getString(R.string.option_menu_help).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_help);
		else if (context.getString(R.string.option_menu_spinner).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_spinner);
		else if (context.getString(R.string.option_menu_settings).equalsIgnoreCase(
				title))
			item.setIcon(R.drawable.option_icon_settings);
	}

	/**
	 * Restores the normal icon of every option and enables it again.
	 */
	public static void changeMenuOptionsIconsToNormal(Context context,
			Menu menu) {
		// The size is read once. This is sound because the loop only changes icons and enabled
		// state, never the number of items.
		int numberOfOptions = menu.size();
		for (int i = 0; i < numberOfOptions; i++) {
			MenuItem option = menu.getItem(i);
			changeMenuItemIconToNormal(context, option);
		}
	}

	/**
	 * Each known id starts the activity whose intent filter declares the matching action string;
	 * if no activity declares it, startActivity throws. Unknown ids start nothing, yet true is
	 * still returned, so the caller treats every selection as handled.
	 */
	public static boolean onOptionsItemSelected(int menuItemId, Context ctx) {
		switch (menuItemId) {
		case R.id.OptionMenuSpinner:
			Intent intentSpinner = new Intent(
					"com.norvivia.spinner.free.SPINNER");
			ctx.startActivity(intentSpinner);
			break;

		case R.id.OptionMenuFavorites:
			Intent intentFav = new Intent(
					"com.norvivia.spinner.FAVORITES_ACTIVITY");
			ctx.startActivity(intentFav);
			break;

		case R.id.OptionMenuSearch:
			Intent intentSearch = new Intent(
					"com.norvivia.spinner.SEARCH");
			ctx.startActivity(intentSearch);
			break;

		case R.id.OptionMenuFeatured:
			Intent intentFeatured = new Intent(
					"com.norvivia.spinner.SHOW_LOADING_FEATURED_ACTION");
			ctx.startActivity(intentFeatured);
			break;

		case R.id.OptionMenuSettings:
			Intent intentSettings = new Intent(
					"com.norvivia.spinner.free.SETTINGS");
			ctx.startActivity(intentSettings);
			break;

		case R.id.OptionMenuHelp:
			Intent intentHelp = new Intent(
					"com.norvivia.spinner.HELP_ACTIVITY");
			ctx.startActivity(intentHelp);
			break;
		}

		return true;
	}

}
