/*
 * Wraps a privacy option kind, and its toString returns that enum constant's name.
 */
package com.norvivia.spinner.free.models

data class PrivacyOptionItem(
        val type: PrivacyOptionType) {
    override fun toString(): String {
        return type.name
    }
}
