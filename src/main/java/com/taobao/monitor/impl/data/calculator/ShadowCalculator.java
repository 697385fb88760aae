/*
 * Scores a page by projecting drawn rectangles onto the two screen axes and measuring how much of
 * each axis their shadows span. calculate gets all rectangles, plus a separate set of individual
 * rectangles, from ViewInfoCollector and turns each into an x span and a y span sorted by start.
 * It then takes the union length per axis; when includeShadow is true, the parts of that union
 * also covered by the merged spans of the individual rectangles are subtracted. The two axis rates
 * are capped and summed into a score from 0 to 0.8. Spans, ViewInfos and the collector are
 * released before returning.
 */
package com.taobao.monitor.impl.data.calculator;

import android.support.annotation.NonNull;
import android.view.View;

import com.taobao.monitor.impl.data.ICalculator;
import com.taobao.monitor.impl.data.ViewUtils;
import com.taobao.monitor.impl.logger.DataLoggerUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class ShadowCalculator implements ICalculator{
    private final View targetView;
    private final View rootView;
    /**
     * These four lists are reused by every calculate call and emptied at its end by clearSpans.
     */
    private List<Line> horizontalSpans = new ArrayList<>();
    private List<Line> verticalSpans = new ArrayList<>();
    private List<Line> horizontalMerged = new ArrayList<>();
    private List<Line> verticalMerged = new ArrayList<>();
    private final boolean includeShadow;

    public ShadowCalculator(View targetView, View rootView, boolean includeShadow) {
        this.targetView = targetView;
        this.rootView = rootView;
        this.includeShadow = includeShadow;
    }

    private void collectSpans(List<ViewInfo> list, List<Line> horizontal, List<Line> vertical) {
        if (list == null) {
            return;
        }
        for (ViewInfo viewInfo : list) {
            int l = viewInfo.left;
            int r = viewInfo.right;
            Line horizontalLine = Line.obtain(l, r);
            int t = viewInfo.top;
            int d = viewInfo.bottom;
            Line verticalLine = Line.obtain(t, d);
            horizontal.add(horizontalLine);
            vertical.add(verticalLine);
        }
        // mergeSpans and calculateShadowLength both sweep in one pass and rely on this ascending
        // order by start.
        Collections.sort(horizontal);
        Collections.sort(vertical);
    }

    private void clearSpans(List<ViewInfo> list, List<Line> horizontal, List<Line> vertical) {
        if (list != null) {
            for (ViewInfo viewInfo : list) {
                viewInfo.recycle();
            }


            list.clear();
        }
        recycleLines(horizontal);
        recycleLines(vertical);
    }

    @Override
    public float calculate() {
        // 获得画布矩形信息
        ViewInfoCollector viewInfoCollector = new ViewInfoCollector(targetView, rootView);
        List<ViewInfo> list = new ArrayList<>();

        // 获得画布上独立矩形集合
        List<ViewInfo> individuallyRects = new ArrayList<>();
        viewInfoCollector.collect(list, individuallyRects);

        collectSpans(list, horizontalSpans, verticalSpans);
        collectSpans(individuallyRects, horizontalMerged, verticalMerged);

        List<Line> horizontalMergedSpans = mergeSpans(horizontalMerged);
        List<Line> verticalMergedSpans = mergeSpans(verticalMerged);


        // Lengths are in pixels, so the rates are fractions of screen width and height. They are
        // computed before any span is recycled.
        float widthCoverRate = (float)calculateShadowLength(horizontalSpans, horizontalMergedSpans, includeShadow) / (float)ViewUtils.screenWidth;
        float heightCoverRate = (float)calculateShadowLength(verticalSpans, verticalMergedSpans, includeShadow) / (float)ViewUtils.screenHeight;
        DataLoggerUtils.log("DrawCalculator2", "calculate: widthCoverRate=" + widthCoverRate + " heightCoverRate=" + heightCoverRate);
        clearSpans(list, horizontalSpans, verticalSpans);
        clearSpans(individuallyRects,horizontalMerged, verticalMerged);
        recycleLines(horizontalMergedSpans);
        recycleLines(verticalMergedSpans);


        viewInfoCollector.reset();

        // Example: a width rate of 0.5 becomes 0.25 and a height rate of 0.9 becomes 0.40, giving
        // 0.65. Each axis contributes at most 0.40, so the result never exceeds 0.8. Width jumps
        // from 0.30 to 0.40 just past 0.60.
        widthCoverRate = widthCoverRate > 0.60f ? 0.40f : widthCoverRate * 0.5f;
        heightCoverRate = heightCoverRate > 0.80f ? 0.40f : heightCoverRate * 0.5f;
        DataLoggerUtils.log("DrawCalculator2", "calculate: percent=" + (widthCoverRate + heightCoverRate));
        return widthCoverRate + heightCoverRate;
    }

    private void recycleLines(List<Line> lines) {
        if (lines != null) {
            for (Line line : lines) {
                line.recycle();
            }
            lines.clear();
        }
    }

    /**
     * Merges overlapping spans, sorted by start, into disjoint runs in order. A run is emitted
     * when the next span starts at or after its end, so spans that only touch stay separate.
     * Example: 10..30, 20..50, 60..70 give 0..0, 10..50, 60..70, where the leading 0..0 adds no
     * length.
     */
    private List<Line> mergeSpans(List<Line> horizontalSpans) {
        List<Line> horizontalMergedSpans = new ArrayList<>();
        int lastL = 0;
        int lastR = 0;
        for (int i = 0; i < horizontalSpans.size(); i++) {
            Line line = horizontalSpans.get(i);
            if (lastR <= line.start) {
                horizontalMergedSpans.add(Line.obtain(lastL, lastR));
                lastL = line.start;
                lastR = line.end;
            } else {
                if (lastR < line.end) {
                    lastR = line.end;
                }
            }
        }
        if (lastL != lastR) {
            horizontalMergedSpans.add(Line.obtain(lastL, lastR));
        }
        return horizontalMergedSpans;
    }


    /**
     * Example: spans 0..100, 50..150 and 200..300 form runs 0..150 and 200..300, giving 150 + 100
     * = 250 before any overlap is subtracted.
     */
    private int calculateShadowLength(List<Line> horizontalSpans, List<Line> horizontalMergedVs, boolean includeShadow) {
        int shadowLength = 0;
        int lastLength = 0;
        int lastL = 0;
        int lastR = 0;
        for (int i = 0; i < horizontalSpans.size(); i++) {
            Line line = horizontalSpans.get(i);
            if (lastR <= line.start) {
                shadowLength += lastLength;
                // Each finished run is added, and its overlap with the merged spans removed,
                // before the next run starts.
                shadowLength -= calculateOverlap(lastL, lastR, horizontalMergedVs, includeShadow);
                lastL = line.start;
                lastR = line.end;
                lastLength = lastR - lastL;
            } else {
                if (lastR < line.end) {
                    lastLength = line.end - lastL;
                    lastR = line.end;
                }
            }
        }
        shadowLength += lastLength;
        shadowLength -= calculateOverlap(lastL, lastR, horizontalMergedVs, includeShadow);
        return shadowLength;
    }

    private int calculateOverlap(int lastL, int lastR, List<Line> horizontalMergedVs, boolean includeShadow) {
        int overlap = 0;
        // With includeShadow false nothing is subtracted and the full union length stands.
        if (!includeShadow || horizontalMergedVs == null) {
            return overlap;
        }
        for (Line line : horizontalMergedVs) {
            // The merged spans are ascending, so those ending before the run are skipped and the
            // loop stops at the first one starting after it. Example: run 0..150 against merged
            // 10..50 and 140..200 gives 40 + 10 = 50.
            if (line.end < lastL) {
                continue;
            }
            if (lastR < line.start) {
                break;
            }
            int start = Math.max(line.start, lastL);
            int end = Math.min(line.end, lastR);
            overlap += end - start;
        }
        return overlap;
    }

    public static class Line implements Comparable<Line>{
        int start;// 区间的起点
        int end;// 区间的终点

        public static Line obtain(int start, int end) {
            Line line = pool.poll();
            if (line == null) {
                line = new Line();
            }
            line.start = start;
            line.end = end;
            return line;
        }

        private static Queue<Line> pool = new LinkedList<>();

        /**
         * The pool keeps at most 100 lines; start and end are zeroed whether or not this line is
         * kept.
         */
        public void recycle() {
            if (pool.size() < 100) {
                pool.add(this);
            }
            start = 0;
            end = 0;
        }

        /**
         * Orders by start alone. Equal starts compare as equal, and because Collections.sort is
         * stable they keep their insertion order.
         */
        @Override
        public int compareTo(@NonNull Line other) {
            if (start > other.start) {
                return 1;
            } else if (start == other.start) {
                return 0;
            } else {
                return -1;
            }
        }
    }
}
