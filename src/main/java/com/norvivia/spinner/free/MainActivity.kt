/*
 * Hosts the navigation graph inside a drawer layout, ties the toolbar and drawer menu to the
 * NavController, and shows a sponsorship ad in the drawer footer once it loads. On a fresh start
 * (no saved state) it sets the tracking identity, logs a first-launch event and reads remote
 * config to show an upgrade or what's-new prompt. Unless an upgrade is required, it then loads the
 * ad. The drawer header's avatar and button follow the login state in SharedPrefsManager and are
 * refreshed on every resume. Fragments call the public methods to set the shared toolbar's title
 * or logo, hide or show it, and pop back to home. Deep links sent to the running activity are
 * followed only if the graph declares them.
 */
package com.norvivia.spinner.free

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.google.android.material.navigation.NavigationView
import androidx.navigation.NavController
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.onNavDestinationSelected
import androidx.navigation.ui.setupWithNavController
import com.norvivia.spinner.free.databinding.ActivityMainBinding
import com.norvivia.spinner.free.fragments.dialogs.WelcomeFragment
import com.norvivia.spinner.free.helpers.CircleTransform
import com.norvivia.spinner.free.helpers.PhotoUpload
import com.norvivia.spinner.free.repositories.LoginRepository
import com.norvivia.spinner.free.settings.RemoteConfigSettings
import com.norvivia.spinner.free.settings.SharedPrefsManager
import com.norvivia.spinner.free.settings.analytics.EventTracking
import com.norvivia.spinner.free.settings.analytics.UserTracking
import com.norvivia.spinner.free.utils.navigateSafe
import com.norvivia.spinner.free.utils.navigateSafeFromMenu
import com.norvivia.spinner.free.views.SponsorshipAdView
import com.comscore.Analytics
import com.squareup.picasso.Picasso
import timber.log.Timber

class MainActivity : AppCompatActivity() {

    /**
     * Non-null view of the binding, valid only after inflation in onCreate; reading it earlier
     * throws.
     */
    private val binding get() = _binding!!

    private var _binding: ActivityMainBinding? = null

    private lateinit var navHostFragment: NavHostFragment
    private lateinit var navController: NavController

    lateinit var mPhotoUploadActivityListener: PhotoUpload.GetImageListener

    private lateinit var userProfileImageView: ImageView
    private lateinit var userProfileButton: Button
    /**
     * URL last passed to Picasso for the avatar, so updateSignInOut skips reloading the same
     * photo; reset to null when the default image is shown.
     */
    private var currentProfileImageUrl: String? = null
    private lateinit var adView: SponsorshipAdView
    /** The drawer (the recipe box fragment picks its first item). */
    lateinit var navigationView: NavigationView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Only on a fresh start, not when restoring state
        if (savedInstanceState == null) {
            // A logged-in flag with user id 0 is tracked as anonymous, so sign-in tracking never
            // receives id 0.
            if (SharedPrefsManager.isUserLoggedIn() &&
                SharedPrefsManager.getUserId() != 0
            ) {
                UserTracking.signIn(SharedPrefsManager.getUserId())
            } else {
                UserTracking.anonymous()
            }
        }

        mPhotoUploadActivityListener = PhotoUpload.GetImageListener(this, null)

        // Inflate the layout
        _binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        navHostFragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment
        navController = navHostFragment.navController

        setSupportActionBar(binding.appBarMain.toolbar)

        // The graph's start destination is the top-level one, so there the toolbar icon opens the
        // drawer; elsewhere it navigates up.
        val appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(binding.drawerLayout)
            .setFallbackOnNavigateUpListener { false }
            .build()
        binding.appBarMain.toolbar.setupWithNavController(navController, appBarConfiguration)
        binding.navView.setupWithNavController(navController)

        navigationView = binding.navView
        // Replaces the listener installed by setupWithNavController just above, so drawer taps go
        // through onNavigationItemSelected.
        binding.navView.setNavigationItemSelectedListener { menuItem -> onNavigationItemSelected(menuItem) }

        supportActionBar?.setDisplayShowTitleEnabled(false)

        setupNavHeader()

