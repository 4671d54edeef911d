/*
 * A callback interface whose three methods an implementer must all provide; eventParam carries the
 * event's extra values.
 */
package com.taltavik.gamemanager;

/**
 * Hears of entities being created and destroyed, and of the events they send.
 */
public interface EntityLifecycleListener {
    void onEntityCreated(Entity entity);

    void onEntityDestroyed(Entity entity);

    void onEvent(int eventId, Entity entity, Object[] eventParam);
}
