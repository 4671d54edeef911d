package com.taltavik.platform;

/**
 * Receives a SpineSkeleton's animation callbacks; animation ids are PlatformService.stringToId of the animation names.
 */
public interface AnimationEventListener {

    // A Spine event fired: the event's int value, its float value and its name
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName);

    // The animation animId was replaced by newAnimId before it completed
    public void animationInterruptedOfSkeleton(int animId, int newAnimId);

    // The animation animId played all its loops
    public void animationStateCompleteOfSkeleton(int animId);
}
