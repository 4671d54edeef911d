/*
 * One static flag, false until some code sets it.
 */
package com.taltavik.gamemanager;

/**
 * Whether a camera shake driven by a Spine animation is running; nothing in this game starts one.
 */
public class CamShakeSpine {
    public static boolean active;
}
