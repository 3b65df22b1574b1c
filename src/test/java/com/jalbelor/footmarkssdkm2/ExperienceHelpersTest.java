package com.jalbelor.footmarkssdkm2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.webkit.WebView;

import androidx.test.core.app.ApplicationProvider;

import com.jalbelor.footmarkssdkm2.experiences.AlertExp;
import com.jalbelor.footmarkssdkm2.experiences.Experience;
import com.jalbelor.footmarkssdkm2.experiences.HTML5WebView;
import com.jalbelor.footmarkssdkm2.experiences.VideoExp;
import com.jalbelor.footmarkssdkm2.experiences.VideoProvider;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Experience helpers: converted report, alert, html, video, image. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ExperienceHelpersTest {

    @Test
    public void helpersShowAndReportExperiences() {
        Application app = ApplicationProvider.getApplicationContext();
        SdkTestSupport.loggedIn(app);

        AlertExp alert = new AlertExp("e1", JsonParser.parseString(
                "{\"id\":\"a1\",\"type\":\"alert\",\"notifTitle\":\"Half price\",\"notifDescription\":\"Cheese, aisle 5\"}").getAsJsonObject());
        alert.showAlert();
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        assertEquals("Half price", shadowOf(shown).getContentTitle().toString());

        alert.sendConvertedExperience(Experience.ConvertedAction.Opened);
        SdkTestSupport.await(() -> SdkTestSupport.lastSent("/eventresponseresults/") != null);
        String body = SdkTestSupport.lastSent("/eventresponseresults/").body;
        assertTrue(body.contains("\"event\":\"e1\"") && body.contains("\"payload\":\"a1\"") && body.contains("\"convertedType\":\"opened\""));

        VideoExp video = Experience.initVideoContentWithProvider(VideoProvider.YouTube, Experience.DisplayType.Fullscreen,
                "https://www.youtube.com/watch?v=abc123&t=10");
        assertEquals("abc123", video.getYoutubeId());
        HTML5WebView player = video.presentVideo(new HTML5WebView(app));
        assertEquals("https://www.youtube.com/watch?v=abc123&t=10", shadowOf(player).getLastLoadedUrl());

        WebView page = new WebView(app);
        Experience.initHtmlContentWithText("<b>Fresh bread</b>").presentHtmlInWebView(page);
        assertEquals("<b>Fresh bread</b>", shadowOf(page).getLastLoadDataWithBaseURL().data);
        assertEquals("https://img.example/p.png", Experience.initImageContentWithUrl("https://img.example/p.png").getImageUrl());
    }
}
