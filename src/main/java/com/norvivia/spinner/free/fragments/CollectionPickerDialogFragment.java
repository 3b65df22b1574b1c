/*
 * Lets the user choose collections for one recipe, create new collections inline and save the
 * recipe to every selected one. On first creation it starts a network request for the user's
 * collection summaries; success restarts a loader whose results fill a RecyclerView adapter that
 * tracks the selected ids. Each inline creation adds its cache key to
 * pendingCollectionCreationRequests until it completes. save() waits while that list is non-empty,
 * and each completion retries it. The selected ids and pending keys are kept across recreation,
 * and the restored path re-attaches listeners to requests still in flight. The SpiceManager runs
 * from onStart to onStop.
 */
package com.norvivia.spinner.free.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.loader.app.LoaderManager;
import androidx.core.content.ContextCompat;
import androidx.loader.content.Loader;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import butterknife.ButterKnife;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.adapters.AddToCollectionRecyclerViewAdapter;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.loaders.CollectionTaskLoader;
import com.norvivia.spinner.free.models.Collection;
import com.norvivia.spinner.free.models.CollectionSummaryList;
import com.norvivia.spinner.free.requests.AddRecipeToCollectionsRequest;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.CollectionSummariesRequest;
import com.norvivia.spinner.free.requests.SaveCollectionRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.views.SimpleDividerItemDecoration;
import com.apptentive.android.sdk.Apptentive;
import com.crashlytics.android.Crashlytics;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.ArrayList;
import java.util.List;

public class CollectionPickerDialogFragment extends DialogFragment implements LoaderManager.LoaderCallbacks<List<Collection>> {

	private static final String TAG = "CollectionPickerDialogFragment";

	private static final String ARG_RECIPE_ID = "recipeID";
	/**
	 * The summaries, creation and save requests are each looked up by cache key, which lets
	 * wireUpPendingRequests re-attach to them after recreation.
	 */
	private static final String REQUEST_CACHE_KEY = "collection_summary_request_cache_key";
	private static final String SAVE_REQUEST_CACHE_KEY = "collection_summary_save_request_cache_key";
    private static final String DIALOG_PROCESSING = "processing";
	private static final String PENDING_REQUESTS_KEY = "pending_requests";
	private static final String SELECTED_IDS_KEY = "selected_ids";

	ImageButton closeButton;
	private RecyclerView recyclerView;
	private AddToCollectionRecyclerViewAdapter adapter;
	private OnFragmentInteractionListener mListener;

	private ProcessingDialog processingDialog;

	/**
	 * Selected ids restored from saved state, applied only when onLoadFinished builds the first
	 * adapter.
	 */
	private ArrayList<Integer> adapterSelectedIds;
	/**
	 * Cache keys of collection creations still running; save() sends nothing while this is
	 * non-empty.
	 */
	private ArrayList<String> pendingCollectionCreationRequests = new ArrayList<>();
	/**
	 * Set once the user has asked to save, so that the last creation callback to finish can call
	 * save() again.
	 */
	private boolean hasRequestedSave;

	private Button saveButton;
	private AlertDialog createCollectionDialog;

	private int recipeId;

	private static final int COLLECTION_LOADER_ID = 1;

	protected SpiceManager spiceManager = new SpiceManager(ARSpiceService.class);


	public CollectionPickerDialogFragment() {
		// Required empty public constructor
	}

	/**
	 *
	 * @param recipeId recipe id to be added to collections on the next request to save
	 * @return A new instance of fragment CollectionPickerDialogFragment.
	 */
	public static CollectionPickerDialogFragment newInstance(int recipeId) {
		CollectionPickerDialogFragment fragment = new CollectionPickerDialogFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_RECIPE_ID, recipeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			recipeId = getArguments().getInt(ARG_RECIPE_ID);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.activity_collection_picker, container, false);

		closeButton = view.findViewById(R.id.dialog_toolbar_close);

		Button confirmButton = view.findViewById(R.id.collection_picker_confirm_button);

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


