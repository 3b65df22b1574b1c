package com.norvivia.spinner.free.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import androidx.lifecycle.MutableLiveData;

import com.norvivia.spinner.free.api.Resource;
import com.norvivia.spinner.free.models.Recipe;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandIn;

/** A recipe from the server is kept in the local database for the offline fallback. */
@RunWith(RobolectricTestRunner.class)
public class RecipeDataRepositoryTest {

	@Test
	public void loadedRecipeIsStoredWithItsDirectionsAndReviews() throws Exception {
		StandIn.reset();
		MutableLiveData<Resource<Recipe>> data = new MutableLiveData<>();
		RecipeDataRepository.INSTANCE.getRecipe(false, 6600, 0, data);
		Recipe loaded = Await.value(data).getData();
		assertFalse(loaded.getIngredients().isEmpty());

		Recipe stored = RecipeDataRepository.INSTANCE.loadRecipeFromDB(6600);

		assertNotNull(stored);
		assertEquals(loaded.getTitle(), stored.getTitle());
		assertEquals(loaded.getDirections().size(), stored.getDirectionsFromDB().size());
		assertEquals(loaded.getReviews().size(), stored.getReviewsFromDB().size());
		assertEquals("https://api.cookbook.example/v1/recipes/6600/reviews", stored.getReviewsNextUrl());
	}
}
