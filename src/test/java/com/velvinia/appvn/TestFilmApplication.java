package com.velvinia.appvn;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

/** Robolectric runs tests with this in place of the manifest's FilmApplication ("Test" + its name). */
public class TestFilmApplication extends FilmApplication {

    @Override
    public void onCreate() {
        // each test gets a fresh application: the settings store must not keep the previous test's one
        reset(com.velvinia.appvn.commons.FilmPreferences.class, "sInstance", null);
        super.onCreate();
        // ButterKnife ignores clicks until a runnable posted on the main looper enables them again; a test that ended
        // before it ran would leave every click of the later tests ignored.
        reset(DebouncingOnClickListener.class, "enabled", true);
    }

    /**
     * Sets a static field by reflection, private ones included. A renamed or missing field stops
     * the run with IllegalStateException, so a reset is never skipped without notice.
     */
    private static void reset(Class<?> owner, String field, Object value) {
        try {
            Field f = owner.getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
