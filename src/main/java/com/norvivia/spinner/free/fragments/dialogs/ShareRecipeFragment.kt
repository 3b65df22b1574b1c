/*
 * Shows a dialog anchored to the top of the screen that lists ways to share the recipe held by the
 * recipe-detail graph's view model, then runs the share the user picks. onCreateView inflates the
 * binding, fills the adapter through addInstalledApplications and sends each row tap, keyed by its
 * title string, to handleSelection. handleSelection matches that title against the lazily loaded
 * label strings, starts the matching share routine, then reports the chosen method to analytics.
 * Each share routine reads the recipe from the view model and dismisses the dialog once its
 * activity or share dialog has been started.
 */
package com.norvivia.spinner.free.fragments.dialogs

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Telephony
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.DialogFragment
import androidx.navigation.navGraphViewModels

import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.ShareRecipeAdapter
import com.norvivia.spinner.free.databinding.FragmentShareRecipeBinding
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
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

import timber.log.Timber

class ShareRecipeFragment : AppCompatDialogFragment() {
    /**
     * Backing field for the view binding, set in onCreateView; the binding getter throws if it is
     * read while this is still null.
     */
    private var _binding: FragmentShareRecipeBinding? = null
    private val binding get() = _binding!!
    /**
     * Scoped to the nav_recipe_detail graph, so this dialog sees the same recipe as the other
     * destinations in that graph.
     */
    private val mRecipeVM: RecipeViewModel by navGraphViewModels(R.id.nav_recipe_detail)

