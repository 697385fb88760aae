/*
 * Checks three parts of the APM monitor on Robolectric activities. The console text view is
 * present on a created activity and shows posted info. A fragment's load is logged once from its
 * lifecycle, even after a detach and attach. The canvas calculator rates a content view as not
 * visible while its text is empty and fully visible once it has text.
 */
package com.taobao.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taobao.monitor.impl.common.APMContext;
import com.taobao.monitor.impl.common.Global;
import com.taobao.monitor.impl.data.ICalculator;
import com.taobao.monitor.impl.data.calculator.CalculatorFactory;
import com.taobao.monitor.impl.data.newvisible.ActivityConsoleManager;
import com.taobao.monitor.impl.logger.DataLoggerUtils;
import com.taobao.monitor.impl.logger.IDataLogger;
import com.taobao.monitor.impl.processor.fragmentload.FragmentModelLifecycle;
import com.taobao.monitor.impl.trace.FragmentLifecycleDispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MonitorTest {

    @Test
    public void consoleIsAddedToEachCreatedActivity() {
        // the app's start (SyncInitApm -> OtherAppApmInitiator) gave the monitor its context and installed the APM
        assertSame(RuntimeEnvironment.getApplication(), Global.instance().context());

        // The console text is expected as the decor view's last child, put there at the activity's
        // creation. Before any info is shown, its tag under key -307 reads "INVALID".
        ActivityConsoleManager console = new ActivityConsoleManager();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        TextView text = (TextView) decor.getChildAt(decor.getChildCount() - 1);
        assertEquals("INVALID", text.getTag(-307));

        console.showInfo("visible 80%");
        // Idling lets any work that showInfo posted to the main looper run before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("visible 80%", text.getText().toString());
    }

    @Test
    public void fragmentLoadIsReportedFromItsLifecycle() {
        final List<String> logs = new ArrayList<>();
        // Each message and its arguments are joined into one string, so count can match log lines
        // by prefix.
        DataLoggerUtils.setLogger(new IDataLogger() {
            @Override
            public void log(String message, Object... args) {
                logs.add(message + Arrays.toString(args));
            }
        });
        FragmentLifecycleDispatcher dispatcher = (FragmentLifecycleDispatcher)
                APMContext.getDispatcher(APMContext.FRAGMENT_LIFECYCLE_DISPATCHER);
        dispatcher.addListener(new FragmentModelLifecycle());
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Passing true also delivers callbacks for nested fragments to the dispatcher.
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(dispatcher, true);

        Fragment fragment = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "f").commitNow();
        // The expected start of the load log line: the processor name, then the fragment's class
        // name and the duration key.
        String loaded = "FragmentLoadProcessor[" + Fragment.class.getName() + ", loadDuration";
        assertEquals(1, count(logs, loaded));

        // pausing and resuming again is no second load
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertEquals(1, count(logs, loaded));
        // Clearing the logger keeps later tests from writing into this test's list.
        DataLoggerUtils.setLogger(null);
    }

    @Test
    public void canvasAlgorithmCountsPagesWithContentAsVisible() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = activity.findViewById(android.R.id.content);
        TextView text = new TextView(activity);
        content.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Idling the main looper lets pending work from adding the view finish before the
        // calculator reads the view tree.
        shadowOf(Looper.getMainLooper()).idle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The first argument is null, so the calculator works from the content and decor views
        // alone. An empty TextView gives 0.
        ICalculator calculator = new CalculatorFactory().createCalculator(null, content, decor);
        assertEquals(0f, calculator.calculate(), 0.001f);

        text.setText("hello");
        // A new calculator is built for the second reading after the text is set, which then gives
        // 1.
        assertEquals(1f, new CalculatorFactory().createCalculator(null, content, decor).calculate(), 0.001f);
    }

    /**
     * Counts the log lines that begin with prefix. An empty list gives 0.
     */
    private static int count(List<String> logs, String prefix) {
        int n = 0;
        for (String log : logs) {
            if (log.startsWith(prefix)) {
                n++;
            }
        }
        return n;
    }
}
