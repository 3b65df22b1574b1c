package com.norvivia.spinner.free.repositories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import androidx.lifecycle.MutableLiveData;

import com.norvivia.spinner.free.api.Resource;
import com.norvivia.spinner.free.models.FeedItem;
import com.norvivia.spinner.free.models.FeedList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** The home feed through the Retrofit service, from the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FeedRepositoryTest {

	@Test
	public void pagesFollowEachOther() throws Exception {
		StandIn.reset();
		FeedList page1 = load(1).getData();
		FeedList page2 = load(2).getData();

		assertEquals(Integer.valueOf(1), page1.getMetaData().getPage());
		assertEquals(Integer.valueOf(2), page2.getMetaData().getPage());
		assertFalse(page1.getItems().isEmpty());
		assertNotEquals(ids(page1), ids(page2));
	}

	@Test
	public void serverErrorGivesErrorWithItsCode() throws Exception {
		StandIn.reset();
		StandIn.fail("/v1/feed", 500, 1);
		Resource<FeedList> result = load(1);

		assertEquals(Resource.Status.ERROR, result.getStatus());
		assertEquals(500, result.getErrorCode());
	}

	private static Resource<FeedList> load(int page) throws InterruptedException {
		MutableLiveData<Resource<FeedList>> data = new MutableLiveData<>();
		FeedRepository.INSTANCE.feed(page, 20, data);
		return Await.value(data);
	}

	private static List<String> ids(FeedList page) {
		List<String> ids = new ArrayList<>();
		for (FeedItem item : page.getItems()) {
			ids.add(item.getItemIdentifier());
		}
		return ids;
	}
}
