package com.normelor;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests. The app keeps its database helper and manager as process-wide singletons;
 * Robolectric gives each test a fresh application and data folder, so each test starts without them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

	@Before
	public void freshProcess() throws Exception {
		clear(DataBaseHelper.class, "mInstance");
		clear(DBManager.class, "manager");
		NormeLorApplication.TEMP_POST_LIST.clear();
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}
}
