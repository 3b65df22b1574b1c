/*
 * Lets a user take or pick a photo, copies it into an app file and crops it square through a
 * system crop activity. The result must be at least 960 by 960 pixels. The nested listeners use
 * Activity Result launchers: a dialog starts the camera or gallery, the result flows into
 * onCropImage, and the crop result reaches the caller's onComplete. The companion serves screens
 * that use request codes, where onActivityResult must call cropImage after REQUEST_CAMERA or
 * REQUEST_GALLERY and then handle REQUEST_CROP.
 */
package com.norvivia.spinner.free.helpers

import android.app.Activity
import android.app.Activity.RESULT_OK
import android.app.AlertDialog
import android.content.ClipData
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.provider.MediaStore
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.helpers.PermissionManager.Permission
import com.norvivia.spinner.free.helpers.PermissionManager.PermissionListener
import com.norvivia.spinner.free.viewmodels.RecipeViewModel

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import timber.log.Timber

class PhotoUpload {
    /**
     * Wraps one result launcher with a replaceable callback. It is registered in the constructor,
     * so the object must be built while its fragment or activity can still register, before that
     * host is started. The fragment is used when given, otherwise the activity; passing neither
     * throws.
     */
    open class ActivityListener(
        fragmentActivity: FragmentActivity?,
        fragment: Fragment?
    ) {
        /**
         * Set by initBase from the first request method called; any use before that throws.
         */
        lateinit var activity: FragmentActivity

        val permissionListener = PermissionListener(fragmentActivity, fragment)

        private val launcher: ActivityResultLauncher<Intent> =
            (fragment ?: fragmentActivity!!).registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                respond(result)
            }

        /**
         * Only one callback is held, so a launch that passes null is answered by whichever
         * callback was set last.
         */
        var listener: ((ActivityResult) -> Unit)? = null

        protected fun initBase(fragmentActivity: FragmentActivity) {
            // Later calls keep the first activity even if a different one is passed.
            if (!::activity.isInitialized) {
                activity = fragmentActivity
            }
        }

        private fun respond(result: ActivityResult) = listener?.invoke(result)

