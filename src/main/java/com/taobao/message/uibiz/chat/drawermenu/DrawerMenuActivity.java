/*
 * Hosts a drawer-menu component's view in a full-screen activity with no title bar, and drives the
 * menu by pushing state objects into the component's presenter. MPDrawerMenuComponent.show calls
 * the static startActivity, which stores the component in a static field and then launches the
 * activity. onCreate takes the component's view as its content and subscribes to local broadcasts.
 * A first launch sends "showNeedInflate" from onResume, while a relaunch through onNewIntent sends
 * "show". Back and the DISMISS_DRAWER broadcast send a "dismiss" state, and a FINISH_DRAWER
 * broadcast closes the activity.
 */
package com.taobao.message.uibiz.chat.drawermenu;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;
import android.view.Window;

import com.taobao.message.container.common.mvp.BaseReactPresenter;
import com.taobao.message.container.common.mvp.BaseState;

public class DrawerMenuActivity extends Activity {
    /**
     * Static so that startActivity can hand the component across the Intent boundary. It holds
     * only the most recent component passed in, and every instance of this activity reads that
     * same one.
     */
    private static MPDrawerMenuComponent mpDrawerMenuComponent;
    /**
     * Set once onNewIntent runs, so that later onResume calls stop re-sending the inflate state.
     */
    private boolean onNewIntentCalled;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it acts only while this activity
     * instance exists.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MPDrawerMenuComponent.DISMISS_DRAWER.equals(intent.getAction())){
                dismissDrawerMenu();
            }
            if (MPDrawerMenuComponent.FINISH_DRAWER.equals(intent.getAction())){
                finish();
            }
        }
    };

    /**
     * Only tells the presenter to hide the menu; the activity stays open until a FINISH_DRAWER
     * broadcast or Back closes it.
     */
    private void dismissDrawerMenu(){
        BaseReactPresenter baseReactPresenter = mpDrawerMenuComponent.getPresenterImpl();
        MPDrawerMenuState mpDrawerMenuState = new MPDrawerMenuState();
        mpDrawerMenuState.state = "dismiss";
        baseReactPresenter.setState(mpDrawerMenuState);
    }

    /**
     * Copies the title and content extras into a Bundle so the presenter gets them together with
     * the state string. An extra that is absent becomes a null entry in the Bundle.
     */
    private void showDrawerMenu(Intent intent,String stateString){
        BaseReactPresenter baseReactPresenter = mpDrawerMenuComponent.getPresenterImpl();
        Bundle bundle = new Bundle();
        bundle.putString(MPDrawerMenuComponent.EXTRA_TITLE,intent.getStringExtra(MPDrawerMenuComponent.EXTRA_TITLE));
        bundle.putString(MPDrawerMenuComponent.EXTRA_CONTENT,intent.getStringExtra(MPDrawerMenuComponent.EXTRA_CONTENT));
        MPDrawerMenuState mpDrawerMenuState = new MPDrawerMenuState();
        mpDrawerMenuState.state = stateString;
        mpDrawerMenuState.payload = bundle;
        baseReactPresenter.setState(mpDrawerMenuState);
    }

    public static void startActivity(Context context,String title,String content,MPDrawerMenuComponent component){
        Intent intent = new Intent(context, DrawerMenuActivity.class);
        // NEW_TASK is needed because the component passes an application context, which cannot
        // start an activity without this flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MPDrawerMenuComponent.EXTRA_TITLE, title);
        intent.putExtra(MPDrawerMenuComponent.EXTRA_CONTENT, content);
        // Must be assigned before startActivity so that onCreate finds the component.
        mpDrawerMenuComponent = component;
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Passing zero for both animation resources suppresses the exit transition.
        overridePendingTransition(0,0);
    }

    @Override
    public void onBackPressed() {
        // While the menu is visible, Back only dismisses it. A second Back, once the menu is
        // hidden, closes the activity.
        if (mpDrawerMenuComponent.isShowing()){
            BaseReactPresenter baseReactPresenter = mpDrawerMenuComponent.getPresenterImpl();
            MPDrawerMenuState mpDrawerMenuState = new MPDrawerMenuState();
            mpDrawerMenuState.state = "dismiss";
            baseReactPresenter.setState(mpDrawerMenuState);
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        // Without a component or its view there is nothing to show, so the activity closes at once
        // and registers no receiver.
        if (mpDrawerMenuComponent == null){
            finish();
            return;
        }
        if (mpDrawerMenuComponent.getUIView() == null){
            finish();
            return;
        }
        // A view can have only one parent, so it is detached from any earlier host, such as a
        // previous instance of this activity, before setContentView attaches it.
        if (mpDrawerMenuComponent.getUIView().getParent() != null){
            ((ViewGroup)mpDrawerMenuComponent.getUIView().getParent()).removeView(mpDrawerMenuComponent.getUIView());
        }
        setContentView(mpDrawerMenuComponent.getUIView());
        IntentFilter intentFilter = new IntentFilter(MPDrawerMenuComponent.FINISH_DRAWER);
        intentFilter.addAction(MPDrawerMenuComponent.DISMISS_DRAWER);
        // Local broadcasts stay within the process. MPDrawerMenuComponent.dismiss sends
        // DISMISS_DRAWER to this receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(finishReceiver,intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.onNewIntentCalled = true;
        // A reused instance already holds the inflated view, so only "show" is sent, carrying the
        // new intent's extras.
        showDrawerMenu(intent,"show");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs when the activity returns from the background. Until onNewIntent has
        // fired, each resume re-sends "showNeedInflate" with the original launch intent.
        if (!onNewIntentCalled){
            showDrawerMenu(getIntent(),"showNeedInflate");
        }
    }
}
