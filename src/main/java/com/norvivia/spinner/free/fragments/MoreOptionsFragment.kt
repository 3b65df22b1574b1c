/*
 * Runs the settings screen: the sign-in/out toggle, the signed-in user's name and photo, and
 * buttons for help, privacy and feedback. The view binding exists only between onCreateView and
 * onDestroyView, and updateUI fills it in onViewCreated from SharedPrefsManager. Signing out
 * resets the button and photo in place. Signing in starts the login flow and sets a flag; when the
 * fragment next starts, the flag makes the activity recreate itself so the screen is rebuilt with
 * the new login state.
 */
package com.norvivia.spinner.free.fragments

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.FragmentMoreOptionsBinding
import com.norvivia.spinner.free.helpers.CircleTransform
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.ApptentiveEvents
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.navigateSafe
import com.squareup.picasso.Picasso

class MoreOptionsFragment : BaseFragment() {
  override val screen = ScreenTracking.Screen.MORE_OPTIONS

  private var _binding: FragmentMoreOptionsBinding? = null
  /**
   * Throws if it is read before onCreateView or after onDestroyView, so click handlers must only
   * run while the view exists.
   */
  private val binding get() = _binding!!
  /**
   * A cached photo URL; null or blank means updateUI will read it again from SharedPrefsManager.
   */
  private var currentProfileImageUrl: String? = null
  /**
   * Set only when login begins and read in onStart, which runs again when the user returns from
   * the login flow.
   */
  private var mSignInStarted = false

  companion object {
    val TAG: String = MoreOptionsFragment::class.java.simpleName
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    _binding = FragmentMoreOptionsBinding.inflate(inflater, container, false)
    (activity as MainActivity).showTitle(getString(R.string.navigation_settings_text))

    binding.appVersion.text = "v7.3.2 (269)"
    binding.appVersion.contentDescription = "App version 7.3.2, build number 269"

    binding.settingsSignInOutButton.setOnClickListener {
      // The action depends on the stored login state at click time, not on the current button
      // text.
      if (SharedPrefsManager.isUserLoggedIn()) {
        SharedPrefsManager.logOut()
        binding.settingsSignInOutButton.text = getString(R.string.settings_signIn)
        currentProfileImageUrl = null
        // The drawable lookup and the MainActivity update need an attached activity, so both are
        // skipped if the fragment has been detached.
        if (activity != null) {
          binding.settingsUserImageView.setImageDrawable(
            ContextCompat.getDrawable(activity!!, R.drawable.ic_user_placeholder)
          )
          (activity as MainActivity?)!!.updateSignInOut()
        }
      } else {
        // The flag is set before login starts so that the onStart after the return from login sees
        // it.
        mSignInStarted = true
        LoginRepository.shared().startLogin(requireActivity())
      }
    }

    binding.settingsHelpButton.setOnClickListener {
      findNavController().navigateSafe(R.id.action_more_options_to_faq)
    }

    binding.settingsPrivacyButton.setOnClickListener {
      findNavController().navigateSafe(R.id.action_more_options_to_privacy_item)
    }

    binding.settingsFeedbackButton.setOnClickListener {
      sendFeedback()
    }

    return binding.root
  }

  override fun onDestroyView() {
    super.onDestroyView()
    _binding = null
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    updateUI()
  }

  override fun onStart() {
    super.onStart()
    if (mSignInStarted) {
      // Cleared before recreate so that a later onStart on this same instance does not trigger
      // another recreation.
      mSignInStarted = false
      requireActivity().recreate()
    }
  }

  private fun updateUI() {
    if (SharedPrefsManager.isUserLoggedIn()) {
      binding.settingsSignInOutButton.text = getString(R.string.settings_signOut)
      val italicDisplayNameSpan = StyleSpan(Typeface.ITALIC)
      val youAre = getString(R.string.settings_youAre)
      val display = SharedPrefsManager.getUserDisplayName()
      val styledSpannableStringBuilder = SpannableStringBuilder("$youAre$display")
      styledSpannableStringBuilder.setSpan(italicDisplayNameSpan, youAre.length, styledSpannableStringBuilder.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
      // Check if current profile image is blank and update
      if (currentProfileImageUrl.isNullOrBlank()) {
        // Read from preferences only when nothing is cached, so a URL that is already set is kept.
        currentProfileImageUrl = SharedPrefsManager.getUserPhotoUrl()
      }
      // Display user profile image
      if (!currentProfileImageUrl.isNullOrBlank()) {
        // Picasso shows the placeholder until the download finishes, then CircleTransform crops
        // the image to a circle.
        Picasso.get().load(SharedPrefsManager.getUserPhotoUrl())
          .placeholder(R.drawable.ic_user_placeholder)
          .transform(CircleTransform())
          .into(binding.settingsUserImageView)
      }
    } else {
      // When signed out, only the button text is set; the image view keeps whatever it already
      // shows.
      binding.settingsSignInOutButton.text = getString(R.string.settings_signIn)
    }
  }

  private fun sendFeedback() {
    // Opens the in-app message center and then records a view of the feedback screen, even though
    // the user stays on this fragment.
    ApptentiveEvents.showMessageCenter(requireActivity())
    TriggerPoint.screenView(ScreenTracking.Screen.GIVE_FEEDBACK, context = activity)
  }
}
