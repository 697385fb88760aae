/*
 * Shows a one-time, full-screen guide popup over an activity. tryPop checks an A/B case, a config
 * flag and a stored boolean on a background thread, and only if all three pass calls show. show
 * loads two remote images in parallel, waits for both, then builds the popup on the main thread.
 * After the popup is displayed, markPop stores the boolean so later tryPop calls skip it.
 */
package com.taobao.message.category;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.taobao.message.kit.ab.ABSolution;
import com.taobao.message.kit.threadpool.BaseRunnable;
import com.taobao.message.kit.threadpool.Coordinator;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.SharedPreferencesUtil;
import com.taobao.message.uikit.util.DisplayUtil;
import com.taobao.message.util.ConfigCenterManager;
import com.taobao.phenix.intf.Phenix;
import com.taobao.phenix.intf.event.FailPhenixEvent;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.SuccPhenixEvent;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import message.taobao.com.biz_tb_logic.R;

/**
 *
 * New User Guide
 *
 */
public class MsgCenterGuide {

    /**
     * Preference namespace and key; the boolean stored under them is true once the guide has been
     * displayed, and tryPop reads it with a default of false.
     */
    private static final String SP_NS = "msgcenter_home_guide";
    private static final String SP_KEY = "platform_notify";

    private void show(final Activity activity){
        // zip emits a pair only after both image sources have each emitted one value, so the popup
        // never appears with just one image loaded.
        Observable.zip(getImage("https://img.alicdn.com/tfs/TB1Y.QhV9zqK1RjSZFHXXb3CpXa-520-770.png"),
                getImage("https://gw.alicdn.com/tfs/TB1wR0gVW6qK1RjSZFmXXX0PFXa-535-179.png"),
                new BiFunction<BitmapDrawable, BitmapDrawable, Pair<BitmapDrawable,BitmapDrawable>>() {
                    // Pairs the first source's image as the big picture and the second as the
                    // description image, matching the order they are set into the layout below.
                    @Override
                    public Pair<BitmapDrawable, BitmapDrawable> apply(BitmapDrawable big, BitmapDrawable small) throws Exception {
                        return Pair.create(big,small);
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Pair<BitmapDrawable, BitmapDrawable>>() {
            @Override
            public void accept(Pair<BitmapDrawable, BitmapDrawable> bitmapDrawablePair) throws Exception {
                // The downloads can finish after the user has left, so a finishing activity gets
                // no popup and the flag stays unset.
                if(!activity.isFinishing()) {
                    final PopupWindow popupWindow = new PopupWindow(activity);
                    // Width and height of -1 are MATCH_PARENT, making the popup cover the whole
                    // window.
                    popupWindow.setWidth(-1);
                    popupWindow.setHeight(-1);
                    ColorDrawable cd = new ColorDrawable(0xff000000);
                    // Alpha 204 of 255 turns the opaque black into a dark scrim, roughly 80
                    // percent opaque.
                    cd.setAlpha(204);
                    popupWindow.setBackgroundDrawable(cd);
                    View contentView;
                    // The screen height is passed through px2dip and compared with 680: a result
                    // of 780 picks the regular layout, while 640 picks the compact one.
                    if(DisplayUtil.px2dip(activity,DisplayUtil.getScreenHeight()) > 680){
                        contentView = LayoutInflater.from(activity).inflate(R.layout.msgcenter_window_guide_home, null);
                    }else{
                        contentView = LayoutInflater.from(activity).inflate(R.layout.msgcenter_window_guide_home_small, null);
                    }
                    contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            }
                        }
                    });
                    ((ImageView) contentView.findViewById(R.id.bigImage)).setImageDrawable(bitmapDrawablePair.first);
                    ((ImageView) contentView.findViewById(R.id.descImage)).setImageDrawable(bitmapDrawablePair.second);
                    popupWindow.setContentView(contentView);
                    // Focusable lets the popup take touches and key events while it is shown.
                    popupWindow.setFocusable(true);
                    // Anchored to the decor view at offset 0,0 so the full-screen popup lines up
                    // with the window.
                    popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
                    // The flag is set only after showAtLocation, so a failed image load or a
                    // finished activity leaves the guide eligible for the next tryPop.
                    markPop();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // Errors are only logged; no popup is shown and the flag is not set.
                MessageLog.e("MsgCenterGuide",throwable.toString());
            }
        });
    }

    private Observable<BitmapDrawable> getImage(final String url){
        return Observable.create(new ObservableOnSubscribe<BitmapDrawable>() {
            @Override
            public void subscribe(final ObservableEmitter<BitmapDrawable> e) throws Exception {
                // The failure listener ends the stream with no value, and the success listener
                // emits the event's value and then ends it.
                Phenix.a().a(url).a(new IPhenixListener<FailPhenixEvent>() {
                    @Override
                    public boolean onHappen(FailPhenixEvent event) {
                        // Completing without a value makes zip complete empty, so show's success
                        // consumer never runs.
                        e.onComplete();
                        return false;
                    }
                }).b(new IPhenixListener<SuccPhenixEvent>() {
                    @Override
                    public boolean onHappen(SuccPhenixEvent event) {
                        e.onNext(event.a());
                        e.onComplete();
                        return false;
                    }
                }).e();
            }
        });
    }

    /**
     * Entry point; callers may invoke it on any thread, because the checks run on a background
     * task.
     */
    public void tryPop(final Activity activity){
        Coordinator.doBackGroundTask(new BaseRunnable() {
            @Override
            public void execute() {
                // The A/B value defaults to "A"; only the "B" case can show the guide.
                String abCase = ABSolution.getInstance().fetch("messageComponent","messageModule","case","A");
                // The config defaults to "1", so a missing entry counts as enabled.
                String showGuide = ConfigCenterManager.getContainerConfig("categoryGuide","1");
                if("1".equals(showGuide) && "B".equals(abCase)
                        && !SharedPreferencesUtil.getBooleanSharedPreference(SP_NS,SP_KEY,false)){
                    // show is started from the background task, and its result is moved to the
                    // main thread by observeOn before any view is touched.
                    show(activity);
                }
            }
        });
    }

    private void markPop(){
        SharedPreferencesUtil.addBooleanSharedPreference(SP_NS,SP_KEY,true);
    }



}
