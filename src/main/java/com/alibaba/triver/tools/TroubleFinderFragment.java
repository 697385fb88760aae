/*
 * Each time its view is created, the fragment builds a new set of detectors and runs them one
 * after another on the calling thread, which is the main thread. It reads each detector's result
 * right after detect returns and adds one text row for it, in list order, to a vertical list
 * inside a scroll view. Nothing is kept between view creations, so each time the screen is shown,
 * every check runs again.
 */
package com.alibaba.triver.tools;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.triver.tools.detector.ARCameraDetector;
import com.alibaba.triver.tools.detector.AriverSDKDetector;
import com.alibaba.triver.tools.detector.CanvasDetector;
import com.alibaba.triver.tools.detector.Detector;
import com.alibaba.triver.tools.detector.EbizDetector;
import com.alibaba.triver.tools.detector.ImageDetector;
import com.alibaba.triver.tools.detector.LiveDetector;
import com.alibaba.triver.tools.detector.LocationDetector;
import com.alibaba.triver.tools.detector.LoginEnvDetector;
import com.alibaba.triver.tools.detector.LoginSDKDetector;
import com.alibaba.triver.tools.detector.MTOPSDKDetector;
import com.alibaba.triver.tools.detector.MapDetector;
import com.alibaba.triver.tools.detector.NetworkEnvDetector;
import com.alibaba.triver.tools.detector.NetworkSDKDetector;
import com.alibaba.triver.tools.detector.OrangeEnvDetector;
import com.alibaba.triver.tools.detector.OrangeSDKDetector;
import com.alibaba.triver.tools.detector.PhenixEnvDetector;
import com.alibaba.triver.tools.detector.PhenixSDKDetector;
import com.alibaba.triver.tools.detector.SecurityGuardDetector;
import com.alibaba.triver.tools.detector.SecurityGuardEnvDetector;
import com.alibaba.triver.tools.detector.TLogEnvDetector;
import com.alibaba.triver.tools.detector.TLogSDKDetector;
import com.alibaba.triver.tools.detector.TriverDetector;
import com.alibaba.triver.tools.detector.UserTrackDetector;
import com.alibaba.triver.tools.detector.UserTrackEnvDetector;
import com.alibaba.triver.tools.detector.WeexComponentDetector;
import com.alibaba.triver.tools.detector.WeexDetector;
import com.alibaba.triver.tools.detector.WindvaneDetector;
import com.alibaba.triver.tools.detector.WindvaneEnvDetector;

import java.util.ArrayList;
import java.util.List;

/**
 * The page of the analyzer screen: runs the container's SDK and environment checks (the
 * detectors, in the order the tools extension runs them) and lists each one's result, failures
 * in red.
 */
public class TroubleFinderFragment extends Fragment {

    /**
     * No arguments are set, because the fragment reads no state from its bundle.
     */
    public static TroubleFinderFragment newInstance() {
        return new TroubleFinderFragment();
    }

    /**
     * Returns a new list of new detector objects on each call, so no result carries over from an
     * earlier run. Its 28 entries set the row order on screen.
     */
    private static List<Detector> detectors() {
        List<Detector> detectors = new ArrayList<>();
        detectors.add(new ARCameraDetector());
        detectors.add(new AriverSDKDetector());
        detectors.add(new CanvasDetector());
        detectors.add(new EbizDetector());
        detectors.add(new ImageDetector());
        detectors.add(new LiveDetector());
        detectors.add(new LocationDetector());
        detectors.add(new LoginEnvDetector());
        detectors.add(new LoginSDKDetector());
        detectors.add(new MapDetector());
        detectors.add(new MTOPSDKDetector());
        detectors.add(new NetworkSDKDetector());
        detectors.add(new NetworkEnvDetector());
        detectors.add(new OrangeSDKDetector());
        detectors.add(new OrangeEnvDetector());
        detectors.add(new PhenixSDKDetector());
        detectors.add(new PhenixEnvDetector());
        detectors.add(new SecurityGuardDetector());
        detectors.add(new SecurityGuardEnvDetector());
        detectors.add(new TLogEnvDetector());
        detectors.add(new TLogSDKDetector());
        detectors.add(new TriverDetector());
        detectors.add(new UserTrackDetector());
        detectors.add(new UserTrackEnvDetector());
        detectors.add(new WeexComponentDetector());
        detectors.add(new WeexDetector());
        detectors.add(new WindvaneDetector());
        detectors.add(new WindvaneEnvDetector());
        return detectors;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A ScrollView takes only one direct child, so the rows go into a vertical LinearLayout
        // inside it, and a long list can then scroll.
        ScrollView scrollView = new ScrollView(getContext());
        LinearLayout list = new LinearLayout(getContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(list);
        // Each check runs before its row is made, so a slow detector holds up the whole screen.
        // getResult is read only after detect has run.
        for (Detector detector : detectors()) {
            detector.detect(getContext());
            Detector.Result result = detector.getResult();
            TextView row = new TextView(getContext());
            // The padding is given in raw pixels, not dp, so its size on screen depends on the
            // screen's density.
            row.setPadding(24, 12, 24, 12);
            // The tag, the code and, when it is not null, the message are joined with two spaces.
            // For example, tag "X", code "SUCCESS" and a null message give "X  SUCCESS".
            row.setText(result.tag + "  " + result.code + (result.message != null ? "  " + result.message : ""));
            // Only the exact code "SUCCESS" counts as passing. Any other code, null included, is
            // drawn in red.
            row.setTextColor("SUCCESS".equals(result.code) ? Color.DKGRAY : Color.RED);
            list.addView(row);
        }
        // The inflater and the container are not used. The scroll view is built in code and
        // returned as the fragment's root.
        return scrollView;
    }
}
