package com.norvivia.spinner.free.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.SparseIntArray;

import androidx.lifecycle.MutableLiveData;

import com.norvivia.spinner.free.ScreensKt;
import com.norvivia.spinner.free.api.Resource;
import com.norvivia.spinner.free.models.Item;
import com.norvivia.spinner.free.settings.SharedPrefsManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** The favourites cache (the ids behind every heart) and its count in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteRepositoryTest {

	private final FavoriteRepository favorites = FavoriteRepository.INSTANCE;
	private final SharedPrefsManager prefs = SharedPrefsManager.INSTANCE;

	@After
	public void tearDown() {
		favorites.clear();
		prefs.logOut();
	}

	@Test
	public void addRemoveAndClearKeepTheCount() {
		favorites.add(11, "recipes");
		favorites.add(12, null);   // any other type still counts as a favourite
		favorites.add(11, "recipes");

		assertTrue(favorites.isFavorite(12));
		assertEquals(2, prefs.userFavoritesCountPref());

		favorites.remove(11);
		assertFalse(favorites.isFavorite(11));
		assertEquals(1, prefs.userFavoritesCountPref());

		favorites.clear();
		assertFalse(favorites.isFavorite(12));
		assertEquals(0, prefs.userFavoritesCountPref());
	}

	@Test
	public void signedInUserGetsTheServersIdsGuestGetsNothing() throws Exception {
		StandIn.reset();
		MutableLiveData<Resource<SparseIntArray>> guest = new MutableLiveData<>();
		favorites.getFavorites(guest);
		assertNull(guest.getValue());

		ScreensKt.signIn();
		MutableLiveData<Resource<Item>> saved = new MutableLiveData<>();
		RecipeBoxRepository.INSTANCE.addFavorite(6600, "recipes", saved);
		assertEquals(Resource.Status.SUCCESS, Await.value(saved).getStatus());
		favorites.clear();   // forget the local copy: the ids must come from the server
		assertFalse(favorites.isFavorite(6600));

		MutableLiveData<Resource<SparseIntArray>> data = new MutableLiveData<>();
		favorites.getFavorites(data);

		assertEquals(Resource.Status.SUCCESS, Await.value(data).getStatus());
		assertTrue(favorites.isFavorite(6600));
	}
}
