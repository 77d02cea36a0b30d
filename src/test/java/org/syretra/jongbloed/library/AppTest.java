package org.syretra.jongbloed.library;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.InactivityTimer;

/**
 * Base of the Robolectric tests: each test starts the real {@code App}, whose onCreate starts the
 * static InactivityTimer once; it is let go after each test so that the next App can start it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @After
    public void releaseInactivityTimer() {
        InactivityTimer.instance = null;
    }
}
