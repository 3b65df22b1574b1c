package com.norvivia.spinner.free.beacons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.net.Uri;

import com.jalbelor.footmarkssdkm2.experiences.CustomExp;
import com.jalbelor.footmarkssdkm2.experiences.Experience;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A beacon experience becomes the recipe deep link of its notification, and back. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeaconMetadataTest {

    @Test
    public void recipeExperienceBecomesADeepLinkCarryingItsMetadata() {
        CustomExp exp = Experience.initCustomContentWithText("{\"recipe_rec\":{\"recipe_id\":\"6698\","
                + "\"ad_unit_id\":\"partner-1\",\"retailer_location_id\":\"store-9\",\"store_latitude\":44.98,\"store_longitude\":-93.27}}");
        BeaconMetadata metadata = BeaconMetadata.fromExperience(exp);
        assertEquals("https://cookbook-app.example/recipe/6698", metadata.getDeepLinkUrlString());

        Uri link = Uri.parse(metadata.appendToUrlString(metadata.getDeepLinkUrlString()));
        assertEquals("/recipe/6698", link.getPath());
        BeaconMetadata back = BeaconMetadata.fromUrl(link);
        assertEquals("partner-1", back.getAdPartner());
        assertEquals("store-9", back.getRetailerId());
        assertEquals(-93.27, back.getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void experienceWithoutStoreCoordinatesHasNoLocation() {
        BeaconMetadata metadata = BeaconMetadata.fromExperience(
                Experience.initCustomContentWithText("{\"recipe_rec\":{\"recipe_id\":\"12\"}}"));
        assertNull(metadata.getLocation());
        assertFalse(metadata.appendToUrlString(metadata.getDeepLinkUrlString()).contains("app_coordinate"));
    }
}
