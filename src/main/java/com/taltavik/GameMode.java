/*
 * Holds one game mode's settings as public fields that are filled in after construction. Only the
 * id is set by the constructor. Because onSelect and deallocateStatic have empty bodies, a mode
 * can be selected or torn down in any order without preparing anything first.
 */
package com.taltavik;

/**
 * A game mode by id (1001 is the level campaign), with the gun settings that the level checks and
 * the recommended-gun decorations read.
 */
public class GameMode {
    public int id;
    public String name;
    public boolean checkGunStatus;
    public float riflePower;
    public float pistolPower;
    public float meleePower;
    public String rifleRecommended1;
    public String rifleRecommended2;
    public String pistolRecommended;
    public String meleeRecommended;
    public boolean hideRecommendedGuns;

    public GameMode(int id) {
        this.id = id;
    }

    // Called when the mode becomes the current one; a mode keeps no state to prepare
    public void onSelect() {
    }

    // GameMode keeps no static state
    public static void deallocateStatic() {
    }
}
