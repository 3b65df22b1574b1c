/*
 * Shows one recipe: it asks the shared recipe view model for the recipe named in the navigation
 * arguments, then fills the header photo, rating, ready-in time, submitter, description, ad and a
 * tabbed pager from the result. onViewCreated subscribes to the view model's recipe resource and
 * to a servings result sent back through navigation, then requests the recipe unless a matching
 * one is already loaded. A SUCCESS resource runs onRecipeRequestSuccess, which hides the stirring
 * animation, builds the pager and calls updateUI; any other status closes the processing dialog,
 * reports to Crashlytics and pops the back stack. The view binding lives only between onCreateView
 * and onDestroyView, so callbacks check _binding before touching views.
 */
package com.norvivia.spinner.free.fragments

import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager2.widget.ViewPager2
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.VoiceActionActivity
import com.norvivia.spinner.free.adapters.RecipePagerAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentRecipeBinding
import com.norvivia.spinner.free.fragments.dialogs.ProcessingDialog
import com.norvivia.spinner.free.helpers.CircleTransform
import com.norvivia.spinner.free.models.AdUnit
import com.norvivia.spinner.free.models.Recipe
import com.norvivia.spinner.free.models.Submitter
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.getNavigationResultLiveData
import com.norvivia.spinner.free.utils.navigateSafe
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.crashlytics.ktx.crashlytics
import com.google.firebase.ktx.Firebase
import com.squareup.picasso.Picasso
import timber.log.Timber
import java.text.NumberFormat
import kotlin.math.floor

class RecipeFragment : RecipePhotoUploadFragment() {

    override val screen = ScreenTracking.Screen.RECIPE

    private val navArgs: RecipeFragmentArgs by navArgs()

    /**
     * Set by updateUI before it calls loadPhoto, which reads it to decide whether tapping the
     * header image opens the video.
     */
    private var mIsVideoRecipe = false
    private var mAdUnit: AdUnit? = null
    /**
     * Makes setAds run once per fragment instance, even though updateUI runs again on every
     * successful response, such as after a servings change.
     */
    private var isAdLoaded = false
    /**
     * Kept so onRecipeRequestSuccess can stop the animation that showSpoonAnimation started.
     */
    private var stirAnimation: AnimationDrawable? = null

    private var recipePagerAdapter: RecipePagerAdapter? = null

    private var _binding: FragmentRecipeBinding? = null
    /**
     * Throws if read while no view exists, which is why the callbacks below test _binding first.
     */
    private val binding get() = _binding!!

