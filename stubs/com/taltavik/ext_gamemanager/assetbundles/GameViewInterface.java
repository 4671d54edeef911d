package com.taltavik.ext_gamemanager.assetbundles;

/**
 * Stands in for the extension layer's view of a game view (the game's GameView implements it;
 * nothing is asked of one).
 */
public interface GameViewInterface {
}
