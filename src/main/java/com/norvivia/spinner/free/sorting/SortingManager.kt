package com.norvivia.spinner.free.sorting

/**
 * The sort of a list request as its query parameter: the sorting's parameter name, or none for NONE (the next
 * page's URL keeps the order).
 */
class SortingManager {

    fun getSortAsQueryParam(sortingBy: SortingBy?): String =
        if (sortingBy == null || sortingBy == SortingBy.NONE) "" else sortingBy.paramName
}