		saveButton = view.findViewById(R.id.collection_picker_confirm_button);
		// This is the same view as confirmButton, and a view keeps only its latest click listener,
		// so a click runs save().
		saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});

		View addCollectionLinearLayout = view.findViewById(R.id.collection_picker_add_linear_layout);
		addCollectionLinearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle("Add Collection");

				// Set up the input
				final EditText input = new EditText(getActivity());
				input.setHint("Collection name");
				builder.setView(input);

				// Set up the buttons
				builder.setPositiveButton("Create", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						final String collectionName = input.getText().toString().trim();
						// An empty or all-blank name closes the dialog without creating anything.
						if (TextUtils.isEmpty(collectionName)) return;
						final SaveCollectionRequest saveCollectionRequest = new SaveCollectionRequest(getActivity(), collectionName, "");
						// The key is built from the trimmed name, for example "Soups" gives
						// "request Soups". It is recorded before execution so that save() already
						// sees the creation as pending.
						final String cacheName = "request " + collectionName;
						pendingCollectionCreationRequests.add(cacheName);
						saveCollectionRequest.checkTokenAndExecute(spiceManager, saveCollectionRequest, cacheName, -1L, new RequestListener<Integer>() {
							@Override
							public void onRequestFailure(SpiceException spiceException) {
								collectionCreationFailure(spiceException, cacheName);
							}

							@Override
							public void onRequestSuccess(Integer collectionId) {
								collectionCreationSuccess(collectionId, cacheName);
							}
						});
					}
				});
				builder.setNegativeButton("Cancel", null);

				builder.setCancelable(false);
				createCollectionDialog = builder.create();
				createCollectionDialog.show();
				createCollectionDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.orange_highlight));
				createCollectionDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.gray_ingredient_color));
			}
		});

		recyclerView = view.findViewById(R.id.collection_picker_recycler_view);


		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!spiceManager.isStarted()) {
			Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
			spiceManager.start(getActivity());
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		spiceManager.shouldStop();
	}


	@Override
	public void onResume() {
		// Sizes the dialog from the display size. Example: a 1080x1920 portrait display gives
		// 1026x1824 (95%). A 1920x1080 landscape display gives width 1440 and full height. When
		// the large_layout flag is set, both sizes become 75% whatever the orientation.
		ViewGroup.LayoutParams params = getDialog().getWindow().getAttributes();
		Window window = getDialog().getWindow();
		Point size = new Point();
		Display display = window.getWindowManager().getDefaultDisplay();
		display.getSize(size);


		if (getScreenOrientation() == Configuration.ORIENTATION_PORTRAIT) {
			params.width = (int) (size.x * 0.95);
			params.height = (int) (size.y * 0.95);
		} else {
			params.width = (int) (size.x * 0.75);
			params.height = WindowManager.LayoutParams.MATCH_PARENT;
		}

		if (getResources().getBoolean(R.bool.large_layout)) {
			params.width = (int) (size.x * 0.75);
			params.height = (int) (size.y * 0.75);
		}

		// The cast assumes the window attributes are WindowManager.LayoutParams, which is what
		// getAttributes returns.
		getDialog().getWindow().setAttributes((android.view.WindowManager.LayoutParams) params);
		super.onResume();
	}

    // Portrait when the display is narrower than it is tall
    private int getScreenOrientation() {
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x < size.y ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
    }

	@Override
	public void onActivityCreated(Bundle arg0) {
		super.onActivityCreated(arg0);

		recyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// A saved state means the requests may still be running, so it re-attaches to them rather
		// than starting a new summaries request.
		if (arg0 != null) {
			final Object o = arg0.getSerializable(PENDING_REQUESTS_KEY);
			if (o instanceof ArrayList<?>) {
				pendingCollectionCreationRequests = (ArrayList<String>) o;
			}

			final Object o2 = arg0.getSerializable(SELECTED_IDS_KEY);
			if (o2 instanceof ArrayList<?>) {
				adapterSelectedIds = (ArrayList<Integer>) o2;
			}

			wireUpPendingRequests();
		} else {
			performRequest();
		}

		// Runs in both cases, so the list shows the stored collections without waiting for the
		// network.
		restartLoader();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		if (adapter != null) {
			// The cast needs getSelectedIds to return an ArrayList; any other List type would
			// throw ClassCastException.
			outState.putSerializable(SELECTED_IDS_KEY, (ArrayList<Integer>) adapter.getSelectedIds());
		}

		outState.putSerializable(PENDING_REQUESTS_KEY, pendingCollectionCreationRequests);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}


	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	private void performRequest() {
		final CollectionSummariesRequest collectionSummariesRequest = new CollectionSummariesRequest(getActivity(), SharedPrefsManager.get(getActivity()).getUserId());
		collectionSummariesRequest.checkTokenAndExecute(spiceManager, collectionSummariesRequest, REQUEST_CACHE_KEY, -1L, new RequestListener<CollectionSummaryList>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				requestFailure(spiceException);
			}

			@Override
			public void onRequestSuccess(CollectionSummaryList collections) {
				requestSuccess(collections);
			}
		});
	}

	private void wireUpPendingRequests() {
		spiceManager.addListenerIfPending(CollectionSummaryList.class, REQUEST_CACHE_KEY, new PendingRequestListener<CollectionSummaryList>() {
			@Override
			public void onRequestFailure(SpiceException spiceException) {
				requestFailure(spiceException);
			}

			@Override
			public void onRequestSuccess(CollectionSummaryList collections) {
				requestSuccess(collections);
			}

			@Override
			public void onRequestNotFound() {

			}
		});

		// Loops over a copy because the callbacks remove keys from
		// pendingCollectionCreationRequests.
		for (final String pendingRequestCacheKey : new ArrayList<>(pendingCollectionCreationRequests)) {
			spiceManager.addListenerIfPending(Integer.class, pendingRequestCacheKey, new PendingRequestListener<Integer>() {
				@Override
				public void onRequestNotFound() {
					// The request is no longer pending, so it drops the key and reloads in case
					// the collection was created while detached. If it was the last one and a save
					// was requested, it saves now.
					pendingCollectionCreationRequests.remove(pendingRequestCacheKey);
					restartLoader();
					if (hasRequestedSave && pendingCollectionCreationRequests.size() == 0) {
						save();
					}
				}

				@Override
				public void onRequestFailure(SpiceException spiceException) {
					collectionCreationFailure(spiceException, pendingRequestCacheKey);
				}

				@Override
				public void onRequestSuccess(Integer collectionId) {
					collectionCreationSuccess(collectionId, pendingRequestCacheKey);
				}
			});
		}

		// Shown on every restore; the save listener below dismisses it through onRequestNotFound
		// when no save request is running.
		presentDialog();

		spiceManager.addListenerIfPending(Boolean.class, SAVE_REQUEST_CACHE_KEY, new PendingRequestListener<Boolean>() {
			@Override
			public void onRequestNotFound() {
				processingDialog.dismiss();
			}

			@Override
			public void onRequestFailure(SpiceException spiceException) {
				saveRequestFailure(spiceException);
			}

			@Override
			public void onRequestSuccess(Boolean aBoolean) {
				saveRequestSuccess();
			}
		});
	}

	private void requestSuccess(CollectionSummaryList collections) {
		restartLoader();
	}

	private void requestFailure(SpiceException spiceException) {
		AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), spiceException);
	}

	private void collectionCreationSuccess(Integer collectionId, String pendingRequestCacheKey) {
		// Adds the new collection to the selection so it is saved along with the others, then
		// reloads so it appears in the list.
		final List<Integer> selectedIds = adapter.getSelectedIds();
		selectedIds.add(collectionId);
		adapter.setSelectedIds(selectedIds);
		restartLoader();
		pendingCollectionCreationRequests.remove(pendingRequestCacheKey);
		if (hasRequestedSave && pendingCollectionCreationRequests.size() == 0) {
			save();
		}
	}

	private void collectionCreationFailure(final SpiceException spiceException, final String pendingRequestCacheKey) {
		AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), spiceException);
		// A failed creation is removed from the pending list like a successful one, so a waiting
		// save can still go ahead with the remaining selection.
		pendingCollectionCreationRequests.remove(pendingRequestCacheKey);
		if (hasRequestedSave && pendingCollectionCreationRequests.size() == 0) {
			save();
		}
	}

	private void save() {
		// With nothing selected and nothing pending there is nothing to send, so it closes at once
		// and records the same engagement event as a successful save.
		if ((adapter == null || adapter.getSelectedIds().size() == 0) && pendingCollectionCreationRequests.size() == 0) {
			dismiss();
			Apptentive.engage(getActivity(), "added_to_recipe_box");
		} else {
			presentDialog();
			saveButton.setEnabled(false);
			hasRequestedSave = true;

			// Creations are still running: the flag set above makes the last creation callback
			// call save() again, and the processing dialog and disabled button remain until then.
			if (pendingCollectionCreationRequests.size() > 0) return;

			// The request takes the selected ids at this moment, including any added by collection
			// creations that finished.
			final AddRecipeToCollectionsRequest addRecipeToCollectionsRequest = new AddRecipeToCollectionsRequest(getActivity(), recipeId, adapter.getSelectedIds());
			addRecipeToCollectionsRequest.checkTokenAndExecute(spiceManager, addRecipeToCollectionsRequest, SAVE_REQUEST_CACHE_KEY, -1L, new RequestListener<Boolean>() {
				@Override
				public void onRequestFailure(SpiceException spiceException) {
					saveRequestFailure(spiceException);
				}

				@Override
				public void onRequestSuccess(Boolean aBoolean) {
					saveRequestSuccess();
				}
			});
		}
	}

	private void saveRequestSuccess() {
        TrackingUtils.get(getActivity()).trackKruxEvent("KHPWzBvJ", null);
		processingDialog.dismiss();
		dismiss();
		Apptentive.engage(getActivity(), "added_to_recipe_box");
	}

	private void saveRequestFailure(SpiceException spiceException) {
		processingDialog.dismiss();
		// Clears the flag and re-enables the button so the user can try again, and so later
		// creation callbacks do not resubmit.
		hasRequestedSave = false;
		saveButton.setEnabled(true);
		AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), spiceException);
	}

	private void presentDialog() {
		// Shows a new processing dialog only if none is visible, so repeated calls from save() and
		// restore do not stack dialogs.
		if (processingDialog == null || !processingDialog.isVisible()) {
			processingDialog = ProcessingDialog.newInstance(ProcessingDialog.State.PROCESSING, getString(R.string.add_to_collections_save));
			processingDialog.show(getActivity().getSupportFragmentManager(), DIALOG_PROCESSING);
		}
	}

	private void restartLoader() {
		// Restarting rather than initialising discards any earlier result, so the list is queried
		// again after each change. It passes null args to CollectionTaskLoader.
		getLoaderManager().restartLoader(COLLECTION_LOADER_ID, null, this);
	}

	public interface OnFragmentInteractionListener {

		void onFragmentInteraction(Uri uri);
	}

	@Override
	public Loader<List<Collection>> onCreateLoader(int id, Bundle args) {
		return new CollectionTaskLoader(getActivity(), args);
	}

	@Override
	public void onLoadFinished(Loader<List<Collection>> loader, List<Collection> data) {
		// The first result builds the adapter and applies the restored selection. Later results
		// only swap the items, so the current selection is kept.
		if (adapter == null) {
			adapter = new AddToCollectionRecyclerViewAdapter(getActivity(), data);
			if (adapterSelectedIds != null) {
				adapter.setSelectedIds(adapterSelectedIds);
			}
			recyclerView.setAdapter(adapter);
		} else {
			adapter.setItems(data);
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Collection>> loader) {
		// Replaces the adapter with an empty one, which also drops the current selection.
		adapter = new AddToCollectionRecyclerViewAdapter(getActivity(), new ArrayList<Collection>());
		recyclerView.setAdapter(adapter);
	}
}
