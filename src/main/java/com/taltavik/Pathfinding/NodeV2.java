/*
 * A graph point whose neighbours list holds one-way links. The fields g, f and cameFrom are
 * package-private, so only the search code in this package writes them.
 */
package com.taltavik.Pathfinding;

import com.taltavik.platform.ArrayList;

/**
 * A point of a walking graph and the nodes it links to; g, f and cameFrom are A* bookkeeping.
 */
public class NodeV2 {
    public float x, y;
    public ArrayList<NodeV2> neighbours = new ArrayList<NodeV2>();
    float g, f;
    NodeV2 cameFrom;

    public NodeV2(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /**
     * Euclidean distance; from (0, 0) to (3, 4) it is 5.
     */
    public float distanceTo(NodeV2 other) {
        return (float) Math.sqrt((other.x - x) * (other.x - x) + (other.y - y) * (other.y - y));
    }
}
