/*
 * The constructor parses the three attributes once. The outline only sets the entity's bounds, the
 * nodes become graph points, and each link joins two nodes both ways. AStarV2 is built last, over
 * the finished graph. getNearestNodeIndex maps any point to the closest graph node.
 */
package com.taltavik.gamemanager.decorations;

import com.taltavik.Pathfinding.AStarV2;
import com.taltavik.Pathfinding.NodeV2;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.newgameproject.EntityMapInfo;

/**
 * A walkable area of the map with a graph to walk along. Attributes: "points" (its outline,
 * x,y;x,y;...), "nodes" (the graph's points, x,y;x,y;...) and "links" (pairs of node indexes,
 * a-b;c-d;...).
 */
public class DecorationPolygonMoving extends Entity {
    public AStarV2 pathfinder;

    public DecorationPolygonMoving(EntityMapInfo info) {
        entityMapInfo = info;
        name = info.name;
        float[] outline = PolygonMap.parsePoints((String) info.attributes.get("points"));
        // Starting at the float extremes lets the first outline point set all four bounds.
        left = top = Float.MAX_VALUE;
        right = bottom = -Float.MAX_VALUE;
        for (int i = 0; i < outline.length; i += 2) {
            left = Math.min(left, outline[i]);
            right = Math.max(right, outline[i]);
            top = Math.min(top, outline[i + 1]);
            bottom = Math.max(bottom, outline[i + 1]);
        }
        float[] points = PolygonMap.parsePoints((String) info.attributes.get("nodes"));
        // An odd trailing coordinate is dropped by the integer division.
        NodeV2[] nodes = new NodeV2[points.length / 2];
        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new NodeV2(points[i * 2], points[i * 2 + 1]);
        }
        String[] links = ((String) info.attributes.get("links")).split(";");
        for (int i = 0; i < links.length; i++) {
            String[] ends = links[i].split("-");
            // Indexes are zero-based into the node list; an index out of range, or a missing
            // "links" attribute, throws in the constructor.
            NodeV2 a = nodes[Integer.parseInt(ends[0].trim())];
            NodeV2 b = nodes[Integer.parseInt(ends[1].trim())];
            a.neighbours.add(b);
            b.neighbours.add(a);
        }
        pathfinder = new AStarV2(nodes);
    }

    // The outline keeps its bounds
    @Override
    public void updateObjectBounds() {
    }

    public int getNearestNodeIndex(float x, float y) {
        int nearest = 0;
        float nearestDistance = Float.MAX_VALUE;
        for (int i = 0; i < pathfinder.nodes.length; i++) {
            NodeV2 node = pathfinder.nodes[i];
            // Squared distance orders nodes the same way as true distance. Example: with nodes (0,
            // 0) and (10, 0) and point (6, 1), 37 is compared against 17, giving index 1. Ties
            // keep the lower index, and with no nodes the result is 0.
            float distance = (node.x - x) * (node.x - x) + (node.y - y) * (node.y - y);
            if (distance < nearestDistance) {
                nearestDistance = distance;
                nearest = i;
            }
        }
        return nearest;
    }
}
