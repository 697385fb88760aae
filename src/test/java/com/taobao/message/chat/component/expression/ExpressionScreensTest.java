/*
 * Logs an account in, waits until the login has registered the account's expression service, and
 * then opens two expression screens from intents that service builds. setUp fills the three shared
 * fields in order: the user id, then the service looked up by that id, then a plain host activity
 * that each test passes to the service's intent methods. Each test first puts data into the
 * account's expression tables, either directly through the DAL or through the expression kit. It
 * then polls the built screen until its async load shows that data.
 */
package com.taobao.message.chat.component.expression;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.daldafen.lite.module.account.api.IAccountService;
import com.daldafen.lite.module.account.business.sdk.status.LoginStatusBroadcastReceiver;
import com.daldafen.lite.module.core.boot.ServiceManager;
import com.taobao.login4android.Login;
import com.taobao.message.account.AccountContainer;
import com.taobao.message.chat.component.expression.oldwangxin.customexpression.CustomExpressionManageActivity;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.XExpressionPkgKitImpl;
import com.taobao.message.chat.component.expression.oldwangxin.expressionpkg.datasource.dal.ExpressionPkgMainDal;
import com.taobao.message.kit.core.DelayInitContainer;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.Expression;
import com.taobao.message.ui.expression.wangxin.expressionpkg.base.domain.model.ExpressionPkg;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.taobao.message.uikit.callback.DataCallback;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.taobao.message.uibiz.bo.expression.ExpressionPackageBo;

import java.util.Collections;
import java.util.List;

import message.taobao.com.message_expression.R;

/**
 * The expression screens as the account's expression service (registered by the messaging start at
 * login) opens them from the chat's expression panel: they show what the account's expression
 * tables hold.
 */
@RunWith(RobolectricTestRunner.class)
public class ExpressionScreensTest {

    /**
     * Id of the logged-in account; it keys the service lookup, the DAL insert and the
     * AccountContainer lookup of the long nick.
     */
    private String userId;
    /**
     * Stays null until the polling loop in setUp finds the service registered for this user and
     * the "im_cc" type.
     */
    private IExpressionService service;
    /**
     * Host activity with no content; it only serves as the context the service's intent methods
     * are called with.
     */
    private Activity chat;

    @Before
    public void setUp() throws InterruptedException {
        // Waits at most 100 × 50 ms = 5 s for the login status receiver to report itself enabled,
        // then logs in either way.
        for (int i = 0; i < 100 && !LoginStatusBroadcastReceiver.getInstance().getEnabled(); i++) {
            Thread.sleep(50);
        }
        Login.loginWithAccount("hana");
        userId = ServiceManager.getService(IAccountService.class).getUserId();
        // Each round runs the main looper's queued work, so posted startup steps can register the
        // service, then sleeps 10 ms and looks again; it gives up after about 2 s.
        for (int i = 0; i < 200 && service == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            service = DelayInitContainer.getInstance().getWithoutInit(IExpressionService.class, userId, "im_cc");
        }
        // Stops every test here if the login never registered the service.
        assertNotNull(service);
        chat = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void theManageScreenListsTheDownloadedPackages() throws Exception {
        // A single package row with pid 100; its user id is the account's long nick, so it belongs
        // to this account when the screen reads the tables.
        ExpressionPkg cats = new ExpressionPkg();
        cats.setPid(100L);
        cats.setRoamId("shop_100");
        cats.setName("Cats");
        cats.setShopId(100L);
        cats.setModifyTime(System.currentTimeMillis());
        cats.setLogoUrl("http://img.example/cats.png");
        cats.setUserId(AccountContainer.getInstance().getAccount(userId).getLongNick());
        new ExpressionPkgMainDal().insertExpressionPkgList(userId, Collections.singletonList(cats));

        Intent intent = service.getManagerActivityIntent(chat);
        ExpressionPkgsManagerActivity screen = Robolectric.buildActivity(ExpressionPkgsManagerActivity.class, intent).setup().visible().get();
        RecyclerView list = screen.findViewById(R.id.sort_recyclerView);
        // The list fills asynchronously, so this polls up to 300 × 10 ms while idling the main
        // looper until the adapter has an item.
        for (int i = 0; i < 300 && list.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getItemCount());
        // Measuring and laying out the RecyclerView makes it create its child views; without this,
        // getChildAt(0) has no row to read the name from.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("Cats", ((TextView) list.getChildAt(0).findViewById(R.id.expression_pkg_name)).getText().toString());
    }

    @Test
    public void theCustomExpressionScreenCountsTheSavedExpressions() throws Exception {
        // the chat's panel loads the packages first (this puts the custom package in the tables), then the
        // account saves one custom expression, as ExpressionService.saveCustomExpressions has the kit do once the upload is done
        final boolean[] loaded = new boolean[1];
        // Both outcomes set the flag, so the wait below ends on an error too; the result itself is
        // not checked here.
        service.loadExpressionPackageVO(new IExpressionService.ILoadCallback() {
            public void onSuccess(List<ExpressionPackageBo> packages) { loaded[0] = true; }
            public void onError() { loaded[0] = true; }
        });
        for (int i = 0; i < 300 && !loaded[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Account account = new Account(AccountContainer.getInstance().getAccount(userId).getLongNick(), userId, "im_cc");
        // Pid 1 is the custom package's id, the same id that is passed to the manage-screen intent
        // below.
        Expression saved = new Expression();
        saved.setPid(1L);
        saved.setName("cat");
        saved.setMd5("0cc175b9c0f1b6a831c399e269772661");
        saved.setDynamicPath("http://img.example/cat.gif");
        saved.setPreviewPath("http://img.example/cat.gif");
        saved.setMineType("gif");
        saved.setWidth(100);
        saved.setHeight(100);
        saved.setStatus(2);
        saved.setModifyTime(System.currentTimeMillis());
        final boolean[] done = new boolean[1];
        // The kit reports its end through onComplete or onError, and either one releases the wait.
        new XExpressionPkgKitImpl().saveCustomExpressions(RuntimeEnvironment.getApplication(), account, saved, new DataCallback() {
            public void onData(Object o) { }
            public void onComplete() { done[0] = true; }
            public void onError(String code, String info, Object data) { done[0] = true; }
        });
        for (int i = 0; i < 300 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent intent = service.getCustomExpressionManageActivityIntent(chat, 1L);
        CustomExpressionManageActivity screen = Robolectric.buildActivity(CustomExpressionManageActivity.class, intent).setup().visible().get();
        TextView title = screen.findViewById(R.id.title_text);
        // The title formats the saved-expression count into the string resource; with one
        // expression saved, the expected count is 1.
        String expected = RuntimeEnvironment.getApplication().getString(R.string.title_custom_expression, 1);
        // getText returns a CharSequence, hence contentEquals; polling covers the title being
        // updated after the screen loads its count.
        for (int i = 0; i < 300 && !expected.contentEquals(title.getText()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, title.getText().toString());
    }
}
