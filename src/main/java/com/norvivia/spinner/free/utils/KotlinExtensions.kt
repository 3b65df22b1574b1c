/*
 * Extension helpers for Picasso image loading, for Navigation calls that log failures with Timber
 * instead of throwing, and for passing results between fragments through back stack saved state.
 */
package com.norvivia.spinner.free.utils

import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.IdRes
import androidx.fragment.app.Fragment
import androidx.navigation.NavController
import androidx.navigation.NavDirections
import androidx.navigation.NavGraph
import androidx.navigation.fragment.findNavController
import com.squareup.picasso.Picasso
import timber.log.Timber

fun ImageView.loadFromUrl(url: String) {
    Picasso.get().load(url).into(this)
}

/**
 * Navigates only if the current destination has action resId and its target is in the current
 * graph, or the graph holding the destination; a plain destination id has no action, gives 0 and
 * is ignored.
 */
fun NavController.navigateSafe(resId: Int, args: Bundle? = null) {
    val action = currentDestination?.getAction(resId)
    val finalId = action?.destinationId.orEmpty(0)
    val finalGraph = if (currentDestination is NavGraph) {
        currentDestination as NavGraph
    } else {
        currentDestination?.parent
    }
    if (finalId != 0 && finalGraph?.findNode(finalId) != null) {
        try {
            navigate(resId, args)
        } catch(e: Exception){
            Timber.e(e)
        }
    }
}

/**
 * Same checks, using direction.actionId.
 */
fun NavController.navigateSafe(direction: NavDirections) {
    val action = currentDestination?.getAction(direction.actionId)
    val finalId = action?.destinationId.orEmpty(0)
    val finalGraph = if (currentDestination is NavGraph) {
        currentDestination as NavGraph
    } else {
        currentDestination?.parent
    }
    if (finalId != 0 && finalGraph?.findNode(finalId) != null) {
        try {
            navigate(direction)
        } catch(e: Exception){
            Timber.e(e)
        }
    }
}

/**
 * Skips the action check, so destination ids also work.
 */
fun NavController.navigateSafeFromMenu(resId: Int) {
    try {
        navigate(resId)
    } catch(e: Exception){
        Timber.e(e)
    }
}

/**
 * getBackStackEntry throws when absent, so success means present.
 */
fun NavController.isInBackStack(@IdRes destinationId: Int) =
    runCatching { getBackStackEntry(destinationId) }.isSuccess

fun Int?.orEmpty(default: Int = 0) = this ?: default

fun <T> Fragment.getNavigationResult(key: String = "result") =
    findNavController().currentBackStackEntry?.savedStateHandle?.get<T>(key)

fun <T> Fragment.getNavigationResultLiveData(key: String = "result") =
    findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<T>(key)

/**
 * Writes to the previous entry, which getNavigationResult reads as its current entry after popping
 * back.
 */
fun <T> Fragment.setNavigationResult(result: T, requestKey: String = "result") {
    findNavController().previousBackStackEntry?.savedStateHandle?.set(requestKey, result)
}
