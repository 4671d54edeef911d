/*
 * Builds customer queues from map entities and registers each one in a shared static list,
 * ordinary or overflow, which the static lookups pick from by customer index. Each queue owns its
 * slots, filled front to back. A customer is assigned a slot, walks to its target point until
 * arrived is set, then releases it. The static lists are made anew only when instance is null, so
 * clearing instance between levels is what resets them.
 */
package com.taltavik.newgameproject.cafe;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.platform.ArrayList;

/**
 * A line where corner customers stand and wait, a map entity: "slots" spots (default 1), the first
 * at the queue's position and each further one "spacing" units (default 150) to the left, where
 * customers come in from. A queue with overflow=true takes the customers with four orders.
 */
public class CafeCornerCustomerQueue extends GameObject {
    // The queue built last; the view clears it when the level ends, so the next level starts new lists
    public static CafeCornerCustomerQueue instance;
    public static ArrayList<CafeCornerCustomerQueue> queues;
    public static ArrayList<CafeCornerCustomerQueue> overflowQueues;
    public ArrayList<QueueSlot> slots = new ArrayList<QueueSlot>();

    public CafeCornerCustomerQueue(EntityMapInfo info) {
        super(-1, info);
        // The first queue built after instance was cleared starts fresh lists; later queues of the
        // same level append to them.
        if (instance == null) {
            queues = new ArrayList<CafeCornerCustomerQueue>();
            overflowQueues = new ArrayList<CafeCornerCustomerQueue>();
        }
        instance = this;
        // Attributes are strings; a missing one falls back to its default, and a malformed number
        // makes the parse throw.
        int count = Integer.parseInt((String) info.attributes.getOrDefault("slots", "1"));
        float spacing = Float.parseFloat((String) info.attributes.getOrDefault("spacing", "150"));
        for (int i = 0; i < count; i++) {
            // Offsets are negative: with spacing 150 and 3 slots they are 0, -150 and -300.
            slots.add(new QueueSlot(this, -i * spacing));
        }
        // Only the exact string "true" marks an overflow queue; any other value, or none, makes
        // the queue ordinary.
        if ("true".equals(info.attributes.get("overflow"))) overflowQueues.add(this);
        else queues.add(this);
    }

    // The queues take the customers in turn
    public static CafeCornerCustomerQueue getQueueForIndex(int customerIndex) {
        // Round robin: with 3 queues, customer 4 goes to queue 1 (4 % 3). With no ordinary queues
        // the modulo divides by zero and throws.
        return queues.get(customerIndex % queues.size());
    }

    // Without overflow queues in the map, the ordinary queues take them too
    public static CafeCornerCustomerQueue getOverflowQueue(int customerIndex) {
        ArrayList<CafeCornerCustomerQueue> list = overflowQueues.size() > 0 ? overflowQueues : queues;
        return list.get(customerIndex % list.size());
    }

    // The free spot nearest the front, or null when all are taken
    public QueueSlot getAvailableSlot() {
        for (int i = 0; i < slots.size(); i++) {
            // Slots are checked in the order they were built, so the front spot (offset 0) is
            // handed out first.
            if (slots.get(i).customer == null) return slots.get(i);
        }
        return null;
    }

    /**
     * One spot of a queue: the point where its customer stands, offset units right of the queue's
     * position.
     */
    public static class QueueSlot {
        // The waiting customer takes this entity's draw order (the queue itself)
        public Entity bone;
        public ArrayList<Point> points = new ArrayList<Point>();
        public float offset;
        public CornerCustomer customer;
        // Whether the customer has reached the spot
        public boolean arrived;

        public QueueSlot(CafeCornerCustomerQueue queue, float offset) {
            bone = queue;
            this.offset = offset;
            // The point is fixed from the queue's position at build time; moving the queue later
            // does not move its slots.
            points.add(new Point(queue.position.x + offset, queue.position.y));
        }

        public void assign(CornerCustomer customer) {
            this.customer = customer;
            // arrived is reset so a newly assigned customer is not treated as already standing
            // there.
            arrived = false;
        }

        // Where the customer walks to; notes whether it is there
        public Point getTargetPoint(CornerCustomer customer) {
            Point target = points.get(0);
            // Within 1 unit on both axes counts as arrived; the test runs on every call, so
            // arrived turns false again if the customer moves away.
            arrived = Math.abs(customer.position.x - target.x) <= 1 && Math.abs(customer.position.y - target.y) <= 1;
            return target;
        }

        // Frees the spot if this customer holds it; arrived takes the given value
        public void release(CornerCustomer customer, boolean arrived) {
            // A customer that does not hold this slot leaves it held, but arrived is overwritten
            // either way.
            if (this.customer == customer) this.customer = null;
            this.arrived = arrived;
        }
    }
}
