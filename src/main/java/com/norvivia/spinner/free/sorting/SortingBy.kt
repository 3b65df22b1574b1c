/*
 * Maps each search sort order to a request parameter name and a label for the user, and turns a
 * label back into its order.
 */
package com.norvivia.spinner.free.sorting

import com.norvivia.spinner.free.ARApp
import com.norvivia.spinner.free.R

enum class SortingBy(val paramName: String, val displayText: String) {
    DATE("date", "Date"),
    NONE("none", "None"),
    /**
     * These labels come from string resources when the enum first loads, so ARApp.appContext must
     * already be set.
     */
    POPULARITY("popularity", ARApp.appContext.getString(R.string.search_sorting_popularity)),
    RATING("rating", ARApp.appContext.getString(R.string.search_sorting_rating)),
    RELEVANCE("relevance", ARApp.appContext.getString(R.string.search_sorting_relevance)),
    TITLE("title", "Title");

    companion object {
        /**
         * Null or unknown labels give RELEVANCE.
         */
        fun fromDisplayText(value: String?): SortingBy = when (value) {
            DATE.displayText -> DATE
            NONE.displayText -> NONE
            POPULARITY.displayText -> POPULARITY
            RATING.displayText -> RATING
            RELEVANCE.displayText -> RELEVANCE
            TITLE.displayText -> TITLE
            else -> RELEVANCE
        }
    }
}
