package com.norvivia.spinner.lib.util;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Gives the platform's icon options menu items the app's dark background; every other view is
 * left to the default inflation (null).
 */
public class OptionsMenuFactory {

	private static final String ICON_MENU_ITEM_VIEW = "com.android.internal.view.menu.IconMenuItemView";

	public static LayoutInflater.Factory createDefaultFactory(final Context context) {
		return new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context viewContext, AttributeSet attrs) {
				if (ICON_MENU_ITEM_VIEW.equalsIgnoreCase(name)) {
					try {
						View view = LayoutInflater.from(context).createView(name, null, attrs);
						view.setBackgroundColor(Color.BLACK);
						return view;
					} catch (InflateException e) {
					} catch (ClassNotFoundException e) {
					}
				}
				return null;
			}
		};
	}
}
