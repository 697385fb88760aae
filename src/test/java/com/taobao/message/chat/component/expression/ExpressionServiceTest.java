/*
 * Logs an account in, polls until the login has registered the account's expression service, and
 * asks it for the packages the chat's expression panel shows. It then reads the package row with
 * key 1 straight from the account's database. The test checks that this row is among the loaded
 * packages, with pid 1 and roam id "custom_default".
 */
package com.taobao.message.chat.component.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.message.biz.orm.db.BizDatabaseManager;
import com.taobao.message.biz.orm.po.expression.ExpressionPkgMainEntity;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's expression service as the messaging start registers it at login: the packages it
 * hands the chat's expression panel are the ones in the account's expression tables, the custom
 * package it keeps there among them.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionServiceTest {

    @Test
    public void thePanelsPackagesComeFromTheAccountsExpressionTables() throws Exception {
        // Waits at most 5 s for the login status receiver to be enabled before logging in.
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount("gina");
        String userId = ServiceManager.getService(IAccountService.class).getUserId();
        IExpressionService service = null;
        // Idles the main looper and then looks up the service; this gives registration up to 200
        // rounds of 10 ms.
        for (int i = 0; i < 200 && service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            service = DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, userId, "im_cc");
        }
        assertNotNull(service);

        // Filled by onSuccess; on error it stays empty, and the contains check below fails with
        // the name list as its message.
        final List<ExpressionPackageBo> loaded = new ArrayList<>();
        final boolean[] done = new boolean[1];
        service.loadExpressionPackageVO(new IExpressionService.ILoadCallback() {
            public void onSuccess(List<ExpressionPackageBo> packages) { loaded.addAll(packages); done[0] = true; }
            public void onError() { done[0] = true; }
        });
        // The load answers asynchronously, so this polls up to 500 × 10 ms while idling the main
        // looper.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        // Reads key 1 from this account's own database session, which is the row the test treats
        // as the custom package.
        ExpressionPkgMainEntity custom = BizDatabaseManager.getInstance(userId).getSession().getExpressionPkgMainEntityDao().load(1L);
        assertNotNull(custom);
        List<String> names = new ArrayList<>();
        for (ExpressionPackageBo bo : loaded) {
            names.add(bo.name);
        }
        assertTrue(names.toString(), names.contains(custom.getName()));
        // indexOf finds the first package whose name matches the stored row's name.
        ExpressionPackageBo customBo = loaded.get(names.indexOf(custom.getName()));
        assertEquals(1L, customBo.pid);
        assertEquals("custom_default", customBo.roamId);
    }
}
