package com.renravel.zbi.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class ParamUtilityTest {

	@Test
	public void queryParameterIsReadFromTheFirstQuery() {
		assertEquals("2", ParamUtility.getQueryParameter("zbi://cmd?x=1&y=2", "y"));
		assertEquals("1", ParamUtility.getQueryParameter("zbi://cmd?x=1&y=2", "x"));
		assertNull(ParamUtility.getQueryParameter("zbi://cmd", "x"));
	}
}
