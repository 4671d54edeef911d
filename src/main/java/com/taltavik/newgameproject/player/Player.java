/*
 * Drives the café player character: a Spine-skeleton entity that walks to queued destination
 * points, carries food orders in two hands, and runs the end-of-level scoring sequence. Each
 * frame, update() moves the character along an A* path on its current moving platform, or straight
 * toward the head of destinationQueue. It then picks run, idle or hand-specific animations from
 * the movement delta and fires timers for idle variations, tutorial hints, dust effects and
 * power-ups. Orders are spread across leftHand and rightHand, and the hand counts select which
 * static animation set (empty, left, right, both) is active. Level clear starts scoreTickTimer,
 * and each of its ticks awards points for one food container until all are counted, then confetti
 * and onDeath hand over to the level-clear timer.
 */
package com.taltavik.newgameproject.player;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.esotericsoftware.spine.Animation;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.Slot;
import com.taltavik.Pathfinding.AStarV2;
import com.taltavik.Pathfinding.NodeV2;
import com.taltavik.debug.Debug;
import com.taltavik.debug.DebugScreenDisplay;
import com.taltavik.gamemanager.AboveGUIEntitiy;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.GameObject;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.PolygonMap;
import com.taltavik.gamemanager.Rect;
import com.taltavik.gamemanager.SkeletonAnimation;
import com.taltavik.gamemanager.Switch_v2;
import com.taltavik.gamemanager.Timer;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.camera.CameraController;
import com.taltavik.gamemanager.cinematic.Cinematic;
import com.taltavik.gamemanager.collisions.CollisionSpineAABB;
import com.taltavik.gamemanager.controller.ControllerListener;
import com.taltavik.gamemanager.controller.ControllerManager;
import com.taltavik.gamemanager.decorations.DecorationPolygonMoving;
import com.taltavik.newgameproject.AdditiveVFX;
import com.taltavik.newgameproject.BitmapCacher;
import com.taltavik.newgameproject.BulletSpawner;
import com.taltavik.newgameproject.ConfettiGenerator;
import com.taltavik.newgameproject.Constants;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.MusicManager;
import com.taltavik.newgameproject.ScoreManager;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.SpriteVFX;
import com.taltavik.newgameproject.VFX;
import com.taltavik.newgameproject.VFXData;
import com.taltavik.newgameproject.bullets.BulletData;
import com.taltavik.newgameproject.cafe.CafeFoodContainer;
import com.taltavik.newgameproject.cafe.CafeFoodOrder;
import com.taltavik.newgameproject.cafe.QuickShop;
import com.taltavik.newgameproject.cafe.TutorialHand2;
import com.taltavik.newgameproject.hud.HUDManager;
import com.taltavik.newgameproject.laserNode.LaserBeam;
import com.taltavik.newgameproject.screens.ScreenLevelClear;
import com.taltavik.newgameproject.screens.ScreenSaveME;
import com.taltavik.newgameproject.views.ViewGameplay;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.Iterator;
import com.taltavik.platform.LinkedList;
import com.taltavik.platform.LoadResources;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.inputmapping.AG2Action;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Player extends GameObject implements ControllerListener {
    public static final int IDLE_1_ANIM = PlatformService.stringToId("idle");
    public static final int IDLE_2_ANIM = PlatformService.stringToId("idle2");
    public static final int IDLE_3_ANIM = PlatformService.stringToId("idle3");
    public static final int IDLE_4_ANIM = PlatformService.stringToId("idle4");
    public static final int IDLE_5_ANIM = PlatformService.stringToId("idle5");


    public static final int VICTORY_ANIM = PlatformService.stringToId("state_victory");
    public static final int LEVEL_CLEAR_ANIM = PlatformService.stringToId("levelClear");
    public static final int STAR_2_ANIM = PlatformService.stringToId("2Star_player");
    public static final int STAR_1_ANIM = PlatformService.stringToId("1Star_player");
    public static final int SAD_ANIM = PlatformService.stringToId("state_sad");
    public static final int STAR_3_ANIM = PlatformService.stringToId("3Star_player");


    /**
     * The current animation set is held in static fields, so every Player instance shares it; the
     * use*Anims methods below overwrite all six at once.
     */
    public static int runHorizontalAnim;
    public static int runDownAnim;
    public static int runUpAnim;
    public static int idleAnim;

    public static int jumpAnim;
    public static int landAnim;

    public static float runSpeedX;
    public static float runSpeedY;

    public static float timeScale =1.0F;

    public static float timeToIdle;
    public static DictionaryKeyValue configMap;
    /**
     * Static and shared by all instances; it is activated by onVictory and paced by
     * collectFoodScore, which awards one container per tick.
     */
    public static Timer scoreTickTimer = new Timer(0.12f);

    /**
     * When this timer fires, updateTimers switches to the fail screen and deactivates the timer so
     * that happens only once.
     */
    public Timer endTimer = new Timer(1);

    public static boolean pathFollowEnabled = true;
    public static int scoreBonus = 100;

    public static final float confettiY = GameManager.screenHeight * .4f;
    public static final float screenHalfWidth = GameManager.screenWidth / 2f;
    public boolean isDeallocating = false;

    /**
     * Selected by refreshHandAnims when both hands hold at least one order.
     */
    public static void useBothHandsAnims() {
        runHorizontalAnim = Constants.Player.RUN_SIDE_BOTH;
        runDownAnim = Constants.Player.RUN_DOWN_BOTH;
        runUpAnim = Constants.Player.RUN_UP_BOTH;
        idleAnim = Constants.Player.IDLE_BOTH;
        jumpAnim = Constants.Player.JUMP_BOTH;
        landAnim = Constants.Player.LAND_BOTH;
    }

    public Point tempPoint = new Point();
    public static float baseSpeed = 2f;
    public static float baseScale = 1.0f;
    public static void useLeftHandAnims() {
        runHorizontalAnim = Constants.Player.RUN_SIDE_LEFT;
        runDownAnim = Constants.Player.RUN_DOWN_LEFT;
        runUpAnim = Constants.Player.RUN_UP_LEFT;
        idleAnim = Constants.Player.IDLE_LEFT;

        jumpAnim = Constants.Player.JUMP_LEFT;
        landAnim = Constants.Player.LAND_LEFT;
    }

    public static void useNoHandAnims() {
        runHorizontalAnim = Constants.Player.RUN_SIDE_EMPTY;
        runDownAnim = Constants.Player.RUN_DOWN_EMPTY;
        runUpAnim = Constants.Player.RUN_UP_EMPTY;
        idleAnim = Constants.Player.IDLE_EMPTY;
        jumpAnim = Constants.Player.JUMP_EMPTY;
        landAnim = Constants.Player.LAND_EMPTY;
    }

    public static void useRightHandAnims() {
        runHorizontalAnim = Constants.Player.RUN_SIDE_RIGHT;
        runDownAnim = Constants.Player.RUN_DOWN_RIGHT;
        runUpAnim = Constants.Player.RUN_UP_RIGHT;
        idleAnim = Constants.Player.IDLE_RIGHT;
        jumpAnim = Constants.Player.JUMP_RIGHT;
        landAnim = Constants.Player.LAND_RIGHT;
    }

    /**
     * Clearing the cached CSV makes the next loadConfig call read PlayerConfig.csv again.
     */
    public static void _deallocateStatic() {
        configMap = null;
    }

    public int containerOffset;
    public PlayerStateManager stateManager;
    public boolean visible;
    public Point previousPosition;
    public boolean isLocked;
    public float moveSpeed;
    public Slot slot;
    public int controllerId;

    public Timer stunTimer;
    public Timer shieldTimer;
    public Timer boostTimer;
    public Timer flyTimer;
    public Bone rootBone;
    public Timer dustTimer;
    public Timer idleTimer;
    public float zoomScale;

    public int saveMeIndex = 0;

    public Player(EntityMapInfo info) {
        this(-1, null, info);

    }

    /**
     * Values in configMap are stored as strings and cast here; a missing key yields defaultValue.
     */
    public final String getConfigString(String key, String defaultValue) {
        return (String) configMap.getOrDefault(key, defaultValue);
    }

    /**
     * Construction order matters: setupPlayer creates the skeleton animation that createCollision
     * reads, and initialize must build the timers before update or the hands can use them.
     */
    public Player(int type, BulletData bulletData, EntityMapInfo info) {
        super(100);
        Debug.log("Player start");

        setupBulletData(bulletData);
        this.type = type;


        loadConfig(info);
        setupPlayer(info);
        createCollision();

        collision.setCollisionLayer("playerLayer");
        destinationQueue = new LinkedList<DestinationPoint>();

        // get hp and max hp
        currentHP = 10;
        maxHP = 10;
        // The override JSON is keyed by the 1-based level number as a string, so level index 0
        // reads key "1"; if the key is absent or not an int, the exception is printed and HP stays
        // at 10.
        if(Game.remoteJsonOverrides != null){
            try {
                currentHP = Game.remoteJsonOverrides.getInt(""+(LevelInfo.getCurrentLevel().getIndex()+1));
                maxHP = currentHP;
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        initialize();
        saveMeIndex=0;

        leftHand = new PlayerHand(this, "left1", "left2", "left3");
        rightHand = new PlayerHand(this, "right1", "right2", "right3");
        orders = new ArrayList<CafeFoodOrder>();
        // The tutorial hint delay comes from the current level, so a Player is tied to the level
        // that was active when it was built.
        tutorialTimer = new Timer(LevelInfo.getCurrentLevel().tutorialIdleTime);
    }

    public final void createAnimation() {
        animation = new SkeletonAnimation(this, BitmapCacher.playerSkeleton);
    }

    public void createCollision() {
        collision = new CollisionSpineAABB(animation.spineSkeleton.skeleton, this);
    }

    /**
     * The CSV is read only once and cached in the static configMap; later Players reuse it until
     * _deallocateStatic clears it.
     */
    public final void loadConfig(EntityMapInfo info) {
        if (configMap == null) {
            configMap = LoadResources.loadCsv("Configs/GameObjects/Player/PlayerConfig.csv");
        }

        // A missing key gives 0, so a config without runSpeedX leaves horizontal movement at zero
        // speed.
        runSpeedX = (configMap.containsKey("runSpeedX") ? Float.parseFloat((String) configMap.get("runSpeedX")) : 0);
        runSpeedY = (configMap.containsKey("runSpeedY") ? Float.parseFloat((String) configMap.get("runSpeedY")) : 0);
        timeToIdle = (configMap.containsKey("timeToIdle") ? Float.parseFloat((String) configMap.get("timeToIdle")) : 0);
        visible = Boolean.parseBoolean(getConfigString("visible", "true"));
    }

    public final void setupBulletData(BulletData bulletData) {
    }

    public final void findRootBone() {
        rootBone = animation.spineSkeleton.skeleton.findBone("root");
    }

    /**
     * Sets the same crossfade time for every ordered pair of skeleton animations, including each
     * animation with itself, so n animations produce n×n setMix calls.
     */
    private void applyMixDuration(String value) {
        // Float.parseFloat accepts a trailing f or F suffix, so the string "0.1f" parses as 0.1.
        float mix = Float.parseFloat(value);
        Array<Animation> anims = animation.spineSkeleton.skeleton.getData().getAnimations();
        for (int i = 0; i < anims.size; i++) {
            Animation a1 = anims.get(i);
            for (int j = 0; j < anims.size; j++) {
                Animation a2 = anims.get(j);
                animation.spineSkeleton.setMix(a1, a2,mix);
            }
        }
    }

    /**
     * Loads assets before creating the animation, then finds the root bone used for run VFX,
     * starts with the empty-hand animation set, and sets the 0.1 blend between all animations.
     */
    public void setupPlayer(EntityMapInfo info) {
        BitmapCacher.loadPlayerAssets();
        createAnimation();
        stateManager = new PlayerStateManager(this);

        findRootBone();
        useNoHandAnims();
        applyMixDuration("0.1f");
    }


    /**
     * When isResetState is true, position and facing are reset from the map entry; the scale is
     * applied either way, with the absolute X scale, because mirroring is done through
     * facingDirection and setFlipX in update.
     */
    public void applyMapInfo(EntityMapInfo mo, boolean isResetState) {
        entityMapInfo = mo;
        this.name = mo.name;

        if (isResetState) {
            // The spawn X is shifted 40 units right of the map position, but an active checkpoint
            // takes precedence over both coordinates.
            Point p = new Point(mo.position[0] + 40, mo.position[1]);
            if(ViewGameplay.checkpointInfo!= null){
                p = new Point(ViewGameplay.checkpointInfo.getX(), ViewGameplay.checkpointInfo.getY());
            }
            setPositionXY(p.x, p.y);
            position.z = mo.position[2];
            // A negative X scale in the map means the character starts facing left (-1).
            facingDirection = Utility.getSign(mo.scale[0]);


            setCinematicUpdateType(mo);
            animation.update();
            collision.update();
        }


        setScale(Math.abs(mo.scale[0]), mo.scale[1]);
        refreshAnimationAndCollision();
    }

    /**
     * Collision is updated after the animation so its spine-based bounds follow the freshly posed
     * skeleton.
     */
    public void refreshAnimationAndCollision() {
        animation.update();
        animation.update();
        collision.update();
    }

    @Override
    public void deallocateGameObject() {
        if (animation != null)
            animation.deallocate();
        collision = null;
        super.deallocateGameObject();
    }

    /**
     * Records this frame's final position into previousPosition after the main update.
     */
    @Override
    public void delayedUpdate() {
        previousPosition.x = position.x;
        previousPosition.y = position.y;
    }

    @Override
    public void onDestroy() {
        ViewGameplay.playerQuery.remove(this);
    }

    @Override

    public void onExternalEvent(int eventType, Entity sender) {
        super.onExternalEvent(eventType, sender);
        // Event 612 triggers level clear; event 617 forwards to the state manager only if one
        // still exists.
        if(eventType== 612){

          onLevelClear(true);
        }
        else if(eventType== 617){
           if (stateManager!= null) {
              stateManager.onDriveOffFinished();
           }
        }

    }

    @Override
    public void onCinematicEvent(String event, String[] params, Cinematic cinematic) {
        super.onCinematicEvent(event, params, cinematic);
        if (event.equals("deltaTime")) {
            // format: "playerSpeed-timeScale[-transition]"
            String[] parts = Utility.splitString(params[1], "-");
            // For example, "0.5-0.3" calls startSlowMotion(0.5, 0.3, 0.2), and "0.5-0.3-1" uses a
            // transition of 1 instead of the 0.2 default.
            ViewGameplay.startSlowMotion(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                    parts.length > 2 ? Float.parseFloat(parts[2]) : 0.2F);
        } else {
            event.equals("autoMoveInAir");
        }
    }

    @Override
    public void onCreatedAllObjects() {
        super.onCreatedAllObjects();
        TutorialHand2.create();
        // attach to the moving decoration the player starts inside
        for (int i = 0; i < PolygonMap.getInstance().movingDecorations.count(); i++) {
            DecorationPolygonMoving moving = (DecorationPolygonMoving) PolygonMap.getInstance().movingDecorations.get(i);
            if (isPositionInsideRect(new Rect(moving.left, moving.top, Math.abs(moving.left - moving.right),
                    Math.abs(moving.top - moving.bottom)))) {
                currentPlatform = moving;
                break;
            }
        }
        // A failure while picking the shadow attachment is printed and swallowed so object
        // creation can finish.
        try {
            updateShadow();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exactly one of the two shadow slots gets the "shadow" attachment, and the other is cleared,
     * depending on the level's light-shadow flag.
     */
    public final void updateShadow() {
        if (LevelInfo.getCurrentLevel().isLightShadow()) {
            animation.spineSkeleton.skeleton.setAttachment("shadow_light", "shadow");
            animation.spineSkeleton.skeleton.setAttachment("shadow_dark", null);
        } else {
            animation.spineSkeleton.skeleton.setAttachment("shadow_dark", "shadow");
            animation.spineSkeleton.skeleton.setAttachment("shadow_light", null);
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 switchObject, String event, float value) {
        event.equalsIgnoreCase("setParachuteState");
        if (event.equalsIgnoreCase("startLevelTimer")) {
            ScoreManager.startLevelTimer();
        } else if (event.equalsIgnoreCase("lock")) {
            // Only a value of exactly 1 locks; any other value calls unlockControls, which enables
            // all controllers rather than just this player's.
            if (value == 1.0F) {
                lockControls();
            } else {
                unlockControls();
            }
        } else if (event.equalsIgnoreCase("runSpeed")) {
            runSpeedX = value;
        } else if (event.equalsIgnoreCase("facingDirection")) {
            // Values other than 1 or -1 are ignored, so facingDirection stays a valid sign.
            if (value == 1.0F || value == -1.0F) {
                facingDirection = (int) value;
            }
        } else if (event.equalsIgnoreCase("visible")) {
            // Any value other than 1 hides the character.
            visible = value == 1.0F;
        } else if (event.equalsIgnoreCase("levelClear")) {
            if (value == 1.0F) {
                onLevelClear(false);
            }
        } else if (event.equalsIgnoreCase("showTutorial")) {
            TutorialHand2.getInstance().show(value);
        } else if (event.equalsIgnoreCase("stopTutorial")) {
            TutorialHand2.getInstance().stopTutorial();
        }
    }

    @Override
    public void onSwitchEvent(Switch_v2 switchObject, String event, String value) {
        // Uses the same "playerSpeed-timeScale[-transition]" string format as the cinematic
        // deltaTime event.
        if (event.equalsIgnoreCase("deltaTime")) {
            String[] parts = Utility.splitString(value, "-");
            ViewGameplay.startSlowMotion(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]),
                    parts.length > 2 ? Float.parseFloat(parts[2]) : 0.2F);
        } else if (event.equalsIgnoreCase("startLevelTimer")) {
            ScoreManager.startLevelTimer();
        }
    }

    public void lockControls() {
        ControllerManager.disableController(controllerId);
    }

    public void unlockControls() {
        ControllerManager.enableControllers();
    }

    @Override
    public boolean isControllerLocked() {

        return false;
    }

    public void onPreUpdate() {

    }

    public void onPostUpdate() {

    }


    public Point targetPosition = new Point();
    public Point effectPosition = new Point();
    public int pointsCollected = 0;
    public int scoreStep = 1;

    /**
     * Runs every frame but does work only while scoreTickTimer is enabled. Each tick credits 3
     * points for the container at containerOffset + pointsCollected, then advances pointsCollected
     * by scoreStep until every container in CafeFoodContainer.allContainers is counted.
     */
    public final void collectFoodScore() {
        int totalPoints = CafeFoodContainer.allContainers.size();

        // Gradual scoring using scoreTickTimer
        if (scoreTickTimer.isEnabled()) {
            if (scoreTickTimer.update()) {
                int index =  (containerOffset +  pointsCollected);


                Point spawnPos = ((CafeFoodContainer) CafeFoodContainer.allContainers.get(index)).position;
                // targetPosition is set to the container's own Point object, not a copy.
                targetPosition = spawnPos;

                int points =  3;
                effectPosition.x = Utility.toScreenX(spawnPos.x);
                effectPosition.y = Utility.toScreenY(spawnPos.y);
                PolygonMap.getInstance().showFloatingText("+" + points, 2000, effectPosition, new Point(0, -1.5f), 255, 255, 255, 0.8f, true, 67, Game.goldenFont);

                ScoreManager.addScore(points);

                // The orb flies from the container to the game-space position of the HUD info
                // bone.
                FlyingScoreOrb orb = FlyingScoreOrb.create(1, spawnPos, 45, Utility.toGameX(HUDManager.infoBone.getWorldX()), Utility.toGameY(HUDManager.infoBone.getWorldY()), false, 150, 0.001f);
                // Pitch rises linearly with progress and is clamped with bounds 0 and 2.5. For
                // example, with 10 containers the first tick plays at 1 × 0.2 = 0.2 and the tenth
                // at 10 × 0.2 = 2.0.
                float pitch = Utility.clamp(0f, 2.5f, (pointsCollected + 1) * (2.0f / (float) CafeFoodContainer.allContainers.size() / 1.0f));
                SoundManager.playSoundWithPitch(Constants.SOUND.SCORE_TICK, 1.0f, pitch, 0.0f, false);

                if (orb != null) orb.playAnimation("scoreStars");
                pointsCollected += scoreStep;
            }
            // This check runs even on frames without a tick, so with zero containers the sequence
            // ends on the first enabled frame. The timer is deactivated before onDeath so the
            // ending runs once.
            if (pointsCollected >= totalPoints) {
                scoreTickTimer.deactivate();
                spawnWinConfetti();
                onDeath();

            }
        }
    }

    /**
     * Ends play after scoring. It returns early if the level-clear timer is already running or a
     * screen is shown, which keeps a second call from restarting the sequence.
     */
    public void onDeath() {
        if(ViewGameplay.levelClearTimer.isEnabled()){
            return;
        }

        if (ViewGameplay.currentScreen != null) {
            return;
        }

        MusicManager.stop();
        BulletSpawner.stopAll();
        velocity.y = 0;

        ControllerManager.disableController(controllerId);
        // Acts on the player returned by playerQuery rather than on this, as does the child scan
        // below.
        ViewGameplay.playerQuery.getPlayer().collision.setCollisionLayer("ignoreCollisions");


        ArrayList<Entity> children = ViewGameplay.playerQuery.getPlayer().childrenList;
        if (children != null) {
            Iterator it = children.iterator();
            while (it.hasNext()) {
                Entity child = (Entity) it.next();
                if (child != null) {
                    // Children with ID 353 are treated as BulletSpawners, and their laser beams
                    // are flagged for removal.
                    if (child.ID == 353) {
                        LaserBeam laserBeam = ((BulletSpawner) child).laserBeam;
                        if (laserBeam != null) {
                            laserBeam.setRemove(true);
                        }
                    }
                }
            }
        }

        ViewGameplay.getInstance().restartLevelClearTimer();

    }

    public DecorationPolygonMoving currentPlatform;

    /**
     * Order matters: hands and animation state first, then path movement, then destination arrival
     * (which also reads the movement delta), then the skeleton flip/scale, and finally animation,
     * collision, timers and scoring.
     */
    @Override
    public void update() {

        leftHand.update();
        rightHand.update();
        updateAnimationState();
        moveAlongPath();
        updateDestinations();

        zoomScale = getCameraZoom();
        animation.spineSkeleton.skeleton.setFlipX(facingDirection == -1);
        // Mirroring is done through setFlipX, so the root bone's X scale stays positive: the
        // entity's X scale times zoomScale.
        animation.spineSkeleton.skeleton.getRootBone().setScaleX(getScaleX() * zoomScale);

        animation.update() ;
        collision.update();
        updateTimers();
        onPreUpdate();
        onPostUpdate();
        collectFoodScore();
    }

    private float getCameraZoom() {
        if (position.y < CameraController.getMinY()) {
            return 1.0f;
        }
        if (position.y > CameraController.getMinY() && position.y < CameraController.getMaxY()) {
            float dest = CameraController.getMaxY() - CameraController.getMinY();
            float dist = position.y - CameraController.getMinY();
            float ex = dist / dest;
            return 1.0f + ex * (0.0f);
        }
        if (position.y > CameraController.getMaxY()) {
            return 1.0f;
        }
        return 1.0f;
    }

    /**
     * Each timer below deactivates itself when it fires, so power-up states such as stun, shield
     * or boost end after one period.
     */
    public void updateTimers() {

        // endTimer deactivates itself, so the fail screen is set once per activation.
        if (endTimer.updateTime(deltaTime)) {
            endTimer.deactivate();

            ViewGameplay.setNextScreen(ViewGameplay.failScreen);

        }
        if (flyTimer.updateTime(deltaTime)) {
            flyTimer.deactivate();
        }

        if (boostTimer.updateTime(deltaTime)) {
            boostTimer.deactivate();
        }

        if (shieldTimer.updateTime(deltaTime)) {
            shieldTimer.deactivate();
        }

        if (stunTimer.updateTime(deltaTime)) {
            // When the stun ends, the dust timer is stopped as well, because resetStunTimer is
            // what starts it.
            dustTimer.deactivate();
            stunTimer.deactivate();
        }
        // Dust VFX spawn on dust ticks only while neither a hand-idle animation nor jump/land is
        // playing.
        if (dustTimer.update() && !isRunAnim() && !isJumpAnim(animation.currentAnimation) ) {
            spawnRunVFX();
        }
    }

    @Override
    public void animationEvent(int trackIndex, float time, String event) {

        if (event.contains("playerExit")) {
            int id = PlatformService.stringToId("playerExit");

            AdditiveVFX.createAdditiveVFX(id, position.x, position.y, true, 1, 0, 1, false, 1, 1, 1, 1, 1, this, true, animation.spineSkeleton.skeleton.findBone("body"));
        }
        else if (event.contains("saveMe")) {
            // With no remote config, or if reading it throws, the heal value stays 100 and done
            // stays true, so saveMeIndex still advances.
            boolean done = true;
            int healValue = 100;
            JSONObject data = Game.remoteJsonConfig;
            if (data != null) {
                try {
                    // The array is keyed by the 1-based level number. For example, with [50, 30]
                    // the first save heals 50 and the second heals 30. The third finds length 2 ≤
                    // index 2, heals with the last entry (30), and goes to the reward screen
                    // without advancing the index.
                    JSONArray array = data.getJSONArray("" + (LevelInfo.getCurrentLevel().getIndex() + 1));

                    if (array.length() <= saveMeIndex) {
                        done = false;
                        healValue = array.getInt(array.length() - 1);
                    } else {
                        healValue = array.getInt(saveMeIndex);
                        done = true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            ScreenSaveME.setHealValue(healValue );
            if (done) {
                saveMeIndex++;
            }
            else{
                ViewGameplay.setNextScreen(ViewGameplay.rewardScreen);

            }
        }else {
            // Animation events other than playerExit and saveMe are passed to the state manager.
            stateManager.onAnimationEvent(trackIndex, time, event);


        }
    }

    /**
     * When one of the five random idle variations finishes, the idle timer restarts and the
     * current hand-specific idle loop resumes.
     */
    @Override
    public void animationStateComplete(int animId) {
        if (isIdleAnim(animId)) {
            idleTimer.activate();
            animation.setAnimation(idleAnim, false, -1);
        }
    }

    public final void spawnRunVFX() {
        int vfxId = pickRunVFXId();
        VFX.createVFX(vfxId, rootBone, false, 1, 1, this);
    }

    /**
     * Any roll that is not 1–5 falls back to the first run effect.
     */
    public final int pickRunVFXId() {
        int roll = PlatformService.getRandomInt(1, 6);

        if (roll == 1) return VFX.PLAYER_FAST_RUN_1;
        if (roll == 2) return VFX.PLAYER_FAST_RUN_2;
        if (roll == 3) return VFX.PLAYER_FAST_RUN_3;
        if (roll == 4) return VFX.PLAYER_FAST_RUN_4;
        if (roll == 5) return VFX.PLAYER_FAST_RUN_5;

        return VFX.PLAYER_FAST_RUN_1; // fallback
    }

    public void setPositionXY(float x, float y) {
        position.x = x;
        position.y = y;
    }

    public LinkedList destinationQueue;

    public Point lastTargetPoint = new Point(-1, -1);
    public float followDistance = 15f;
    public float pathProgress = 0f;
    public float moveThreshold = .1f;
    public float bobAmplitude = 0.1f;

    public Point pathTarget = new Point();

    /**
     * The offset value -999 for both axes is what this overload passes when no offsets are given.
     */
    public void addDestination(float x, float y, Entity owner, boolean playSound, float speed, float wait) {
        addDestinationWithOffsets(x,y,owner,playSound,speed,wait, -999, -999);
    }

    /**
     * The DestinationPoint is queued for movement and also registered with the PolygonMap as an
     * entity. Its owner is called unchecked on arrival in updateDestinations, so owner must not be
     * null.
     */
    public void addDestinationWithOffsets(float x, float y, Entity owner, boolean playSound, float speed, float wait, float xOffset, float yOffset) {
        DestinationPoint dPoint = new DestinationPoint();
        dPoint.position.x = x;
        dPoint.position.y = y;
        dPoint.speed = speed;
        dPoint.wait = wait;
        dPoint.offsetX=xOffset;
        dPoint.offsetY=yOffset;
        dPoint.owner = owner;

        destinationQueue.add(dPoint);
        PolygonMap.getInstance().addEntity(dPoint);
        if (playSound) {
            SoundManager.playSound(225, false);
        }
    }


    public int pathIndex;
    /**
     * Walks toward the head of destinationQueue through the platform's A* node graph, and only
     * when pathFollowEnabled is set, currentPlatform is known and a destination is queued.
     */
    public final void moveAlongPath() {

        if(!pathFollowEnabled)return;

        Point targetPoint = null;
        if (destinationQueue.size()> 0) {
            targetPoint = ((DestinationPoint)destinationQueue.get(0)).position;
            // pathTarget is copied from the queue head every frame, so a path is recomputed only
            // when the head's position differs from lastTargetPoint.
            pathTarget.copyFrom(targetPoint);
        }

        if (currentPlatform != null && targetPoint!= null) {
            int startNodeIndex = currentPlatform.getNearestNodeIndex(position.x, position.y);
            int endNodeIndex = currentPlatform.getNearestNodeIndex(pathTarget.x, pathTarget.y);
            if (hasTargetChanged() && hasPathTarget()) {
                lastTargetPoint.x = pathTarget.x;
                lastTargetPoint.y = pathTarget.y;
                // The walk starts at node index 1; index 0 is never targeted.
                pathIndex = 1;

                AStarV2 pathfinder = currentPlatform.pathfinder;
                // findPath receives the previous list as its first argument and its result
                // replaces currentPathV2.
                currentPathV2 = pathfinder.findPath(currentPathV2, pathfinder.nodes[startNodeIndex], pathfinder.nodes[endNodeIndex]);

            }


            boolean isSame = startNodeIndex==  endNodeIndex;
            Point cPoint = new Point();
            if (currentPathV2 != null && currentPathV2.size() > 0) {
                if(!isSame) {
                    if (pathIndex < currentPathV2.size() - 1) {
                        NodeV2 n = currentPathV2.get(pathIndex);
                        // Path nodes are aimed 80 units below their stored Y (Y grows downward on
                        // screen).
                        cPoint.set(n.x, n.y+80);
                        // Reaching a node within 1 unit advances to the next node in the same
                        // frame, so movement does not stall for a frame on each node.
                        if (isNearPoint(cPoint.x, cPoint.y)) {
                            pathIndex++;
                             n = currentPathV2.get(pathIndex);
                            cPoint.set(n.x, n.y+80);
                        }

                    } else {
                        // At the final node, the target becomes the real destination point. The
                        // path is cleared and pathTarget is reset to (-1,-1); next frame
                        // pathTarget is copied again, matches lastTargetPoint, and the empty path
                        // sends the player straight to the destination.
                        if (pathIndex == currentPathV2.size() - 1) {
                            NodeV2 n = currentPathV2.get(pathIndex);
                            cPoint.set(n.x, n.y+80);
                            if (isNearPoint(cPoint.x, cPoint.y)) {
                                cPoint.set(((DestinationPoint) destinationQueue.get(0)).position.x, ((DestinationPoint) destinationQueue.get(0)).position.y);
                                pathTarget.x = -1;
                                pathTarget.y = -1;
                                pathIndex = 1;
                                currentPathV2.clear();
                                pathProgress = 0f;
                            }
                        }
                    }
                }
                else {
                    // Start and destination share a nearest node, so the graph is skipped and the
                    // player heads straight for the point.
                    cPoint.set(((DestinationPoint) destinationQueue.get(0)).position.x, ((DestinationPoint) destinationQueue.get(0)).position.y);
                }
            }
            else{
                cPoint.set(((DestinationPoint) destinationQueue.get(0)).position.x, ((DestinationPoint) destinationQueue.get(0)).position.y);

            }


            // Each axis moves independently at its own per-frame speed. For example, X reaches its
            // target before Y when runSpeedX is larger.
            position.x = Utility.moveTowards(position.x,cPoint.x, getRunSpeedX());
            position.y = Utility.moveTowards(position.y, cPoint.y, getRunSpeedY());

        }
    }

    /**
     * While the player returned by ViewGameplay is stunned, the speed is doubled. For example, a
     * configured 4 becomes 8 per frame; getRunSpeedY follows the same rule.
     */
    public final float getRunSpeedX() {
        float runSpeedX2 = runSpeedX;
        if (ViewGameplay.getPlayer().isStunned()) {
            runSpeedX2 *=2.f;
        }
        return runSpeedX2;
    }

    public final float getRunSpeedY() {
        float runSpeedY2 = runSpeedY;
        if (ViewGameplay.getPlayer().isStunned()) {
            runSpeedY2 *=2.f;
        }

        return runSpeedY2;
    }

    public final boolean hasTargetChanged() {
        return (lastTargetPoint.x != pathTarget.x ||
                lastTargetPoint.y != pathTarget.y);
    }

    /**
     * (-1,-1) is the "no target" value, set when a path completes; lastTargetPoint starts at the
     * same value.
     */
    public final boolean hasPathTarget() {
        return (pathTarget.x != -1 ||
                pathTarget.y != -1);
    }

    public final boolean isJumpAnim(int anim) {
        return anim == jumpAnim || anim == landAnim;
    }

    /**
     * Skipped entirely while the victory animation plays, so the queue head is neither moved
     * toward nor consumed.
     */
    public final void updateDestinations() {
        if (animation.currentAnimation == VICTORY_ANIM) return;

        updateFacingAndAnim();
        if (destinationQueue.size() > 0) {

            DestinationPoint dPoint = (DestinationPoint) destinationQueue.get(0);


            // Without path-following, the player moves straight toward the queue head here instead
            // of in moveAlongPath.
            if(!pathFollowEnabled) {
                position.x = Utility.moveTowards(position.x,dPoint.position.x, getRunSpeedX());
                position.y = Utility.moveTowards(position.y, dPoint.position.y, getRunSpeedY());
            }


            // Arrival means within 1 unit on both axes. The owner is then notified with event 622
            // and the DestinationPoint, the point is flagged for removal, and it is dequeued so
            // the next one becomes the target.
            if (isNearPoint(dPoint.position.x, dPoint.position.y)) {
                if (position.x < dPoint.speed) {
                    facingDirection = 1;
                } else {
                    facingDirection = -1;
                }

                dPoint.owner.onExternalEvent(622, dPoint);
                dPoint.setRemove(true);
                destinationQueue.remove(0);
            }
        }
    }

    /**
     * Chooses facing and animation from the movement since oldX/oldY. For example, dx=3, dy=-1
     * runs sideways facing right; dx=1, dy=-2 runs up. When |dx| equals |dy| the vertical branch
     * is taken.
     */
    public final void updateFacingAndAnim() {


        float dx = position.x - oldX;
        float dy = position.y - oldY;


        // When standing still, it switches to the hand idle loop unless a random idle variation or
        // a jump/land animation is playing, so those are not cut short.
        if (dx == 0 && dy == 0) {
            if(!isIdleAnim(animation.currentAnimation) && !isJumpAnim(animation.currentAnimation))
            animation.setAnimation(idleAnim, false, -1);
            return;
        }

        if (Math.abs(dx) > Math.abs(dy)) {
            if (dx > 0) {
                facingDirection = 1;
            } else {
                facingDirection = -1;
            }
            animation.setAnimation(runHorizontalAnim, false, -1);

        } else {
            if (dy < 0) {
                animation.setAnimation(runUpAnim, false, -1);
            } else {
                animation.setAnimation(runDownAnim, false, -1);
            }
        }
    }

    /**
     * Returns early during victory. Otherwise it arms the idle-variation timer while a hand idle
     * loop plays with both hands empty, and arms the tutorial timer while any idle plays; each is
     * deactivated as soon as its condition fails.
     */
    public final void updateAnimationState() {
        if (animation.currentAnimation == VICTORY_ANIM){
            return;
        }

        if (isRunAnim() && leftHand.getOrderCount() == 0 && rightHand.getOrderCount() == 0) {
            if (!idleTimer.isEnabled()) {
                idleTimer.activate();
            }
        } else {
            idleTimer.deactivate();
        }

        if (isRunAnim() || isIdleAnim(animation.currentAnimation)) {
            if (!tutorialTimer.isEnabled()) {
                tutorialTimer.activate();
            }
        } else {
            tutorialTimer.deactivate();
        }

        if (idleTimer.update()) {

            // The switch covers results 0–4, one per idle variation; any other value leaves the
            // animation unchanged.
            int randomIdle = PlatformService.getRandomInt(5);
            switch (randomIdle) {
                case 0:
                    animation.setAnimation(IDLE_1_ANIM, false, 1);
                    break;
                case 1:
                    animation.setAnimation(IDLE_2_ANIM, false, 1);
                    break;
                case 2:
                    animation.setAnimation(IDLE_3_ANIM, false, 1);
                    break;
                case 3:
                    animation.setAnimation(IDLE_4_ANIM, false, 1);
                    break;
                case 4:
                    animation.setAnimation(IDLE_5_ANIM, false, 1);

            }

        }

        // The tutorial hand is shown once per idle stretch because the timer deactivates itself
        // here and is re-armed only after leaving and re-entering an idle state.
        if (tutorialTimer.update()) {
            tutorialTimer.deactivate();
            TutorialHand2.getInstance().show(TutorialHand2.handShowTime);
        }
    }

    /**
     * True when the current animation is one of the four hand-specific idle loops.
     */
    public final boolean isRunAnim() {
        return animation.currentAnimation == Constants.Player.IDLE_EMPTY || animation.currentAnimation == Constants.Player.IDLE_LEFT || animation.currentAnimation == Constants.Player.IDLE_RIGHT || animation.currentAnimation == Constants.Player.IDLE_BOTH;
    }


    public final boolean isIdleAnim(int anim) {
        return anim == IDLE_1_ANIM || anim == IDLE_2_ANIM || anim == IDLE_3_ANIM || anim == IDLE_4_ANIM || anim == IDLE_5_ANIM;
    }

    /**
     * The test is a 2×2 square around the point (within 1 unit on each axis), not a circular
     * distance.
     */
    public boolean isNearPoint(float x, float y) {
        return (Math.abs(position.x - x) <= 1) && (Math.abs(position.y - y) <= 1);
    }






    /**
     * Releases every mapped action; onActionReleased has an empty body, so this has no effect
     * here.
     */
    @Override
    public void releaseAllActions() {

        onActionReleased( AG2Action.RIGHT);
        onActionReleased( AG2Action.LEFT);
        onActionReleased( AG2Action.UP);
        onActionReleased( AG2Action.DOWN);
        onActionReleased( AG2Action.SHOOT);
        onActionReleased( AG2Action.JUMP);
        onActionReleased( AG2Action.THROW);
        onActionReleased( AG2Action.STOP_PLAYER);
        onActionReleased( AG2Action.CHARGE_GUN);
    }

    @Override
    public void onActionReleased(AG2Action action) {

    }

    @Override
    public void onActionPressed(AG2Action action) {

    }

    @Override
    public void takeDamage(Entity collidingObject, float damage) {


    }


    @Override
    public void paint(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        // The path overlay draws only when debug paths are on: a marker at pathTarget and a line
        // between each pair of consecutive nodes.
        if (currentPathV2 != null && currentPathV2.size() > 0) {
            if (Debug.showPaths) {
                Bitmap marker = BitmapCacher.pathMarker;
                Bitmap.drawBitmap(polygonSpriteBatch, marker, pathTarget.x - cameraPoint.x - marker.getWidth() / 2.f, pathTarget.y - cameraPoint.y - (marker.getHeight() / 2.f), BitmapCacher.pathMarker.getWidth() / 2, BitmapCacher.pathMarker.getHeight() / 2, rotation, 0.2f, 0.2f);
                for (int i = 0; i < currentPathV2.size() - 1; i++) {

                    float srcX = currentPathV2.get(i).x- cameraPoint.x;
                    float srcY = currentPathV2.get(i).y- cameraPoint.y;
                    float dstX = currentPathV2.get(i + 1).x- cameraPoint.x;
                    float dstY = currentPathV2.get(i + 1).y- cameraPoint.y;
                    Bitmap.drawLine(polygonSpriteBatch, srcX, srcY, dstX, dstY, 4, 255, 255, 255, 255, Point.ZERO);
                }
            }
        }

        if(Debug.showProperties) {
            entityProperiesDebug.add("deltTime: " + deltaTime);
            entityProperiesDebug.add("deltaTimeWorld: " + ViewGameplay.getTimeScale());
            entityProperiesDebug.add("lives: "+ PlayerProfile.getLives());
            entityProperiesDebug.add("pos: "+position);
        }
        // Hiding skips only the skeleton; collision debug drawing and both hands are still painted
        // below.
        if (hide || !visible) {
        } else {
            SpineSkeleton.render(polygonSpriteBatch, animation.spineSkeleton.skeleton, cameraPoint);
            if(tintColor!=null)animation.spineSkeleton.skeleton.setColor(tintColor);
        }
        collision.paint(polygonSpriteBatch, cameraPoint);
       leftHand.paint(polygonSpriteBatch, cameraPoint);
       rightHand.paint(polygonSpriteBatch, cameraPoint);
    }

    @Override
    public void paintDebug(PolygonSpriteBatch polygonSpriteBatch, Point cameraPoint) {
        drawPosition(polygonSpriteBatch, cameraPoint);
        DebugScreenDisplay.addDebugText("pos: ", position);
        if(PlayerInventory.getCurrentGun(this)!= null)
            DebugScreenDisplay.addDebugText( "gun", PlayerInventory.getCurrentGun(this).name);

    }

    @Override
    public void searchForFootBone() {
        if (animation != null && animation.spineSkeleton != null)
            feetBone = animation.spineSkeleton.skeleton.findBone("root");
    }

    @Override
    public void setDrawOrderAccToBottom() {
        super.setDrawOrderAccToBottom();
    }





    /**
     * Builds previousPosition from the current position and creates the power-up, dust and idle
     * timers with their periods. The constructor calls it before the hands are made, and
     * updateTimers and updateAnimationState rely on these timers existing.
     */
    public void initialize() {

        previousPosition = new Point(position);


        stunTimer = new Timer(25);
        shieldTimer = new Timer(25);
        boostTimer = new Timer(25);
        dustTimer = new Timer(0.04f);
        idleTimer = new Timer(5);
        flyTimer = new Timer(60);
    }

    @Override
    public void resetGameObject() {

    }

    public void resetBoostTimer() {
        boostTimer.activate();
    }

    /**
     * Starting a stun also restarts the dust timer so run dust shows during the stun; updateTimers
     * stops both when the stun ends.
     */
    public void resetStunTimer() {
        stunTimer.activate();
        dustTimer.restart(true);
    }

    public void resetShieldTimer() {
        shieldTimer.activate();
    }

    public void resetFlyTimer() {
        flyTimer.activate();

    }

    public void setControllerId(int controllerId) {
        this.controllerId = controllerId;
    }

    public boolean isStateActive() {
        return stateManager != null && stateManager.isActive();
    }

    @Override
    public boolean shouldUpdateObject(Rect rect) {
        return true;
    }

    public boolean canMove() {
        return true;
    }

    public void onInputToggle(boolean b) {

    }

    public void onPauseToggle(boolean b) {

    }

    public boolean isGliding() {
        return false;
    }


    @Override
    public boolean areObjectBoundsInsideRect(Rect rect) {
        return true;
    }

    public PlayerHand leftHand;
    public PlayerHand rightHand;

    public boolean isHandFull() {

        return leftHand.isFull() || rightHand.isFull();
    }

    public boolean isHandBusy() {
       return leftHand.isBusy() || rightHand.isBusy();
    }

    /**
     * isGliding always returns false here, so only boost, stun or shield can make this true.
     */
    public boolean isSpecialActive() {
        return isBoostActive() || isStunned() || isGliding() || isShielded();
    }


    public boolean isBoostActive() {
        return boostTimer.isEnabled();
    }

    public boolean isStunned() {
        return stunTimer.isEnabled();
    }

    public boolean isShielded() {
        return shieldTimer.isEnabled();
    }





    public ArrayList<CafeFoodOrder> orders;
    public Timer tutorialTimer;


    /**
     * New orders go to the hand holding fewer, with ties going to the left. For example, left
     * 1/right 1 goes left, and left 2/right 1 goes right.
     */
    public void addOrder(CafeFoodOrder order) {


        if (leftHand.getOrderCount() <= rightHand.getOrderCount()) {
            leftHand.addOrder(order);
            if(TutorialHand2.getInstance()!= null)TutorialHand2.getInstance().hideTutorial();
        } else {
            rightHand.addOrder(order);
            if(TutorialHand2.getInstance()!= null)TutorialHand2.getInstance().hideTutorial();
        }
        SoundManager.playSound(226, false);

        orders.add(order);
        // The animation set is refreshed after adding, and a random idle variation is swapped for
        // the new hand idle loop so the held item shows at once.
        refreshHandAnims();

        if(isIdleAnim(animation.currentAnimation)) animation.setAnimation(idleAnim, false, -1);

    }

    /**
     * Drops the oldest held order, flags it for removal and removes it from the global
     * CafeFoodOrder list; nothing happens when the player holds no orders.
     */
    public void discardFirstOrder() {
        if (orders.size() == 0) return;
        CafeFoodOrder o = orders.get(0);
        removeOrder(o);

        o.setRemove(true);
        CafeFoodOrder.orders.remove(o);
    }

    /**
     * The order is looked up in both hands. showScore only decides whether it is also flagged for
     * removal. The animation set is refreshed and the idle loop set in every case, even when
     * neither hand held the order.
     */
    public void removeOrderFromHands(CafeFoodOrder order, boolean showScore) {
        if (leftHand.hasOrder(order)) {
            orders.remove(order);
            leftHand.removeOrder(order);
            if(showScore) {
                order.setRemove(true);
            }
        }
        if (rightHand.hasOrder(order)) {
            orders.remove(order);
            rightHand.removeOrder(order);
            if(showScore) {
                order.setRemove(true);
            }
        }

        refreshHandAnims();
       animation.setAnimation(idleAnim, true, -1);
    }

    public void removeOrder(CafeFoodOrder order) {
        removeOrderFromHands(order, false);
    }

    /**
     * Each order in either hand is dropped from the player's list, removed from its hand and
     * flagged for removal.
     */
    public final void removeAllOrders() {
        ArrayList<CafeFoodOrder> leftOrders = leftHand.getOrders();
        for (int i = 0; i < leftOrders.size();i++) {
            CafeFoodOrder o = leftOrders.get(i);
            orders.remove(o );
            leftHand.removeOrder(o);
            o.setRemove(true);
        }
        ArrayList<CafeFoodOrder> rightOrders = rightHand.getOrders();
        for (int i = 0; i < rightOrders.size();i++) {
            CafeFoodOrder o = rightOrders.get(i);
            orders.remove(o );
            rightHand.removeOrder(o);
            o.setRemove(true);
        }

    }


    /**
     * For example, left 2/right 0 selects the left-hand set, and left 1/right 1 selects the
     * both-hands set.
     */
    public final void refreshHandAnims() {
        if (leftHand.getOrderCount() > 0 && rightHand.getOrderCount() > 0) {
            useBothHandsAnims();
        } else if (rightHand.getOrderCount() > 0) {
            useRightHandAnims();
        } else if (leftHand.getOrderCount() > 0) {
            useLeftHandAnims();
        } else {
            useNoHandAnims();
        }
    }


    /**
     * Stage index 1 or more always counts as victory. At stage 0, victory happens only when
     * Game.dontShowGameOver is set; otherwise the fail screen is shown.
     */
    public void onLevelClear(boolean isVictory) {
        int level = HUDManager.getStageIndex();
        HUDManager.enabled=false;
        QuickShop.enabled = false;

        if(level>=1 ){
            onVictory();
            return;
        }else {

            if(Game.dontShowGameOver){
                onVictory();
            }
            else {
                ViewGameplay.setNextScreen(ViewGameplay.failScreen);

            }
        }
    }

    /**
     * Starts the tick-by-tick scoring in collectFoodScore, disables HUD and shop input, and clears
     * held orders. The victory animation makes updateAnimationState and updateDestinations skip
     * their work.
     */
    public void onVictory() {
        scoreTickTimer.activate();
        HUDManager.enabled = false;
        QuickShop.enabled = false;
        animation.setAnimation(VICTORY_ANIM, false, -1);
        removeAllOrders();
    }

    /**
     * Adds the static scoreBonus to the score and places two confetti sprites mirrored 350 units
     * either side of screen centre, at 40% of the screen height, parented above the GUI.
     */
    public void spawnWinConfetti() {
        ConfettiGenerator.getInstance().setActive(true );
        ScoreManager.setScore(ScoreManager.getScore() + Player.scoreBonus);
        SoundManager.playSound(925, false);

        VFXData.loadSpriteFrames("sideConfetti/1");
        int vfxId = PlatformService.stringToId(Utility.getPath("Images/Sprites/sideConfetti/1"));
        SpriteVFX.createVFX(vfxId, Utility.toGameX(screenHalfWidth - (-350f)), Utility.toGameY(confettiY-(0)), false, 1, 340, 2.8f, true, AboveGUIEntitiy.getInstance());
        SpriteVFX.createVFX(vfxId, Utility.toGameX(screenHalfWidth + (-350f)), Utility.toGameY(confettiY-(0)), false, 1, 20, 2.8f, false, AboveGUIEntitiy.getInstance());
    }




    public void onWake() {
    }

    /**
     * isDeallocating blocks re-entry while the superclass tears down, and it is cleared at the end
     * so a later call can run again.
     */
    @Override
    public void _deallocateClass() {

        if(isDeallocating)return;
        isDeallocating = true;

        if (stateManager != null)
            stateManager.deallocate();
        stateManager = null;

        if (previousPosition != null)
            previousPosition.dispose();
        previousPosition = null;

        if (endTimer != null)
        endTimer.dispose();
        endTimer = null;

        slot=null;

        super._deallocateClass();

        isDeallocating = false;

    }
}
