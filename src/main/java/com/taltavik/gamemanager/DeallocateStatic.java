/*
 * Tears down the game's static state in one fixed sequence: deallocateAll calls a static release
 * method on each game class, then on the platform-level atlas, particle and Spine classes, and
 * ends by clearing the sprite pool, the bitmap cache and the combo text pool. Nothing is returned
 * and no state is kept here, so a teardown depends entirely on the order of these calls.
 */
package com.taltavik.gamemanager;

import com.taltavik.GameMode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.controller.Controller;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.cafe.ComboText;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.platform.AtlasPacker;
import com.taltavik.platform.SpineSkeleton;

public class DeallocateStatic
{
    /**
     * A class whose statics are added later needs its call placed in this sequence. One that uses
     * the sprite pool, bitmap cache or combo text pool must sit above the final block, since those
     * are released last.
     */
    public static void deallocateAll()
    {

        // Pool-holding classes such as the tutorial hand and sprite effects are
        // released first, before the camera, cinematic and entity managers.
        TutorialHand2._deallocateStatic();
        SpriteVFX._deallocateStatic();
        CameraController.deallocateStatic();
        CinematicManager.deallocateStatic();
        Collision.deallocateStatic();
        Controller.deallocateStatic();
        Entity._deallocateStatic();
        PolygonMap.deallocateStatic();
        GameMode.deallocateStatic();
        AdditiveVFX._deallocateStatic();
        // This early call and the BitmapCacher.deallocate at the end are separate steps, and the
        // cache itself stays in place until that final call.
        BitmapCacher.deallocateStatic();
        ConfettiGenerator.deallocateStatic();
        Bullet._deallocateStatic();
        ComboManager.deallocateStatic();


        // The HUD manager is released through release() rather than a deallocateStatic method,
        // ahead of the player info HUD.
        HUDManager.release();
        HUDPlayerInfo.deallocateStatic();

        LaserBeam._deallocateStatic();

        ShopCategoriesButton._deallocateStatic();

        ButtonSelector.deallocateStatic();


        GUIData.deallocateStatic();
        GUIGameView.deallocateStatic();



        EquipButton._deallocateStatic();

        ViewControlsMapping.deallocateStatic();
        ViewMenu.deallocateStatic();
        ViewStory.deallocateStatic();
        ViewSurvival.deallocateStatic();

        CommonLootCrateBuilder.deallocateStatic();
        Player._deallocateStatic();

        PlayerWallet.deallocateStatic();
        RareLootCrateBuilder.deallocateStatic();
        StaminaRecharger.deallocateStatic();


        ScreenGameOver.deallocateStatic();
        ScreenLevelClear.noOp();
        ScreenLoading.deallocateStatic();
        ScreenPause.deallocateStatic();
        ScreenSaveME.deallocateStatic();



        ViewOpenCrate.deallocateStatic();
        ViewShop.deallocateStatic();

        // Base object and effect classes are released only after every screen and shop view above.
        // Even so, the SpriteVFX pool field is kept until the end.
        SimpleObject._deallocateStatic();
        VFX._deallocateStatic();



        ViewCredits.deallocateStatic();
        // ViewGameplay's hook is named releaseStatics. It runs after the credits view and before
        // the gun try view, still ahead of every platform class below.
        ViewGameplay.releaseStatics();
        ViewGunTry.deallocateStatic();


        // Platform-level classes come after all game classes: atlas packing, particles and
        // Spine skeletons.
        AtlasPacker.disposeStatics();
        // The particle effect manager is released before the individual ParticleEffect statics.
        ParticleEffectManager.deallocateStatic();

        ParticleEffect.deallocateStatic();
        SpineSkeleton.deallocateStatic();

        // This final block runs only after every hook above has finished. Hooks that still touch
        // the sprite pool, the bitmap cache or the combo text pool
        // therefore find them in place. SpriteVFX._deallocateStatic already ran at the top, and
        // the field is nulled only now.
        SpriteVFX.pool=null;
        BitmapCacher.deallocate();
        // The combo text pool is the last thing released, after the sprite pool field and the
        // bitmap cache.
        ComboText.releasePool();

    }
}
