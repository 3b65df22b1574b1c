package com.norvivia.spinner.free.fragments

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.viewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.MainActivity
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.adapters.MorePhotosAdapter
import com.norvivia.spinner.free.api.ApiManager
import com.norvivia.spinner.free.api.Resource
import com.norvivia.spinner.free.databinding.FragmentMorePhotosBinding
import com.norvivia.spinner.free.models.Photos
import com.norvivia.spinner.free.settings.analytics.ScreenTracking
import com.norvivia.spinner.free.settings.analytics.TriggerPoint
import com.norvivia.spinner.free.utils.loadFromUrl
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.viewmodels.RecipePhotosViewModel

class MorePhotosFragment : RecipeSubFragment() {

    override val screen = ScreenTracking.Screen.RECIPE_MORE_PHOTOS
    private val mRecipePhotosVM: RecipePhotosViewModel by viewModels()
    private var _binding : FragmentMorePhotosBinding? = null
    /**
     * Throws if read before onCreateView sets _binding.
     */
    private val binding get() = _binding!!

    private var mAdapter: MorePhotosAdapter? = null

    private var stirAnimation: AnimationDrawable? = null

    private var currentAnimator: Animator? = null

    private var shortAnimationDuration: Int = 0

    private lateinit var startBounds: RectF
    private var startScale: Float = 0f

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The platform's standard short animation time, used for both zoom directions.
        shortAnimationDuration = resources.getInteger(android.R.integer.config_shortAnimTime)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentMorePhotosBinding.inflate(inflater,container,false)

        binding.loadAnimationLayout.animationText.text = getString(R.string.loading_more_photos)

        mAdapter = MorePhotosAdapter({ photo, view ->
            mRecipePhotosVM.selectedPhotoPositionUrl = photo.urlString
            zoomImageFromThumb(view, photo.urlString)
        }) { user ->
            if (user != null) {
                TriggerPoint.profileClicked(screen, activity)
                findNavController().navigateSafe(
                    MorePhotosFragmentDirections.morePhotosToProfile(user)
                )
            }
        }

        binding.gridView.adapter = mAdapter

        if (mRecipePhotosVM.fullPhotoList.isNotEmpty()) {
            mAdapter?.addPhotos(mRecipePhotosVM.fullPhotoList)
        }

