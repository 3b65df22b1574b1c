package com.norvivia.spinner.lib.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

import com.norvivia.spinner.R;
import com.norvivia.spinner.lib.Constants;

/**
 * The error dialogs shared by the screens. Returns null for ids it does not build, so the caller
 * can build its own.
 */
public class CommonAlertHandler {

	public static Dialog createDialog(int id, Activity activity) {
		int title;
		int message;
		switch (id) {
		case Constants.DIALOG_CONNECTION:
			title = R.string.error_connection_title;
			message = R.string.error_connection_text;
			break;
		case Constants.DIALOG_ERROR:
		case Constants.DIALOG_ERROR_CHECKING_FEATURED:
		case Constants.DIALOG_ERROR_GETTING_FEATURED:
		case Constants.DIALOG_SERVER_ERROR:
			title = R.string.error_unknown_title;
			message = R.string.error_unknown_text;
			break;
		default:
			return null;
		}
		return new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).create();
	}
}
