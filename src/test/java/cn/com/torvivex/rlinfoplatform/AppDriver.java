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
            // the build reserves the port and passes the setting (pom.xml); without it any free port
            String server = System.getProperty("rli.server", "127.0.0.1:0");
            try {
                int port = backend.start(Integer.parseInt(server.substring(server.lastIndexOf(':') + 1)));
                System.setProperty("rli.server", "127.0.0.1:" + port);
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
        freshProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA,
                android.Manifest.permission.READ_CONTACTS, android.Manifest.permission.ACCESS_COARSE_LOCATION);
        setImei(IMEI);
        media();
        // the app has been opened on this phone before: its first-run guide is done
        cn.com.torvivex.rlinfoplatform.utils.Pref_utils.putBoolean(app, "isFirstLogin", false);
    }

    /** The host's media player knows what the app plays: the reminder (res/raw/remind.wav) holds 300 ms of sound. */
    public static void media() {
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(300, 0));
    }

    /** The Intent as the started screen gets it on a phone: a copy that went through a Parcel. */
    public static Intent parceled(Intent intent) {
        android.os.Parcel p = android.os.Parcel.obtain();
        try {
            intent.writeToParcel(p, 0);
            p.setDataPosition(0);
            Intent copy = Intent.CREATOR.createFromParcel(p);
            copy.setExtrasClassLoader(AppDriver.class.getClassLoader());
            return copy;
        } finally {
            p.recycle();
        }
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

    /** Taps a tab of the main screen (0 home, 1 community, 2 search, 3 notices, 4 mine). */
    public void tab(Activity main, int index) {
        tab((android.support.design.widget.TabLayout) main.findViewById(R.id.tb_main_tab), index);
    }

    /** Taps the tab at `index` of a tab bar. */
    public void tab(android.support.design.widget.TabLayout tabs, int index) {
        click(((ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    /** The app's static state as a newly started process has it (tests share one JVM). */
    private static void freshProcess() {
        cn.com.torvivex.rlinfoplatform.app.MyConfig.appUserID = "";
        cn.com.torvivex.rlinfoplatform.app.MyConfig.appUserName = "游客";
        cn.com.torvivex.rlinfoplatform.app.MyConfig.isVerifyed = -1;
        cn.com.torvivex.rlinfoplatform.app.MyConfig.isMember = false;
        cn.com.torvivex.rlinfoplatform.app.MyConfig.userLogin = new cn.com.torvivex.rlinfoplatform.beans.UserLoginBean();
        cn.com.torvivex.rlinfoplatform.app.MyConfig.deptName = "";
        cn.com.torvivex.rlinfoplatform.app.MyConfig.userDeptID = "";
        cn.com.torvivex.rlinfoplatform.app.MyConfig.UserDictionary = new com.alibaba.fastjson.JSONObject();
        cn.com.torvivex.rlinfoplatform.app.MyConfig.currDeptName = cn.com.torvivex.rlinfoplatform.utils.ProjectDifferenceManager.getToolbarHint();
        cn.com.torvivex.rlinfoplatform.app.MyConfig.currDeptID = "";
        cn.com.torvivex.rlinfoplatform.app.MyConfig.mineID = "";
        cn.com.torvivex.rlinfoplatform.app.MyConfig.deptType = 0;
        cn.com.torvivex.rlinfoplatform.app.MyConfig.accentTitle = "";
        cn.com.torvivex.rlinfoplatform.app.MyConfig.accentMineData = null;
        cn.com.torvivex.rlinfoplatform.app.MyConfig.accentGroupData = new cn.com.torvivex.rlinfoplatform.beans.AccentGroupInfoBean();
        cn.com.torvivex.rlinfoplatform.app.MyConfig.refresh_tag = false;
        cn.com.torvivex.rlinfoplatform.activity.LoginActivity.IMEI = null;
        cn.com.torvivex.rlinfoplatform.utils.RabbitMQManager.EXCHANGE_NAME = "";
        // the old process's screens listen no more, and its RabbitMQ connection is gone
        try {
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            bus.set(null, null);
            java.lang.reflect.Field channel = cn.com.torvivex.rlinfoplatform.utils.RabbitMQManager.class.getDeclaredField("channel");
            channel.setAccessible(true);
            com.rabbitmq.client.Channel c = (com.rabbitmq.client.Channel) channel.get(null);
            if (c != null && c.getConnection().isOpen()) {
                c.getConnection().abort();
            }
            channel.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Starts an activity as an intent would (the screens opened by intent, the launcher), and lets its first requests answer. */
    public <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, parceled(intent));
        controllers.add(c);
        c.create().start();
        holdNewsRow(c.get());
        c.postCreate(null).resume().visible().topActivityResumed(true);
        settle();
        return c.get();
    }

    /** Rebuilds a screen this driver opened from its saved state, as the system does on a rotation, and lets its requests answer. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T recreate(T a) {
        for (ActivityController<?> c : controllers) {
            if (c.get() == a) {
                c.recreate();
                settle();
                return (T) c.get();
            }
        }
        throw new IllegalStateException("not opened here: " + a);
    }

    /** The user leaves the app for the phone's home screen (every screen it shows stops), or comes back to it. */
    public void away(boolean away) {
        for (ActivityController<?> c : controllers) {
            if (c.get().isDestroyed()) {
                continue;
            }
            if (away) {
                c.pause().stop();
            } else if (!c.get().isFinishing()) {
                c.restart().resume();
            }
        }
        idle();
    }

    /** The page a FragmentPagerAdapter put at a position of a screen's pager (on a rebuilt screen, the page it restored), or null before it is made. */
    public static android.support.v4.app.Fragment page(android.support.v4.app.FragmentActivity a, android.support.v4.view.ViewPager vp, int position) {
        return a.getSupportFragmentManager().findFragmentByTag("android:switcher:" + vp.getId() + ":"
                + ((android.support.v4.app.FragmentPagerAdapter) vp.getAdapter()).getItemId(position));
    }

    /**
     * The home tab's news row scrolls itself for as long as it shows, until the user touches it; one
     * idle() would run every frame of that endless scroll. So the main screen opens with the row
     * held, as a touch on it leaves it (before it resumes, so that it never starts).
     */
    public static void holdNewsRow(Activity a) {
        if (!(a instanceof android.support.v4.app.FragmentActivity)) {
            return;
        }
        android.support.v4.app.Fragment home = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager()
                .findFragmentByTag(cn.com.torvivex.rlinfoplatform.fragment.MainPageFragment.class.getName());
        if (home != null) {
            try {
                java.lang.reflect.Field touched = home.getClass().getDeclaredField("isTouched");
                touched.setAccessible(true);
                touched.setBoolean(home, true);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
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

    /** Waits (up to 20 s) for the backend's replies to reach the screens, until cond holds. */
    public void await(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idleFor(16); // a frame: lists lay out their rows
            unseen = null;
            awaiting = true;
            try {
                if (cond.getAsBoolean()) {
                    return;
                }
            } finally {
                awaiting = false;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast() + (unseen == null ? "" : "; " + unseen));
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

    /** Taps a view, a second after the last tap (the app ignores taps that come faster). */
    public void click(View v) {
        assertNotNull(v);
        idleFor(1100);
        seen(v).performClick();
        settle();
        slidePagers(v.getRootView());
    }

    /**
     * Robolectric draws no frames, and a ViewPager slides to a page that a tap chose only as frames are
     * drawn (its computeScroll runs in draw): after a tap, each pager of the screen is moved as the frames
     * would move it, until its page is in place.
     */
    private void slidePagers(View v) {
        if (v instanceof android.support.v4.view.ViewPager) {
            android.support.v4.view.ViewPager vp = (android.support.v4.view.ViewPager) v;
            for (int i = 0; i < 100 && vp.isShown() && vp.getWidth() > 0
                    && vp.getScrollX() != vp.getCurrentItem() * (vp.getWidth() + vp.getPageMargin()); i++) {
                idleFor(16);
                vp.computeScroll();
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            slidePagers(((ViewGroup) v).getChildAt(i));
        }
    }

    public void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    public void type(Activity a, int id, String text) {
        type((TextView) a.findViewById(id), text);
    }

    public void type(TextView field, String text) {
        seen(field).setText(text);
        idle();
    }

    /** Drags a swipeable row to the left, as a person does to reach the button behind it. */
    public void swipeOpen(com.daimajia.swipe.SwipeLayout swipe) {
        idleFor(1100);
        seen(swipe);
        long t = android.os.SystemClock.uptimeMillis();
        float y = swipe.getHeight() / 2f;
        float from = swipe.getWidth() - 20;
        float to = 20;
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 10; i++) {
            swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 16, android.view.MotionEvent.ACTION_MOVE, from + (to - from) * i / 10, y, 0));
        }
        swipe.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 176, android.view.MotionEvent.ACTION_UP, to, y, 0));
        idleFor(400);
    }

    /** Taps the row at `position` of a list (headers counted), scrolled to as a user scrolls. */
    public void clickRow(android.widget.AbsListView list, int position) {
        idleFor(1100);
        list.setSelection(position);
        idleFor(16);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        assertNotNull("no row " + position + " in " + name(list), row);
        list.performItemClick(seen(row), position, list.getItemIdAtPosition(position));
        settle();
    }

    /**
     * Taps what shows `text`: a row of a list (the row holding it), or the nearest clickable view
     * around it. Lets a frame pass first, so that lists have laid out their rows.
     */
    public void clickText(View root, String text) {
        idleFor(50);
        final View[] found = new View[1];
        await(() -> (found[0] = find(root, text)) != null);
        View v = found[0];
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            Object parent = c.getParent();
            if (parent instanceof android.widget.AdapterView) {
                android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) parent;
                int pos = list.getPositionForView(c);
                list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                break;
            }
            if (parent instanceof android.support.v7.widget.RecyclerView || c.isClickable()) {
                c.performClick();
                break;
            }
        }
        idle();
        slidePagers(root.getRootView());
    }

    /**
     * The first view under root that shows exactly `text` to a person (see seen()); one that holds
     * it without showing it fails the test, or, while the driver awaits, counts as not there.
     */
    public static TextView find(View root, String text) {
        String why = null;
        for (TextView t : textViews(root)) {
            if (text.equals(t.getText().toString())) {
                String w = unseenWhy(t);
                if (w == null) {
                    return t;
                }
                why = why == null ? w : why;
            }
        }
        if (why != null) {
            reject(why);
        }
        return null;
    }

    /** Waits for the dialog shown last to show `text`, and taps it. */
    public void clickDialog(String text) {
        await(() -> {
            android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
        });
        clickText(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
    }

    /** An address on this machine that nothing listens on: a request to it fails for the network. */
    public static String unreachable() throws java.io.IOException {
        try (java.net.ServerSocket socket = new java.net.ServerSocket(0)) {
            return "http://127.0.0.1:" + socket.getLocalPort();
        }
    }

    /**
     * Hosts a fragment and leaves its screen while the fragment's first request waits on a server
     * that accepts it, says nothing and then goes away, so that the request fails after the screen is gone.
     */
    public static void leftWhileItsRequestWaits(android.support.v4.app.Fragment f) throws java.io.IOException {
        String up = cn.com.torvivex.rlinfoplatform.http.RLIapi.HOST_PORT;
        try (java.net.ServerSocket silent = new java.net.ServerSocket(0)) {
            cn.com.torvivex.rlinfoplatform.http.RLIapi.HOST_PORT = "http://127.0.0.1:" + silent.getLocalPort();
            ActivityController<android.support.v4.app.FragmentActivity> left = Robolectric.buildActivity(android.support.v4.app.FragmentActivity.class).setup();
            left.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
            left.pause().stop().destroy();
        } finally {
            cn.com.torvivex.rlinfoplatform.http.RLIapi.HOST_PORT = up;
        }
    }

    public static String toast() {
        CharSequence t = ShadowToast.getTextOfLatestToast();
        return t == null ? null : t.toString();
    }

    /**
     * The texts a screen shows to a person, in order: a text held but not seen (behind a swiped row, in a
     * page not shown) is not among them. What lies on the screen already is read first; the rest is
     * scrolled to, one by one (a scroll moves and reuses rows).
     */
    public static List<String> texts(View v) {
        laidOut(v);
        List<TextView> views = textViews(v);
        List<String> texts = new ArrayList<>();
        List<Boolean> onScreen = new ArrayList<>();
        for (TextView t : views) {
            texts.add(t.getText().toString());
            onScreen.add(onScreen(t));
        }
        List<String> out = new ArrayList<>();
        for (int i = 0; i < views.size(); i++) {
            String why = onScreen.get(i) ? null : unseenWhy(views.get(i));
            if (why == null) {
                out.add(texts.get(i));
            } else {
                unseen = why;
            }
        }
        return out;
    }

    /** The views under root, not hidden, that hold a text (taken before any is scrolled to). */
    private static List<TextView> textViews(View root) {
        List<TextView> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<TextView> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add((TextView) v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** Set while await() tests its condition: a view not seen then counts as not there yet. */
    private static boolean awaiting;
    /** Why the last view found while awaiting was not seen. */
    private static String unseen;

    /** A view held but not seen fails the test, or, while awaiting, counts as not there. */
    private static void reject(String why) {
        if (!awaiting) {
            fail(why);
        }
        unseen = why;
    }

    /**
     * Fails, naming the view, unless a person can see it: shown, with a size, and, once scrolled into
     * view, inside parents that have a size and don't clip it away.
     */
    public static <T extends View> T seen(T v) {
        assertNotNull(v);
        String why = unseenWhy(v);
        if (why != null) {
            fail(why);
        }
        return v;
    }

    /** Lets a frame lay out the screen of v when a layout is pending. */
    private static void laidOut(View v) {
        if (v.isShown() && v.getRootView().isLayoutRequested()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    private static String unseenWhy(View v) {
        laidOut(v);
        if (!v.isShown()) {
            return name(v) + " is not shown";
        }
        if (v.getWidth() == 0 || v.getHeight() == 0) {
            return name(v) + " has no size (" + v.getWidth() + "x" + v.getHeight() + ")";
        }
        if (!onScreen(v)) {
            v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
            if (!onScreen(v)) {
                return name(v) + " lies outside the screen or a parent without room for it";
            }
        }
        return null;
    }

    /** Shown with a size and, as it lies now, inside the screen and parents that leave room for it. */
    private static boolean onScreen(View v) {
        return v.isShown() && v.getWidth() > 0 && v.getHeight() > 0 && v.getGlobalVisibleRect(new android.graphics.Rect());
    }

    /** A view as a failure names it: its id, its class, its text, its screen. */
    private static String name(View v) {
        String id = "";
        try {
            id = v.getId() == View.NO_ID ? "" : v.getResources().getResourceEntryName(v.getId()) + " ";
        } catch (android.content.res.Resources.NotFoundException e) {
            // an id made in code
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        Context c = v.getContext();
        while (!(c instanceof Activity) && c instanceof android.content.ContextWrapper && ((android.content.ContextWrapper) c).getBaseContext() != c) {
            c = ((android.content.ContextWrapper) c).getBaseContext();
        }
        return id + v.getClass().getSimpleName() + text + (c instanceof Activity ? " on " + c.getClass().getSimpleName() : "");
    }

    /** Waits until no request of the app is on its way (okhttputils' calls), and runs their replies. */
    public void settle() {
        try {
            java.lang.reflect.Field f = com.zhy.http.okhttp.OkHttpUtils.class.getDeclaredField("client");
            f.setAccessible(true);
            okhttp3.Dispatcher d = ((okhttp3.OkHttpClient) f.get(null)).dispatcher();
            await(() -> d.runningCallsCount() == 0 && d.queuedCallsCount() == 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        idle();
    }

    /** Destroys every screen this driver opened, so that none stays registered for events. */
    public void close() {
        settle();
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

    /** A provider of the phone's own data that the app only reads: the rows come from query(). */
    public abstract static class ReadOnlyProvider extends android.content.ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(android.net.Uri uri) {
            return null;
        }

        @Override
        public android.net.Uri insert(android.net.Uri uri, android.content.ContentValues values) {
            return null;
        }

        @Override
        public int delete(android.net.Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(android.net.Uri uri, android.content.ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
