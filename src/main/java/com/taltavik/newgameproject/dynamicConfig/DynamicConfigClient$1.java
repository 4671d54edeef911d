package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.platform.PlatformService;
import com.taltavik.riextensions.utilities.Utility;

/**
 * Shows a one-button dialog after the splash screen and a further delay.
 */
class DynamicConfigClient$1 implements Runnable {
    public String message;
    public String title;
    public int delay;

    @Override
    public void run() {
        int timeout = 3000; //Wait for splash screen to complete
        // Polls up to 3000 times with Utility.sleep(1000) between checks while ViewSplash is
        // current.
        while(GameManager.currentView != null && GameManager.currentView.name.equalsIgnoreCase("ViewSplash") && timeout > 0) {
            timeout--;
            Utility.sleep(1000);
        }
        // No dialog is shown if the polls ran out.
        if(timeout <= 0) return;

        Utility.sleep(delay);

        // The dialog is posted to the libGDX render thread.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                PlatformService.showDialog(101, title, message, new String[]{"OK"});
            }
        });
    }
}