        // Assumes the layout's drawable is an AnimationDrawable; any other drawable throws
        // ClassCastException here.
        stirAnimation = binding.loadAnimationLayout.animationImageView.drawable as AnimationDrawable
        binding.gridView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Loads the next page only when the list cannot scroll further down, scrolling has
                // settled, and the last response carried a next link.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE && mRecipePhotosVM.mHasMorePhotos) {
                    performRequest()
                }
            }
        })
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mRecipePhotosVM.recipePhotosCallResource.observe(viewLifecycleOwner) {
            it?.let { response -> photosResponse(response) }
        }

        // Posted so it runs after layout, when global rects are measured. After recreation the
        // original thumbnail no longer exists, so the zoom restarts from the zoom-out view itself.
        binding.ivZoomOut.post {
            if (!mRecipePhotosVM.selectedPhotoPositionUrl.isNullOrBlank()) {
                zoomImageFromThumb(binding.ivZoomOut, mRecipePhotosVM.selectedPhotoPositionUrl!!)
            }
        }

        binding.ivZoomOut.setOnClickListener {
            zoomOut()
        }

        // Runs only while nothing has been loaded yet. After recreation the view model still holds
        // the loaded list, which has already been handed to the adapter.
        if (savedInstanceState == null && mRecipePhotosVM.fullPhotoList.isEmpty()) {
            mRecipePhotosVM.url = "https://api.cookbook.example/v1/recipes/${mRecipeVM.recipeId}/photos"
            startAnimation()
            performRequest()
        }

        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner,
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    // While a photo is zoomed, back closes it instead of leaving the screen.
                    if (!mRecipePhotosVM.selectedPhotoPositionUrl.isNullOrBlank()) {
                        zoomOut()
                    } else {
                        findNavController().popBackStack()
                    }
                }
            })
    }

    private fun performRequest() {
        mRecipePhotosVM.loadGetRecipePhotos(mRecipeVM.recipeId)
    }

    private fun onPhotosRequestSuccess(photos: Photos?) {
        stopAnimation()
        mRecipePhotosVM.url = null
        mRecipePhotosVM.url = photos?.links?.next?.href
        // Paging stops when the next link is null or empty.
        mRecipePhotosVM.mHasMorePhotos = !TextUtils.isEmpty(mRecipePhotosVM.url)

        if (photos != null && !photos.photos.isNullOrEmpty()) {
            updateUI(photos)
        }
    }

    private fun updateUI(photos: Photos) {
        stirAnimation?.apply { if (isRunning) stop() }

        photos.photos?.let {
            mRecipePhotosVM.fullPhotoList.addAll(it)

            // The title caps the count, so 7 photos show "(7)" and 25 show "(20+)".
            if (mRecipePhotosVM.fullPhotoList.size >= 20) {
                (activity as MainActivity).showTitle("${getString(R.string.more_photos_title)} (20+)")
            } else {
                (activity as MainActivity).showTitle("${getString(R.string.more_photos_title)} (${mRecipePhotosVM.fullPhotoList.size})")
            }
            mAdapter?.addPhotos(it)
        }
    }

    private fun startAnimation() {
        binding.loadAnimationLayout.stirLayout.visibility = View.VISIBLE
        stirAnimation?.start()
    }

    private fun stopAnimation() {
        stirAnimation?.let {
            if (it.isRunning) it.stop()
            binding.loadAnimationLayout.stirLayout.visibility = View.GONE
        }
    }

    private fun photosResponse(resource: Resource<Photos>) {
        // The view's new observer is handed the last result again; it was already added.
        if (resource.processed) return
        resource.process()

        if (resource.status == Resource.Status.SUCCESS) {
            onPhotosRequestSuccess(resource.data)
        } else {
            ApiManager.processErrorFromResource(activity, resource)
            // On failure the error is reported and photos for the recipe are loaded from the local
            // database instead.
            mRecipePhotosVM.getPhotosFromDB(requireContext(), mRecipeVM.recipeId)
        }
    }

    private fun zoomImageFromThumb(thumbView: View, imageURL: String) {

        // If there's an animation in progress, cancel it
        // immediately and proceed with this one.
        currentAnimator?.cancel()

        binding.ivZoomScreen.loadFromUrl(imageURL)

        // Calculate the starting and ending bounds for the zoomed-in image.
        val startBoundsInt = Rect()
        val finalBoundsInt = Rect()
        val globalOffset = Point()

        // The start bounds are the global visible rectangle of the thumbnail,
        // and the final bounds are the global visible rectangle of the container
        // view. Also set the container view's offset as the origin for the
        // bounds, since that's the origin for the positioning animation
        // properties (X, Y).
        thumbView.getGlobalVisibleRect(startBoundsInt)
        binding.flContainer.getGlobalVisibleRect(finalBoundsInt, globalOffset)
        // Both rects are shifted into the container's coordinates, because the X and Y properties
        // are animated relative to that origin.
        startBoundsInt.offset(-globalOffset.x, -globalOffset.y)
        finalBoundsInt.offset(-globalOffset.x, -globalOffset.y)

        // Adjust the start bounds to be the same aspect ratio as the final
        // bounds using the "center crop" technique. This prevents undesirable
        // stretching during the animation. Also calculate the start scaling
        // factor (the end scaling factor is always 1.0).
        val startBounds = RectF(startBoundsInt)
        // Kept so zoomOut can shrink back to the same rectangle. zoomOut reads this lateinit
        // field, so it must only run after a zoom-in has happened in this instance.
        this.startBounds = startBounds
        val finalBounds = RectF(finalBoundsInt)
        val finalAspectRatio = finalBounds.width() / finalBounds.height()
        val startAspectRatio = startBounds.width() / startBounds.height()
        // Worked example: a 200x200 thumb (ratio 1.0) zooming into a 1080x1920 container (ratio
        // 0.5625) takes the vertical branch, so startScale = 200/1080 ≈ 0.185, startHeight ≈
        // 355.6, deltaHeight ≈ 77.8, truncated to 77, making the start bounds 200 wide and 354
        // tall.
        if (finalAspectRatio > startAspectRatio) {
            // Extend start bounds horizontally
            startScale = startBounds.height() / finalBounds.height()
            val startWidth: Float = startScale * finalBounds.width()
            val deltaWidth: Float = (startWidth - startBounds.width()) / 2
            startBounds.left -= deltaWidth.toInt()
            startBounds.right += deltaWidth.toInt()
        } else {
            // Extend start bounds vertically
            startScale = startBounds.width() / finalBounds.width()
            val startHeight: Float = startScale * finalBounds.height()
            val deltaHeight: Float = (startHeight - startBounds.height()) / 2
            startBounds.top -= deltaHeight.toInt()
            startBounds.bottom += deltaHeight.toInt()
        }


        // Show the zoomed-in view. When the animation begins, it will
        // position the zoomed-in view in the place of the thumbnail.
        binding.ivZoomScreen.visibility = View.VISIBLE

        // Set the pivot point for SCALE_X and SCALE_Y transformations
        // to the top-left corner of the zoomed-in view (the default
        // is the center of the view).
        binding.ivZoomScreen.pivotX = 0f
        // With the pivot at the top-left, scaling keeps the view's top-left on the animated X and
        // Y values.
        binding.ivZoomScreen.pivotY = 0f

        // Construct and run the parallel animation of the four translation and
        // scale properties (X, Y, SCALE_X, and SCALE_Y).
        currentAnimator = AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(
                    binding.ivZoomScreen, View.X, startBounds.left, finalBounds.left
                )
            ).apply {
                with(ObjectAnimator.ofFloat(binding.ivZoomScreen, View.Y, startBounds.top, finalBounds.top))
                with(ObjectAnimator.ofFloat(binding.ivZoomScreen, View.SCALE_X, startScale, 1f))
                with(ObjectAnimator.ofFloat(binding.ivZoomScreen, View.SCALE_Y, startScale, 1f))
            }
            duration = shortAnimationDuration.toLong()
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    currentAnimator = null
                    binding.ivZoomOut.visibility = View.VISIBLE
                }

                // A cancelled zoom-in still shows the zoom-out control, so the photo can always be
                // dismissed.
                override fun onAnimationCancel(animation: Animator) {
                    currentAnimator = null
                    binding.ivZoomOut.visibility = View.VISIBLE
                }
            })
            start()
        }
    }

    private fun zoomOut() {
        // Cleared first, so the next back press navigates away and recreation does not reopen the
        // photo.
        mRecipePhotosVM.selectedPhotoPositionUrl = null
        currentAnimator?.cancel()
        // Hidden at once so it cannot be tapped again during the zoom-out.
        binding.ivZoomOut.visibility = View.INVISIBLE

        // Animate the four positioning and sizing properties in parallel,
        // back to their original values.
        currentAnimator = AnimatorSet().apply {
            play(
                ObjectAnimator.ofFloat(binding.ivZoomScreen, View.X, startBounds.left)
            ).apply {
                with(ObjectAnimator.ofFloat(binding.ivZoomScreen, View.Y, startBounds.top))
                with(ObjectAnimator.ofFloat(binding.ivZoomScreen, View.SCALE_X, startScale))
                with(ObjectAnimator.ofFloat(binding.ivZoomScreen, View.SCALE_Y, startScale))
            }
            duration = shortAnimationDuration.toLong()
            interpolator = DecelerateInterpolator()
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    binding.ivZoomScreen.visibility = View.GONE
                    currentAnimator = null
                }

                override fun onAnimationCancel(animation: Animator) {
                    binding.ivZoomScreen.visibility = View.GONE
                    currentAnimator = null
                }
            })
            start()
        }
    }


    override fun onCreateMenu(menu: Menu, menuInflater: MenuInflater) {}

    companion object {
        const val TAG = "MorePhotosFragment"
    }
}
