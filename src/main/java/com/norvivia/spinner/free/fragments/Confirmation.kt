/*
 * The answer a confirm dialog passes to its listener.
 */
package com.norvivia.spinner.free.fragments

enum class Confirmation {
    YES, NO
}
