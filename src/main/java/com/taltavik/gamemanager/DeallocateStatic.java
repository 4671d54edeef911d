package com.taltavik.gamemanager;

import com.taltavik.GameMode;
import com.taltavik.gamemanager.camera.CamNode;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.CinematicManager;
import com.taltavik.gamemanager.cinematic.EntityTimeLineManager;
import com.taltavik.gamemanager.collisions.Collision;
import com.taltavik.gamemanager.controller.Controller;
import com.taltavik.gamemanager.particleEngine.ParticleEffect;
import com.taltavik.gamemanager.particleEngine.ParticleEffectManager;
import com.taltavik.newgameproject.AdditiveObjectManager;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.ComboManager;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.CustomVFX;
import com.taltavik.newgameproject.DailyRewards;
import com.taltavik.newgameproject.DirectionPointer;
import com.taltavik.newgameproject.Disposal;
import com.taltavik.newgameproject.EnemyDamagingObject;
import com.taltavik.newgameproject.FireBurn;
import com.taltavik.newgameproject.FireVFX;
import com.taltavik.newgameproject.GuiDailyRewardManager;
import com.taltavik.newgameproject.ObjectSpawner;
import com.taltavik.newgameproject.Parachute;
import com.taltavik.newgameproject.SimpleObject;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXTrail;
import com.taltavik.newgameproject.Wave;
import com.taltavik.newgameproject.WaveManager;
import com.taltavik.newgameproject.bullets.Bullet;
import com.taltavik.newgameproject.bullets.BulletTrailPool;
import com.taltavik.newgameproject.bullets.enemybullets.CustomBullet;
import com.taltavik.newgameproject.bullets.playerbullets.PlayerCustomBullet;
import com.taltavik.newgameproject.cafe.ComboText;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.hud.HUDPlayerInfo;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.laserNode.LaserNode;
import com.taltavik.newgameproject.lightningBoltPool;
import com.taltavik.newgameproject.menu.ButtonSelector;
import com.taltavik.newgameproject.menu.CurrencyConvertorObject;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.GUILoadingScreen;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectArea;
import com.taltavik.newgameproject.menu.LevelSelect.LevelSelectScreen;
import com.taltavik.newgameproject.menu.MessageNotificationOnGUIPurchase;
import com.taltavik.newgameproject.menu.RankUpObject;
import com.taltavik.newgameproject.menu.ViewStory;
import com.taltavik.newgameproject.menu.ViewSurvival;
import com.taltavik.newgameproject.menu.buttons.GUIButtonToggle;
import com.taltavik.newgameproject.menu.buttons.IAPGUIButtonScrollable;
import com.taltavik.newgameproject.menu.buttons.ScrollingButtonManager;
import com.taltavik.newgameproject.menu.buttons.ShopCategoriesButton;
import com.taltavik.newgameproject.menu.customDecorations.GUIButtonScrollable;
import com.taltavik.newgameproject.menu.customDecorations.LevelSelectAreaImage;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;
import com.taltavik.newgameproject.menu.viewCharacterSelect.ViewGunAndGadgetSelect;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewControlsMapping;
import com.taltavik.newgameproject.menu.viewMenuAndScreens.ViewMenu;
import com.taltavik.newgameproject.player.AirStrikePlane;
import com.taltavik.newgameproject.player.CommonLootCrateBuilder;
import com.taltavik.newgameproject.player.ExplosiveObject;
import com.taltavik.newgameproject.player.Player;
import com.taltavik.newgameproject.player.PlayerState;
import com.taltavik.newgameproject.player.PlayerStateEmpty;
import com.taltavik.newgameproject.player.PlayerStateMoveAbstract;
import com.taltavik.newgameproject.player.PlayerWallet;
import com.taltavik.newgameproject.player.RareLootCrateBuilder;
import com.taltavik.newgameproject.player.StaminaRecharger;
import com.taltavik.newgameproject.player.guns.Gun;
import com.taltavik.newgameproject.screenanimation.ScreenAnimImageRotate;
import com.taltavik.newgameproject.screens.DebugConfigView;
import com.taltavik.newgameproject.screens.ScreenAdjustControll;
import com.taltavik.newgameproject.screens.ScreenBossFight;
import com.taltavik.newgameproject.screens.ScreenGameOver;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenLoading;
import com.taltavik.newgameproject.screens.ScreenPause;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.shop.MenuLootCrateButtonManager;
import com.taltavik.newgameproject.shop.MenuSkillButtonManager;
import com.taltavik.newgameproject.shop.PaymentManager;
import com.taltavik.newgameproject.shop.ViewOpenCrate;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.newgameproject.views.CreditCategory;
import com.taltavik.newgameproject.views.CreditContent;
import com.taltavik.newgameproject.views.LootCard;
import com.taltavik.newgameproject.views.OpenCrateScreen;
import com.taltavik.newgameproject.views.ViewCredits;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.newgameproject.views.ViewGunTry;
import com.taltavik.platform.AtlasPacker;
import com.taltavik.platform.Model3D;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.KeyboardMapping;

/**
 * Runs the static release hook of every listed class in one pass, then clears a few shared pools
 * and caches at the end. A class that keeps its own static objects needs its call added here, or
 * those objects stay after this runs.
 */
