/*
 * Checks MASProvider.getSig against a fixed expected hex digest for two pairs given out of order
 * plus a key, running under Robolectric with DefaultApplication as the application class.
 */
package com.mirotra.android.framework;

import static org.junit.Assert.assertEquals;

import com.mirotra.android.base.Variables;

import csu.org.dependency.volley.DefaultApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = DefaultApplication.class)
public class MASProviderSigTest {

	@Test
	public void sigIsMd5OfSortedPairsAndKey() {
		Variables.mContext = RuntimeEnvironment.getApplication();
		// sorted "a=1", "b=2", then the key: md5("a=1b=2bbb")
		assertEquals("e57f9dfdb239fcca946e8846916a8d60",
				MASProvider.getSig(new String[] {"b=2", "a=1"}, "bbb"));
	}
}
