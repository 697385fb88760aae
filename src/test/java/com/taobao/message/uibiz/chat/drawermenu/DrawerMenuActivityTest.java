/*
 * Assembles the drawer menu component into a dynamic container on a plain fragment activity. It
 * asks the component to show a title and a JSON menu card, then builds the drawer activity that
 * call starts. With a header in the card, the header's title replaces the given one, and the
 * card's text is the menu container's last child. Back hides the component and finishes the
 * activity. Without a header, the given title is kept. Each check follows 600 ms of looper time so
 * delayed steps have run.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;
import com.taobao.message.uibiz.chat.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuActivityTest {

    /**
     * Must run before show: it injects the dependency provider, then injects the component into
     * the container's factory under its NAME and assembles it there.
     */
    private MPDrawerMenuComponent assembleDrawer(final Application app) {
        // The proxy answers getApplication with the test application. Other boolean and int
        // methods get false and 0, since a proxy handing back null for a primitive return type
        // throws. Every other return type gets null.
        final EnvParamsProvider env = (EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getApplication")) {
                        return app;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
        // The provider proxy returns the environment provider above for getEnvParamsProvider and
        // null for every other lookup.
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DependencyProvider.class},
                (proxy, method, args) -> method.getName().equals("getEnvParamsProvider") ? env : null));
        // A plain fragment activity is enough to host the container.
        FragmentActivity chat = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DynamicContainer container = new DynamicContainer(chat, "2001");
        MPDrawerMenuComponent drawer = new MPDrawerMenuComponent();
        container.getComponentFactory().injectComponent(drawer, MPDrawerMenuComponent.NAME);
        container.assembleComponent(drawer);
        return drawer;
    }

    @Test
    public void aMenuCardWithoutHeaderOpensTheDrawerWithItsTitle() {
        final Application app = RuntimeEnvironment.getApplication();
        MPDrawerMenuComponent drawer = assembleDrawer(app);

        // a card with no header: the drawer shows the title it was opened with
        drawer.show("Menu", "{\"template\":{\"id\":20014,\"data\":{\"text\":\"Open 9-18\"}}}");
        // Show starts the drawer through the application, so its intent is read from the
        // application's started activities.
        Intent started = shadowOf(app).getNextStartedActivity();
        DrawerMenuActivity activity = Robolectric.buildActivity(DrawerMenuActivity.class, started).setup().get();
        // 600 ms of looper time lets the drawer's delayed work run before the title is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals("Menu", ((TextView) activity.findViewById(R.id.mp_drawer_menu_title_center_tv)).getText().toString());
        assertTrue(drawer.isShowing());
    }

    @Test
    public void theComponentShowsItsMenuCardInTheDrawerAndBackDismissesIt() {
        final Application app = RuntimeEnvironment.getApplication();
        MPDrawerMenuComponent drawer = assembleDrawer(app);

        // Same card as the other test plus a header whose title should take over from Menu.
        drawer.show("Menu", "{\"header\":{\"title\":\"Shop menu\"},\"template\":{\"id\":20014,"
                + "\"data\":{\"text\":\"Open 9-18\"}}}");
        Intent started = shadowOf(app).getNextStartedActivity();
        DrawerMenuActivity activity = Robolectric.buildActivity(DrawerMenuActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

        assertEquals("Shop menu", ((TextView) activity.findViewById(R.id.mp_drawer_menu_title_center_tv)).getText().toString());
        ViewGroup menu = activity.findViewById(R.id.mp_drawer_menu_container);
        // The card's text is expected in the last child of the menu container, after whatever the
        // drawer places first.
        assertEquals("Open 9-18", ((TextView) menu.getChildAt(menu.getChildCount() - 1)).getText().toString());
        assertTrue(drawer.isShowing());

        // The second idle lets the dismissal finish before both the component's showing state and
        // the activity's finishing state are checked.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertFalse(drawer.isShowing());
        assertTrue(activity.isFinishing());
    }
}
