/*
 * Gives each Robolectric test a fresh start by clearing, through reflection, the static singletons
 * and flags the app keeps across tests before any test body runs. Subclasses read the current
 * Application from app and reach preferences through prefs(), which builds the preferences
 * singleton again for that Application because its cached instance was cleared.
 */
package com.jalrilio.neon3d.neon;

import android.app.Application;

import com.bumptech.glide.Glide;
import com.jalrilio.neon3d.neon.common.PreferencesHelper;
import com.jalrilio.neon3d.neon.lockscreen.Locker;
import com.jalrilio.neon3d.neon.lockscreen.NotificationView;
import com.jalrilio.neon3d.neon.services.LockActivity;
import com.jalrilio.neon3d.neon.services.NotificationsListenerService;
import com.jalrilio.neon3d.neon.widget.EmptyLayout;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Each test gets a new Application, but the app's static state outlives it: cleared here. */
@RunWith(RobolectricTestRunner.class)
public abstract class LockTestBase {
    protected Application app;

    @Before
    public void resetStatics() throws Exception {
        app = RuntimeEnvironment.getApplication();
        set(PreferencesHelper.class, "_instance", null);
        set(EmptyLayout.class, "instance", null);
        set(Locker.class, "instance", null);
        set(BlankActivity.class, "instance", null);
        // NotificationView gets a new object from its declared no-argument constructor rather than
        // null, unlike the singletons above; setAccessible lets the call reach that constructor
        // whatever its visibility.
        Constructor<NotificationView> fresh = NotificationView.class.getDeclaredConstructor();
        fresh.setAccessible(true);
        set(NotificationView.class, "instance", fresh.newInstance());
        LockActivity.started = false;
        NotificationsListenerService._notifications.clear();
        // Glide's static tearDown is invoked reflectively so the Glide singleton, built while an
        // earlier test's Application was current, is dropped.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    protected PreferencesHelper prefs() {
        return PreferencesHelper.getInstance(app);
    }

    /**
     * Writes a static field by its declared name, whatever its visibility; a wrong name throws
     * NoSuchFieldException and fails setup.
     */
    private static void set(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
