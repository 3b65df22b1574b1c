/*
 * Stores the action of the intent that started it in SharedPrefsManager.recipeVoiceAction, then
 * finishes at once, so the activity never stays on screen.
 */
package com.norvivia.spinner.free

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import com.norvivia.spinner.free.settings.SharedPrefsManager

class VoiceActionActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_action)

        // isNullOrEmpty covers both a null action and an empty one, and either case leaves the
        // stored value unchanged.
        intent.action.apply {
            if(!isNullOrEmpty()) {
                SharedPrefsManager.recipeVoiceAction = this
            }
        }
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.menu_voice_action, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {
            // The settings item is consumed with no further effect.
            R.id.action_settings -> true
            else -> super.onOptionsItemSelected(item)
        }
    }

    companion object {
        const val VOICE_ACTION_PLAY_VIDEO_RECIPE = "com.norvivia.spinner.free.PLAY_VIDEO_RECIPE"
    }
}
