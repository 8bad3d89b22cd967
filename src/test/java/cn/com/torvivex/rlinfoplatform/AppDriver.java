package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.Backend;
import backend.Store;

/**
 * Drives the app as a user would, from its launcher, against the stand-in backend: it follows the
 * screens the app starts, types, taps and waits for the backend's replies on the main looper.
 */
public class AppDriver {
    /** The device id of the phone the tests run on; the seeded users have verified it. */
    public static final String IMEI = "865000000000001";
    private static Backend backend;
    private final List<ActivityController<?>> controllers = new ArrayList<>();

    /** Starts the stand-in backend once and points the app's setting at it; call before the app starts. */
    public static synchronized Backend backend() {
        if (backend == null) {
            backend = new Backend(new File("stubs/backend/data"));
            try {
                System.setProperty("rli.server", "127.0.0.1:" + backend.start(0));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    public static Store store() {
        return backend().store;
    }

    public AppDriver() {
        backend();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        setImei(IMEI);
    }

    public void setImei(String imei) {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(tm).setDeviceId(imei);
    }

    /**
     * From the launcher: the splash, the login screen, an account and password typed in, and the
     * main screen that the login opens (the device is one the account has verified).
     */
    public Activity login(String account, String password) {
        Activity welcome = start(cn.com.torvivex.rlinfoplatform.activity.WelcomeActivity.class);
        idleFor(3100);
        Activity login = next(welcome);
        type(login, R.id.et_user, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return awaitNext(login);
    }

    /** The seeded resident used by most jobs: 张三, a verified party member of 和平村. */
    public Activity login() {
        return login("zhangsan", "123456");
    }

    /** Selects a tab of the main screen (0 home, 1 community, 2 search, 3 notices, 4 mine). */
    public void tab(Activity main, int index) {
        ((android.support.design.widget.TabLayout) main.findViewById(R.id.tb_main_tab)).getTabAt(index).select();
        idle();
    }

    /** Starts an activity as an intent would (the screens opened by intent, the launcher). */
    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent);
        controllers.add(c);
        c.setup();
        idle();
        return c.get();
    }

    /** Opens the screen that `from` started last (failing when it started none). */
    public Activity next(Activity from) {
        Intent i = shadowOf(from).getNextStartedActivity();
        if (i == null) {
            i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), i);
        return open(i);
    }

    /** Opens the screen an intent names. */
    @SuppressWarnings("unchecked")
    public Activity open(Intent i) {
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
            return start(cls, i);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Hands a finished screen's result back to the screen that started it for a result. */
    public void returnResult(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    /** Runs what is due on the main looper. */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets time pass on the main looper (delayed messages, timers). */
    public void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Waits (up to 10 s) for the backend's replies to reach the screens, until cond holds. */
    public void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits until `from` has started another screen, then opens it. */
    public Activity awaitNext(Activity from) {
        final Intent[] found = new Intent[1];
        await(() -> (found[0] = shadowOf(from).peekNextStartedActivity()) != null);
        return next(from);
    }

    public void click(View v) {
        assertNotNull(v);
        v.performClick();
        idle();
    }

    public void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
        idle();
    }

    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /** The texts a screen shows, in order. */
    public static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collect(v, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Destroys every screen this driver opened, so that none stays registered for events. */
    public void close() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            ActivityController<?> c = controllers.get(i);
            try {
                if (!c.get().isDestroyed()) {
                    c.pause().stop().destroy();
                }
            } catch (RuntimeException e) {
                // a screen that cannot be torn down in this state stays as it is
            }
        }
        controllers.clear();
    }
}
