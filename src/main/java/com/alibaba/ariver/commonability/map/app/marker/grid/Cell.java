/*
 * Groups nearby map points into one composite cell, using one of two strategies. Both strategies
 * scan a neighbor list for entries whose point lies inside a square of half-width radius around
 * this cell's point, and return this cell unchanged when fewer than two entries match. collision
 * anchors the new cell at this cell's own point and refers it back to this cell. merge anchors it
 * at the integer mean of the matched points and refers it to the match nearest that mean. Either
 * way, the matches become the new cell's children.
 */
package com.alibaba.ariver.commonability.map.app.marker.grid;

import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * 地图的网格算法。
 * 在每一个网格内计算碰撞和合并关系
 */
public class Cell<T extends CellTarget> {

    /**
     * Item whose point is tested. collision and merge call toPoint on it with no null check, so it
     * must be non-null before either method is called.
     */
    public final T target;

    /**
     * 本级cell关联的cell。
     * 显示为碰撞的，此值指向产生碰撞的原cell。
     * 显示为合并的，此值指向距离合并中心最近的cell。
     */
    public final Cell<? extends CellTarget> refer;

    /**
     * 如果本级是碰撞或合并，这里保留所有的子cell
     */
    public final Children children = new Children();

    /**
     * A cell built this way has no refer, so it stands for a single ungrouped item.
     */
    public Cell(T target) {
        this.target = target;
        refer = null;
    }

    /**
     * Used by collision and merge to link a composite cell to this cell or to its nearest child.
     */
    public Cell(T target, Cell<? extends CellTarget> refer) {
        this.target = target;
        this.refer = refer;
    }

    /**
     * Gives the children field a concrete list type that can hold cells of any target type.
     */
    public static class Children extends ArrayList<Cell<? extends CellTarget>> {}

    /**
     * 使用碰撞算法和其他Cell进行关联。
     *
     * @param neighbors 周边的Cell
     * @param radius    判断半径，只要在此区域内的cell都认为渲染时可能碰撞。
     */
    public Cell<? extends CellTarget> collision(List<Cell<T>> neighbors, int radius) {
        // If this cell has no point, it cannot be grouped and is returned as is.
        Point point = target.toPoint();
        if (point == null) {
            return this;
        }

        // The bounds are inclusive. For example, point (100,50) with radius 10 accepts x from 90
        // to 110 and y from 40 to 60, so (110,60) matches and (111,60) does not.
        int leftX = point.x - radius;
        int rightX = point.x + radius;
        int leftY = point.y - radius;
        int rightY = point.y + radius;

        List<Cell<T>> effectiveNeighbors = new ArrayList<>();//有效的近邻
        for (Cell<T> neighbor : neighbors) {
            if (neighbor.target == null) {
                continue;
            }
            Point neighborPoint = neighbor.target.toPoint();
            // A neighbor with a null target or whose target gives a null point is skipped.
            if (neighborPoint == null) {
                continue;
            }
            if (neighborPoint.x >= leftX && neighborPoint.x <= rightX &&
                neighborPoint.y >= leftY && neighborPoint.y <= rightY) {
                effectiveNeighbors.add(neighbor);
            }
        }

        // 只有一个自己，就是自己了，不会再有其他的碰撞
        if (effectiveNeighbors.size() <= 1) {
            return this;
        }

        // 原始数据 + 储存子对象的Cell
        Cell<SimpleCellTarget> newCell = new Cell<>(new SimpleCellTarget(point.x, point.y), this);
        // The children keep the matches in neighbor-list order, including this cell if it was in
        // the list.
        newCell.children.addAll(effectiveNeighbors);
        return newCell;
    }

    /**
     * 使用合并算法和其他Cell进行关联
     *
     * @param neighbors 周边的Cell
     * @param radius    判断半径，只要在此区域内的cell都认为渲染时可能碰撞。
     */
    public Cell<? extends CellTarget> merge(List<Cell<T>> neighbors, int radius) {
        // The filtering here matches collision, but merge also sums the matched coordinates to
        // find their center.
        Point point = target.toPoint();
        if (point == null) {
            return this;
        }

        int leftX = point.x - radius;
        int rightX = point.x + radius;
        int leftY = point.y - radius;
        int rightY = point.y + radius;

        List<Cell<T>> effectiveNeighbors = new ArrayList<>();//有效的近邻
        int sumX = 0;
        int sumY = 0;
        for (Cell<T> neighbor : neighbors) {
            if (neighbor.target == null) {
                continue;
            }
            Point neighborPoint = neighbor.target.toPoint();
            if (neighborPoint == null) {
                continue;
            }
            if (neighborPoint.x >= leftX && neighborPoint.x <= rightX &&
                neighborPoint.y >= leftY && neighborPoint.y <= rightY) {
                effectiveNeighbors.add(neighbor);
                sumX += neighborPoint.x;
                sumY += neighborPoint.y;
            }
        }

        // 只有一个自己，就是自己了，不会再有其他的碰撞
        int size = effectiveNeighbors.size();
        if (size <= 1) {
            return this;
        }

        // 平均中心点
        int x = sumX / size;
        int y = sumY / size;

        // 计算近邻中距离中心最近的点
        Cell<T> closestNeighbor = null;
        // A value of -1 means no candidate yet. The strict comparison keeps the earlier neighbor
        // when two are equally close.
        double minDistance = -1.0;
        for (Cell<T> neighbor : effectiveNeighbors) {
            Point neighborPoint = neighbor.target.toPoint();

            int deltaX = neighborPoint.x - x;
            int deltaY = neighborPoint.y - y;
            double distance = Math.sqrt(deltaX * deltaX + deltaY * deltaY);

            if (minDistance > distance || minDistance == -1.0) {
                minDistance = distance;
                closestNeighbor = neighbor;
            }
        }

        // 原始数据 + 储存子对象的Cell
        Cell<SimpleCellTarget> newCell = new Cell<>(new SimpleCellTarget(x, y), closestNeighbor);
        newCell.children.addAll(effectiveNeighbors);
        return newCell;
    }

}
