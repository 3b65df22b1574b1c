/*
 * Shows an app status message in a titleless dialog that a touch outside cannot dismiss, with
 * buttons chosen from the status flags. The AppStatus comes in as a Serializable argument. Every
 * button calls markStatusAsProcessed first, which hides supported statuses from later display
 * through an ORMLite DAO. The fragment is retained across configuration changes, and onDestroyView
 * clears the dismiss listener to go with that.
 */
package com.norvivia.spinner.free.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import android.view.Window;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.database.DatabaseHelper;
import com.norvivia.spinner.free.models.AppStatus;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;

/**
 * this is a dialog with the app status text on it.
 */
public class AppStatusDialogFragment extends DialogFragment {

	private static final String TAG = "AppStatusDialogFragment";

	public static final String DIALOG_APPSTATUS = "dialog.appstatus";

	/**
	 * Callers must put a Serializable AppStatus under this key; onCreateDialog casts and uses it
	 * without a null check.
	 */
	public static final String EXTRA_APPSTATUS = "extra.appstatus";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);

		Bundle arguments = getArguments();
		final AppStatus appStatus = (AppStatus) arguments.getSerializable(EXTRA_APPSTATUS);

		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(appStatus.getText());

		// Example: a status with a URI and with isSupported and isCurrent both false gets the
		// store and cancel buttons; if either flag is true it gets only close. In this branch the
		// status is unsupported, so markStatusAsProcessed writes nothing.
		if (appStatus.getAppStoreUri() != null && !appStatus.getIsSupported() && !appStatus.getIsCurrent()) {
			builder.setPositiveButton(R.string.appstatus_appstore, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						markStatusAsProcessed(appStatus);
					} catch (SQLException e) {
						e.printStackTrace();
					}

					Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("https://play.google.com/store/apps/details?id=com.norvivia.spinner.free"));
					startActivity(Intent.createChooser(intent, getString(R.string.app_name)));
				}
			}).setNegativeButton(R.string.appstatus_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						markStatusAsProcessed(appStatus);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					AppStatusDialogFragment.this.getDialog().dismiss();
				}
			});
		} else {
			builder.setNegativeButton(R.string.appstatus_close, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					try {
						markStatusAsProcessed(appStatus);
					} catch (SQLException e) {
						e.printStackTrace();
					}
					AppStatusDialogFragment.this.getDialog().dismiss();
				}
			});
		}

		// Create the AlertDialog object and return it
		return builder.create();
	}

	private void markStatusAsProcessed(AppStatus appstatus) throws SQLException {
		// only mark the supported messages as processed
		if (appstatus.getIsSupported()) {
			// releaseHelper in the finally block balances this getHelper even when update throws.
			DatabaseHelper dbHelper = OpenHelperManager.getHelper(getActivity(), DatabaseHelper.class);
			try {
			Dao<AppStatus, Integer> appStatusDao = dbHelper.getAppStatusDao();

			QueryBuilder<AppStatus, Integer> builder = appStatusDao.queryBuilder();
			try {
				builder.where().eq("appStatusID", appstatus.getAppStatusID());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			// A failed filter or query is only printed and leaves this null, which skips the
			// update; an exception from update goes up to the button handler, which prints it.
			AppStatus storedStatus = null;
			try {
				storedStatus = builder.queryForFirst();
			} catch (SQLException e) {
				e.printStackTrace();
			}

			if (storedStatus != null) {
				// Updating the freshly loaded row rather than the passed-in copy means only
				// canDisplay changes in the database.
				storedStatus.setCanDisplay(false);
				appStatusDao.update(storedStatus);
			}
			} finally {
				OpenHelperManager.releaseHelper();
			}
		}
	}

	@Override
	public void onDestroyView() {
		// Clearing the dismiss listener keeps the dialog's teardown on a configuration change from
		// dismissing the retained fragment.
		if (getDialog() != null && getRetainInstance())
			getDialog().setOnDismissListener(null);

		super.onDestroyView();
	}
}
