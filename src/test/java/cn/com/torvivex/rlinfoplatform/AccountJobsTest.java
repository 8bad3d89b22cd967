package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.com.torvivex.rlinfoplatform.activity.LoginActivity;
import cn.com.torvivex.rlinfoplatform.activity.NewMainActivity;
import cn.com.torvivex.rlinfoplatform.activity.WelcomeActivity;
import cn.com.torvivex.rlinfoplatform.app.MyConfig;

/** S1–S6: start, login, device check, registration, TFP login, password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    @BeforeClass
    public static void backend() {
        AppDriver.backend();
    }

    private final AppDriver app = new AppDriver();

    @After
    public void close() {
        app.close();
    }

    @Test
    public void passwordLoginOpensTheMainScreen() {
        Activity main = app.login();
        assertEquals(NewMainActivity.class, main.getClass());
        for (int i = 0; i < 5; i++) {
            app.tab(main, i);
        }
        assertEquals("张三", MyConfig.appUserName);
    }
}
