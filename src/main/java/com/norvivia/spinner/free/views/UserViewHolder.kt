/*
 * Holds the image, title and subtitle views of one user grid cell, each looked up by id once when
 * the holder is built, so binding code can set them directly.
 */
package com.norvivia.spinner.free.views

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.norvivia.spinner.free.R

class UserViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    var imageView: ImageView = itemView.findViewById(R.id.grid_item_user_imageView)
    var title: TextView = itemView.findViewById(R.id.grid_item_user_title_textView)
    var subtitle: TextView = itemView.findViewById(R.id.grid_item_user_subtitle_textView)
}
