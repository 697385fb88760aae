package com.taobao.android.hresource.interactors;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AgentResourceInteractorTest {

    @Test
    public void agentAnswersWithThePlatformInteractor() {
        // no vendor service on this device: the empty interactor is the one chosen
        assertEquals(new EmptyResourceInteractor().getVersion(), AgentResourceInteractor.getInstance().getVersion());
    }
}
