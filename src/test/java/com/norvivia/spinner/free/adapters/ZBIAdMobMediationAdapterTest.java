package com.norvivia.spinner.free.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.renravel.ZBiMASTAdView.ZBiMASTAdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** AdMob mediation's request to the ZBi custom event, answered by the ad server (stand-in). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZBIAdMobMediationAdapterTest {

    private final List<Object> answers = new ArrayList<>();

    private Object request(String serverParameter) throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int before = answers.size();
        new ZBIAdMobMediationAdapter().requestBannerAd(new CustomEventBannerListener() {
            @Override public void onReceivedAd(View view) { answers.add(view); }
            @Override public void onFailedToReceiveAd() { answers.add("failed"); }
        }, activity, "ZBi", serverParameter, AdSize.BANNER, new MediationAdRequest(), null);
        for (int i = 0; i < 1000 && answers.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answers.get(answers.size() - 1);
    }

    @Test
    public void zoneBannerComesBackAsTheAdViewAndAnUnknownZoneAsAFailure() throws Exception {
        ZBiMASTAdView ad = (ZBiMASTAdView) request("site_id=1&zone_id=2");
        assertEquals("2", ad.getAdRequest().getProperty("zone"));
        assertEquals("50", ad.getAdRequest().getProperty("size_y"));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(RelativeLayout.TRUE, params.getRules()[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertTrue(shadowOf(ad.getWebView()).getLastLoadDataWithBaseURL().data.contains("</a>"));

        assertEquals("failed", request("site_id=1&zone_id=999"));
    }
}
