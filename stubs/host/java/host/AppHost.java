// The host's part for the start command (scripts/start.sh), under Robolectric: it launches the app's launcher, lets
// the splash pass, and prints which screen shows and its visible texts. Given an account (-Dhost.account,
// -Dhost.password) it makes a user's taps to log in with it (past the first-run guide, through the mine tab's login
// entry) and prints the screen that the login opens. The home tab's news row is held as the tests hold it
// (AppDriver.holdNewsRow): its endless scroll would never let the looper rest.
package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.torvivex.rlinfoplatform.AppDriver;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @BeforeClass
    public static void setting() {
        if (System.getProperty("host.server") != null) {
            System.setProperty("rli.server", System.getProperty("host.server"));
        }
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setDeviceId(System.getProperty("host.imei", "865000000000001"));
        AppDriver.media();
        Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        pass(3500);
        screen = follow(screen);
        print(screen);
        String account = System.getProperty("host.account");
        if (account != null && !account.isEmpty()) {
            if (!screen.getClass().getSimpleName().equals("LoginActivity")) {
                ((android.support.v4.view.ViewPager) screen.findViewById(id(screen, "vp_guide"))).setCurrentItem(4);
                tap(screen, "btn_guide_go");
                screen = follow(screen);
                ((android.support.design.widget.TabLayout) screen.findViewById(id(screen, "tb_main_tab"))).getTabAt(4).select();
                tap(screen, "fl_mine_logout");
                screen = follow(screen);
            }
            type(screen, "et_user", account);
            type(screen, "et_password", System.getProperty("host.password", ""));
            tap(screen, "btn_login");
            for (int i = 0; i < 100 && shadowOf(screen).peekNextStartedActivity() == null; i++) {
                pass(100);
            }
            screen = follow(screen);
            pass(2000);
            print(screen);
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, AppDriver.parceled(intent)).create().start();
        AppDriver.holdNewsRow(c.get());
        return c.postCreate(null).resume().visible().topActivityResumed(true).get();
    }

    /** Lets time pass, and the backend's replies arrive. */
    private static void pass(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    private static Activity follow(Activity from) throws ClassNotFoundException {
        Intent next = shadowOf(from).getNextStartedActivity();
        return next == null ? from : launch(next);
    }

    private static int id(Activity a, String name) {
        return a.getResources().getIdentifier(name, "id", a.getPackageName());
    }

    private static void tap(Activity a, String id) throws InterruptedException {
        pass(1100);
        a.findViewById(id(a, id)).performClick();
        pass(500);
    }

    private static void type(Activity a, String id, String text) {
        ((TextView) a.findViewById(id(a, id))).setText(text);
    }

    private static void print(Activity a) {
        StringBuilder out = new StringBuilder("screen: " + a.getClass().getSimpleName() + "\n");
        texts(a.getWindow().getDecorView(), out);
        System.out.println(out);
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append("  ").append(((TextView) v).getText()).append('\n');
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
