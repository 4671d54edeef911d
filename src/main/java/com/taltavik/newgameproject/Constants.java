/*
 * Holds ids computed once with PlatformService.stringToId when the class is first used, plus fixed
 * numbers. Callers pass these ids to play animations, so each string has to match an animation
 * name in the skeleton that plays it exactly; renaming an animation means changing its string
 * here.
 */
package com.taltavik.newgameproject;

import com.taltavik.platform.PlatformService;

/**
 * Ids shared by several classes: animation ids (the id of the animation's name in the skeleton),
 * sound ids, a dialog id and a remote-config key.
 */
public class Constants {
    public static final int QUIT_DIALOG_ID = 2009;
    public static final String RATE_ME_POPUP_INITIAL_LAUNCH_COUNT_THRESHOLD = "RATE_ME_POPUP_INITIAL_LAUNCH_COUNT_THRESHOLD";
    // A station's shake skeleton
    public static final int SHAKE_ANIM = PlatformService.stringToId("shake");

    /**
     * The waiter's animations: run sideways, down and up, idle, jump and land, each with both
     * hands full, only the left or right hand full, or empty hands.
     */
    public static class Player {
        /**
         * Both hands full. Each hand state below repeats the same six actions, run side, run down,
         * run up, idle, jump and land, so choosing an animation means picking an action and a hand
         * state together.
         */
        public static final int RUN_SIDE_BOTH = PlatformService.stringToId("runSide_both");
        public static final int RUN_DOWN_BOTH = PlatformService.stringToId("runDown_both");
        public static final int RUN_UP_BOTH = PlatformService.stringToId("runUp_both");
        public static final int IDLE_BOTH = PlatformService.stringToId("idle_both");
        public static final int JUMP_BOTH = PlatformService.stringToId("jump_both");
        public static final int LAND_BOTH = PlatformService.stringToId("land_both");

        /**
         * Only the left hand full: the same six actions with names ending in _left.
         */
        public static final int RUN_SIDE_LEFT = PlatformService.stringToId("runSide_left");
        public static final int RUN_DOWN_LEFT = PlatformService.stringToId("runDown_left");
        public static final int RUN_UP_LEFT = PlatformService.stringToId("runUp_left");
        public static final int IDLE_LEFT = PlatformService.stringToId("idle_left");
        public static final int JUMP_LEFT = PlatformService.stringToId("jump_left");
        public static final int LAND_LEFT = PlatformService.stringToId("land_left");

        /**
         * Only the right hand full: the same six actions with names ending in _right.
         */
        public static final int RUN_SIDE_RIGHT = PlatformService.stringToId("runSide_right");
        public static final int RUN_DOWN_RIGHT = PlatformService.stringToId("runDown_right");
        public static final int RUN_UP_RIGHT = PlatformService.stringToId("runUp_right");
        public static final int IDLE_RIGHT = PlatformService.stringToId("idle_right");
        public static final int JUMP_RIGHT = PlatformService.stringToId("jump_right");
        public static final int LAND_RIGHT = PlatformService.stringToId("land_right");

        /**
         * Empty hands; apart from IDLE below, no name here lacks a hand suffix.
         */
        public static final int RUN_SIDE_EMPTY = PlatformService.stringToId("runSide_empty");
        public static final int RUN_DOWN_EMPTY = PlatformService.stringToId("runDown_empty");
        public static final int RUN_UP_EMPTY = PlatformService.stringToId("runUp_empty");
        public static final int IDLE_EMPTY = PlatformService.stringToId("idle_empty");
        public static final int JUMP_EMPTY = PlatformService.stringToId("jump_empty");
        public static final int LAND_EMPTY = PlatformService.stringToId("land_empty");

        // The rating character on the level-clear screen
        public static final int IDLE = PlatformService.stringToId("idle");
    }

    // Sound ids (SoundManager plays "sounds/<id>.ogg")
    public static class SOUND {
        public static final int SCORE_TICK = 233;
        public static final int LEVEL_CLEAR = 234;
    }
}
