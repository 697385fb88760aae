package com.taobao.android.nav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NavTest {
    private final List<Object> registered = new ArrayList<>();

    @After
    public void tearDown() {
        for (Object o : registered) {
            if (o instanceof Nav.NavHooker) {
                Nav.unregisterHooker((Nav.NavHooker) o);
            }
            if (o instanceof Nav.NavPreprocessor) {
                Nav.unregisterPreprocessor((Nav.NavPreprocessor) o);
            }
        }
    }

    private Activity activityWithPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ComponentName page = new ComponentName(activity.getPackageName(), "com.example.Page");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(page);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        filter.addDataAuthority("shop.example", null);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(page, filter);
        return activity;
    }

    @Test
    public void opensTheAppPageThroughPreprocessorsAndHookers() throws Exception {
        Activity activity = activityWithPage();
        Nav.NavPreprocessor tagger = intent -> {
            intent.putExtra("seen", true);
            return true;
        };
        registered.add(tagger);
        Nav.a(tagger);
        Bundle extras = new Bundle();
        extras.putString("id", "42");

        assertTrue(Nav.from(activity).withExtras(extras).toUri("https://shop.example/item"));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://shop.example/item", started.getDataString());
        assertEquals("42", started.getStringExtra("id"));
        assertTrue(started.getBooleanExtra("seen", false));

        assertFalse(Nav.from(activity).toUri("https://elsewhere.example/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void hookerTakesOverAndPreprocessorCanRefuse() throws Exception {
        Activity activity = activityWithPage();
        List<String> hooked = new ArrayList<>();
        Nav.NavHooker low = (context, intent) -> {
            hooked.add("low");
            return true;
        };
        Nav.NavHooker high = (context, intent) -> {
            hooked.add("high");
            return !intent.getDataString().contains("tab");
        };
        registered.add(low);
        registered.add(high);
        Nav.a(low, 1);
        Nav.a(high, 5);

        assertTrue(Nav.from(activity).toUri("https://shop.example/tab"));
        assertEquals(1, hooked.size());
        assertEquals("high", hooked.get(0));
        assertNull(shadowOf(activity).getNextStartedActivity());

        assertTrue(Nav.from(activity).skipHooker().toUri("https://shop.example/tab"));
        assertEquals(1, hooked.size());

        Nav.NavPreprocessor refuse = intent -> false;
        registered.add(refuse);
        Nav.a(refuse);
        shadowOf(activity).getNextStartedActivity();
        assertFalse(Nav.from(activity).toUri("https://shop.example/item"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
