/*
 * Computes what fraction of a container's on-screen area is covered by the union of a list of
 * rectangles. Each rectangle is first grown by its own margins from the ViewInfo fields extra1
 * (left), extra2 (top), extra3 (right) and extra4 (bottom). calculateCoverage clips the container
 * to the screen, buildEdges emits an entering and a leaving vertical edge per rectangle, and the
 * edges are sorted by x. sumCovered sweeps them through a segment tree over the container's rows.
 * Edges come from a static pool every instance shares and return to it afterwards.
 */
package com.taobao.monitor.impl.data.calculator;

import android.view.View;

import com.taobao.monitor.impl.data.ViewUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class LineTreeCalculatorWithPadding {

    // 2个常量值
    private static final boolean TRUE_VALUE = Boolean.valueOf(true);
    private static final boolean FALSE_VALUE = Boolean.valueOf(false);

    public LineTreeCalculatorWithPadding() {
    }

    // 计算指定 root view 的可视性
    public float calculateCoverage(View root, List<ViewInfo> list, View rootView) {
        float percent = 0;
        // A null or empty list gives 0, as does a container with zero width or height once clipped
        // to the screen.
        if (list != null && list.size() != 0) {
            // 计算root的矩形边界
            int[] location = ViewUtils.getRelativeLocation(root, rootView);
            // 上
            int top = Math.max(0, location[1]);
            // 下
            int bottom = Math.min(ViewUtils.screenHeight, location[1] + root.getHeight());

            int left = Math.max(0, location[0]);
            int right = Math.min(ViewUtils.screenWidth, location[0] + root.getWidth());

            int width = right - left; // 假宽
            if (width <= 0) {
                width = 0;
            }

            int height = bottom - top; // 假高
            if (height <= 0) {
                height = 0;
            }

            int area = width * height; // 假面积

            // 线树计算
            if (area != 0) {
                // 构建扫描线
                List<Edge> edges = buildEdges(top, bottom, left, right, list);

                // Every grown rectangle lies wholly above or below the container, so there is
                // nothing to sweep.
                if (edges.size() == 0) {
                    return percent;
                }

                Collections.sort(edges, new EdgeComparator());

                int covered = sumCovered(top, bottom, edges);

                // Example: a 1000 x 1000 container at the origin with one rectangle spanning x
                // 100..500 and y 200..600, all margins 0, gets covered = (500 - 100) * (401 - 1) =
                // 160000, giving 0.16.
                percent = 1.0f * covered / area;

                // Edges return to the pool only after sumCovered has read them.
                for (Edge edge : edges) {
                    if (edge != null) {
                        edge.recycle();
                    }
                }
            }

        }
        return percent;
    }

    private int sumCovered(int top, int bottom, List<Edge> edges) {
        int acc = 0;
        // Area is added only when x moves past pre, for the strip since the previous edge, using
        // the rows covered before this edge is applied.
        int pre = 0;
        // 按照top和bottom初始化线树
        SegmentNode root = new SegmentNode(0, top, bottom);
        // 一个个添加边
        for (Edge edge : edges) {
            // 边的pos横坐标在(pre,边的pos]的范围内
            if (edge.position > pre) {
                // 存在有效区间
                if (root.length > 1) {
                    // (前一段edge的pos，edge的pos] * 有效高度 = 面积
                    // 累计覆盖面积
                    acc += (edge.position - pre) * (root.length - 1);
                }
                // 更新pre（下一段的开始边）
                pre = edge.position;
            }
            // 插入扫描线,如果是边下边，需要删除扫描线
            //边上边,添加扫描线。
            Boolean type = (edge.type == 0) ? TRUE_VALUE : FALSE_VALUE;
            // 更新线树
            updateSegment(root, edge, type);
        }

        return acc;
    }

    private List<Edge> buildEdges(int top, int bottom, int left, int right, List<ViewInfo> list) {
        List<Edge> edges = new ArrayList<>();
        for (ViewInfo info : list) {
            // 线面积 的 线所在的上下线 和 可见上下线 的交
            int line_top = Math.max(top, info.top - info.extra2);
            // Margins differ per side: a rectangle with extra2 = 10 and extra4 = 0 reaches 10 px
            // higher but no lower. Rectangles whose grown span misses the container's rows are
            // skipped.
            int line_bottom = Math.min(bottom, info.bottom + info.extra4);
            if (line_top > line_bottom) {
                continue;
            }
            // 一个ViewInfo可以得到两个edge
            int line_left = (info.left - info.extra1) >= left ? (info.left - info.extra1) : left;
            Edge e1 = Edge.obtain(line_left, line_top, line_bottom);
            // obtain leaves the type as it was on a reused edge, so it is always set here: 0
            // enters, 1 leaves.
            e1.type = 0;

            int line_right_position = info.right + info.extra3;
            if (line_right_position > right) {
                line_right_position = right;
            }
            Edge e2 = Edge.obtain(line_right_position, line_top, line_bottom);
            e2.type = 1;
            edges.add(e1);
            edges.add(e2);
        }

        return edges;
    }

    //类型区分，如果类型为0表示边上边，类型为1表示边下边。
    private void updateSegment(SegmentNode root, Edge edge, boolean plus) {
        int s_start = root.start;
        int s_end = root.end;
        // The edge covers this whole node. The count changes here and is pushed into every
        // existing child, so a child reached directly later agrees with its parent.
        if (edge.start <= s_start && edge.end >= s_end) {
            if (plus) {
                root.count++;
            } else {
                root.count--;
            }
            if (null != root.left) {
                updateSegment(root.left, edge, plus);
            }
            if (null != root.right) {
                updateSegment(root.right, edge, plus);
            }

            // Length counts covered integer rows in [start, end]: all of them while the node's
            // count is positive, otherwise whatever its children cover.
            if (root.count > 0) {
                root.length = s_end - s_start + 1;
            } else {
                root.length = 0;
                if (null != root.left) {
                    root.length += root.left.length;
                }
                if (null != root.right) {
                    root.length += root.right.length;
                }
            }
        } else {
            // The edge covers part of the node, so it splits at the midpoint. Missing halves are
            // created with the parent's count so rows the parent already covers stay covered.
            int middle = (s_start + s_end) / 2;
            if (middle >= edge.start) {
                if (root.left == null) {
                    root.left = new SegmentNode(root.count, root.start, middle);
                }
                updateSegment(root.left, edge, plus);
            }

            if (middle < edge.end) {
                if (root.right == null) {
                    root.right = new SegmentNode(root.count, middle + 1, root.end);
                }
                updateSegment(root.right, edge, plus);
            }

            // A missing child stands in with the parent's count; the parent keeps only the
            // coverage both halves share.
            root.count = minChildCount(root);

            if (root.count > 0) {
                root.length = s_end - s_start + 1;
            } else {
                root.length = 0;
                if (null != root.left) {
                    root.length += root.left.length;
                }
                if (null != root.right) {
                    root.length += root.right.length;
                }
            }
        }
    }

    //取子孩子中覆盖次数最小的那个。调用此函数时子孩子的类型数据都已经将被修改为它的count值。
    private int minChildCount(SegmentNode root) {
        SegmentNode left = root.left;
        SegmentNode right = root.right;
        int l = Math.min(left == null ? root.count : left.count, right == null ? root.count : right.count);
        return l;
    }

    private static class SegmentNode {
        int length;
        SegmentNode left;// 左儿子
        SegmentNode right;// 右儿子

        int count;// 整数，表示区间被覆盖的次数
        int start;// [start,end]为该节点的区间
        int end;

        SegmentNode(int count, int start, int end) {
            left = null;
            right = null;
            // Length starts at the full row count only when the node is created already covered.
            if (count > 0) {
                length = end - start + 1;
            }
            this.count = count;
            this.start = start;
            this.end = end;
        }
    }

    private static class Edge {
        int position;// 垂直边的水平位置

        int start;// 垂直边的开始，竖直区间的上边
        int end;// 垂直边的结束，竖直区间的下边

        int type;// 垂直边的类型（0为左端点，1为右端点）

        // 从对象池中取出一条边
        private static Edge obtain(int line_left, int line_top_position, int line_bottom_position) {
            Edge edge = pool.poll();
            if (edge == null) {
                edge = new Edge();
            }
            edge.position = line_left;
            edge.start = line_top_position;
            edge.end = line_bottom_position;

            return edge;
        }

        private static Queue<Edge> pool = new LinkedList<>();

        private void recycle() {
            // At most 100 edges stay pooled; the rest are left for the garbage collector.
            if (pool.size() < 100) {
                pool.add(this);
            }
        }
    }

    private static class EdgeComparator implements Comparator<Edge> {
        // 优先级
        // 左边 < 右边
        // 左边 = 左边
        // 右边 = 右边
        @Override
        public int compare(Edge o1, Edge o2) {
            if (o1.position < o2.position) {
                return -1;
            } else if (o1.position == o2.position) {
                if (o1.type == o2.type) {
                    return 0;
                } else {
                    // Entering edges sort first at equal x, so a zero-width rectangle is inserted
                    // before it is removed.
                    if (o1.type == 0) {
                        //边上边返回-1表示优先进入
                        return -1;
                    }
                    return 1;
                }
            } else {
                return 1;
            }
        }
    }
}
