/*
 * Every Robolectric test here inherits these two hooks, so static state from one test's App never
 * reaches the next.
 */
package org.syretra.jongbloed.library;

import androidx.lifecycle.ViewModelProvider;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.InactivityTimer;

/**
 * Base of the Robolectric tests: each test starts the real {@code App}, whose onCreate starts the
 * static InactivityTimer once; it is let go after each test so that the next App can start it.
 * The view models' shared factory keeps the first test's App, and with it that App's database:
 * it is cleared before each test, so that this test's App is used.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @Before
    public void clearViewModelFactory() throws ReflectiveOperationException {
        // sInstance is the static field where the factory is kept; nulling it by reflection makes
        // the next request build a factory around the current application.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        factory.setAccessible(true);
        factory.set(null, null);
    }

    @After
    public void releaseInactivityTimer() {
        // Only the static reference is cleared; the next App's onCreate finds null and starts a
        // new timer.
        InactivityTimer.instance = null;
    }
}
