/*
 * Shows the screen that follows marking a recipe as made, either as a dialog or inflated into a
 * host activity. When the view is first created, it sends a "mark made" request through a
 * SpiceManager that is started in onCreate and stopped in onDestroy; Undo sends the reverse
 * request. Add Photo goes out through PhotoUpload, and the camera or gallery result comes back to
 * onActivityResult, which crops into tempImageFile, then shows and uploads it. All Done opens a
 * Facebook Open Graph share dialog when the switch is on. Flags and the temp file path are saved
 * to the bundle, and the instance is retained, so a recreated view does not resend requests or
 * lose the photo.
 */
package com.norvivia.spinner.free.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.norvivia.spinner.free.R;
import com.norvivia.spinner.free.api.ProfileApiManager;
import com.norvivia.spinner.free.helpers.PermissionManager;
import com.norvivia.spinner.free.helpers.PhotoUpload;
import com.norvivia.spinner.free.helpers.SharedPrefsManager;
import com.norvivia.spinner.free.models.EventTracking;
import com.norvivia.spinner.free.models.Recipe;
import com.norvivia.spinner.free.models.ScreenTracking;
import com.norvivia.spinner.free.requests.AllrecipesSpiceRequest;
import com.norvivia.spinner.free.requests.RecipeMarkMadeRequest;
import com.norvivia.spinner.free.requests.UploadImageRequest;
import com.norvivia.spinner.free.services.ARSpiceService;
import com.norvivia.spinner.free.settings.analytics.TrackingUtils;
import com.norvivia.spinner.free.views.ARCustomSwitch;
import com.norvivia.spinner.free.views.CircleImageView;
import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.ShareApi;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.File;
import java.util.HashMap;

import org.springframework.core.io.FileSystemResource;

/**
 * A fragment to facilitate 'I've made this' action.
 */

public class MadeRecipeDialogFragment extends DialogFragment implements View.OnClickListener {
	public static final String TAG = "MadeRecipeDialogFragment";
	/**
	 * Bundle keys for the three flags written in onSaveInstanceState and read back in
	 * onCreateView.
	 */
	protected static final String SENT_MADE_IT_REQUEST_KEY = "MADE_IT_REQUEST_KEY";
	protected static final String STARTED_PHOTO_UPLOAD_KEY = "STARTED_PHOTO_UPLOAD_KEY";
	protected static final String SHARE_TO_FB_ENABLED = "SHARE_TO_FB_ENABLED";
	private static final String UPLOAD_CACHE_KEY = "upload.cacheKey";
	/**
	 * Every server request in this fragment runs on this manager, so it must be started (onCreate)
	 * before the first request and is stopped in onDestroy.
	 */
	private final     SpiceManager   mSpiceManager = new SpiceManager(ARSpiceService.class);
	private Button           mUndoButton;
	private Button           mAddPhotoButton;
	private Button           mAllDoneButton;
	private ImageButton      mCloseButton;
	private ImageView        mSpoonGraphicIV;
	private CircleImageView  mUserPhotoIV;
	private Recipe           mRecipe;
	private TextView         mHeadlineTV;
	private File             mUserPhotoFile;
	private CallbackManager  mFacebookCallbackManager;
	private ViewGroup        mFacebookShareParent;
	private ARCustomSwitch   mShareSwitch;
	/**
	 * Mirrors the switch through its listener only so the value can be saved to the bundle; All
	 * Done reads mShareSwitch.isOn() directly.
	 */
	private boolean          mShareToFacebookSwitchEnabled;
	private SharedPrefsManager sharedPrefs;

	/**
	 * Set true right after the first mark-made request, so a recreated view does not send it
	 * again; the retained instance and the bundle both carry it.
	 */
	private boolean mMadeItRequestSent;
	private boolean mUserPhotoUploadExecuted;
	private static final String TEMP_FILE_PATH = "temp.file.path";
	/**
	 * Destination of the crop step, created lazily and reused, and kept across process recreation
	 * as a file Uri under TEMP_FILE_PATH.
	 */
	private File tempImageFile;

	/**
	 * Login result handler registered with LoginManager in onCreate: a successful login posts the
	 * recipe directly through ShareApi without a user photo, while cancel and error are only
	 * logged.
	 */
	private final FacebookCallback<com.facebook.login.LoginResult> mFacebookCallback = new FacebookCallback<com.facebook.login.LoginResult>() {
		@Override
			public void onSuccess(com.facebook.login.LoginResult loginResult) {
				shareRecipeWithoutShareDialog(createFacebookShareContent());
			}

			@Override
			public void onCancel() {
				System.out.println("cancel");
			}

			@Override
			public void onError(FacebookException e) {
				System.out.println("Error");
				e.printStackTrace();
			}
	};

