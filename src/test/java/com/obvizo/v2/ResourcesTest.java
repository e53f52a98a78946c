package com.obvizo.v2;

import static org.junit.Assert.assertEquals;

import com.obvizo.magistrol.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's resources, compiled by aapt, are read through the generated R. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void readsAppNameThroughR() {
		assertEquals("Magistrol", RuntimeEnvironment.getApplication().getString(R.string.app_name));
	}
}
