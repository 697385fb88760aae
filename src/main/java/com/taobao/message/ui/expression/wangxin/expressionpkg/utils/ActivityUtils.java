/*
 * Starts the expression pack store, manager and detail screens by building explicit intents with
 * string, id and Account extras, and adds fragments to a container view. The store launchers and
 * the plain detail launcher set FLAG_ACTIVITY_NEW_TASK so they can start from a non-Activity
 * context. The manager launcher and the for-result detail launcher start from the caller's
 * Activity instead. Both detail launchers do nothing when the user id is null or the shop id is
 * not positive.
 */
package com.taobao.message.ui.expression.wangxin.expressionpkg.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.taobao.message.kit.util.Env;
import com.taobao.message.ui.expression.wangxin.Account;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgdetail.ExpressionPkgDetailActivity;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgmanage.ExpressionPkgsManagerActivity;
import com.taobao.message.ui.expression.wangxin.expressionpkg.expressionpkgstore.ExpressionPkgsStoreActivity;

public class ActivityUtils {
    /**
     * 表情包当前界面标记
     */
    public static String currentPage = "ExpressionPkgsManager";

    /**
     * The {@code fragment} is added to the container view with id {@code frameId}. The operation is
     * performed by the {@code fragmentManager}.
     */
    public static void addFragmentToActivity(@NonNull FragmentManager fragmentManager,
                                             @NonNull Fragment fragment, int frameId) {
        // Both arguments are checked before a transaction is begun, so a null fails at once with
        // NullPointerException rather than inside the transaction.
        checkNotNull(fragmentManager);
        checkNotNull(fragment);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(frameId, fragment);
        // commitAllowingStateLoss lets the add go through even after the host has saved its
        // instance state; the cost is that the fragment may be missing if that saved state is
        // later restored.
        transaction.commitAllowingStateLoss();
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }

    public static <T> T checkNotNull(T reference, String errorMessage) {
        if (reference == null) {
            // For errorMessage user the exception message reads "user" is null!, with the quotes
            // included.
            throw new NullPointerException("\"" + errorMessage + "\" is null!");
        }
        return reference;
    }

    /**
     * 启动表情市场
     *
     * @param activity
     */
    public static void startExpressionPkgsStoreActivity(Context activity) {
        Intent intent = new Intent(activity, ExpressionPkgsStoreActivity.class);
        // This flag is what allows the store to be started from a Context that is not an Activity,
        // such as the application context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 启动表情市场
     *
     * @param activity
     */
    public static void startExpressionPkgsStoreActivity(Context activity,String userId) {
        Intent intent = new Intent(activity, ExpressionPkgsStoreActivity.class);
        intent.putExtra("kl", userId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
    /**
     * 启动表情市场
     *
     * @param activity
     */
    public static void startExpressionPkgsStoreActivityWithNick(Context activity,String nickname) {
        Intent intent = new Intent(activity, ExpressionPkgsStoreActivity.class);
        intent.putExtra("kn", nickname);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }

    /**
     * 启动表情包我的界面
     *
     * @param activity
     * @param user     一定需要传递user参数
     */
    public static void startExpressionPkgsManagerActivity(Context activity, Account user) {
        Intent intent = new Intent(activity, ExpressionPkgsManagerActivity.class);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", user);
        // No FLAG_ACTIVITY_NEW_TASK is set here, so on most Android versions this call needs an
        // Activity as its context.
        activity.startActivity(intent);
    }

    public static void startExpressionPkgDetailActivity(String userId, long shopId, Account user) {
        // A null user id or a shop id of zero or below leaves nothing to show, so the call returns
        // without starting anything.
        if (userId == null || shopId <= 0) {
            return;
        }
        Intent intent = new Intent(Env.getApplication(), ExpressionPkgDetailActivity.class);
        // The intent is started from the application context, which Android allows only with
        // FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("kl", userId);
        intent.putExtra("kspi", shopId);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", user);
        Env.getApplication().startActivity(intent);
    }

    public static void startExpressionPkgDetailActivityForResult(Activity activity, int requestCore, String userId, long shopId, Account user) {
        if (userId == null || shopId <= 0) {
            return;
        }
        Intent intent = new Intent(Env.getApplication(), ExpressionPkgDetailActivity.class);
        intent.putExtra("kl", userId);
        intent.putExtra("kspi", shopId);
        intent.putExtra("EXTRA_USER_CONTEXT_KEY", user);
        // The application context only resolves the target class. The launch itself comes from the
        // caller's Activity without FLAG_ACTIVITY_NEW_TASK, because that flag would make the
        // result come back cancelled at once instead of reaching onActivityResult with
        // requestCore.
        activity.startActivityForResult(intent, requestCore);
    }
}