	/**
	 * Stores the recipe under "recipe.Recipe", the key onCreate reads; callers of the Bundle
	 * overload must supply a Recipe under that same key.
	 */
	public static MadeRecipeDialogFragment newInstance(Recipe recipe) {
		Bundle args = new Bundle();
		args.putSerializable("recipe.Recipe", recipe);
		return newInstance(args);
	}
	public static MadeRecipeDialogFragment newInstance(Bundle args) {
		MadeRecipeDialogFragment fragment = new MadeRecipeDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps mRecipe, mUserPhotoFile and the running SpiceManager across
		// configuration changes; onDestroyView's dismiss-message reset relies on this.
		setRetainInstance(true);
		
		// The SDK is initialised before the CallbackManager is created; onActivityResult feeds
		// that manager so login results reach mFacebookCallback.
		FacebookSdk.sdkInitialize(getActivity());
		mFacebookCallbackManager = CallbackManager.Factory.create();
		LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
				mFacebookCallback);

		// Precondition: the arguments must hold a Recipe, because onActivityCreated, the share
		// builder and the requests all use mRecipe without checking it.
		mRecipe = (Recipe)getArguments().getSerializable("recipe.Recipe");
		// Guards against starting twice; the matching stop is in onDestroy.
		if (!mSpiceManager.isStarted()) {
			Crashlytics.log("Starting SpiceManager for " + getClass().getSimpleName());
			mSpiceManager.start(getActivity());
		}


