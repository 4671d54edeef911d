package com.taltavik.newgameproject;

import com.taltavik.gamemanager.Entity;

/**
 * A camera view shown instead of the HUD while set on ViewGameplay.cameraObject; it is drawn on
 * the GUI (Entity.paintOnGUI).
 */
public class CameraObject extends Entity {
}
