/*
 * Shows an untitled, top-anchored dialog that lists share targets for the recipe held in the
 * activity-scoped RecipeViewModel, then launches the target the user picks. onCreateView inflates
 * the binding and fills a ShareRecipeAdapter through addInstalledApplications. It sends each row
 * tap to handleSelection, which matches the row title against the localized label strings to
 * choose a shareVia method and an analytics label. Pinterest, Facebook and Twitter rows are always
 * offered, while email and SMS rows appear only when a matching app is found on the device. Each
 * share method reads the title, URL and photo from the view model at tap time, and several of them
 * dismiss the dialog once the share has been handed off.
 */
package com.norvivia.spinner.free.fragments

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Telephony
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.ShareRecipeAdapter
import com.norvivia.spinner.free.databinding.FragmentShareRecipeBinding
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TrackingUtils
import com.norvivia.spinner.free.viewmodels.RecipeViewModel
import com.apptentive.android.sdk.Apptentive
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.share.Sharer
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.ShareDialog
import com.pinterest.pinit.PinIt
import com.pinterest.pinit.PinItListener

class ShareRecipeFragment : DialogFragment()
{
    private var _binding: FragmentShareRecipeBinding? = null
    /**
     * Asserts non-null, so it can only be used after onCreateView has assigned _binding.
     */
    private val binding get() = _binding!!

    /**
     * Shared with the hosting activity, so the recipe shared here is whatever other screens of
     * that activity placed in the view model.
     */
    private val mRecipeVM: RecipeViewModel by activityViewModels()

    /**
     * Checked by shareViaPinterest to choose between the Pinterest SDK and the web pin-creation
     * page.
     */
    private val PINTEREST_PACKAGE = "com.pinterest"

    /**
     * These labels are lazy because getString needs an attached context. They serve both as the
     * adapter row titles and as the keys matched in handleSelection, so both uses must come from
     * the same string resource.
     */
    private val PINTEREST by lazy { getString(R.string.share_on_pinterest) }

    private val FACEBOOK by lazy{ getString(R.string.share_on_facebook) }

    private val TWITTER by lazy { getString(R.string.share_on_twitter) }

    private val EMAIL by lazy { getString(R.string.share_on_email) }

