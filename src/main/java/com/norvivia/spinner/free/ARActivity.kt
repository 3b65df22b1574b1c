package com.norvivia.spinner.free

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

/**
 * Base of the activities that host one fragment under a toolbar (the screens before the nav graph):
 * the fragment goes into R.id.fragmentContainer.
 */
open class ARActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ar)
        setSupportActionBar(findViewById<Toolbar>(R.id.ar_toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    fun setFragment(fragment: Fragment?, tag: String) {
        if (fragment == null) {
            return
        }
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragmentContainer, fragment, tag)
            .commit()
    }

    fun setActionBarTitle(title: String?) {
        supportActionBar?.title = title
    }

    fun hideToolBar() {
        findViewById<View>(R.id.ar_toolbar).visibility = View.GONE
    }
}
