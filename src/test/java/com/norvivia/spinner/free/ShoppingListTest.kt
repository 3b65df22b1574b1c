package com.norvivia.spinner.free

import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.squareup.picasso.PicassoProvider
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.server.StandIn

/** Signed in: a write-in item with its aisle is added on the server and shows as a row under that aisle; each delete counts down to the empty list; a confirm dialog does not come back after a rotation. */
@RunWith(RobolectricTestRunner::class)
class ShoppingListTest {
    init {
        Robolectric.setupContentProvider(PicassoProvider::class.java, "com.norvivia.spinner.free.com.squareup.picasso")
    }

    @Before
    fun seed() {
        StandIn.reset()
        signIn()
    }

    @After
    fun signOut() = SharedPrefsManager.logOut()

    @Test
    fun aWriteInItemIsAddedUnderItsAisle() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_shopping_list)
        val list = { activity.findViewById<RecyclerView>(R.id.shopping_list) }
        waitFor { activity.findViewById<View>(R.id.empty_container)?.visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.btn_add).performClick()
        activity.findViewById<TextView>(R.id.ingredient_name).text = "Oat milk"
        activity.findViewById<Spinner>(R.id.ingredient_category).setSelection(3) // Dairy and Eggs
        activity.findViewById<View>(R.id.save_btn).performClick()

        waitFor { (list().adapter?.itemCount ?: 0) == 2 && list().childCount == 2 }
        val rows = (0 until list().childCount).map {
            val row = list().getChildAt(it)
            (row.findViewById<TextView>(R.id.category_name) ?: row.findViewById(R.id.item_name)).text.toString()
        }
        assertEquals(listOf("Dairy and Eggs", "Oat milk"), rows)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.empty_container).visibility)
        assertTrue(StandIn.state().contains("\"shoppingList\":[\"Oat milk\"]"))
    }

    @Test
    fun eachDeleteCountsDownToTheEmptyList() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        activity.findNavController(R.id.nav_host_fragment).navigate(R.id.nav_shopping_list)
        val count = { activity.findViewById<TextView>(R.id.item_count).text.toString() }
        waitFor { activity.findViewById<View>(R.id.empty_container)?.visibility == View.VISIBLE }
        for ((name, items) in listOf("Oat milk" to "1 item", "Rye bread" to "2 items")) {
            activity.findViewById<View>(R.id.btn_add).performClick()
            activity.findViewById<TextView>(R.id.ingredient_name).text = name
            activity.findViewById<View>(R.id.save_btn).performClick()
            waitFor { count() == items }
        }

        // long-press an item row, then the confirm dialog's Delete, as the user removes it
        for (left in listOf("1 item", "")) {
            activity.findViewById<RecyclerView>(R.id.shopping_list).findViewById<View>(R.id.top_container).performLongClick()
            val confirm = { activity.screen.parentFragmentManager.findFragmentByTag("confirmDeleteGItem") as DialogFragment? }
            waitFor { confirm()?.dialog != null }
            confirm()!!.dialog!!.findViewById<View>(R.id.confirm_dialog_positive).performClick()
            waitFor { count() == left }
        }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.empty_container).visibility)
    }

    @Test
    fun aConfirmDialogIsNotRestoredAfterRotation() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        controller.get().findNavController(R.id.nav_host_fragment).navigate(R.id.nav_shopping_list)
        waitFor { controller.get().findViewById<View>(R.id.empty_container)?.visibility == View.VISIBLE }
        controller.get().findViewById<View>(R.id.btn_clear).performClick()
        val confirm = { controller.get().screen.parentFragmentManager.findFragmentByTag("confirmClearAll") }
        waitFor { confirm() != null }

        // its listener belongs to the screen that rotation destroys
        controller.recreate()
        waitFor { controller.get().findViewById<View>(R.id.empty_container)?.visibility == View.VISIBLE }
        assertNull(confirm())

        // the same for the other copy of the dialog
        com.norvivia.spinner.free.fragments.ConfirmDialogFragment.launch(controller.get().supportFragmentManager, "Sure?", "plain") { _, _ -> }
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(controller.get().supportFragmentManager.findFragmentByTag("plain"))
    }
}
