/*
 * Nine constants: four moves, then shooting, jumping, throwing, stopping the player and charging
 * the gun.
 */
package com.taltavik.platform.inputmapping;

/**
 * The game actions that keys and controller buttons map to.
 */
public enum AG2Action {
    RIGHT, LEFT, UP, DOWN, SHOOT, JUMP, THROW, STOP_PLAYER, CHARGE_GUN
}