    private val PINTEREST_PACKAGE = "com.pinterest"
    /**
     * Lazy because getString needs an attached context; each label is both the row text and the
     * key handleSelection compares against, so changing a resource changes both together.
     */
    private val PINTEREST by lazy { getString(R.string.share_on_pinterest) }
    private val FACEBOOK by lazy { getString(R.string.share_on_facebook) }
    private val TWITTER by lazy { getString(R.string.share_on_twitter) }
    private val EMAIL by lazy { getString(R.string.share_on_email) }
    private val SMS by lazy { getString(R.string.share_on_sms) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Drops the dialog title bar; a theme of 0 keeps the default theme for that style.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0)
    }

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        _binding = FragmentShareRecipeBinding.inflate(inflater, container, false)
        val view: View = binding.root
        if (dialog != null) {
            // Places the window at the top of the screen, centred horizontally.
            dialog?.window?.setGravity(Gravity.CENTER_HORIZONTAL or Gravity.TOP)
        }

        val attributes = dialog?.window?.attributes
        val width = attributes?.width
        val yOffset: Int = attributes?.y ?: activity?.resources?.getDimension(R.dimen.share_nav_y_offset)?.toInt() ?: 0
        dialog?.window?.attributes = attributes

        // Of the three values the adapter passes back, only the row title is used.
        val adapter = ShareRecipeAdapter { _, _, title -> handleSelection(title) }

        addInstalledApplications(adapter)
        binding.lvShareList.adapter = adapter

        binding.ibClose.setOnClickListener { this.dismiss() }

        return view
    }

    override fun onResume() {
        super.onResume()
        TriggerPoint.screenView(ScreenTracking.Screen.RECIPE_SHARE, mRecipeVM.recipeId, activity)
    }

    /**
     * Rows are shown in the order they are added. Pinterest, Facebook and Twitter are always
     * listed, while email and SMS appear only when the device can serve them.
     */
    private fun addInstalledApplications(adapter: ShareRecipeAdapter) {
        adapter.add(ShareRecipeAdapter.ShareProvider(PINTEREST,
                R.drawable.ic_share_pinterest,
                R.string.share_on_pinterest_content_description))
        adapter.add(ShareRecipeAdapter.ShareProvider(FACEBOOK,
                R.drawable.ic_share_facebook,
                R.string.share_on_facebook_content_description))
        adapter.add(ShareRecipeAdapter.ShareProvider(TWITTER,
                R.drawable.ic_share_twitter,
                R.string.share_on_twitter_content_description))
        // This probe intent uses the RFC 822 mail type, so only apps that declare mail sending
        // match; an empty result, or null when no activity is attached, hides the email row.
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "message/rfc822"

        val pm = activity?.packageManager
        val emailAccountList = pm?.queryIntentActivities(emailIntent, 0)
        if (emailAccountList != null && emailAccountList.size > 0) {
            adapter.add(ShareRecipeAdapter.ShareProvider(EMAIL,
                    R.drawable.ic_share_email,
                    R.string.share_on_email_content_description))
        }
        // getDefaultSmsPackage can return null, and isApplicationInstalled turns null into false,
        // which hides the SMS row.
        if (isApplicationInstalled(Telephony.Sms.getDefaultSmsPackage(activity))) {
            adapter.add(ShareRecipeAdapter.ShareProvider(SMS,
                    R.drawable.ic_share_sms,
                    R.string.share_on_sms_content_description))
        }
    }

    private fun handleSelection(selection: String) {
        // Each branch starts its share and yields the tracking value. For example, tapping the row
        // titled TWITTER calls shareViwTwitter and then records ShareBy.TWITTER with the recipe
        // id. An unknown title returns before anything is tracked.
        val selectionMethod: EventTracking.ShareBy = if (selection == PINTEREST) {
            shareViaPinterest()
            EventTracking.ShareBy.PINTEREST
        } else if (selection == FACEBOOK) {
            shareViaFacebook()
            EventTracking.ShareBy.FACEBOOK
        } else if (selection == TWITTER) {
            shareViwTwitter()
            EventTracking.ShareBy.TWITTER
        } else if (selection == EMAIL) {
            shareViaEmail()
            EventTracking.ShareBy.EMAIL
        } else if (selection == SMS) {
            shareViaSMS()
            EventTracking.ShareBy.SMS
        } else {
            return
        }
        // Tracking runs after the share routine returns, including when that routine caught and
        // logged an exception.
        TriggerPoint.share(selectionMethod, mRecipeVM.recipe.recipeId.toString(), activity)
    }

    private fun shareViaPinterest() {
        // With the Pinterest app installed the PinIt SDK handles the pin; otherwise a web
        // pin-creation link is opened.
        if (isApplicationInstalled(PINTEREST_PACKAGE)) {
            val pinIt = PinIt()
            PinIt.setPartnerId("YOUR_PINTEREST_PARTNER_ID")
            pinIt.imageUrl = mRecipeVM.recipe.photo?.urlString ?: ""
            pinIt.description = mRecipeVM.recipe.title
            pinIt.url = mRecipeVM.recipe.recipeUrl

            // The dialog is dismissed whether or not the pin completed; only a completed pin sends
            // the shared_to_pinterest engagement event.
            pinIt.setListener(object : PinItListener() {
                override fun onComplete(completed: Boolean) {
                    super.onComplete(completed)
                    if (completed)
                        Apptentive.engage(activity, "shared_to_pinterest")
                    dismiss()
                }
            })
            pinIt.doPinIt(activity)
        } else {
            val recipeUrl = mRecipeVM.recipe.recipeUrl
            val photoUrl = mRecipeVM.recipe.photo?.urlString ?: ""
            val description = mRecipeVM.recipe.title
            // The url, media and description parameters carry the recipe link, the photo link
            // (empty when there is no photo) and the title.
            val pinUrl: String = "https://www.pinterest.com/pin/create/button/" +
                    "?" + "url" + "=" + recipeUrl +
                    "&" + "media" + "=" + photoUrl +
                    "&" + "description" + "=" + description

            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(pinUrl)
            // This branch has no try block and does not dismiss the dialog.
            startActivity(intent)
        }
    }

    /**
     * Subject is the recipe title and body is the recipe URL; the share photo is attached as a
     * stream only when the view model holds one.
     */
    private fun shareViaEmail() {
        try {
            val emailIntent = Intent(Intent.ACTION_SEND)
            emailIntent.type = "application/image"
            emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(""))
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, mRecipeVM.recipe.title)
            emailIntent.putExtra(Intent.EXTRA_TEXT, mRecipeVM.recipe.recipeUrl)
            mRecipeVM.recipeSharePhoto?.let {
                emailIntent.putExtra(Intent.EXTRA_STREAM, it)
            }
            // The chooser always shows an app picker. If starting it throws, the error is logged
            // and the dialog stays open.
            startActivity(Intent.createChooser(emailIntent, "Share Recipe"))
            dismiss()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    private fun shareViwTwitter() {
        try {
            val text = mRecipeVM.recipe.title
            val url = mRecipeVM.recipe.recipeUrl
            // The url parameter carries the title, a space and then the recipe URL; whichever app
            // or browser handles the link receives it.
            val tweetUrl = "http://www.twitter.com/intent/tweet" + "?" + "url" + "=" + text + " " + url
            val intent = Intent(Intent.ACTION_VIEW)
            intent.data = Uri.parse(tweetUrl)
            startActivity(intent)
            dismiss()
        } catch (ex: Exception) {
            Timber.e(ex)
        }
    }

    private fun shareViaFacebook() {
        // Null when no activity is attached, in which case registering the callback and showing
        // the dialog both do nothing.
        val shareDialog: ShareDialog? = activity?.let { ShareDialog(it) }
        val callbackManager: CallbackManager = CallbackManager.Factory.create()
        // Only errors are acted on, by logging them; success and cancel are ignored.
        shareDialog?.registerCallback(callbackManager, object : FacebookCallback<Sharer.Result> {
            override fun onSuccess(result: Sharer.Result) {
            }

            override fun onCancel() {
                //Do nothing
            }

            override fun onError(e: FacebookException) {
                Timber.e(e)
            }
        })
        // When link content cannot be shown, nothing happens and the dialog stays open.
        if (ShareDialog.canShow(ShareLinkContent::class.java)) {
            try {
                val linkContent = ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(mRecipeVM.recipe.recipeUrl))
                        .build()
                shareDialog?.show(linkContent)
                dismiss()
            } catch (ex: Exception) {
                Timber.e(ex)
            }
        }
    }

    /**
     * Sends the recipe URL as text, plus the share photo when present, with the image/jpeg type.
     */
    private fun shareViaSMS() {
        try {
            val packageName = Telephony.Sms.getDefaultSmsPackage(activity)
            val sendIntent: Intent = Intent(Intent.ACTION_SEND)
            sendIntent.type = "image/jpeg"
            sendIntent.putExtra(Intent.EXTRA_TEXT, mRecipeVM.recipe.recipeUrl)
            mRecipeVM.recipeSharePhoto?.let {
                sendIntent.putExtra(Intent.EXTRA_STREAM, it)
            }
            // Targeting the default SMS package sends the intent straight to that app; without it
            // the system resolves any handler.
            if (packageName != null)
                sendIntent.setPackage(packageName)
            startActivity(sendIntent)
            dismiss()
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    /**
     * Returns true only when PackageManager resolves the package; a null name, a detached fragment
     * or NameNotFoundException all give false.
     */
    private fun isApplicationInstalled(packageName: String?): Boolean {
        if (packageName == null)
            return false
        return try {
            // Without an attached activity nothing can be looked up
            val packageManager = activity?.packageManager ?: return false
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)
            true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
