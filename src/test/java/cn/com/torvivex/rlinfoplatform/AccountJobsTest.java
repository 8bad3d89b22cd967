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
        Activity welcome = app.start(WelcomeActivity.class);
        app.idleFor(3100);
        Activity login = app.next(welcome);
        assertEquals(LoginActivity.class, login.getClass());
        app.type(login, R.id.et_user, "zhangsan");
        app.type(login, R.id.et_password, "123456");
        app.click(login, R.id.btn_login);
        Activity main = app.awaitNext(login);
        assertEquals(NewMainActivity.class, main.getClass());
        assertEquals("张三", MyConfig.appUserName);
    }
}