    /**
     * Null once the view is destroyed, so nothing is shown against a dead view.
     */
    override val snackBarView: View?
        get() = _binding?.root

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment returns this root and the container attaches
        // it.
        _binding = FragmentRecipeBinding.inflate(inflater, container, false)
        val view: View = binding.root
        // The screen stays on while the recipe is shown; onDestroyView clears the same flag.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        // The ad container and header image go into inherited fields; loadPhoto and the video
        // click handler here work through mRecipeImage.
        mAdRelativeLayout = binding.adView
        mRecipeImage = binding.recipeHeaderPhoto.recipeHeaderPhotoImageView
        // The loading animation stays visible until the first successful recipe response hides it.
        showSpoonAnimation()
        binding.recipeNutritionMore.recipeMorePhotosLinearLayout.setOnClickListener {
            findNavController().navigateSafe(R.id.recipe_to_more_photos)
        }
        binding.recipeSubmitterDescription.recipeSubmitterPhotoImageView.setOnClickListener(onClickOpenProfile)
        mRecipeImage?.requestFocus()
        return view
    }

    override fun onResume() {
        // Take the recipe id from the navigation arguments
        if (_binding != null) {
            // The id is assigned before the inherited onResume runs, and only while a view exists.
            mRecipeVM.recipeId = navArgs.recipeId
        }
        super.onResume()
        // Closes the servings dialog left from an earlier request, using the shared "processing"
        // tag.
        closeServingsProcessingDialog()
        // A voice action stored while this recipe shows (VoiceActionActivity) plays its video, once
        if (SharedPrefsManager.recipeVoiceAction == VoiceActionActivity.VOICE_ACTION_PLAY_VIDEO_RECIPE && mRecipeVM.isRecipeLoaded()) {
            showVideoPlayback()
        }
        SharedPrefsManager.recipeVoiceAction = null
    }

    override fun onStart() {
        super.onStart()
        SharedPrefsManager.recipeVoiceAction = null
    }

    private fun showSpoonAnimation() {
        if (_binding == null) return
        // Only fills and starts the overlay; onRecipeRequestSuccess hides it and stops the
        // animation.
        binding.loadAnimationLayout.animationText.text = getString(R.string.loading_recipe_label)
        binding.loadAnimationLayout.stirLayout.setBackgroundColor(
            ContextCompat.getColor(
                requireContext(),
                R.color.white
            )
        )
        binding.loadAnimationLayout.stirLayout.visibility = View.VISIBLE
        val drawable = binding.loadAnimationLayout.animationImageView.drawable
        // The layout's image must hold an AnimationDrawable, or this cast throws.
        stirAnimation = drawable as AnimationDrawable
        stirAnimation?.start()
    }

    private fun closeServingsProcessingDialog() {
        // The "processing" tag is the one used by show, setFinalStateWithDelayedDismissal and
        // dismiss elsewhere in this class, so all of them act on the same dialog.
        ProcessingDialog.dismissIfComplete("processing", parentFragmentManager)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (activity as MainActivity).showTitle(mRecipe.title)
        // subscribe on recipe get
        mRecipeVM.getRecipeCallResource.observe(viewLifecycleOwner) {
            getRecipeResponse(it)
        }

        // A servings count posted back under this key by another destination triggers a reload; if
        // no result live data exists, nothing is observed.
        getNavigationResultLiveData<Int>("servings.requestKey")?.observe(
            viewLifecycleOwner
        ) {
            performUpdateRecipeServingsRequest(it)
        }
        // load the recipe if it hasn't been loaded yet, or the graph's view model holds another one
        if (savedInstanceState == null) {
            // On a restored state no request is made here. The first load passes false for the
            // personal flag and 0 for servings, while a servings change passes the recipe's own
            // flag and the chosen count.
            if ((!mRecipeVM.isRecipeLoaded() || mRecipeVM.recipeId != navArgs.recipeId) && activity != null) {
                mRecipeVM.loadGetRecipe(false, navArgs.recipeId, 0)
            }
        }
    }

    private fun sendErrorData(resource: Resource<Recipe>) {

        // ERROR sets custom keys and records a non-fatal exception with the recipe id. EXCEPTION
        // only sets the message key and records nothing. Any other status is only logged.
        when (resource.status) {
            Resource.Status.ERROR -> {
                if (resource.errorMessage != null) {
                    Firebase.crashlytics.setCustomKey("ErrorMsg", resource.errorMessage!!)
                }

                Firebase.crashlytics.setCustomKey("ErrorCode", resource.errorCode)
                Firebase.crashlytics.recordException(Exception("Error retrieving recipe for id: " + navArgs.recipeId))
            }
            Resource.Status.EXCEPTION -> Firebase.crashlytics.setCustomKey("ErrorMsg", "Exception retrieving recipe for id: " + navArgs.recipeId)

            else -> Timber.e("Should never see this, not an error")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // The binding is dropped after the flag is cleared, so later callbacks see a null
        // _binding.
        _binding = null
    }

    private fun performUpdateRecipeServingsRequest(servings: Int) {
        val recipeServings = mRecipeVM.recipe.servings
        // A request is made only when the count changes. With 4 servings, picking 4 does nothing;
        // picking 6 tracks the event and reloads with 6.
        if (recipeServings == null || servings != recipeServings) {
            Timber.i("performRecipeRequest(servings: $servings)")
            if (activity != null) {
                TriggerPoint.adjustServings(mRecipeVM.recipeId.toString(), servings.toLong(), activity)
                val isPersonalRecipe: Boolean = mRecipe.isPersonalRecipe
                val recipeId: Int = mRecipe.recipeId
                mRecipeVM.loadGetRecipe(isPersonalRecipe, recipeId, servings)
                // Servings are read again right after the load call, and the processing dialog
                // opens only if they still differ from the chosen count, for example still 4
                // against 6.
                val newRecipeServings = mRecipeVM.recipe.servings
                if (newRecipeServings == null || servings != newRecipeServings) {
                    ProcessingDialog.show(
                        "processing",
                        getString(R.string.loading_recipe_servings_label),
                        parentFragmentManager
                    )
                }
            }
        }
    }

    private fun onRecipeRequestSuccess(recipe: Recipe?) {
        // A success without data is ignored, and without a view nothing is applied, not even the
        // view model assignment.
        if (recipe == null) return
        if (_binding != null) {
            binding.loadAnimationLayout.stirLayout.visibility = View.GONE
            stirAnimation?.stop()

            binding.recipeScrollView.visibility = View.VISIBLE

            // This resolves the servings dialog under the shared tag to a success state that
            // closes after a delay.
            ProcessingDialog.setFinalStateWithDelayedDismissal(
                ProcessingDialog.State.SUCCESS,
                getString(R.string.loading_recipe_servings_success_label),
                "processing",
                parentFragmentManager
            )
            mRecipeVM.recipe = recipe

            // The transformer runs for each page as the pager scrolls, resizing the pager to the
            // height of the page being shown.
            binding.recipePager.setPageTransformer { page, _ ->
                updatePagerHeightForChild(page, binding.recipePager)
            }

            // A new adapter and a new tab mediator are built for every successful response.
            recipePagerAdapter = RecipePagerAdapter(this)

            binding.recipePager.adapter = recipePagerAdapter

            TabLayoutMediator(
                binding.tabLayout,
                binding.recipePager
            ) { tab: TabLayout.Tab, position: Int ->
                if (RecipePagerAdapter.RecipeTabs.values().size > position &&
                    position >= 0
                ) {
                    tab.text = RecipePagerAdapter.RecipeTabs.values()[position].headerText
                }
            }.attach()

            binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    tab?.let{
                        val position = it.position
                        // Tracking fires only when the position differs from lastTabPosition. That
                        // value is kept in the view model, so reselecting the stored tab after the
                        // view is rebuilt does not log it again.
                        if (RecipePagerAdapter.RecipeTabs.values().size > position &&
                            position >= 0 &&
                            position != mRecipeVM.lastTabPosition) {
                            mRecipeVM.lastTabPosition = position
                            EventTracking.selectTab(
                                mRecipe.recipeId.toString(),
                                RecipePagerAdapter.RecipeTabs.values()[position]
                            )
                        }
                    }
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                }
            })

            updateUI()

            mAdUnit = recipe.adUnit
        }
    }

    /*
     * Method to adjust a viewpager's height based on the current view
     */
    private fun updatePagerHeightForChild(view: View, pager: ViewPager2) {
        view.post {
            // Runs in post so the page already has its laid-out width. Measuring with that exact
            // width and an unspecified height gives the page's natural height, for example 1080
            // wide and 2400 tall, and the pager's height is then set to 2400.
            val wMeasureSpec = View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY)
            val hMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
            view.measure(wMeasureSpec, hMeasureSpec)
            pager.layoutParams = (pager.layoutParams)
                .apply { height = view.measuredHeight }
            pager.invalidate()
        }
    }

    private fun updateUI() {
        (activity as MainActivity).showTitle(mRecipe.title)
        mIsVideoRecipe = mRecipe.hasVideo()

        loadPhoto()
        binding.recipeHeaderPhoto.recipeHeaderVideoParent.visibility =
            if (mIsVideoRecipe) View.VISIBLE else View.GONE

        binding.recipeTitleTextView.text = mRecipe.title
        // The number is formatted with the locale's grouping, so 1234 shows as "(1,234)" in a US
        // locale, and a null count shows "(0)".
        val numberFormat = NumberFormat.getInstance()
        val s = numberFormat.format(mRecipe.reviewCount ?: 0)
        binding.recipeHeaderRating.recipeReviewCountTextView.text = "($s)"

        mRecipe.ratingAverage?.let {
            val averageRating = it
            // The bar gets the average floored to two decimals, so 4.267 becomes 4.26.
            binding.recipeHeaderRating.recipeRatingAverageRatingBar.rating =
                floor(
                    (averageRating * 100)
                ).toFloat() / 100

            // A null or nonzero review count shows the rating. Only a count of exactly 0 marks the
            // recipe "Unrated." and leaves the average text as it was.
            if (mRecipe.reviewCount == null || mRecipe.reviewCount != 0) {
                // The text is floored to one decimal, so 4.267 shows "4.2".
                val ratingRounded = floor((averageRating * 10)).toFloat() / 10
                binding.recipeHeaderRating.ratingContainer.contentDescription =
                    "$ratingRounded out of 5 rating.  $s reviews."
                binding.recipeHeaderRating.recipeAverageTextView.text = ratingRounded.toString()
            }
            else {
                binding.recipeHeaderRating.ratingContainer.contentDescription = "Unrated."
            }
        }

        if (mRecipe.hasNutrition()) {
            // The nutrition link is wired only when the recipe has nutrition data.
            binding.recipeNutritionMore.recipeNutritionLinearLayout.setOnClickListener {
                findNavController().navigateSafe(R.id.recipe_to_nutrition)
            }
            binding.recipeNutritionMore.recipeNutritionTextView.text =
                getString(R.string.recipe_nutrition_text)
        }

        // Null, zero or negative minutes all fall to the unknown-time texts.
        if ((mRecipe.readyInMinutes ?: 0) > 0) {
            binding.tvRecipeReadyIn.text = getTimeText(mRecipe.readyInMinutes, false)
            binding.llReadyIn.contentDescription = "Ready in " + mRecipe.readyInMinutes + " minutes"
        } else {
            binding.tvRecipeReadyIn.text = "Unknown ready time"
            binding.llReadyIn.contentDescription = "Unknown ready-in time"
        }

        val submitter = mRecipe.submitter ?: null
        if (submitter != null) {
            if (submitter.photoUrl != null) {
                // The user icon shows while the photo loads and if loading fails, and the photo is
                // cropped by CircleTransform.
                Picasso.get()
                    .load(submitter.photoUrl)
                    .placeholder(R.drawable.ic_user)
                    .error(R.drawable.ic_user)
                    .transform(CircleTransform())
                    .into(binding.recipeSubmitterDescription.recipeSubmitterPhotoImageView)
            }

            submitter.name?.let {
                binding.recipeSubmitterDescription.recipeSubmitterPhotoImageView.contentDescription =
                    "Recipe by $it"
            }
        }

        if (mRecipe.description != null) {
            val recipeDescription = StringBuilder()
            // With a submitter name, the description reads like "Easy dinner - Name". The separate
            // name view becomes INVISIBLE, which keeps its space in the layout.
            recipeDescription.append(mRecipe.description)
            mRecipe.submitter?.let {
                if (it.name != null) {
                    recipeDescription.append(" - ")
                    recipeDescription.append(it.name)
                    binding.recipeSubmitterDescription.recipeSubmitterNameTextView.visibility =
                        View.INVISIBLE
                }
            }
            binding.recipeSubmitterDescription.recipeSubmitterDescriptionTextView.text =
                recipeDescription.toString()
        }

        mAdUnit = mRecipe.adUnit
        // Without an ad unit, the flag stays false, so a later response that carries one can still
        // load ads.
        if (!isAdLoaded) {
            Timber.i("Loading ads")
            mAdUnit?.let {
                setAds(it)
                isAdLoaded = true
            }
        }

        // The view model flag keeps a launch from the video icon from replaying the video when
        // updateUI runs again.
        if (navArgs.isFromVideoIcon && !mRecipeVM.deepLinkVideoShown) {
            // Only show the video once
            mRecipeVM.deepLinkVideoShown = true

            // If we were sent from the video icon, show the video.
            showVideoPlayback()
        }

    }


    private fun loadPhoto() {
        val imageUrlFull = mRecipe.photo?.urlString
        val videoKeyFrameUrlString = mRecipe.videoKeyFrameUrl

        // A video key frame takes priority over the recipe photo, and the add-photo drawable is
        // used when both are null or empty.
        if (!videoKeyFrameUrlString.isNullOrEmpty()) {
            Picasso.get().load(videoKeyFrameUrlString).into(mRecipeImage)
        } else if (!imageUrlFull.isNullOrEmpty()) {
            Picasso.get().load(imageUrlFull).into(mRecipeImage)
        } else {
            //just have the plus icon displayed
            Picasso.get().load(R.drawable.action_add_photo).into(mRecipeImage)
        }

        // Tapping opens the video only when the recipe counts as a video recipe and has a video
        // object; otherwise the image is only made unfocusable.
        if (mIsVideoRecipe && mRecipe.video != null) {
            mRecipeImage?.setOnClickListener {
                showVideoPlayback()
            }
        } else {
            mRecipeImage?.isFocusable = false
        }
    }

    fun showVideoPlayback() {
        // The video is opened from onResume, updateUI and the header image click; it navigates
        // only when the recipe has a video.
        if (mRecipe.hasVideo()) {
            findNavController().navigateSafe(R.id.recipe_to_video)
        }
    }

    private fun getRecipeResponse(resource: Resource<Recipe>) {
        if (resource.status == Resource.Status.SUCCESS) {
            onRecipeRequestSuccess(resource.data)
        } else {

            //close the dialog no matter what
            ProcessingDialog.dismiss(
                "processing",
                parentFragmentManager
            )

            sendErrorData(resource)

            // The error is handed to ApiManager with the activity and the screen is left; without
            // an activity neither happens.
            if (activity != null) {
                ApiManager.processErrorFromResource(requireActivity(), resource)
                findNavController().popBackStack()
            }
        }
    }

    private val onClickOpenProfile = View.OnClickListener {
        // Only open the profile of a submitter with a valid user id
        val submitter: Submitter? = mRecipe.submitter
        if (submitter != null && submitter.userId > 0) {
            // The whole Submitter is passed as the profile destination's argument.
            val directions = RecipeFragmentDirections.recipeToProfile(submitter)
            findNavController().navigateSafe(directions)
        }
    }

    companion object {
        /** The nav destination's arguments (RecipeFragmentArgs), with the search flag of the activity hosts. */
        fun newInstance(isSearched: Boolean) = RecipeFragment().apply {
            // The bundle is built from RecipeFragmentArgs with all default values, and the
            // "recipe.search" boolean is added next to them.
            arguments = RecipeFragmentArgs().toBundle().apply { putBoolean("recipe.search", isSearched) }
        }
    }
}