		// The path was saved as a file Uri, so getPath() gives back the filesystem path and a crop
		// started before recreation still lands in the same file.
		if(savedInstanceState != null) {
			Uri tempFileUri = savedInstanceState.getParcelable(TEMP_FILE_PATH);

			if(tempFileUri != null) {
				tempImageFile = new File(tempFileUri.getPath());
			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no dialog (embedded layout) there is nothing to cancel; otherwise back/cancel goes
		// through dismissSelf so the switch state is saved as the new default.
		if(getDialog() != null) {
			getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dismissSelf();
				}
			});
		}

		ScreenTracking tracker = new ScreenTracking();
		tracker.setContentType("I Made It");
		tracker.setActionType("I Made It");
		tracker.setContentCmsId(mRecipe.getRecipeId().toString());
		// Context is null once detached, in which case the screen view is simply not tracked.
		if (getContext() != null) {
			tracker.track(getContext(), "I Made It");
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog result = super.onCreateDialog(savedInstanceState);

		// Must be called before the dialog's content is set; touches outside are ignored so only
		// the buttons or back close it.
		result.requestWindowFeature(Window.FEATURE_NO_TITLE);
		result.setCanceledOnTouchOutside(false);

		return result;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View result;
		Dialog dialog = getDialog();

		// The same fragment serves both a dialog layout and a full-screen layout, chosen by
		// whether a dialog exists.
		if(dialog != null) {
			result = inflater.inflate(R.layout.dialogfragment_made_it, container, false);
		} else {
			result = inflater.inflate(R.layout.fragment_made_it, container, false);
		}

		mSpoonGraphicIV = (ImageView)result.findViewById(R.id.dialog_made_it_spoon_graphic);

		mUserPhotoIV = (CircleImageView)result.findViewById(R.id.dialog_made_it_user_photo_imageview);
		mUserPhotoIV.setScaleType(ImageView.ScaleType.FIT_CENTER);

		mHeadlineTV     = (TextView)result.findViewById(R.id.dialog_made_it_highfive);
		mFacebookShareParent = (ViewGroup)result.findViewById(R.id.dialog_made_it_share_parent);
		mAddPhotoButton = (Button)result.findViewById(R.id.dialog_made_it_add_photo_button);
		mAllDoneButton  = (Button)result.findViewById(R.id.dialog_made_it_done_button);
		mUndoButton     = (Button)result.findViewById(R.id.dialog_made_it_undo);
		mCloseButton    = (ImageButton)result.findViewById(R.id.dialog_made_it_close);
		
		mShareSwitch = (ARCustomSwitch)result.findViewById(R.id.dialog_made_it_switch);
		mShareSwitch.setOnCheckedChangedListener(new ARCustomSwitch.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(ARCustomSwitch appCompatSwitch, boolean value) {
				mShareToFacebookSwitchEnabled = value;
			}
		});

		mAddPhotoButton.setOnClickListener(this);
		mAllDoneButton.setOnClickListener(this);
		mUndoButton.setOnClickListener(this);
		mCloseButton.setOnClickListener(this);

		//get default setting for facebook
		if (sharedPrefs == null) {
			sharedPrefs = SharedPrefsManager.get(MadeRecipeDialogFragment.this.getActivity());
		}
		boolean defaultPref = sharedPrefs.getDefaultMadeItFacebookSharingOption();
		mShareSwitch.setOn(defaultPref, false);

		if(savedInstanceState != null) {
			mMadeItRequestSent = savedInstanceState.getBoolean(SENT_MADE_IT_REQUEST_KEY);
			mUserPhotoUploadExecuted = savedInstanceState.getBoolean(STARTED_PHOTO_UPLOAD_KEY);
			mShareToFacebookSwitchEnabled = savedInstanceState.getBoolean(SHARE_TO_FB_ENABLED);
			mShareSwitch.setOn(mShareToFacebookSwitchEnabled, false);
		}

		// Runs the mark-made request exactly once per fragment; after rotation the flag is already
		// true.
		if (!mMadeItRequestSent) {
			performMadeItRequest();
			mMadeItRequestSent = true;
		}

		// mUserPhotoFile survives on the retained instance, so a recreated view shows the user's
		// photo again instead of the spoon graphic.
		if (mUserPhotoFile != null) {
			showUserPhoto(mUserPhotoFile);
		} else {
			showSpoonImage();
		}

		// Hides the sharing row when the Facebook ShareDialog reports it cannot show Open Graph
		// content.
		mFacebookShareParent.setVisibility(canShareToFacebook() ? View.VISIBLE : View.GONE);

		return result;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When the permission helper returns true for this result, the photo request is started
		// again.
		if(PermissionManager.processCameraOnRequestPermissionResult(this, requestCode, permissions, grantResults)) {
			uploadRecipePhoto();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(SENT_MADE_IT_REQUEST_KEY, mMadeItRequestSent);
		outState.putBoolean(STARTED_PHOTO_UPLOAD_KEY, mUserPhotoUploadExecuted);
		outState.putBoolean(SHARE_TO_FB_ENABLED, mShareToFacebookSwitchEnabled);

		// Saved as a file Uri so onCreate can turn it back into a File with getPath().
		if(tempImageFile != null) {
			// Stored as a file URI, so its path is the real file path.
			outState.putParcelable(TEMP_FILE_PATH, Uri.fromFile(tempImageFile));
		}
	}

	@Override
	public void onDestroy() {
		if (mSpiceManager.isStarted()) {
			mSpiceManager.shouldStop();
		}
		super.onDestroy();
	}

	/**
	 * Keeps the retained dialog from being dismissed when its view is destroyed.
	 */
	@Override
	public void onDestroyView() {
		if (getDialog() != null && getRetainInstance()) {
			getDialog().setDismissMessage(null);
		}
		super.onDestroyView();
	}

	private void dismissSelf() {
		// Persists the current switch position as the default that onCreateView reads next time.
		// In dialog mode the dialog is dismissed; in embedded mode the host activity is finished.
		sharedPrefs.setDefaultMadeItFacebookSharingOption(mShareSwitch.isOn());
		if(getDialog() != null) {
			dismiss();
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onClick(View v) {
		int idClicked = v.getId();

		// The checks are separate ifs, but view ids differ, so only one branch runs per click;
		// Undo sends the reverse request before closing.
		if(idClicked == mUndoButton.getId()) {
			performUndoMadeItRequest();
			dismissSelf();

		}

		if(idClicked == mCloseButton.getId()) {
			dismissSelf();
		}

		if(idClicked == mAddPhotoButton.getId()) {
			uploadRecipePhoto();
		}

		if(idClicked == mAllDoneButton.getId()) {
			// The share dialog is launched and the fragment closes at once; the user photo is
			// attached only if one was added.
			if(mShareSwitch.isOn()) {
				ShareDialog.show(MadeRecipeDialogFragment.this, createFacebookShareContent(mUserPhotoFile));
				dismissSelf();
			} else {
				dismissSelf();
			}
		}
	}

	/**
	 * Posts through ShareApi without UI and closes the fragment only on success; cancel and error
	 * are just logged.
	 */
	private void shareRecipeWithoutShareDialog(ShareOpenGraphContent cont){
		ShareApi.share(cont, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onSuccess(Sharer.Result result) {
				System.out.println("fb share success");
				dismissSelf();
			}

			@Override
			public void onCancel() {
				System.out.println("on cancel");
			}

			@Override
			public void onError(FacebookException e) {
				System.out.println("error : ----------------------- ");
				e.printStackTrace();
			}
		});
	}

	private ShareOpenGraphContent createFacebookShareContent(File optionalImage){

		// Open Graph object carrying the recipe's title, description, page URL and photo URL as
		// the shared item.
		ShareOpenGraphObject obj = new ShareOpenGraphObject.Builder()
				.putString("og:type", "allrecipes.recipe")
				.putString("og:title", mRecipe.getTitle())
				.putString("og:description", mRecipe.getDescription())
				.putString("og:url", mRecipe.getRecipeUrl())
				.putString("og:image", mRecipe.getPhoto().getUrlString())
				.build();

		SharePhoto userPhoto = null;
		// The photo is attached only when the file exists and decodes to a bitmap; otherwise the
		// action carries just the recipe object.
		if(optionalImage != null && optionalImage.exists()) {

			Bitmap userPhotoBitmap = BitmapFactory.decodeFile(mUserPhotoFile.getAbsolutePath());
			if(userPhotoBitmap != null) {
				userPhoto = new SharePhoto.Builder()
						.setBitmap(userPhotoBitmap)
						.setUserGenerated(true)
						.build();
			}
		}


		ShareOpenGraphAction.Builder builder = new ShareOpenGraphAction.Builder()
				.setActionType("allrecipes:make")
				.putObject("allrecipes:recipe", obj);

		if(userPhoto != null) {
			builder.putPhoto("image", userPhoto);
		}

		ShareOpenGraphAction action = builder.build();

		// The preview property must name the same key the recipe object was put under in the
		// action.
		ShareOpenGraphContent shareContent = new ShareOpenGraphContent.Builder()
				.setPreviewPropertyName("allrecipes:recipe")
				.setAction(action)
				.build();

		return shareContent;
	}

	/**
	 * Used by the login path, which shares without a user photo.
	 */
	private ShareOpenGraphContent createFacebookShareContent() {
		return createFacebookShareContent(null);
	}

	public void showSpoonImage() {
		// INVISIBLE rather than GONE keeps the image slot's space, so swapping the two images does
		// not shift the layout.
		mUserPhotoIV.setVisibility(View.INVISIBLE);
		mSpoonGraphicIV.setVisibility(View.VISIBLE);
	}

	public void showUserPhoto(File imgFile) {
		// A missing file leaves the current image in place without error.
		if(imgFile == null || !imgFile.exists()) {
			return;
		}

		// Remembered before decoding, so All Done and view recreation still see the file even if
		// decoding returns null.
		mUserPhotoFile = imgFile;

		Bitmap img = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

		if(img != null) {
			mUserPhotoIV.setImageBitmap(img);
			applyUserAddedPhotoLayout();
		}
	}

	public void applyUserAddedPhotoLayout() {
		mSpoonGraphicIV.setVisibility(View.INVISIBLE);
		mUserPhotoIV.setVisibility(View.VISIBLE);
		// Hiding Add Photo means only one photo can be added per showing of this screen.
		mAddPhotoButton.setVisibility(View.GONE);
		mHeadlineTV.setText(R.string.made_it_looks_great);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Every result is passed to the Facebook callback manager first, so login and share
		// results reach their callbacks whatever the request code.
		mFacebookCallbackManager.onActivityResult(requestCode, resultCode, intent);
		switch(requestCode) {
			// Camera and gallery both go on to a crop step that writes into tempImageFile,
			// creating it only if none exists yet.
			case PhotoUpload.REQUEST_CAMERA:
				if (resultCode == Activity.RESULT_OK) {
					if(tempImageFile == null) {
						tempImageFile = PhotoUpload.createTempImageFile();
					}
					PhotoUpload.cropImage(this, intent, tempImageFile);
				}
				break;
			case PhotoUpload.REQUEST_GALLERY:
				if (resultCode == Activity.RESULT_OK) {
					// A gallery pick needs the returned intent to locate the image; without it
					// nothing happens.
					if(intent == null) {
						return;
					}
					if(tempImageFile == null) {
						tempImageFile = PhotoUpload.createTempImageFile();
					}
					PhotoUpload.cropImage(this, intent, tempImageFile);
				}
				break;
			// A successful crop is size-checked before it is shown and uploaded; a failed crop
			// shows the error carried in the "exception" extra, if there is one.
			case PhotoUpload.REQUEST_CROP:
				if (resultCode == Activity.RESULT_OK) {
					if(PhotoUpload.sizeOk(tempImageFile)) {
						showUserPhoto(tempImageFile);
						performRecipePhotoAdd(new FileSystemResource(tempImageFile));
					} else {
						showErrorDialog(getString(R.string.error_recipe_photo_upload));
					}
				} else {
					if(intent != null) {
						if(intent.hasExtra("exception")) {
							Throwable e = (Throwable) intent.getSerializableExtra("exception");
							showErrorDialog(getString(R.string.photo_capture_save_image_error) + " " + e.getLocalizedMessage());
						}
					}
				}
				break;
		}
	}

	protected void showErrorDialog(String message) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage(message);
		builder.setPositiveButton(R.string.error_button, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dlg = builder.create();
		dlg.show();
	}

	/**
	 * Sends the mark-made request with true; on success it refreshes the cached profile and
	 * records tracking events, and failures are ignored.
	 */
	private void performMadeItRequest(){
		RecipeMarkMadeRequest recipeMarkMadeRequest = new RecipeMarkMadeRequest(getActivity(), mRecipe.getRecipeId(), true);
		recipeMarkMadeRequest.checkTokenAndExecute(mSpiceManager, recipeMarkMadeRequest, recipeMarkMadeRequest.createCacheKey(), -1, new RequestListener<Integer>() {

			@Override
			public void onRequestFailure(SpiceException e) {

			}

			@Override
			public void onRequestSuccess(Integer spinAgainRequest) {
				ProfileApiManager.getInstance(getActivity()).reCache();
				
				//Krux
				TrackingUtils.get(getActivity()).trackKruxEvent("Jj4-pZQF",null);
				
				EventTracking eventTracking = new EventTracking();
				eventTracking.setCategory("Recipe");
				eventTracking.setContentType("Recipe");
				eventTracking.setContentCmsId(mRecipe.getRecipeId().toString());
				eventTracking.setLabel("I made it");
				if (getContext() != null) {
					eventTracking.track(getContext(), "Made It Action Taken");
				}
			}
		});
	}

	/**
	 * Same request as performMadeItRequest with false; on success only the profile cache is
	 * refreshed.
	 */
	private void performUndoMadeItRequest() {
		RecipeMarkMadeRequest recipeMarkMadeRequest = new RecipeMarkMadeRequest(getActivity(), mRecipe.getRecipeId(), false);
		recipeMarkMadeRequest.checkTokenAndExecute(mSpiceManager, recipeMarkMadeRequest, recipeMarkMadeRequest.createCacheKey(), -1, new RequestListener<Integer>() {

			@Override
			public void onRequestFailure(SpiceException e) {

			}

			@Override
			public void onRequestSuccess(Integer spinAgainRequest) {
				ProfileApiManager.getInstance(getActivity()).reCache();
			}
		});
	}

	private boolean canShareToFacebook() {
		return ShareDialog.canShow(ShareOpenGraphContent.class);
	}

	protected void uploadRecipePhoto() {
		PhotoUpload.requestRecipePhoto(this);
	}

	protected void performRecipePhotoAdd(FileSystemResource resource) {
		// Example: title "Banana Bread" with id 123 gives "recipe reviews/banana bread/123".
		String page = "Recipe Reviews".toLowerCase() + "/" + mRecipe.getTitle().toLowerCase() + "/" + mRecipe.getRecipeId();

		TrackingUtils.get(getActivity()).addCommonActionParams(page, "Add a Photo", "event4", "Add a Photo", new HashMap<String, Object>());

		ScreenTracking tracker = new ScreenTracking();
		tracker.setContentType("Tools");
		tracker.setActionSource("I Made It");
		tracker.setActionType("Add a Photo");
		tracker.setContentCmsId(mRecipe.getRecipeId().toString());
		if (getContext() != null) {
			tracker.track(getContext(), "Photo Add");
		}

		UploadImageRequest uploadImageRequest = new UploadImageRequest(getActivity(), mRecipe.getRecipeId(), resource);
		// Passes 60 × 1000 = 60000 ms, where the mark-made requests pass -1; results go to
		// UploadImageRequestRequestListener.
		uploadImageRequest.checkTokenAndExecute(mSpiceManager, uploadImageRequest, uploadImageRequest.createCacheKey(), 60* DateUtils.SECOND_IN_MILLIS, new UploadImageRequestRequestListener());
	}

	/**
	 * Success is only logged; failure is handed to onUploadRequestFailure for status-code
	 * handling.
	 */
	private class UploadImageRequestRequestListener implements RequestListener<String> {

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			System.out.println("FAILED TO UPLOAD PHOTO.");
			onUploadRequestFailure(spiceException);
		}

		@Override
		public void onRequestSuccess(String s) {
			System.out.println("UPLOADED PHOTO.");
		}
	}

	private void onUploadRequestFailure(SpiceException e) {
		// Once detached there is no activity to show errors in, so the failure is dropped.
		if(getActivity() != null) {
			AllrecipesSpiceRequest.processErrorFromStatusCode(getActivity(), e);
		}
	}
}
