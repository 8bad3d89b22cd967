/*
 * Checks that the manifest puts the app's own Application class in place and that every layout
 * file under src/main/res/layout inflates against the app theme. The layout check records each
 * failure instead of stopping at the first one, then reports all of them in a single assertion
 * message.
 */
package cn.com.torvivex.rlinfoplatform;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import cn.com.torvivex.rlinfoplatform.app.RLIApplication;

/** The app as the manifest joins it: its Application and its layouts (AccountJobsTest starts it from its launcher). */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void applicationIsTheAppsOwn() {
        // The Robolectric runner builds the Application that the manifest names, so this fails
        // when the manifest names some other class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof RLIApplication);
        assertNotNull(RLIApplication.getMetrics());
        assertNotNull(RLIApplication.getAppContext());
    }

    @Test
    public void everyLayoutOfTheAppInflates() throws Exception {
        // Inflating through a context wrapped in the app theme lets theme attributes that the
        // layouts reference resolve.
        android.content.Context themed = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(themed);
        List<String> failed = new ArrayList<>();
        // The path is relative to the working directory, so the test must run from the module
        // root; otherwise list() returns null and the next line throws.
        String[] files = new File("src/main/res/layout").list();
        // Guards against a wrong or nearly empty directory, which would let the loop below pass
        // with nothing checked.
        assertTrue(files.length > 260);
        for (String file : files) {
            String name = file.replace(".xml", "");
            try {
                // The file name without .xml is looked up as a field of R.layout, so a file with
                // no matching field is recorded as failed, just like an inflate error; the
                // throwaway parent with attachToRoot false only supplies layout params.
                inflater.inflate(R.layout.class.getField(name).getInt(null), new FrameLayout(themed), false);
            } catch (Exception e) {
                failed.add(name + ": " + e);
            }
        }
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
