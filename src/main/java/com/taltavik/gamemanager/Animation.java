/*
 * A plain holder of one skeleton reference, adding no behaviour of its own.
 */
package com.taltavik.gamemanager;

import com.taltavik.platform.SpineSkeleton;

/**
 * The animation of an entity: the Spine skeleton it shows. SkeletonAnimation plays it.
 */
public class Animation {
    public SpineSkeleton spineSkeleton;
}
