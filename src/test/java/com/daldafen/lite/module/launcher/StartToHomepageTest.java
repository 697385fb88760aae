package com.daldafen.lite.module.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ali.user.mobile.login.ui.UserLoginActivity;
import com.daldafen.lite.router.tabbed.homepage.ui.activity.MainActivity;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import mtopsdk.mtop.intf.MtopAnswers;

@RunWith(RobolectricTestRunner.class)
public class StartToHomepageTest {

    /** where the gateway's templates are served from */
    @Rule
    public TemporaryFolder server = new TemporaryFolder();

    @After
    public void tearDown() {
        MtopAnswers.clear();
    }

    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Runs the main looper until the app starts its next screen (the gateway answers on its own thread). */
    static Intent nextStarted() throws InterruptedException {
        Intent next = null;
        for (int i = 0; i < 300 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                Thread.sleep(20);
            }
        }
        assertNotNull("nothing opened", next);
        return next;
    }

    /** The screen of the app that takes the intent (Nav starts the home page by its manifest filter). */
    static String screenOf(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent().getClassName();
        }
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    /** The texts that the view shows, in order. */
    private static List<String> texts(View view, List<String> into) {
        if (view instanceof TextView) {
            into.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), into);
            }
        }
        return into;
    }

    /** The list that shows the text, or null. */
    private static RecyclerView listShowing(View view, String text) {
        if (view instanceof RecyclerView && texts(view, new ArrayList<>()).contains(text)) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = listShowing(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** From the launcher's first start through privacy and the guide to a login with account and password. */
    static void logInFromTheStart(String account, String password) throws InterruptedException {
        ActivityController<InitActivity> start = Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        ViewPager pager = start.get().findViewById(R.id.view_pager_guide_images);
        int last = pager.getAdapter().getCount() - 1;
        pager.setCurrentItem(last, false);
        shadowOf(Looper.getMainLooper()).idle();
        pager.findViewWithTag(last).performClick();

        Intent login = nextStarted();
        assertEquals(UserLoginActivity.class.getName(), screenOf(login));
        // the launcher closes itself a second after asking for the login
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(start.get().isFinishing());
        start.pause().stop().destroy();
        Activity loginPage = Robolectric.buildActivity(UserLoginActivity.class, login).setup().get();
        ((TextView) loginPage.findViewById(R.id.aliuser_login_account_et)).setText(account);
        ((TextView) loginPage.findViewById(R.id.aliuser_login_password_et)).setText(password);
        loginPage.findViewById(R.id.aliuser_login_login_btn).performClick();
    }

    @Test
    public void loginOpensTheHomepageWithItsTabsAndASecondStartGoesStraightThere() throws Exception {
        // the gateway's answer for the homepage's category tabs
        MtopAnswers.set("mtop.taobao.need.graphql3.gate.login", "1.0",
            "{\"data\":{\"cateStyle\":{\"selectedTextColor\":\"#FF5000\",\"textColor\":\"#333333\"},"
                + "\"cateList\":[{\"fortCateName\":\"鞋\",\"fortCateId\":7}]}}");
        // the dinamicx gateway's page for 精选: two cards of a template that the app downloads
        File card = server.newFile("card.xml");
        Files.write(card.toPath(), "<TextView text=\"@data{fields.text}\" height=\"200\"/>".getBytes(StandardCharsets.UTF_8));
        MtopAnswers.set("mtop.taobao.sebp.dinamicx.gate", "1.0", "{\"data\":{"
                + "\"hierarchy\":{\"root\":\"page\",\"structure\":{\"page\":[\"layout_guess_like_item_sec_taoxiaopu_homepage\"],"
                + "\"layout_guess_like_item_sec_taoxiaopu_homepage\":[\"shoes\",\"bag\"]}},"
                + "\"data\":{\"page\":{},\"layout_guess_like_item_sec_taoxiaopu_homepage\":{},"
                + "\"shoes\":{\"type\":\"card\",\"fields\":{\"text\":\"Sneakers\"}},"
                + "\"bag\":{\"type\":\"card\",\"fields\":{\"text\":\"Tote\"}}},"
                + "\"container\":{\"data\":[{\"name\":\"txp_card\",\"version\":\"1\",\"url\":\"" + card.toURI() + "\",\"type\":[\"card\"]}]}}}");
        logInFromTheStart("lily", "pw");

        // no forwarding server answers: the forward page kept so far, the home page, opens
        Intent home = nextStarted();
        assertEquals(MainActivity.class.getName(), screenOf(home));
        // the login asked for the forward once and opened one home page (a few seconds on, under its 9 s timeout)
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        assertEquals(1, MtopAnswers.times("mtop.taobao.sebp.homepage.getHomePageRoutingInfo4App"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        MainActivity homepage = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        SmartTabLayout tabs = homepage.findViewById(com.daldafen.lite.module.biz.homepage.R.id.homepage_category_tab);
        ViewGroup strip = (ViewGroup) tabs.getChildAt(0);
        for (int i = 0; i < 300 && strip.getChildCount() < 2; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("error view shown: " + (homepage.findViewById(com.daldafen.lite.module.biz.homepage.R.id.homepage_error_view).getVisibility() == android.view.View.VISIBLE),
            2, strip.getChildCount());
        assertEquals("鞋", ((TextView) strip.getChildAt(1)).getText().toString());

        // 精选 shows the cards once their template is in, the first one as itself, not as the load-more row
        RecyclerView cards = null;
        for (int i = 0; i < 300 && cards == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            cards = listShowing(homepage.getWindow().getDecorView(), "Tote");
        }
        assertNotNull("no card shown", cards);
        assertEquals(List.of("Sneakers"), texts(cards.getChildAt(0), new ArrayList<>()));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // drop the screens opened so far
        }
        Robolectric.buildActivity(InitActivity.class, launcherIntent()).setup();
        assertEquals(MainActivity.class.getName(), screenOf(nextStarted()));
    }
}
