/*
 * Shows photos in a grid, each with the submitter's avatar, name and date, and passes photo taps
 * and submitter taps to the two constructor callbacks. addPhotos is the only way to add data. An
 * empty adapter takes the first batch as one range insert; later batches are added one photo at a
 * time, skipping any equal to a photo already held, so repeated pages do not add duplicates. A
 * missing name or a date that cannot be formatted falls back to the "unknown" string.
 */
package com.norvivia.spinner.free.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.R
import com.norvivia.spinner.free.databinding.GridItemMorePhotosBinding
import com.norvivia.spinner.free.models.IUserBase
import com.norvivia.spinner.free.models.Photo
import com.squareup.picasso.Picasso
import java.text.SimpleDateFormat
import java.util.Locale

class MorePhotosAdapter(private val onItemClicked: (Photo, View) -> Unit,
                        private val profileClickListener: (IUserBase?) -> Unit) : RecyclerView.Adapter<MorePhotosAdapter.MorePhotosViewHolder>() {

    private val mPhotosList = ArrayList<Photo>()

    inner class MorePhotosViewHolder(private val binding: GridItemMorePhotosBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(photo: Photo) {

            //Open the submitter's profile
            binding.submitterContainer.setOnClickListener { profileClickListener(photo.submitter) }

            // Loads into a square whose side is the larger dimension, so an 800x600 photo is
            // resized to 800x800 and center-cropped.
            val realSize = if (photo.width > photo.height) photo.width else photo.height
            Picasso.get()
                    .load(photo.urlString)
                    .placeholder(R.drawable.orange_button_unpressed)
                    .resize(realSize.toInt(), realSize.toInt())
                    .centerCrop()
                    .into(binding.ivPhoto)

            binding.ivPhoto.setOnClickListener { view -> onItemClicked(photo, view) }

            val submitter = photo.submitter
            // The avatar is loaded only when there is a submitter and it has a photo URL.
            if (submitter != null) {
                val photoUrl = submitter.photoUrl
                if (photoUrl != null) {
                    Picasso.get().load(photoUrl).fit().into(binding.ivAvatar)
                }
            }

            var author: String? = photo.submitter?.name
            if (author == null) {
                author = ARApp.appContext.getString(R.string.unknown)
            }
            binding.tvUsername.text = author

            // Stays at the "unknown" text when format throws, for example for a date value that
            // SimpleDateFormat cannot format.
            var date = ARApp.appContext.getString(R.string.unknown)
            try {
                    date = SimpleDateFormat("MMM dd, yyyy", Locale.US).format(photo.date)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            binding.tvDate.text = date

            // TalkBack reads the name and date together, using the same fallback values shown on
            // screen.
            binding.submitterContainer.contentDescription = "Photo submitted by $author, on $date"
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MorePhotosViewHolder {
        val binding = GridItemMorePhotosBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return MorePhotosViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MorePhotosViewHolder, position: Int) {
        holder.bind(mPhotosList[position])
    }

    override fun getItemCount(): Int {
        return mPhotosList.size
    }

    private fun add(photos: List<Photo>) {
        // The size is taken before adding, so the range starts at the first new row; with 10 held
        // and 4 new, rows 10 to 13 are reported.
        val positionStart = mPhotosList.size
        if (photos.isNotEmpty()) {
            mPhotosList.addAll(photos)
            notifyItemRangeInserted(positionStart, photos.size)
        }
    }

    private fun add(photo: Photo) {
        mPhotosList.add(photo)
        // Each single photo is reported at its new last index.
        notifyItemInserted(mPhotosList.size - 1)
    }

    fun addPhotos(photos: List<Photo>) {
        // The first batch goes in without the equality check, so duplicates inside that batch are
        // kept.
        if (mPhotosList.isEmpty()) {
            add(photos)
        } else {
            photos.forEach { photo ->
                if (!mPhotosList.contains(photo)) {
                    add(photo)
                }
            }
        }
    }
}
