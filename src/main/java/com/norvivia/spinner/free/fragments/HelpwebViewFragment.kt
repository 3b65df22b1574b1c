package com.norvivia.spinner.free.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.HelpWebviewBinding

/**
 * The help page (More options > Help, nav destination nav_help) in a WebView; links open in it too.
 */
class HelpwebViewFragment : Fragment() {
    private var _binding: HelpWebviewBinding? = null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = HelpWebviewBinding.inflate(inflater, container, false)
        binding.webView1.webViewClient = WebViewClient()
        binding.webView1.loadUrl(getString(R.string.allrecipes_help))
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }
}