        adView = SponsorshipAdView(this)
        val params = LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT
        )
        adView.layoutParams = params
        // The ad joins the footer only after loading, and the parent check stops a repeated load
        // from adding it twice; on failure it is removed, which does nothing if it was never
        // added.
        adView.setListener(object : SponsorshipAdView.AdEventListener {
            override fun onAdLoaded() {
                if (adView.parent != binding.navViewFooter) {
                    binding.navViewFooter.addView(adView)
                }
            }

            override fun onAdFailedToLoad() {
                binding.navViewFooter.removeView(adView)
            }
        })

        // Skipped when restoring state, so the prompts run once per fresh launch and the ad view
        // created above is not loaded on recreation.
        if (savedInstanceState == null) {
            if (!SharedPrefsManager.wasAppPreviouslyLaunched()) {
                // Read before setAppPreviouslyLaunched at the end of this block, so the install
                // event fires only on the first launch.
                EventTracking.event(EventTracking.Event.APP_INSTALLED)
            }
            // The callback is empty and the checks below run at once, so they use whatever config
            // values are available at this moment.
            RemoteConfigSettings.fetchConfig(this) {}
            // Check for updates
            if (RemoteConfigSettings.isUpgradeRequired()) {
                displayUpgradeRequiredDialog()
            } else {
                // At most one dialog is shown, the upgrade one taking priority; the ad loads
                // either way.
                if (RemoteConfigSettings.showUpgradeAvailable()) {
                    displayUpgradeAvailableDialog()
                } else if (RemoteConfigSettings.showWhatsNewDialog()) {
                    displayWhatsNewDialog()
                }
                continueLoading()
            }
            SharedPrefsManager.setAppPreviouslyLaunched()
        }
    }

    private fun displayUpgradeRequiredDialog() {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage(R.string.confirm_title_update_required)
        alertBuilder.setPositiveButton(R.string.confirm_positive_update_app) { _, _ ->
            goToStore()
        }
        // Cancelling with back or an outside tap also goes to the store.
        alertBuilder.setOnCancelListener {
            goToStore()
        }
        alertBuilder.create().show()
    }

    private fun displayUpgradeAvailableDialog() {
        val alertBuilder = AlertDialog.Builder(this)
        alertBuilder.setMessage(R.string.confirm_title_update_available)
        alertBuilder.setPositiveButton(R.string.confirm_positive_update_app) { _, _ ->
            goToStore()
        }
        alertBuilder.setNegativeButton(R.string.confirm_negative_update_app) { _, _ ->
            SharedPrefsManager.setUpgradeAvailableSkippedCount(1)
        }
        alertBuilder.create().show()
    }

    private fun displayWhatsNewDialog() {
        WelcomeFragment.showWelcomeDialog(supportFragmentManager)
        // Set right after showing the dialog, so it counts as viewed even if dismissed at once.
        SharedPrefsManager.setVersionWhatsNewViewed(269L)
    }

    private fun continueLoading() {
        // Load the ad
        adView.loadAd()
    }

    private fun goToStore() {
        // The market scheme opens the Play Store app; if nothing handles it, the https store page
        // opens instead.
        val uri = Uri.parse("market://details?id=$packageName")
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        // NO_HISTORY keeps the store out of the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it in a separate task.
        val flags = Intent.FLAG_ACTIVITY_NO_HISTORY or
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK
        goToMarket.addFlags(flags)
        try {
            startActivity(goToMarket)
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                )
            )
        }
        // Finishes in both cases, so leaving for the store closes this activity.
        finish()
    }

    /** A drawer item: also chosen by the recipe box's empty message (the first item). */
    fun onNavigationItemSelected(menuItem: MenuItem): Boolean {
        // The recipe box item opens the profile of the stored user; every other id goes through
        // navigateSafeFromMenu. Returning true marks the item as handled.
        when (menuItem.itemId) {
            R.id.nav_recipebox -> navController.navigateSafe(MainNavGraphDirections.homeToProfile(SharedPrefsManager.getUser()))
            else -> navController.navigateSafeFromMenu(menuItem.itemId)
        }
        binding.drawerLayout.closeDrawers()
        return true
    }

    /**
     * Both header views land here: logged out starts the login flow, logged in opens the profile.
     */
    private fun onUserClickListener() {
        binding.drawerLayout.closeDrawers()
        if (!SharedPrefsManager.isUserLoggedIn()) {
            binding.drawerLayout.closeDrawers()
            LoginRepository.shared().startLogin(this)
        } else {
            navController.navigateSafe(MainNavGraphDirections.homeToProfile(SharedPrefsManager.getUser()))
        }
    }

    private fun setupNavHeader() {
        val drawerHeaderView = binding.navView.getHeaderView(0)
        userProfileImageView = drawerHeaderView.findViewById(R.id.navigation_user_tile_imageView)
        userProfileButton = drawerHeaderView.findViewById(R.id.navigation_user_tile_textView)
        userProfileImageView.setOnClickListener { onUserClickListener() }
        userProfileButton.setOnClickListener { onUserClickListener() }
    }

    fun updateSignInOut() {
        // The button shows the sign-in label when logged out, otherwise the stored display name.
        userProfileButton.text = if (!SharedPrefsManager.isUserLoggedIn()) {
            getString(R.string.settings_signIn)
        } else {
            // show the user name
            SharedPrefsManager.getUserDisplayName()
        }
        if (!SharedPrefsManager.isUserLoggedIn() || SharedPrefsManager.getUserPhotoUrl().isNullOrBlank()) {
            // If the user isn't logged in, is missing the profile photo url, or is null, just show the default image and exit.
            currentProfileImageUrl = null
            Picasso.get()
                .load(R.drawable.ic_noprofile)
                .transform(CircleTransform())
                .into(userProfileImageView)
            return
        }
        // Loads only when the stored URL differs from the one last loaded.
        if (SharedPrefsManager.getUserPhotoUrl() != currentProfileImageUrl) {
            currentProfileImageUrl = SharedPrefsManager.getUserPhotoUrl()
            Picasso.get()
                .load(SharedPrefsManager.getUserPhotoUrl())
                .transform(CircleTransform())
                .into(userProfileImageView)
        }
    }

    override fun onSupportNavigateUp(): Boolean {
        // Fetches the controller by host id and tries navigateUp first, falling back to the
        // default handling.
        val navController = findNavController(R.id.nav_host_fragment)
        return navController.navigateUp() || super.onSupportNavigateUp()
    }

    override fun onBackPressed() {
        val drawerLayout: DrawerLayout = binding.drawerLayout
        // Back closes an open drawer before doing anything else.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START)
        } else {
            super.onBackPressed()
        }
    }

    fun goHome() {
        // clear everything back to home
        val current = navController.currentDestination
        // Non-inclusive pop keeps nav_home on top; if home is not on the back stack, popBackStack
        // returns false and nothing changes.
        if (current == null || current.id != R.id.nav_home) {
            navController.popBackStack(R.id.nav_home, false)
        }
    }

    fun showTitle(title: String?) {
        // The title and the AR logo take the same toolbar slot, so showing one hides the other.
        binding.appBarMain.tvMainTitle.text = title
        binding.appBarMain.tvMainTitle.visibility = View.VISIBLE
        binding.appBarMain.ivArLogo.visibility = View.GONE
    }

    fun showArLogo() {
        binding.appBarMain.tvMainTitle.visibility = View.GONE
        binding.appBarMain.ivArLogo.visibility = View.VISIBLE
    }

    fun hideToolBar() {
        binding.appBarMain.toolbar.visibility = View.GONE
    }

    fun showToolBar() {
        binding.appBarMain.toolbar.visibility = View.VISIBLE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // An item whose id matches a graph destination navigates there; otherwise the default
        // handling runs.
        return item.onNavDestinationSelected(findNavController(R.id.nav_host_fragment))
                || super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Paired with notifyExitForeground in onPause, so comScore sees each foreground period.
        Analytics.notifyEnterForeground()
        // Runs on every resume so logins or logouts made on other screens show in the header.
        updateSignInOut()
    }

    override fun onPause() {
        super.onPause()
        Analytics.notifyExitForeground()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Intents without data are ignored.
        if (intent?.data == null) {
            return
        }

        val uri = intent.data!!
        // URIs that match no deep link in the graph are dropped without tracking or navigation.
        if (navController.graph.hasDeepLink(uri)) {
            EventTracking.deeplink(uri)
            Timber.d(intent.data.toString())
            navController.navigate(uri)
        }
    }
}
