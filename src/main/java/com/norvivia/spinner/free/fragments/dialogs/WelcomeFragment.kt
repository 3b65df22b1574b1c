/*
 * Shows a full-screen dialog with no title whose body is HTML text taken from a remote config
 * value, and logs a screen view each time the fragment is created. Callers open it through the
 * companion helper, which tags it with the class's simple name. Both the button and the close icon
 * dismiss it. The view binding exists only between onCreateView and onDestroyView.
 */
package com.norvivia.spinner.free.fragments.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.core.text.HtmlCompat
import androidx.fragment.app.FragmentManager
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.FragmentWelcomeBinding
import com.norvivia.spinner.free.settings.RemoteConfigSettings
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint

@Suppress("DEPRECATION")
class WelcomeFragment : AppCompatDialogFragment() {

    companion object {
        val TAG: String = WelcomeFragment::class.java.simpleName

        fun showWelcomeDialog(fragmentManager: FragmentManager) {
            WelcomeFragment().show(fragmentManager, TAG)
        }
    }

    private var _binding: FragmentWelcomeBinding? = null
    /**
     * Throws if read before onCreateView sets the binding or after onDestroyView clears it.
     */
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog style is set here because it must be applied before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.FullScreenDialogStyle)
        TriggerPoint.screenView(ScreenTracking.Screen.WHATS_NEW, context = activity)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelcomeBinding.inflate(inflater, container, false)

        binding.bGotIt.setOnClickListener { dismiss() }
        binding.ibClose.setOnClickListener { dismiss() }

        // The remote string is parsed as HTML in legacy mode, so markup in the config value
        // renders as styled text rather than literal tags.
        binding.welcomeText.text = HtmlCompat.fromHtml(
            RemoteConfigSettings.getString(RemoteConfigSettings.SettingName.WHATS_NEW),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding stops the fragment from holding on to a destroyed view hierarchy.
        _binding = null
    }
}
