/*
 * Plugs into Robolectric's per-test hooks on the app class used under test. Nothing happens before
 * a test or while it is prepared. After each test method, AppManager.finishAll closes every
 * activity still on the app's stack, so no test inherits another test's screens.
 */
package com.zenroro.club.sv;

import org.robolectric.TestLifecycleApplication;

import java.lang.reflect.Method;

/**
 * The app in the tests (Robolectric uses a class named Test + the manifest's application in its package).
 * Android destroys an activity that is finished or left behind, and AppManager then drops it from its stack;
 * Robolectric does neither between tests, so a test's activities stayed on that static stack into later tests.
 * Each test therefore ends its activities, as the app's own finishAll does.
 */
public class TestLoveClubApplication extends LoveClubApplication implements TestLifecycleApplication {

    @Override
    public void beforeTest(Method method) {
    }

    @Override
    public void prepareTest(Object test) {
    }

    @Override
    public void afterTest(Method method) {
        AppManager.finishAll();
    }
}
