/*
 * Runs A* search over a fixed array of NodeV2, using the straight-line distanceTo both as the step
 * cost and as the estimate of the distance left to the goal. findPath first resets every node's g
 * and cameFrom, so the same graph can be searched again and again. It then grows an open list from
 * start, always expanding the node with the lowest f. Once end is taken from that list, the path
 * is rebuilt by following cameFrom back from end.
 */
package com.taltavik.Pathfinding;

import com.taltavik.platform.ArrayList;

/**
 * A* search over a graph of nodes: findPath gives the shortest chain of linked nodes from start to
 * end (both included), or an empty list when end cannot be reached.
 */
public class AStarV2 {
    public NodeV2[] nodes;

    public AStarV2(NodeV2[] nodes) {
        this.nodes = nodes;
    }

    // The path is written into path (a new list when it is null) and returned
    public ArrayList<NodeV2> findPath(ArrayList<NodeV2> path, NodeV2 start, NodeV2 end) {
        if (path == null) path = new ArrayList<NodeV2>();
        path.clear();
        // Only nodes in the nodes array are reset, so start, end and every neighbour must belong
        // to it, or g and cameFrom values left over from an earlier search take part in this one.
        for (int i = 0; i < nodes.length; i++) {
            nodes[i].g = Float.MAX_VALUE;
            nodes[i].cameFrom = null;
        }
        ArrayList<NodeV2> open = new ArrayList<NodeV2>();
        start.g = 0;
        start.f = start.distanceTo(end);
        open.add(start);
        while (open.size() > 0) {
            NodeV2 current = open.get(0);
            // A linear scan for the lowest f, so cost grows with the size of the open list; on a
            // tie the node added earliest wins.
            for (int i = 1; i < open.size(); i++) {
                if (open.get(i).f < current.f) current = open.get(i);
            }
            if (current == end) {
                // Inserting at the front while walking back through cameFrom puts start first.
                // start.cameFrom is still null from the reset, which ends the loop, and start ==
                // end yields a one-node path.
                for (NodeV2 n = end; n != null; n = n.cameFrom) path.insert(0, n);
                return path;
            }
            open.remove(current);
            for (int i = 0; i < current.neighbours.size(); i++) {
                NodeV2 next = current.neighbours.get(i);
                float g = current.g + current.distanceTo(next);
                // A neighbour changes only when it is reached more cheaply. Example: current.g 3
                // plus a step of 4 gives 7, which replaces a g of 10 but not a g of 6.
                if (g < next.g) {
                    next.cameFrom = current;
                    next.g = g;
                    next.f = g + next.distanceTo(end);
                    if (!open.contains(next)) open.add(next);
                }
            }
        }
        // The open list ran empty without reaching end, so path is returned cleared and empty.
        return path;
    }
}
