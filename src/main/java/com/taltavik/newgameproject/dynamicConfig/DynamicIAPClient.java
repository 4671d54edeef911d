/*
 * Drives one dynamically configured in-app purchase offer. It loads the offer's popup skeleton,
 * icon and attached skeletons on the render thread, draws either the popup (dimmed background,
 * price and countdown text) or the minimized icon, and turns touches into purchases, shows or
 * dismisses. The product object holds the shared state: SHOWING draws the popup through paint and
 * update, and MINIMIZED draws only the icon through paintMinimized. The constructor queues
 * loadAssets, so skeleton, collision and guiObject stay null until that runnable runs. Clients
 * coordinate through DynamicConfigClient's activeClients and pendingProducts lists, so only one
 * POPUP shows at a time and queued ones reopen in order.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameFont;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.GUIObjectEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.pushmessage.dynamicConfig.DynamicConfigManager;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicComboProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SkeletonToAttachInfo;

public class DynamicIAPClient implements AnimationEventListener, GUIObjectEventListener {
    /**
     * Points to the most recently constructed client; each constructor call overwrites it.
     */
    public static DynamicIAPClient instance;
    /**
     * Starts true and is set true again by show, by open, and by paint when the product is neither
     * showing nor minimized; nothing in this class sets it back to false.
     */
    public static boolean dirty = true;
    public boolean active;
    public SpineSkeleton skeleton;
    public GUIObject guiObject;
    public CollisionSpine collision;
    /**
     * Bone in the icon skeleton, found by iconTimerBoneName, that anchors the countdown over the
     * minimized icon; it stays null for a bitmap icon.
     */
    public Bone attachBone;
    /**
     * Found by the product's priceBoneName; paint draws priceLabel at this bone's world position
     * and rotation.
     */
    public Bone timerBone;
    /**
     * Found by timerBoneName; the countdown text is centred on it while the popup shows.
     */
    public Bone textBone;
    /**
     * Built once in loadAssets as currency and digits joined by a colon, and only for non-combo
     * products.
     */
    public String priceLabel;
    public String timerText;
    public GameFont font;
    /**
     * Current root-bone scale of the popup. update eases it toward displayTimer, so zeroing both
     * (minimize, dismiss) collapses the popup, and open restarts its growth from zero.
     */
    public float animProgress;
    public float displayTimer;
    public float textScale;
    public float fontScale;
    public boolean hasBeenShown;
    /**
     * When true, neither paint nor paintMinimized draws the countdown text.
     */
    public boolean textHidden;
    /**
     * Holds SkeletonsToAttach instances built by loadAssets; they are updated in list order and
     * painted in reverse order.
     */
    public ArrayList attachments = new ArrayList();
    /**
     * Maps each combo product to the popup bone where its price or "Purchased" label is drawn; it
     * is built only for COMBO display.
     */
    public DictionaryKeyValue<DynamicComboProduct, Bone> comboBoneMap;

    public DynamicIAPProduct product;

    public DynamicIAPClient(DynamicIAPProduct product) {
        instance = this;
        this.product = product;
        // A purchased product keeps its state. Otherwise defaultState, compared case-insensitively
        // to "showing" or "minimized", picks the start state, and any other value leaves the state
        // unchanged.
        if (product.state != DynamicIAPProduct.State.PURCHASED) {
            if (product.defaultState.toLowerCase().equals("showing")) {
                product.state = DynamicIAPProduct.State.SHOWING;

            } else if (product.defaultState.toLowerCase().equals("minimized")) {
                product.state = DynamicIAPProduct.State.MINIMIZED;

            }
        }

        // Texture and atlas creation is posted to the application's render thread instead of
        // running inside the constructor; any failure is only printed.
        Gdx.app.postRunnable(new Runnable() {
            @Override
            public void run() {
                try {
                    loadAssets();

                } catch (Exception e) {
                    try {
                        e.printStackTrace();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
    }

    public static void onDismissStatic() {

    }


    /**
     * Handles a completed purchase. The rewards for id are granted against this product's id, and
     * non-combo products then show a thank-you dialog with rewardMessage when it is non-empty,
     * else the default text.
     */
    public void onRewardClaimed(String id) {
        try {
            //grant the reward
            DynamicConfigClient.grantAll(product.getRewards(id), product.id);
            if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
                //message to be shown
                String displayMessage = "Your have received the rewards.";
                if (product != null) {
                    if (product.rewardMessage != null && !product.rewardMessage.isEmpty()) {
                        displayMessage = product.rewardMessage;
                    }
                }
                PlatformService.showDialog(10022, "Thank You", displayMessage, new String[]{"OK"});
            }
            // Runs for every claimed reward, not only remove-ads ones. Afterwards, any active
            // product whose single reward is removeAds is marked PURCHASED once Game.isAdsDisabled
            // is true.
            Game.removeAds();
            for (int i = 0; i < DynamicConfigClient.activeClients.size(); i++) {
                DynamicIAPProduct p = ((DynamicIAPClient) DynamicConfigClient.activeClients.get(i)).product;

                if (p != null) {
                    try {
                        if (p.rewards.size() == 1) {
                            //if single reward
                            if (p.rewards.containsKey("removeAds")) {
                                if (Game.isAdsDisabled) {
                                    p.state = DynamicIAPProduct.State.PURCHASED;
                                }
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Scrolling offers also ask the platform to refresh.
            if (product.displayType == DynamicIAPProduct.DisplayType.SCROLLING) {
                PlatformService.refresh();
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

    }

    public DynamicIAPProduct getProduct() {
        return product;
    }

    /**
     * Ignores canShow and returns the same product as getProduct.
     */
    public DynamicIAPProduct getProductWithFlag(boolean canShow) {
        return product;
    }

    public String formatTimeLeft(long timeInMs) {
        // Below five chances, the text shows chances instead of time, one fewer than chancesLeft:
        // chancesLeft 3 gives "Chances left : 2".
        if (product.chancesLeft < 5) {
            int chance = product.chancesLeft - 1;
            return "Chances left : " + chance;
        } else {
            // Trace: 90061000 ms is 90061 s, giving hour 25, min 1, sec 1 and day 1, so the result
            // is "1D:1H" because day * -24 + hour is the hours past whole days. 3725000 ms gives
            // "1h:2m" and 65000 ms gives "1m:5s"; values are not zero-padded.
            int timeInSec = (int) (timeInMs / 1000);
            int hour = timeInSec / 3600;
            int min = (timeInSec - (hour * 3600)) / 60;
            int sec = timeInSec - ((hour * 3600) + (min * 60));
            int day = hour / 24;
            if (day == 0) {
                if (hour == 0) {
                    if (min == 0) {
                        // Zero or negative time reads "Last Chance"; for example -5000 ms gives
                        // sec -5 with hour and min at 0.
                        if (sec <= 0) {
                            return "Last Chance";
                        } else {
                            return sec + "s";
                        }
                    } else {

                        return min + "m" + ":" + sec + "s";

                    }
                } else {
                    return hour + "h" + ":" + min + "m";
                }
            } else {
                return day + "D" + ":" + (day * -24 + hour) + "H";

            }
        }

    }

    /**
     * Loads everything the client draws. The popup part needs atlasFile plus a JSON or binary
     * skeleton file, and JSON wins when both exist. Without them, skeleton, collision and the
     * popup bones stay null, and update and onTouch check skeleton and collision before using
     * them.
     */
    public void loadAssets() {
        // The flag stays raised for all loading here and is lowered at the end of the method.
        ListsToDisposeLists.addToDisposeList = true;
        Point point = new Point();
        // pos_icon stays at 0,0; the bitmap icon is created there, and paintMinimized later moves
        // the icon per view.
        Point pos_icon = new Point();
        point.x = product.positionX;
        point.y = product.positionY;
        displayTimer = product.displayTime;
        textScale = product.timerTextScale;
        fontScale = product.timerFontScale;

        if (product.atlasFile != null) {

            if (product.atlasFile != null && product.atlasFile.exists()) {
                TextureAtlas atlas = new TextureAtlas(new FileHandle(product.atlasFile));

                if (product.jsonFile != null && product.jsonFile.exists()) {
                    SkeletonJson skeletonJson = new SkeletonJson(atlas);
                    skeletonJson.setScale(product.popupSkeletonScale);
                    SkeletonData data = skeletonJson.readSkeletonData(new FileHandle(product.jsonFile));
                    skeleton = new SpineSkeleton(this, atlas, data);
                } else if (product.binaryFile != null && product.binaryFile.exists()) {
                    try {
                        SkeletonBinary skeletonBinary = new SkeletonBinary(atlas);
                        skeletonBinary.setScale(product.popupSkeletonScale);
                        SkeletonData data = skeletonBinary.readSkeletonData(new FileHandle(product.binaryFile));
                        skeleton = new SpineSkeleton(this, atlas, data);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
                // Runs only when a skeleton loaded. It places the skeleton at the product
                // position, loops the product animation and looks up bones; Spine's findBone
                // yields null for an unknown name, and paint skips a null price or timer bone.
                if (skeleton != null) {
                    skeleton.setAnimationListener(this);
                    skeleton.skeleton.setPosition(point.x, point.y);
                    skeleton.setAnimation(product.animationName, true);
                    timerBone = skeleton.skeleton.findBone(product.priceBoneName);

                    if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
                        comboBoneMap = new DictionaryKeyValue<>();
                        Object[] comboarr = product.comboProducts.getAllValues();
                        for (int i = 0; i < comboarr.length; i++) {
                            DynamicComboProduct comboProduct = (DynamicComboProduct) comboarr[i];
                            comboBoneMap.put(comboProduct, skeleton.skeleton.findBone(comboProduct.boneName));
                        }

                    }
                    textBone = skeleton.skeleton.findBone(product.timerBoneName);
                    // Hit shapes come from the popup skeleton; onTouch uses them to detect a popup
                    // tap and, for combos, to name the touched attachment.
                    collision = new CollisionSpine(skeleton.skeleton);

                    if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {
                        // skip leading non-digit characters of the price; keep it whole if it has no digit
                        int i = 0;
                        // For example, price "$4.99" stops at index 1 and becomes "4.99"; "Free"
                        // has no digit, so i is reset to 0 and the whole string is kept.
                        for (i = 0; i < product.price.length(); i++) {
                            char c = product.price.charAt(i);
                            if (Character.isDigit(c)) {
                                break;
                            }
                        }
                        if (i >= product.price.length()) {
                            i = 0;
                        }
                        product.price = product.price.substring(i, product.price.length());
                        // A currency of a single space becomes "USD", so price "$4.99" with
                        // currency " " gives the label "USD:4.99".
                        if (product.currency.equalsIgnoreCase(" ")) {
                            product.currency = "USD";
                        }
                        priceLabel = product.currency.trim() + ":" + product.price.trim();
                    }
                    // Sets the initial countdown text; the paint methods recompute it on every
                    // draw.
                    timerText = formatTimeLeft(product.timeLeft);
                }

                try {
                    // The shared gameplay font is read with the flag off, and the previous flag
                    // value is restored afterwards.
                    boolean tempStatus = ListsToDisposeLists.addToDisposeList;
                    ListsToDisposeLists.addToDisposeList = false;
                    font = Game.gameplayFont;
                    ListsToDisposeLists.addToDisposeList = tempStatus;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }

        // An existing icon atlas gives an animated icon; otherwise a static bitmap is built from
        // buttonImageFile. A failure in either path is printed and leaves guiObject null, which
        // onTouch and update check.
        try {
            if (product.buttonAtlasFile.exists()) {
                TextureAtlas atlasIcon = new TextureAtlas(new FileHandle(product.buttonAtlasFile));
                SpineSkeleton skeleton_icon;
                // The icon skeleton is read from JSON when that file exists, otherwise from
                // iconBinaryFile, scaled by iconSkeletonScale times buttonScale in both cases.
                if (product.buttonJsonFile != null && product.buttonJsonFile.exists()) {
                    SkeletonJson sk_icon = new SkeletonJson(atlasIcon);
                    sk_icon.setScale(product.iconSkeletonScale * product.buttonScale);
                    SkeletonData data_icon = sk_icon.readSkeletonData(new FileHandle(product.buttonJsonFile));
                    skeleton_icon = new SpineSkeleton(this, atlasIcon, data_icon);
                } else {
                    try {
                        SkeletonBinary binary = new SkeletonBinary(atlasIcon);
                        binary.setScale(product.iconSkeletonScale * product.buttonScale);
                        SkeletonData data = binary.readSkeletonData(new FileHandle(product.iconBinaryFile));
                        skeleton_icon = new SpineSkeleton(this, atlasIcon, data);
                    } catch (Exception e) {
                        skeleton_icon = null;
                        e.printStackTrace();
                    }
                }

                // The animation names are passed in the order enter, idle, click, exit. The object
                // id is derived from the product id.
                guiObject = GUIObjectAnimated.createSkeletonButton(PlatformService.stringToId(product.id), skeleton_icon, 0, 0, new String[]{"enter", "idle", "click", "exit"}, this);
                // The icon timer bone is looked up only for the skeleton icon, so a bitmap icon
                // never gets a countdown in paintMinimized.
                if (product.iconTimerBoneName != null) {
                    try {
                        attachBone = skeleton_icon.skeleton.findBone(product.iconTimerBoneName);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            } else {
                Bitmap bitmap = new Bitmap();
                Texture texture = new Texture(new FileHandle(product.buttonImageFile));

                bitmap.texture = texture;

                bitmap.sprite = new Sprite(bitmap.texture, 0, 0, bitmap.texture.getWidth(), bitmap.texture.getHeight());
                // The sprite covers the whole texture and is flipped on the y axis before being
                // wrapped in a GUIObject with id 1.
                bitmap.sprite.flip(false, true);
                guiObject = GUIObject.createFromBitmap(1, (int) pos_icon.x, (int) pos_icon.y, bitmap);
                guiObject.setScale(product.buttonScale);
                guiObject.setPosition(pos_icon.x, pos_icon.y);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }


        // Each attached skeleton receives the popup skeleton twice: once as the skeleton to find
        // its bone in, and once as the parent whose position offsets it.
        if (product.skeletonsToAttach.size() != 0) {
            Object[] arr = product.skeletonsToAttach.keys();
            for (int i = 0; i < arr.length; i++) {

                attachments.add(new SkeletonsToAttach(skeleton, (SkeletonToAttachInfo) product.skeletonsToAttach.get(arr[i]), skeleton));
            }
        }
        if (skeleton != null) {
            skeleton.updateFrame();
        }
        ListsToDisposeLists.addToDisposeList = false;


    }

    /**
     * Collapses the popup to its icon without logging. With openPendingClients, the oldest queued
     * client is reopened through open(false), which logs no impression, and is then removed from
     * the queue.
     */
    public void minimize(boolean openPendingClients) {
        animProgress = 0;
        displayTimer = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        if (openPendingClients && DynamicConfigClient.pendingProducts.size() > 0) {
            ((DynamicIAPClient) DynamicConfigClient.pendingProducts.get(0)).open(false);
            DynamicConfigClient.pendingProducts.remove(0);
        }
    }

    /**
     * Works like minimize but also logs a DISMISS event; the product still ends MINIMIZED, so its
     * icon stays available.
     */
    public void dismiss(boolean openPendingClients) {
        animProgress = 0;
        displayTimer = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        product.logEvent(DynamicIAPProduct.EVENTS.DISMISS, product.id);
        if (openPendingClients && DynamicConfigClient.pendingProducts.size() > 0) {
            ((DynamicIAPClient) DynamicConfigClient.pendingProducts.get(0)).open(false);
            DynamicConfigClient.pendingProducts.remove(0);
        }
    }

    @Override
    public boolean onPress(GUIObject guiObject) {
        return false;
    }

    @Override
    public boolean onRelease(GUIObject guiObject) {
        return false;
    }

    /**
     * Checks in priority order: the dismiss value, a hit on the showing popup, a tap on the
     * minimized icon, then any other tap while showing. Returns true when the touch was consumed.
     */
    public boolean onTouch(int x, int y) {
        // An x of -999 dismisses regardless of y and also opens the next pending client.
        if (x == -999) {
            dismiss(true);
            return true;
        }
        if (collision != null && collision.collidesWithPoint(x, y) && product.state == DynamicIAPProduct.State.SHOWING) {
            if (product.displayType == DynamicIAPProduct.DisplayType.COMBO) {
                // The touched attachment name maps to a combo product id. SHOP combos do nothing
                // here, purchased combos play sound 152, and the rest start that combo's purchase.
                String id = collision.getTouchedAttachment(x, y);
                String val = product.getComboProductId(id);
                DynamicComboProduct c_p = (DynamicComboProduct) product.comboProducts.get(val);
                if (c_p.actionType != DynamicIAPProduct.ActionType.SHOP) {
                    if (!c_p.isPurchased()) {
                        product.purchaseComboProduct(val);
                    } else {
                        SoundManager.playSound(152, false);

                    }
                }

            } else {
                product.purchase(true);
            }
            return true;
        }
        if (guiObject != null) {
            if (guiObject.contains(x, y)) {
                if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                    show();
                    return true;
                }
            }
        }
        // A tap outside both popup and icon closes a showing popup unless displayTimer is 0. Since
        // show and open copy displayTime into it, a displayTime of 0 keeps the popup open. The
        // call to onDismissStatic does nothing, as it is empty.
        if (displayTimer != 0 && product.state == DynamicIAPProduct.State.SHOWING) {
            dismiss(true);
            onDismissStatic();
            return true;
        }
        return false;
    }

    public void paint(PolygonSpriteBatch g) {
        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                int alpha = 210;
                // Draws black at alpha 210 over a rectangle three screens wide and tall, starting
                // one screen left of and above the origin, covering minus one to two screens on
                // each axis.
                Bitmap.fillRect(g, -GameManager.screenWidth, -GameManager.screenHeight, GameManager.screenWidth * 3, GameManager.screenHeight * 3, 0, 0, 0, alpha);
                SpineSkeleton.render(g, skeleton.skeleton);
                if (product.displayType != DynamicIAPProduct.DisplayType.COMBO) {

                    if (timerBone != null) {
                        // The price is drawn at the price bone with fontScale and the bone's
                        // negated world rotation.
                        font.drawStringRotated(g, priceLabel, timerBone.getWorldX(), timerBone.getWorldY(), fontScale, -timerBone.getWorldRotationX());
                    }
                    if (textBone != null) {
                        timerText = formatTimeLeft(product.timeLeft);
                        if (!textHidden) {
                            // Centres the countdown on the bone by subtracting half the string
                            // width and half the line height, each scaled by the bone's local
                            // scale and timerTextScale; drawing itself uses the bone's world
                            // scale.
                            font.drawString(g, timerText, textBone.getWorldX() - font.getStringWidth(timerText) * textBone.getScaleX() * product.timerTextScale / 2, textBone.getWorldY() - font.getLineHeight() * textBone.getScaleY() * product.timerTextScale / 2, textBone.getWorldScaleX() * product.timerTextScale);
                        }
                    }
                } else {
                    Object[] comboarr = product.comboProducts.getAllValues();
                    for (int i = 0; i < comboarr.length; i++) {
                        DynamicComboProduct comboProduct = (DynamicComboProduct) comboarr[i];
                        // Each combo bone shows "Purchased" once bought, otherwise its currency
                        // and price; a SHOP combo shows nothing until bought.
                        if (comboProduct.isPurchased()) {
                            font.drawStringRotated(g, "Purchased", comboBoneMap.get(comboProduct).getWorldX(), comboBoneMap.get(comboProduct).getWorldY(), comboProduct.textScale, -comboBoneMap.get(comboProduct).getWorldRotationX());
                        } else {
                            if (comboProduct.actionType != DynamicIAPProduct.ActionType.SHOP) {
                                font.drawStringRotated(g, comboProduct.currency.trim() + ":" + comboProduct.price.trim(), comboBoneMap.get(comboProduct).getWorldX(), comboBoneMap.get(comboProduct).getWorldY(), comboProduct.textScale, -comboBoneMap.get(comboProduct).getWorldRotationX());
                            }
                        }


                    }
                    if (textBone != null) {
                        timerText = formatTimeLeft(product.timeLeft);
                        if (!textHidden) {
                            // Unlike the non-combo path, this adds the product position to the
                            // bone coordinates and uses the fixed textScale.
                            font.drawString(g, timerText, textBone.getWorldX() + product.positionX - font.getStringWidth(timerText) * textScale / 2, textBone.getWorldY() + product.positionY - font.getLineHeight() * textScale / 2, textScale);
                        }
                    }
                }
                // Attached skeletons are drawn last, over the popup, in reverse list order.
                for (int i = attachments.size() - 1; i >= 0; i--) {
                    ((SkeletonsToAttach) attachments.get(i)).paint(g);
                }

            } else if (product.state != DynamicIAPProduct.State.MINIMIZED) {

                // Any state other than SHOWING and MINIMIZED, such as PURCHASED, draws nothing
                // here and only sets dirty.
                dirty = true;
            }
        } catch (Exception ex) {
            System.out.println("IAP paint exception " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    /**
     * Draws only in the MINIMIZED state, first moving the icon to the position stored for the
     * current view id in iconXPositions and iconYPositions.
     */
    public void paintMinimized(PolygonSpriteBatch g) {
        try {
            if (product.state == DynamicIAPProduct.State.MINIMIZED) {
                guiObject.setPosition((Float) product.iconXPositions.get(GameManager.currentView.getId()),
                        (Float) product.iconYPositions.get(GameManager.currentView.getId()));
                guiObject.paint(g);
                if (attachBone != null) {
                    timerText = formatTimeLeft(product.timeLeft);
                    if (!textHidden) {
                        // Centres the countdown on the icon's timer bone, offset by the icon
                        // position and scaled like the popup timer but with iconTimerTextScale.
                        font.drawString(g, timerText, attachBone.getWorldX() + guiObject.getX() - font.getStringWidth(timerText) * attachBone.getScaleX() * product.iconTimerTextScale / 2, guiObject.getY() + attachBone.getWorldY() - font.getLineHeight() * attachBone.getScaleY() * product.iconTimerTextScale / 2, attachBone.getWorldScaleX() * product.iconTimerTextScale);
                    }
                }
            }
        } catch (Exception ex) {
            System.out.println("IAP paint exception " + ex.getMessage());
            ex.printStackTrace();
        }
    }

    public void onShowing() {

    }

    /**
     * Opens the popup from an icon tap and logs an IMPRESSION with an empty parameter map on every
     * call. Unlike open, it leaves animProgress as it is.
     */
    public void show() {
        onShowing();
        dirty = true;
        displayTimer = product.displayTime;
        product.state = DynamicIAPProduct.State.SHOWING;
        com.taltavik.riextensions.utilities.collections.DictionaryKeyValue<String, Object> params = new com.taltavik.riextensions.utilities.collections.DictionaryKeyValue<>();

        product.logEventWithParams(DynamicIAPProduct.EVENTS.IMPRESSION, product.id, params);

    }

    /**
     * Opens queued clients, which are passed isDynamic false, and logs an impression only when
     * isDynamic is true. It resets animProgress so the popup grows from zero, and it marks
     * hasBeenShown.
     */
    public void open(boolean isDynamic) {
        dirty = true;
        animProgress = 0;
        displayTimer = product.displayTime;
        product.state = DynamicIAPProduct.State.SHOWING;
        if (hasBeenShown == false) {
            hasBeenShown = true;
        }
        if (isDynamic) {
            com.taltavik.riextensions.utilities.collections.DictionaryKeyValue<String, Object> params = new com.taltavik.riextensions.utilities.collections.DictionaryKeyValue<>();
            product.logEvent(DynamicIAPProduct.EVENTS.IMPRESSION, product.id);

        }

    }

    public boolean canShow() {
        // Showing is allowed only when the last unlocked level is strictly above minLevel, so
        // minLevel 3 needs level 4. Every requiredStorageValues key must also hold exactly its
        // value in Storage; a missing key reads as "" and fails unless "" is required.
        if (product.minLevel < LevelInfo.getLastUnlockedLevel()) {
            Object[] arr = product.requiredStorageValues.keys();

            for (int i = 0; i < arr.length; i++) {
                String val = (String) product.requiredStorageValues.get((String) arr[i]);
                String storedVal = Storage.get((String) arr[i], "");
                if (!storedVal.equals(val)) {
                    return false;

                }
            }
            // At spot id 5, when the current level's index is in showOnLevels, the product is also
            // switched to SHOWING here as a side effect.
            if (LevelInfo.getCurrentLevel() != null && DynamicConfigManager.currentSpotId == 5) {
                if (product.showOnLevels.contains(LevelInfo.getCurrentLevel().getIndex())) {
                    product.state = DynamicIAPProduct.State.SHOWING;
                }
            }
            return true;
        } else {
            ((DynamicIAPProduct.SpotData) product.spotData.get(DynamicConfigManager.currentSpotId)).state = "SHOWING";
            return false;
        }

    }

    public void update() {
        // While SHOWING with a skeleton, animProgress moves toward displayTimer with factor 0.1
        // and becomes the root scale. Collision is refreshed after the frame update so hit tests
        // follow the scaled popup.
        if (product.state == DynamicIAPProduct.State.SHOWING && skeleton != null) {
            animProgress = Utility.lerp(animProgress, displayTimer, 0.1f);
            skeleton.skeleton.getRootBone().setScale(animProgress);
            skeleton.updateFrame();
            collision.update();
        }
        // The icon and attachments update on every call, whatever the state.
        if (guiObject != null) {
            guiObject.update();
        }
        for (int i = 0; i < attachments.size(); i++) {
            ((SkeletonsToAttach) attachments.get(i)).update();
        }


        try {
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                // only one popup is shown at a time; others wait in the pending list
                for (int i = 0; i < DynamicConfigClient.activeClients.size(); i++) {
                    DynamicIAPClient client = (DynamicIAPClient) DynamicConfigClient.activeClients.get(i);
                    // Uses minimize(false) so that queuing a client does not itself reopen another
                    // pending one; each client queued this way leaves SHOWING, so a later update
                    // does not queue it again.
                    if (client.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP && client != this && client.getProduct().state == DynamicIAPProduct.State.SHOWING) {
                        DynamicConfigClient.pendingProducts.add(client);
                        client.minimize(false);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {

    }

    @Override
    public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

    }

    @Override
    public void animationStateCompleteOfSkeleton(int animId) {

    }

    /**
     * A decorative skeleton that follows a bone of a parent skeleton, placed and scaled from that
     * bone on each update.
     */
    public static class SkeletonsToAttach implements AnimationEventListener {
        public SpineSkeleton skeleton;
        public float scale;
        public Bone bone;
        public SpineSkeleton parentSkeleton;

        public SkeletonsToAttach(SpineSkeleton skeleton, SkeletonToAttachInfo info, SpineSkeleton skeletonParent) {
            parentSkeleton = skeletonParent;
            // JSON is used when its file exists; otherwise the binary file is read, and a failed
            // binary load leaves this.skeleton null.
            if (info.jsonFile != null && info.jsonFile.exists()) {
                TextureAtlas atlas = new TextureAtlas(new FileHandle(info.atlasFile));
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(info.skeletonScale);
                SkeletonData data = json.readSkeletonData(new FileHandle(info.jsonFile));
                this.skeleton = new SpineSkeleton(this, atlas, data);
            } else {
                try {
                    TextureAtlas atlas = new TextureAtlas(new FileHandle(info.atlasFile));
                    SkeletonBinary binary = new SkeletonBinary(atlas);
                    binary.setScale(info.skeletonScale);
                    SkeletonData data = binary.readSkeletonData(new FileHandle(info.binaryFile));
                    this.skeleton = new SpineSkeleton(this, atlas, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            this.skeleton.setAnimation(info.animationName, true);
            this.scale = info.scale;
            // The skeleton parameter shadows the field, so the bone is found in the passed
            // skeleton, while animation and rendering use the newly loaded this.skeleton.
            bone = skeleton.skeleton.findBone(info.boneName);

        }

        public void paint(PolygonSpriteBatch g) {
            SpineSkeleton.render(g, skeleton.skeleton);
        }

        public void update() {
            // Places the attachment at the bone's world position plus the parent skeleton's
            // position. It scales the root by the bone's world scale times the configured scale,
            // so bone scale 2 with scale 0.5 gives 1.
            skeleton.skeleton.setPosition(bone.getWorldX() + parentSkeleton.skeleton.getX(), bone.getWorldY() + parentSkeleton.skeleton.getY());
            skeleton.skeleton.getRootBone().setScale(bone.getWorldScaleX() * this.scale, bone.getWorldScaleY() * this.scale);
            skeleton.updateFrame();

        }

        @Override
        public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {

        }

        @Override
        public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

        }

        @Override
        public void animationStateCompleteOfSkeleton(int animId) {

        }
    }


}