    private val SMS by lazy { getString(R.string.share_on_sms) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Theme 0 keeps the default dialog theme and only removes the title bar.
        setStyle(STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentShareRecipeBinding.inflate(inflater, container, false)

        val view = binding.root

        // Display it at the top of the activity
        dialog?.window?.setGravity(Gravity.TOP or Gravity.CENTER_HORIZONTAL)

        // Adjust layout params
        val params: WindowManager.LayoutParams? = dialog?.window?.attributes
        val navWidth = params?.width
        val navYOffset = params?.y ?: activity?.resources?.getDimension(R.dimen.share_nav_y_offset)
        dialog?.window?.attributes = params

        // Only the tapped row's title is used, so a row is identified solely by its visible text.
        val adapter = ShareRecipeAdapter { _, _, title ->
            handleSelection(title)
        }

        // The rows are added before the adapter is attached to the list.
        addInstalledApplications(adapter)

        binding.lvShareList.adapter = adapter

        binding.ibClose.setOnClickListener { dismiss() }

        return view
    }

    override fun onResume() {
        super.onResume()
        // onResume runs each time the dialog comes back to the foreground, so returning from a
        // share app logs the view again. For example, the title "Apple Pie" with id 42 produces
        // "recipe share/apple pie/42".
        if (!mRecipeVM.recipe.title.isNullOrBlank()) {
            val actionText = "Recipe Share".lowercase() + "/" + mRecipeVM.recipe.title.lowercase() + "/" + mRecipeVM.recipe.recipeId
            TrackingUtils.addEvent("Tools", actionText, "Recipe Share", hashMapOf())
            ScreenTracking.view(
                screen = ScreenTracking.Screen.RECIPE_SHARE,
                category = mRecipeVM.recipe.recipeId,
                tabLabel = ScreenTracking.Screen.TOOLS
            )
        }
    }

    /**
     * The order of the add calls is the order the rows are shown in.
     */
    private fun addInstalledApplications(adapter: ShareRecipeAdapter) {
        val pinterest = ShareRecipeAdapter.ShareProvider(PINTEREST, R.drawable.ic_share_pinterest, R.string.share_on_pinterest_content_description)
        val facebook = ShareRecipeAdapter.ShareProvider(FACEBOOK, R.drawable.ic_share_facebook, R.string.share_on_facebook_content_description)
        val twitter = ShareRecipeAdapter.ShareProvider(TWITTER, R.drawable.ic_share_twitter, R.string.share_on_twitter_content_description)

        adapter.add(pinterest)
        adapter.add(facebook)
        adapter.add(twitter)

        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"
        // This queries the apps that accept message/rfc822 sends. If the fragment is detached the
        // activity is null, and if no app matches the list is empty; either way the email row is
        // left out.
        val emailAppList = activity?.packageManager?.queryIntentActivities(emailIntent, 0)

        if (emailAppList != null && emailAppList.size > 0) {
            val email = ShareRecipeAdapter.ShareProvider(EMAIL, R.drawable.ic_share_email, R.string.share_on_email_content_description)
            adapter.add(email)
        }

        // getDefaultSmsPackage can return null when no default SMS app is set.
        // isApplicationInstalled then returns false and the SMS row is hidden.
        if (isApplicationInstalled(Telephony.Sms.getDefaultSmsPackage(activity))) {
            val sms = ShareRecipeAdapter.ShareProvider(SMS, R.drawable.ic_share_sms, R.string.share_on_sms_content_description)
            adapter.add(sms)
        }
    }

    private fun handleSelection(selection: String) {
        // Each branch launches its share and yields the analytics label, which is not the visible
        // title. A title that matches no label returns early and tracks nothing.
        val label = when (selection) {
            PINTEREST -> {
                shareViaPinterest()
                "Pinterest"
            }
            FACEBOOK -> {
                shareViaFacebook()
                "Facebook"
            }
            TWITTER -> {
                shareViwTwitter()
                "twitter"
            }
            EMAIL -> {
                shareViaEmail()
                "Email"
            }
            SMS -> {
                shareViaSMS()
                "Mobile App Share"
            }
            else -> return
        }

        // This runs after the share has been started, including when that share failed inside its
        // own try. A null context skips the event.
        context?.let {
            EventTracking().apply {
                category = "Recipe"
                contentType = "Recipe"
                contentCmsId = "${mRecipeVM.recipe.recipeId}"
                this.label = label
                track(context = it, action = "Social Share")
            }
        }
    }

    private fun shareViaPinterest() {
        // When the app is installed, the SDK path dismisses the dialog in its completion callback.
        // Apptentive engagement is recorded only when the pin actually completed.
        if(isApplicationInstalled(PINTEREST_PACKAGE)) {
            val pinIt = PinIt().apply {
                PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID")
                imageUrl = mRecipeVM.recipe.photo.urlString
                description = mRecipeVM.recipe.title
                url = mRecipeVM.recipe.recipeUrl
                setListener(object : PinItListener() {
                    override fun onComplete(completed: Boolean) {
                        super.onComplete(completed)
                        if(completed){
                            Apptentive.engage(activity, "shared_to_pinterest")
                        }
                        dismiss()
                    }
                })
            }
            pinIt.doPinIt(activity)
        } else {
            // Without the app, the pin-creation page opens in a browser with url, media and
            // description parameters. The dialog stays open on this path.
            val intentString = "https://www.pinterest.com/pin/create/button/?url=${mRecipeVM.recipe.recipeUrl}" +
                "&media=${mRecipeVM.recipe.photo.urlString}&description=${mRecipeVM.recipe.title}"
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(intentString)
            startActivity(intent)
        }
        // This is recorded for both paths, at launch rather than on completion.
        TrackingUtils.addSocialSharingAction("Pinterest_Pin", "event4")
    }

    private fun shareViaEmail() {
        // Tracking happens before the intent is built, so it counts attempts even when launching
        // fails.
        TrackingUtils.addCommonActionParams("Recipe", "Email Recipe", "event4", "Email Recipe", hashMapOf())
        try {
            val emailIntent = Intent(Intent.ACTION_SEND).apply {
                type = "application/image"
                putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
                putExtra(Intent.EXTRA_SUBJECT, mRecipeVM.recipe.title)
                putExtra(Intent.EXTRA_TEXT, mRecipeVM.recipe.recipeUrl)
                // The photo is attached only when the view model holds one; otherwise the email
                // carries only the subject and link.
                mRecipeVM.recipeSharePhoto?.let { putExtra(Intent.EXTRA_STREAM, it) }
            }
            // If launching throws, for example when no activity can handle the intent, the catch
            // shows a toast and the dialog stays open.
            startActivity(Intent.createChooser(emailIntent, "Share Recipe"))

            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, "Error sharing via Email", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareViwTwitter() {
        try {
            // The title and link are joined into the single url parameter of the tweet intent
            // page. This path never dismisses the dialog.
            val tweetUrl = "http://www.twitter.com/intent/tweet?url=${mRecipeVM.recipe.title} ${mRecipeVM.recipe.recipeUrl}"
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = Uri.parse(tweetUrl)
            }
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(activity, "Error sharing recipe to Twitter", Toast.LENGTH_SHORT).show()
        }
    }

    private fun shareViaFacebook() {
        TrackingUtils.addSocialSharingAction("Facebook_Share", "event4")
        // ShareDialog needs an activity. When the fragment is detached this is null, and the later
        // show call is skipped by the safe call.
        val shareDialog = activity?.let { ShareDialog(it) }
        val callbackManager = CallbackManager.Factory.create()

        // Only onError acts, by dismissing the dialog and showing a toast; success and cancel
        // change nothing.
        shareDialog?.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result>{
            override fun onSuccess(result: Sharer.Result) {}

            override fun onCancel() {}

            override fun onError(error: FacebookException) {
                dismiss()
                Toast.makeText(activity, "Error sharing recipe to Facebook", Toast.LENGTH_SHORT).show()
            }
        })

        // When canShow is false nothing is shown, no message appears, and the dialog stays open.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            try {
                val content = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(mRecipeVM.recipe.recipeUrl))
                    .build()

                shareDialog?.show(content)
                dismiss()

            } catch (e: Exception) {
                Toast.makeText(activity, "Error sharing recipe to Facebook", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun shareViaSMS() {
        try {
            // When a default SMS app exists, the intent is pinned to it so no chooser appears.
            // When it is null, the system resolves ACTION_SEND in its usual way.
            val smsApp = Telephony.Sms.getDefaultSmsPackage(activity)
            val smsIntent = Intent(Intent.ACTION_SEND).apply {
                type = "image/jpeg"
                putExtra(Intent.EXTRA_TEXT, mRecipeVM.recipe.recipeUrl)
                mRecipeVM.recipeSharePhoto?.let { putExtra(Intent.EXTRA_STREAM, it) }
                if (smsApp != null) setPackage(smsApp)
            }
            startActivity(smsIntent)

            dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(activity, "Error sharing via SMS", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Returns true only when the package manager returns info. A null name, a missing package, or
     * a detached fragment (null activity, so the comparison with null fails) all give false.
     */
    private fun isApplicationInstalled(packageName:String?): Boolean {
        if (packageName == null) return false
        return try {
            activity?.packageManager?.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES) != null
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
