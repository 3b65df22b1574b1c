package com.renravel.zbi

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Looper
import com.renravel.zbi.activities.FacebookActivity
import com.renravel.zbi.commands.photoupload.ChoosePhoto
import com.renravel.zbi.commands.photoupload.UploadPhoto
import com.renravel.zbi.utilities.TwitterUtility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SocialAndPhotoTest {

    private fun ZBiTestPage.awaitReply(prefix: String): String {
        for (i in 0 until 1000) {
            shadowOf(Looper.getMainLooper()).idle()
            webView.loaded.firstOrNull { it.startsWith(prefix) }?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no reply $prefix in ${webView.loaded}")
    }

    @Test
    fun facebookActionsNeedTheLoginTheStandInRefuses() {
        val page = ZBiTestPage()
        // a comment asks for the login first: refused (stand-in) -> UserAborted
        page.exec("OneTouchSocialCommand.facebookCreateComment", """{"requestId":"f1","facebookId":"42","message":"Tasty"}""")
        val intent = shadowOf(page.activity).nextStartedActivity
        assertEquals(FacebookActivity::class.java.name, intent.component!!.className)
        val facebook = Robolectric.buildActivity(FacebookActivity::class.java, intent).setup().get()
        page.awaitReply("javascript:try{Api.clientErrorCallback('f1', {\"code\":2,")
        assertTrue(facebook.isFinishing)

        // reading comments never asks for a login -> UserNotLoggedIn
        page.exec("OneTouchSocialCommand.facebookRequestComments", """{"requestId":"f2","facebookId":"42"}""")
        Robolectric.buildActivity(FacebookActivity::class.java, shadowOf(page.activity).nextStartedActivity).setup()
        page.awaitReply("javascript:try{Api.clientErrorCallback('f2', {\"code\":10,")
    }

    @Test
    fun twitterFollowStatusWithoutSignInIsFalse() {
        val page = ZBiTestPage()
        page.exec("OneTouchSocialCommand.doesUserFollow", """{"requestId":"t1","screenName":"cook"}""")
        page.awaitReply("javascript:try{Api.clientCallback('t1', '{\"isFollowing\":false}')")
    }

    @Test
    fun twitterSignInThatCannotGoOnEnds() {
        val page = ZBiTestPage()
        // no request token: the tweet is answered with an error instead of waiting for a sign-in
        page.exec("OneTouchSocialCommand.twitterTweet", """{"requestId":"t2","body":"Tasty"}""")
        page.awaitReply("javascript:try{Api.clientErrorCallback('t2', {\"code\":1,")
        // the same for a follow, which waits for the sign-in too
        page.exec("OneTouchSocialCommand.follow", """{"requestId":"t3","screenName":"cook"}""")
        page.awaitReply("javascript:try{Api.clientErrorCallback('t3', {\"code\":1,")
        // the sign-in page, recreated after its process was killed, has no request token: it closes
        assertTrue(Robolectric.buildActivity(TwitterUtility.TwitterActivity::class.java).setup().get().isFinishing)
    }

    @Test
    fun uploadDataAnswersWithTheStoredUrl() {
        val page = ZBiTestPage()
        val jpeg = java.util.Base64.getEncoder().encodeToString(byteArrayOf(-1, -40, -1, -32, 1, 2, 3))
        page.exec("PhotoUploadCommand.uploadData", """{"requestId":"u1","mimeType":"image/jpeg","base64Data":"$jpeg","group":"recipes"}""")
        val reply = page.awaitReply("javascript:try{Api.clientCallback('u1', '{\"url\":\"http://upload.vendor.example/media/")
        assertTrue(reply, reply.contains(".jpg\"}'"))
    }

    /** "Choose an existing photo" in the activity's dialog -> the gallery, which answers with a picked file. */
    private fun pickPhoto(activity: Activity) {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 1, 1)
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, (pick.intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))!!.action)

        val photo = File(activity.cacheDir, "picked.jpg")
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
    }

    @Test
    fun choosePhotoAnswersWithTheEncodedImage() {
        val page = ZBiTestPage()
        page.exec("PhotoUploadCommand.choosePhoto", """{"requestId":"p1"}""")
        val intent = shadowOf(page.activity).nextStartedActivity
        assertEquals(ChoosePhoto.ChooserActivity::class.java.name, intent.component!!.className)
        pickPhoto(Robolectric.buildActivity(ChoosePhoto.ChooserActivity::class.java, intent).setup().get())

        val reply = page.awaitReply("javascript:try{Api.clientCallback('p1', '{")
        assertTrue(reply, reply.contains("\"format\":\"jpg\"") && reply.contains("\"imageData\":\""))
    }

    @Test
    fun backingOutOfThePhotoSourceDialogAnswersCancelled() {
        val page = ZBiTestPage()
        page.exec("PhotoUploadCommand.choosePhoto", """{"requestId":"p3"}""")
        val chooser = Robolectric.buildActivity(ChoosePhoto.ChooserActivity::class.java, shadowOf(page.activity).nextStartedActivity).setup().get()
        ShadowDialog.getLatestDialog().onBackPressed()
        page.awaitReply("javascript:try{Api.clientCallback('p3', ")
        assertTrue(chooser.isFinishing)
    }

    @Test
    fun uploadPhotoAnswersWithTheUploadServicesUrl() {
        val page = ZBiTestPage()
        page.exec("PhotoUploadCommand.uploadPhoto", """{"requestId":"p2","group":"recipes"}""")
        val intent = shadowOf(page.activity).nextStartedActivity
        assertEquals(UploadPhoto.UploadActivity::class.java.name, intent.component!!.className)
        pickPhoto(Robolectric.buildActivity(UploadPhoto.UploadActivity::class.java, intent).setup().get())

        val reply = page.awaitReply("javascript:try{Api.clientCallback('p2', '{")
        assertTrue(reply, reply.contains("\"url\":\"http://upload.vendor.example/media/") && reply.contains("\"imageData\":\""))
    }
}
