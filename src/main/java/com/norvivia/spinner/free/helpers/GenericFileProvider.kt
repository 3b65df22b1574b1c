/*
 * Declares an app-specific FileProvider that adds nothing to inherited behavior.
 */
package com.norvivia.spinner.free.helpers

import androidx.core.content.FileProvider

class GenericFileProvider : FileProvider()
