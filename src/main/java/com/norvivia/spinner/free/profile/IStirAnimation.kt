package com.norvivia.spinner.free.profile

interface IStirAnimation {
    fun toggleLayoutOffset(expanded: Boolean)
}