public class DeallocateStatic
{
    /**
     * The calls run one after another on the caller's thread and nothing is caught. An exception
     * thrown by any hook stops every call after it, so the later classes and the final cleanup
     * block are skipped.
     */
    public static void deallocateAll()
    {

        // Pool-holding classes such as sprite effects, bullet trails and lightning bolts are
        // released first, before the camera, cinematic and entity managers.
        TutorialHand2._deallocateStatic();
        SpriteVFX._deallocateStatic();
        BulletTrailPool.deallocateStatic();
        lightningBoltPool._deallocateStatic();
        CameraController.deallocateStatic();
        CamNode.deallocateStatic();
        Camera2D.deallocateStatic();
        ChildParentManager.deallocateStatic();
        CinematicManager.deallocateStatic();
        EntityTimeLineManager.deallocateStatic();
        Collision.deallocateStatic();
        Controller.deallocateStatic();
        // Base entity and object-manager statics are released here, after camera, collision and
        // controller, and before any of the game-object subclasses below.
        Entity._deallocateStatic();
        GameObjectManager.deallocateStatic();
        InvalidEntity._deallocateStatic();
        PolygonMap.deallocateStatic();
        GameMode.deallocateStatic();
        AdditiveVFX._deallocateStatic();
        BitmapCacher.deallocateStatic();
        ConfettiGenerator.deallocateStatic();
        // The bullet base class is released before its enemy and player subclasses.
        Bullet._deallocateStatic();
        CustomBullet._deallocateStatic();
        PlayerCustomBullet._deallocateStatic();
        ComboManager.deallocateStatic();
        CustomVFX._deallocateStatic();
        DailyRewards.deallocateStatic();
        DirectionPointer._deallocateStatic();
        Disposal.deallocateStatic();

        EnemyDamagingObject._deallocateStatic();
        FireBurn._deallocateStatic();
        FireVFX._deallocateStatic();

        GuiDailyRewardManager.deallocateStatic();
        HUDManager.deallocateStatic();
        HUDPlayerInfo.deallocateStatic();

        LaserBeam._deallocateStatic();
        LaserNode._deallocateStatic();

        // GUI buttons, selectors and menu views follow. They come after the gameplay classes and
        // before player, screen and shop classes.
        GUIButtonToggle._deallocateStatic();
        IAPGUIButtonScrollable._deallocateStatic();
        ScrollingButtonManager.deallocateStatic();
        ShopCategoriesButton._deallocateStatic();

        ButtonSelector.deallocateStatic();
        CurrencyConvertorObject._deallocateStatic();

        GUIButtonScrollable._deallocateStatic();
        LevelSelectAreaImage._deallocateStatic();

        GUIData.deallocateStatic();
        GUIGameView.deallocateStatic();
        GUILoadingScreen.deallocateStatic();

        LevelSelectArea._deallocateStatic();
        LevelSelectScreen.deallocateStatic();

        MessageNotificationOnGUIPurchase.deallocateStatic();

        EquipButton._deallocateStatic();
        RankUpObject._deallocateStatic();

        ViewGunAndGadgetSelect.deallocateStatic();
        ViewControlsMapping.deallocateStatic();
        ViewMenu.deallocateStatic();
        ViewStory.deallocateStatic();
        ViewSurvival.deallocateStatic();

        ObjectSpawner._deallocateStatic();
        Parachute._deallocateStatic();
        AirStrikePlane._deallocateStatic();
        CommonLootCrateBuilder.deallocateStatic();
        ExplosiveObject._deallocateStatic();
        Gun.deallocateStatic();
        // Player and its state classes are released together.
        Player._deallocateStatic();
        PlayerState.deallocateStatic();
        PlayerStateMoveAbstract.deallocateStatic();
        PlayerStateEmpty.deallocateStatic();
        PlayerState.deallocateStatic();

        PlayerWallet.deallocateStatic();
        RareLootCrateBuilder.deallocateStatic();
        StaminaRecharger.deallocateStatic();

        ScreenAnimImageRotate.deallocateStatic();

        // Every in-game screen class is released in one block, so the next view load builds them
        // again from scratch.
        DebugConfigView.deallocateStatic();
        ScreenAdjustControll.deallocateStatic();
        ScreenBossFight.deallocateStatic();
        ScreenGameOver.deallocateStatic();
        ScreenLevelClear.deallocateStatic();
        ScreenLoading.deallocateStatic();
        ScreenPause.deallocateStatic();
        ScreenSaveME.deallocateStatic();

        MenuLootCrateButtonManager.deallocateStatic();
        MenuSkillButtonManager.deallocateStatic();

        PaymentManager.deallocateStatic();

        ViewOpenCrate.deallocateStatic();
        ViewShop.deallocateStatic();

        SimpleObject._deallocateStatic();
        VFX._deallocateStatic();
        VFXTrail._deallocateStatic();

        CreditCategory.deallocateStatic();
        CreditContent.deallocateStatic();

        LootCard._deallocateStatic();
        OpenCrateScreen.deallocateStatic();

        ViewCredits.deallocateStatic();
        ViewGameplay.deallocateStatic();
        ViewGunTry.deallocateStatic();

        Wave._deallocateStatic();
        WaveManager._deallocateStatic();

        // Platform-level classes come after all game classes: atlas packing, particles, key
        // mapping, 3D models and Spine skeletons.
        AtlasPacker.deallocateStatic();
        ParticleEffectManager.deallocateStatic();

        ParticleEffect.deallocateStatic();
        KeyboardMapping.deallocateStatic();
        Model3D.deallocateStatic();
        SpineSkeleton.deallocateStatic();

        // This final block runs only after every hook above has finished. Hooks that still touch
        // the sprite pool, the additive object list, the bitmap cache or the combo text pool
        // therefore find them in place. SpriteVFX._deallocateStatic already ran at the top, and
        // the field is nulled only now.
        SpriteVFX.pool=null;
        // The list is emptied, not replaced, so AdditiveObjectManager.objects keeps its reference
        // after this call.
        AdditiveObjectManager.objects.clearAll();
        // This is a second call on BitmapCacher, separate from its deallocateStatic hook earlier
        // in the list.
        BitmapCacher.deallocate();
        ComboText.releasePool();

    }
}
