/*
 * Tests a DynamicContainer and its hosting activity and fragment under Robolectric. setUp injects
 * a dependency provider whose env provider only answers getApplication, and binds the weex layer
 * and component names in ClassPool. The render test parses a one-layer page config and renders it,
 * then checks three things: the container finds the layer by name, the layer built a weex
 * component with the config's bundle URL, and the layer's view sits under the container's view.
 * The other two tests call onActivityResult on an activity and on a fragment and check that each
 * still holds a container.
 */
package com.taobao.message.container.dynamic.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.dynamic.ClassPool;
import com.taobao.message.container.dynamic.model.PageConfigInfo;
import com.taobao.message.container.ui.component.weex.WeexComponent;
import com.taobao.message.container.ui.layer.WeexLayer;
import com.taobao.message.kit.DependencyManager;
import com.taobao.message.kit.DependencyProvider;
import com.taobao.message.kit.provider.EnvParamsProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A message page is a DynamicContainer rendering the layers of its page config: each layer is
 * found by its registered name and builds the components it names.
 */
@RunWith(RobolectricTestRunner.class)
public class DynamicContainerTest {

    @Before
    public void setUp() {
        final Application app = RuntimeEnvironment.getApplication();
        // A dynamic proxy stands in for the env provider: getApplication returns the Robolectric
        // application, boolean and int methods return false and 0, and everything else returns
        // null, since a proxy answering null for a primitive return type would throw
        // NullPointerException.
        final EnvParamsProvider env = (EnvParamsProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{EnvParamsProvider.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getApplication")) {
                        return app;
                    }
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? false : type == int.class ? 0 : null;
                });
        // The injected provider hands out that env provider and answers null for every other
        // dependency it is asked for.
        DependencyManager.injectDependency((DependencyProvider) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[]{DependencyProvider.class},
                (proxy, method, args) -> method.getName().equals("getEnvParamsProvider") ? env : null));
        // the names as MDCUIAdapterExportCRegister.register() binds them
        ClassPool.instance().put("layer.key.base.weex", WeexLayer.class);
        ClassPool.instance().put("component.key.base.weex", WeexComponent.class);
    }

    @Test
    public void weexLayerOfThePageConfigRendersItsPage() {
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        DynamicContainer container = new DynamicContainer(activity, "2001");
        // The bizData is itself a JSON string nested inside the layer object, hence the double
        // escaping; it carries the weexUrl that is later checked as the component's bundle URL.
        PageConfigInfo page = JSON.parseObject("{\"layers\":[{\"name\":\"layer.key.base.weex\",\"bizId\":\"w1\","
                + "\"bizData\":\"{\\\"weexUrl\\\":\\\"https://h5.m.taobao.com/msg/page.js\\\"}\"}]}", PageConfigInfo.class);

        container.render(page.layers);
        activity.setContentView(container.getView());
        // Idling the main looper runs any work posted during render and setContentView, so the
        // layer and its component exist before the lookups below.
        shadowOf(Looper.getMainLooper()).idle();

        final List<IComponentized> found = new ArrayList<>();
        // The assertion on the next line relies on the lookup delivering the layer synchronously
        // during subscribe, so found is already filled when it is checked.
        container.findLayerByName("layer.key.base.weex").subscribe(found::add);
        assertEquals(1, found.size());
        WeexLayer layer = (WeexLayer) found.get(0);
        WeexComponent weex = layer.getComponentByClass(WeexComponent.class);
        assertNotNull("the layer built its weex component", weex);
        assertEquals("https://h5.m.taobao.com/msg/page.js", weex.getInstance().getBundleUrl());
        View layerView = layer.getUIView();
        // The layer view must be attached and must have the container's view among its ancestors,
        // which isInside checks by climbing the parents.
        assertTrue(layerView.getParent() != null && isInside(layerView, container.getView()));
    }

    @Test
    public void activityForwardsAResultToItsOwnContainer() {
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();

        // A null Intent with RESULT_OK is passed through the forwarding path; the test holds as
        // long as the call does not throw and a container exists afterwards.
        activity.onActivityResult(1, Activity.RESULT_OK, null);
        assertNotNull(activity.getDynamicContainer());
    }

    @Test
    public void fragmentForwardsAResultToItsOwnContainer() {
        DynamicActivity activity = Robolectric.buildActivity(DynamicActivity.class).setup().get();
        DynamicFragment fragment = new DynamicFragment();
        // commitNow attaches the fragment synchronously, so it is added to the activity before
        // onActivityResult is called on it.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "dynamic").commitNow();

        fragment.onActivityResult(1, Activity.RESULT_OK, null);
        assertNotNull(fragment.getDynamicContainer());
    }

    /**
     * Walks up from view through parents that are Views and returns true once root is met; the
     * walk ends at the first parent that is not a View, such as the view root, or at null.
     */
    private static boolean isInside(View view, ViewGroup root) {
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (v == root) {
                return true;
            }
        }
        return false;
    }
}
