/*
 * Shares photo, video and step state with observers through LiveData emitters. Each observable
 * property has a setter that ignores repeated values and posts only real changes. All updates go
 * through postValue, which can be called from any thread but delivers asynchronously and may merge
 * rapid updates into the latest one.
 */
package com.norvivia.spinner.free.viewmodels

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.norvivia.spinner.free.models.Direction
import com.norvivia.spinner.free.settings.analytics.EventTracking

class DirectionsViewModel : ViewModel() {

    private var takePhotoCount: Int = 0
    private val mutableTakePhotoCount = MutableLiveData<Int>()

    var isTakingPhoto = false
    val takePhotoRequestCountEmitter: LiveData<Int> get() = mutableTakePhotoCount

    fun takePhoto() {
        // Pre-increment means the first call after a reset emits 1, then 2, 3 and so on, while
        // resetPhotoCount posts 0.
        mutableTakePhotoCount.postValue(++takePhotoCount)
    }

    fun resetPhotoCount() {
        takePhotoCount = 0
        mutableTakePhotoCount.postValue(takePhotoCount)
    }

    var isAdVideoActive: Boolean = false
        set(value) {
            // Setting the same value again returns early, so observers see each change once.
            if(field == value) {
                return
            }
            field = value
            mutableIsAdVideoActive.postValue(value)
        }

    // Flag storing whether the video was paused automatically by a lifecycle change
    var isAutoPausedByLifecycle = false

    // Flag that stores if video was paused to take a photo.
    var isPausedDuringPhoto = false
    var videoTrackingState: EventTracking.VideoAction? = null
    private val mutableIsAdVideoActive = MutableLiveData<Boolean>()

    fun isAdVideoActiveEmitter(): LiveData<Boolean> = mutableIsAdVideoActive

    var isContentVideoActive: Boolean = false
        set(value) {
            if (field == value) {
                return
            }
            field = value
            mutableContentVideoActive.postValue(value)
        }

    private val mutableContentVideoActive = MutableLiveData<Boolean>()

    fun isContentVideoActiveEmitter(): LiveData<Boolean> = mutableContentVideoActive


    var currentPosition: Long? = 0

    /**
     * Starts at -1 so the first selection, even position 0, counts as a change and is posted.
     */
    var step = -1
        set(value) {
            if(field == value) {
                return
            }

            field = value
            mutableStep.postValue(value)
        }

    private val mutableSelection = MutableLiveData<Pair<Int, Direction>>()

    val selectionEmitter: LiveData<Pair<Int, Direction>> get() = mutableSelection

    fun selection(position: Int, direction: Direction) {
        // Assigning step also posts to stepEmitter unless position equals the current step; the
        // selection pair is posted on every call.
        this.step = position
        mutableSelection.postValue(Pair(position, direction))
    }


    private val mutableStep = MutableLiveData<Int>()

    val stepEmitter: LiveData<Int> get() = mutableStep
}
