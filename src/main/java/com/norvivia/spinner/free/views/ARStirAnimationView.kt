/*
 * Shows a frame animation in a relative layout next to a shared sponsorship ad view. Setup
 * inflates the layout and takes the image's drawable as the animation. It then attaches an ad that
 * is already loaded, or registers a listener and requests one, showing the animation instead if
 * loading fails.
 */
package com.norvivia.spinner.free.views

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout

import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.LoadAnimationLayoutBinding

class ARStirAnimationView : RelativeLayout {
    private var _binding: LoadAnimationLayoutBinding? = null
    private val binding get() = _binding!!
    lateinit var stirAnimation: AnimationDrawable
    private lateinit var sponsorshipAdView: SponsorshipAdView

    /**
     * In the layout editor's preview, setup is skipped, so the binding and stirAnimation stay
     * unset there.
     */
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (!isInEditMode) {
            init(context)
        }
    }
    constructor(context: Context?) : super(context)
    private fun init(context: Context) {
        _binding = LoadAnimationLayoutBinding.bind(inflate(context, R.layout.load_animation_layout, this))
        // The image's drawable must be an animation-list, or this cast throws.
        stirAnimation = binding.animationImageView.drawable as AnimationDrawable
        sponsorshipAdView = SponsorshipAdView.getSharedAdView(context)
        if (sponsorshipAdView.isAdLoaded) {
            addAd()
        } else {
            sponsorshipAdView.setListener(object : SponsorshipAdView.AdEventListener {
                override fun onAdLoaded() {
                    addAd()
                }

                // Without an ad, the animation fills the space and the ad view is taken out of the
                // ad container.
                override fun onAdFailedToLoad() {
                    showAnimation()
                    binding.adLayout.removeView(sponsorshipAdView)
                }
            })
            sponsorshipAdView.loadAd()
        }
    }

    fun showAnimation() {
        stirAnimation.start()
        binding.animationLayout.visibility = VISIBLE
    }

    fun hideAnimation() {
        // The check means hiding an idle animation only changes visibility.
        if (stirAnimation.isRunning) {
            stirAnimation.stop()
        }
        binding.animationLayout.visibility = GONE
    }

    private fun addAd() {
        // The ad view is shared, so detach it from any other parent before adding it here
        val adParent = sponsorshipAdView.parent as? ViewGroup
        if (adParent != null && adParent !== binding.adLayout) {
            adParent.removeView(sponsorshipAdView)
        }
        binding.adLayout.addView(sponsorshipAdView)
    }
}