        fun launch(intent: Intent, response: ((ActivityResult) -> Unit)?) {
            response?.let { listener = it }
            launcher.launch(intent)
        }
    }

    class GetImageListener(
        fragmentActivity: FragmentActivity?, fragment: Fragment?
    ) : ActivityListener(fragmentActivity, fragment) {
        /**
         * Recipe and profile flows keep separate output files, each created once and reused on
         * later requests of the same kind.
         */
        private var mRecipeImageFile: File? = null
        internal var mProfileImageFile: File? = null
        private var isProfilePic = false
        private var resultProvider: Uri? = null

        /**
         * Camera photos and gallery copies both land in this file under the crop directory and
         * serve as the crop's input.
         */
        internal var intermediateName = "1.jpg"
        internal var intermediateProvider: Uri? = null

        // Points at the profile or the recipe image file, depending on the current request
        internal var mImageFile: File?
            get() = if (isProfilePic) mProfileImageFile else mRecipeImageFile
            /**
             * Assigning writes to whichever file isProfilePic selects, so isProfilePic must be set
             * before onCropImage runs.
             */
            private set(value) {
                if (isProfilePic) {
                    mProfileImageFile = value
                } else {
                    mRecipeImageFile = value
                }
            }

        /**
         * This crop output name is used only before Android N, where the crop writes to a plain
         * file URI.
         */
        private var resultName = "2.jpg"

        fun requestRecipePhoto(
            recipeVM: RecipeViewModel,
            fragmentActivity: FragmentActivity,
            onComplete: (Boolean, String?) -> Unit
        ) {
            // Both request methods set isProfilePic before the dialog, since every later step
            // reads it through mImageFile.
            initBase(fragmentActivity)
            isProfilePic = false
            val takePhotoTitle = activity.getString(R.string.photo_take_title)
            val useExistingTitle = activity.getString(R.string.photo_existing_title)
            presentDialog(takePhotoTitle, useExistingTitle) { success, alertMessage ->
                if (success) {
                    // mImageFile is the recipe file here because isProfilePic is false, and a
                    // successful crop has already set it.
                    recipeVM.loadRecipeUploadPhoto(recipeVM.recipeId, mImageFile!!)
                }
                onComplete(success, alertMessage)
            }
        }

        fun requestProfilePhoto(
            fragmentActivity: FragmentActivity,
            onComplete: (Boolean, String?, File?) -> Unit
        ) {
            initBase(fragmentActivity)
            isProfilePic = true
            val takePhotoTitle = activity.getString(R.string.take_profile_photo)
            val useExistingTitle = activity.getString(R.string.choose_profile_photo)
            // On failure the file passed on may be null or may still hold an earlier crop.
            presentDialog(takePhotoTitle, useExistingTitle) { success, alertMessage ->
                onComplete(success, alertMessage, mProfileImageFile)
            }
        }

        private fun presentDialog(
            takePhotoTitle: String,
            useExistingTitle: String,
            onComplete: (Boolean, String?) -> Unit
        ) {
            val cancel = activity.getString(R.string.photo_cancel)
            AlertDialog.Builder(activity).apply {
                // Without any camera, only the gallery and cancel entries are offered.
                val hasCamera = ARApp.appContext.packageManager.hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_ANY
                )
                val items = if (hasCamera) {
                    arrayOf<CharSequence>(takePhotoTitle, useExistingTitle, cancel)
                } else {
                    arrayOf<CharSequence>(useExistingTitle, cancel)
                }
                // The tapped entry is matched by its text rather than its index, since the list
                // has two or three entries.
                setItems(items) { dialog, item ->
                    when (items[item]) {
                        takePhotoTitle -> requestPhotoFromCamera(onComplete)
                        useExistingTitle -> requestPhotoFromGallery(onComplete)
                        else -> {
                            // Cancel reports false with no message; closing the dialog any other
                            // way calls no callback.
                            dialog.dismiss()
                            onComplete(false, null)
                        }
                    }
                }
                show()
            }
        }

        private fun requestPhotoFromGallery(onComplete: (Boolean, String?) -> Unit) {
            // If permission is denied, a fixed message is reported instead of launching the
            // picker.
            permissionListener.getPermission(Permission.READ_EXTERNAL_STORAGE, activity) { granted ->
                if (granted) {
                    val intentGetPhoto = Intent(Intent.ACTION_GET_CONTENT).apply {
                        type = "image/*"
                    }

                    launch(intentGetPhoto) { result ->
                        val data = result.data
                        if (result.resultCode == RESULT_OK) {
                            val selectedImage = data?.data
                            val intermediate = getPhotoFileUri(intermediateName)
                            // Deleting first means a failed copy leaves the file empty or absent.
                            // The length check below then reports an error instead of cropping a
                            // stale image.
                            intermediate.delete()
                            saveBitmapFileToIntermediate(selectedImage)
                            if (intermediate.length() > 0) {
                                onCropImage(onComplete)
                            } else {
                                onComplete(false, getErrString(null))
                            }
                        } else {
                            onComplete(false, null)
                        }
                    }
                } else {
                    val errorMsg = "Read Storage Permission Denied"
                    onComplete(false, errorMsg)
                }
            }
        }

        private fun requestPhotoFromCamera(onComplete: (Boolean, String?) -> Unit) {
            permissionListener.getPermission(Permission.CAMERA, activity) { granted ->
                if (granted) {
                    val intentTakePhoto = Intent(MediaStore.ACTION_IMAGE_CAPTURE)

                    val file = getPhotoFileUri(intermediateName)
                    // Apps targeting N or later may not hand file URIs to other apps, so a content
                    // URI from the provider is used there.
                    intermediateProvider = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(activity, file_provider_authority, file)
                    } else {
                        Uri.fromFile(file)
                    }
                    intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, intermediateProvider)

                    // The camera writes straight into the intermediate file, so its result intent
                    // is not read.
                    launch(intentTakePhoto) { result ->
                        if (result.resultCode == RESULT_OK) {
                            onCropImage(onComplete)
                        } else {
                            onComplete(false, null)
                        }
                    }
                } else {
                    val errorMsg = "Camera Permission Denied"
                    onComplete(false, errorMsg)
                }
            }
        }

        internal fun onCropImage(onComplete: (Boolean, String?) -> Unit) {
            // The output file is created only once per kind. If creation fails it stays null, the
            // crop gets no output URI and sizeOk later fails.
            if (mImageFile == null) {
                mImageFile = createTempImageFile(activity, isProfilePic = isProfilePic)
            }

            // The extras ask for a square crop scaled to 960 by 960, saved as JPEG to an output
            // URI rather than returned as data.
            val intentCrop = Intent("com.android.camera.action.CROP")
            intentCrop.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            intentCrop.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intentCrop.setDataAndType(intermediateProvider, "image/*")
            intentCrop.putExtra("crop", "true")
            intentCrop.putExtra("scale", true)
            intentCrop.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
            intentCrop.putExtra("return-data", false)
            intentCrop.putExtra("aspectX", 1)
            intentCrop.putExtra("aspectY", 1)
            intentCrop.putExtra("outputX", MIN_WIDTH)
            intentCrop.putExtra("outputY", MIN_HEIGHT)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                resultProvider = mImageFile?.let {
                    FileProvider.getUriForFile(activity, file_provider_authority, it)
                }
                intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, resultProvider)

                // The cropper runs in another package, so read and write access to the input URI
                // is granted. The grant goes both to the stock camera package and to the first
                // activity that resolves the intent.
                activity.grantUriPermission(
                    "com.android.camera", intermediateProvider,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                )
                val resolveInfoList = activity.packageManager.queryIntentActivities(intentCrop, 0)
                if (resolveInfoList.isNotEmpty()) {
                    activity.grantUriPermission(
                        resolveInfoList[0].activityInfo.packageName, intermediateProvider,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } else {
                    Timber.w("Unable to find intentCrop")
                }
                // If no activity handles the crop, the user sees a toast and the flow ends with
                // false and no message.
                if (resolveInfoList.size == 0) {
                    Toast.makeText(
                        activity,
                        "Error, wasn't taken image!", Toast.LENGTH_SHORT
                    ).show()
                    onComplete(false, null)
                } else {
                    val info = resolveInfoList[0]
                    activity.grantUriPermission(
                        info.activityInfo.packageName, resultProvider,
                        Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                    val component =
                        ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                    // Pinning the component sends the launch to the same package that received the
                    // URI grants.
                    intentCrop.component = component
                    launch(intentCrop) { result ->
                        if (result.resultCode == RESULT_OK) {
                            // A finished crop is still rejected when the saved image is under 960
                            // pixels on either side.
                            val ok = sizeOk(mImageFile)
                            if (ok) {
                                onComplete(true, null)
                            } else {
                                val errMsg =
                                    ARApp.appContext.getString(R.string.error_recipe_photo_upload)
                                onComplete(false, errMsg)
                            }
                        } else {
                            val errMsg = getErrString(result.data)
                            onComplete(false, errMsg)
                        }
                    }
                }
            } else {
                // Before N the crop writes to 2.jpg through a file URI. On success mImageFile
                // points there, replacing the temp file for this kind.
                val file = getPhotoFileUri(resultName)
                resultProvider = Uri.fromFile(file)
                intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, resultProvider)
                launch(intentCrop) { result ->
                    if (result.resultCode == RESULT_OK) {
                        mImageFile = file
                        val ok = sizeOk(mImageFile)
                        if (ok) {
                            onComplete(true, null)
                        } else {
                            val errMsg = ARApp.appContext.getString(R.string.error_recipe_photo_upload)
                            onComplete(false, errMsg)
                        }
                    } else {
                        val errMsg = getErrString(result.data)
                        onComplete(false, errMsg)
                    }
                }
            }
        }

        internal fun getPhotoFileUri(fileName: String): File {
            // Files live under crop in the app's external files directory. A failure to create
            // that directory is only logged, so later writes there fail.
            val mediaStorageDir = File(activity.getExternalFilesDir(""), "crop")
            if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
                Timber.d("failed to create directory")
            }
            return File(mediaStorageDir.path + File.separator + fileName)
        }

        /**
         * Copies the picked image into 1.jpg as a quality-100 JPEG and points intermediateProvider
         * at it. Any failure, including an image that cannot be decoded, deletes the file so the
         * caller's length check fails.
         */
        internal fun saveBitmapFileToIntermediate(sourceUri: Uri?) {
            try {
                val bitmap = sourceUri.loadFromUri()
                val fileImage = getPhotoFileUri(intermediateName)
                intermediateProvider =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        FileProvider.getUriForFile(activity, file_provider_authority, fileImage)
                    } else {
                        Uri.fromFile(fileImage)
                    }
                val out: OutputStream = FileOutputStream(fileImage)
                val written = out.use { bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, it) }
                if (!written) fileImage.delete()
            } catch (e: Exception) {
                e.printStackTrace()
                getPhotoFileUri(intermediateName).delete()
            }
        }

        private fun Uri?.loadFromUri(): Bitmap? {
            var image: Bitmap? = null
            try {
                // ImageDecoder exists from API 28; older versions use the MediaStore helper. An
                // IOException yields null, which the caller's non-null assertion turns into a
                // caught failure.
                if (Build.VERSION.SDK_INT > 27) {
                    val source = ImageDecoder.createSource(activity.contentResolver, this!!)
                    image = ImageDecoder.decodeBitmap(source)
                } else {
                    image = MediaStore.Images.Media.getBitmap(activity.contentResolver, this)
                }
            } catch (e: IOException) {
                e.printStackTrace()
            }
            return image
        }

        private fun getErrString(data: Intent?): String {
            // If a crop result carries a Throwable under exception, its message is appended to the
            // save error; otherwise the generic upload error is returned.
            val errMsg: String = if (data != null && data.hasExtra("exception")) {
                val ex = data.getSerializableExtra("exception") as Throwable?
                activity.getString(R.string.photo_capture_save_image_error) +
                        " " + ex?.message
            } else {
                activity.getString(R.string.error_recipe_photo_upload)
            }

            return errMsg
        }
    }

    companion object {
        // request codes of the host's onActivityResult in the Java screens
        const val REQUEST_CAMERA = 106
        const val REQUEST_GALLERY = 107
        const val REQUEST_CROP = 108

        /**
         * Offers the camera or the gallery for a profile photo; the answer comes to the activity's
         * onActivityResult as REQUEST_CAMERA or REQUEST_GALLERY. imageFile is where the crop will go.
         */
        @JvmStatic
        fun requestProfilePhoto(activity: Activity, imageFile: File?) = choosePhoto(activity,
            R.string.take_profile_photo, R.string.choose_profile_photo, activity::startActivityForResult)

        @JvmStatic
        fun requestRecipePhoto(fragment: Fragment) = choosePhoto(fragment.requireActivity(),
            R.string.photo_take_title, R.string.photo_existing_title, fragment::startActivityForResult)

        /**
         * The camera entry writes to camera.jpg in the cache directory. Cancel only closes the
         * dialog, so no result reaches the host.
         */
        private fun choosePhoto(activity: Activity, takePhotoTitle: Int, useExistingTitle: Int, start: (Intent, Int) -> Unit) {
            val takePhoto = activity.getString(takePhotoTitle)
            val useExisting = activity.getString(useExistingTitle)
            val items = if (activity.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
                arrayOf<CharSequence>(takePhoto, useExisting, activity.getString(R.string.photo_cancel))
            } else {
                arrayOf<CharSequence>(useExisting, activity.getString(R.string.photo_cancel))
            }
            AlertDialog.Builder(activity).setItems(items) { dialog, item ->
                when (items[item]) {
                    takePhoto -> start(Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                        .putExtra(MediaStore.EXTRA_OUTPUT, fileUri(activity, cameraFile(activity))), REQUEST_CAMERA)
                    useExisting -> start(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)
                    else -> dialog.dismiss()
                }
            }.show()
        }

        /**
         * Crops the gallery's pick (data) or the camera's photo square into imageFile; the answer
         * comes to the host's onActivityResult as REQUEST_CROP.
         */
        @JvmStatic
        fun cropImage(activity: Activity, data: Intent?, imageFile: File) =
            crop(activity, data, imageFile, activity::startActivityForResult)

        @JvmStatic
        fun cropImage(fragment: Fragment, data: Intent?, imageFile: File) =
            crop(fragment.requireActivity(), data, imageFile, fragment::startActivityForResult)

        private fun crop(activity: Activity, data: Intent?, imageFile: File, start: (Intent, Int) -> Unit) {
            // a gallery pick is copied where the camera writes, so the cropper reads it from the app's provider
            val source = cameraFile(activity)
            // With no picked URI, as after the camera, the existing camera.jpg is cropped as it
            // is.
            data?.data?.let { picked ->
                activity.contentResolver.openInputStream(picked)?.use { input -> source.outputStream().use { input.copyTo(it) } }
            }
            val output = fileUri(activity, imageFile)
            val intentCrop = Intent("com.android.camera.action.CROP")
                .setDataAndType(fileUri(activity, source), "image/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
                .putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", MIN_WIDTH)
                .putExtra("outputY", MIN_HEIGHT)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
            // Grant flags apply to the data URI and to clip data URIs, so putting the output URI
            // in clip data extends write access to it.
            intentCrop.clipData = ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, output)
            start(intentCrop, REQUEST_CROP)
        }

        /**
         * This is one fixed file, so each camera shot or gallery copy overwrites the previous one.
         */
        private fun cameraFile(context: Context) = File(context.cacheDir, "camera.jpg")

        /**
         * getUriForFile throws IllegalArgumentException when the file lies outside the paths the
         * provider is configured to share.
         */
        private fun fileUri(context: Context, file: File) =
            FileProvider.getUriForFile(context, file_provider_authority, file)

        /**
         * The same value is both the crop's requested output size and the minimum sizeOk accepts.
         * So a 960 by 960 crop passes and a 959 by 1200 image fails.
         */
        private const val MIN_WIDTH = 960
        private const val MIN_HEIGHT = 960
        /**
         * Every URI in this file is built with this authority, which equals GenericFileProvider's
         * class name.
         */
        const val file_provider_authority =
            "com.norvivia.spinner.free.helpers.GenericFileProvider"

        @JvmStatic
        @JvmOverloads
        fun createTempImageFile(context: Context? = ARApp.appContext, isProfilePic: Boolean = false): File? {
            context?.let {
                try {
                    // createTempFile adds random characters between prefix and suffix, so each
                    // call makes a new file in the cache directory. A null context or an
                    // IOException gives null.
                    val prefix = if (isProfilePic) "you" else "apt"
                    return File.createTempFile(prefix, ".jpg", it.cacheDir)
                } catch (e: IOException) {
                    // no temp file could be created; fall through to null
                }
            }
            return null
        }

        @JvmStatic
        fun sizeOk(tempImageFile: File?): Boolean {
            return if (tempImageFile != null) {
                // Only the bounds are decoded, so no pixels are loaded. An unreadable file reports
                // -1 for both sides and fails the check.
                val o = BitmapFactory.Options()
                o.inJustDecodeBounds = true
                BitmapFactory.decodeFile(tempImageFile.path, o)
                val imageWidth = o.outWidth
                val imageHeight = o.outHeight
                (imageWidth >= MIN_WIDTH && imageHeight >= MIN_HEIGHT)
            } else {
                false
            }
        }
    }
}
