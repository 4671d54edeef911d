/*
 * Shows a subscription offer as a Spine popup holding one card per subscription product, each card
 * being its own skeleton that follows a bone of the popup. loadAssets builds the popup, the
 * minimized button, the extra attached skeletons and the cards. It then starts a thread that waits
 * for a current view and calls fetchProducts, which fills the shared price table and marks
 * already-owned cards as purchased. update scales and poses the popup and makes each card follow
 * its root bone, and paint or paintMinimized draws whichever state the product is in. Touches
 * either close the popup, go to the cards for buying, or restore the popup from its minimized
 * button.
 */
package com.taltavik.newgameproject.dynamicConfig;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.esotericsoftware.spine.Bone;
import com.esotericsoftware.spine.SkeletonBinary;
import com.esotericsoftware.spine.SkeletonData;
import com.esotericsoftware.spine.SkeletonJson;
import com.taltavik.ext_gamemanager.DialogBoxButtonInfo;
import com.taltavik.ext_gamemanager.ExtensionGDX;
import com.taltavik.gamemanager.GUIObject;
import com.taltavik.gamemanager.GUIObjectAnimated;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.ListsToDisposeLists;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.collisions.CollisionSpine;
import com.taltavik.newgameproject.Game;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.ArrayList;
import com.taltavik.platform.Bitmap;
import com.taltavik.platform.DictionaryKeyValue;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;
import com.taltavik.platform.Storage;
import com.taltavik.riextensions.iap.IAP;
import com.taltavik.riextensions.iap.IAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicIAPProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.DynamicSubProduct;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SkeletonToAttachInfo;
import com.taltavik.riextensions.pushmessage.dynamicConfig.dynamicIAP.SubData;

/**
 * Client for one subscription product; the inherited product field and subProduct refer to the
 * same object, viewed as two types.
 */
public class DynamicSubClient extends DynamicIAPClient {
    /**
     * Same object as product, cast so the subscriptions map is reachable.
     */
    public DynamicSubProduct subProduct;
    /**
     * One SubCard per entry of subProduct.subscriptions, rebuilt in loadAssets; painting, updating
     * and touch handling all walk it in index order.
     */
    public ArrayList subCards = new ArrayList();
    /**
     * Popup skeleton built in loadAssets; update skips posing the popup while it is null.
     */
    public SpineSkeleton skeleton2;

    /**
     * Static, so shared by every instance; getPeriodNames refills it from the calling client's
     * purchased cards, and the purchase dialog branches on its size.
     */
    public static ArrayList activeSubscriptions = new ArrayList();

    /**
     * Maps "monthly", "weekly" or "yearly" to the card whose product id matched that period; a
     * later card with the same period replaces the earlier one.
     */
    public DictionaryKeyValue cardsByPeriod = new DictionaryKeyValue();
    /**
     * The argument must be a DynamicSubProduct, since it is cast to both product types.
     */
    public DynamicSubClient(Object product) {
        super((DynamicIAPProduct) product);
        this.subProduct = (DynamicSubProduct) product;
        active = true;
    }

    @Override
    public DynamicIAPProduct getProduct() {
        // Returns the same product whatever state the client is in.
        return product;
    }

    @Override
    public DynamicIAPProduct getProductWithFlag(boolean fromMinimized) {
        // The flag is ignored; minimized or not, the same product is returned.
        return product;
    }

    @Override
    public String formatTimeLeft(long timeInMs) {
        // Fewer than 5 chances switches to a count display, shown one lower than stored:
        // chancesLeft 3 gives "Chances left : 2". Only the local copy is decremented, so the
        // product keeps its value.
        int chancesLeft = product.chancesLeft;
        if(chancesLeft < 5) {
            chancesLeft--;
            return "Chances left : " + chancesLeft;
        }

        // below is for time format of timer in D:H:M:S
        int seconds = (int) (timeInMs / 1000);
        // hour is the total number of hours, not hours within a day; the day remainder is worked
        // out in the final return.
        int hour = seconds / 3600;
        seconds = seconds - (hour*3600);
        int min = seconds / 60;
        seconds = seconds - (min*60);
        // Example: 93784000 ms is 93784 s, so hour 26, then 184 s left, min 3, seconds 4, day 1,
        // which returns "1D:2H".
        int day = hour / 24;

        // Under a day only the two largest units show: 3725000 ms gives hour 1, min 2, seconds 5,
        // so "1h:2m". Zero or negative time falls through to "Last Chance".
        if(day == 0)
            if(hour == 0)
                if(min == 0)
                    if(seconds <= 0)
                        return "Last Chance";
                    else
                        return ""+(seconds)+"s";
                else
                    return ""+min+"m:"+seconds+"s";
            else
                return ""+hour+"h:"+min+"m";
        else
            return ""+day+"D:"+(hour-(day*24))+"H";
    }

    @Override
    public void loadAssets() {
        // bPos is never set here, so createButton receives the origin.
        Point sPos = new Point();
        Point bPos = new Point();

        sPos.x = this.product.positionX;
        sPos.y = this.product.positionY;

        // displayTimer is later used by update as the popup root bone scale.
        this.displayTimer = this.product.displayTime;
        textScale = this.product.timerTextScale;
        this.fontScale = this.product.timerFontScale;

        TextureAtlas atlas = new TextureAtlas(new FileHandle(this.product.atlasFile));
        // The popup loads from JSON whenever the popup JSON file exists, otherwise from the binary
        // skel file. Errors from the binary load are only printed.
        if(this.product.jsonFile != null && this.product.jsonFile.exists()) {
            SkeletonJson json = new SkeletonJson(atlas);
            json.setScale(this.product.popupSkeletonScale);
            SkeletonData data = json.readSkeletonData(new FileHandle(this.product.jsonFile));
            skeleton2 = new SpineSkeleton(this, atlas, data);
        }
        else {
            try {
                SkeletonBinary binary = new SkeletonBinary(atlas);
                binary.setScale(this.product.popupSkeletonScale);
                SkeletonData data = binary.readSkeletonData(new FileHandle(this.product.binaryFile));
                skeleton2 = new SpineSkeleton(this, atlas, data);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Everything from here needs skeleton2 to have been built by one of the branches above.
        skeleton2.setAnimationListener(this);
        skeleton2.skeleton.setPosition(sPos.x,sPos.y);
        this.skeleton2.setSkin(this.product.skinName, true);

        // Hit-testing covers the popup attachments; onTouch consults it only while it is not null.
        collision = new CollisionSpine(skeleton2.skeleton);

        try {
            // The dispose-list flag is saved, cleared and restored around taking the shared
            // gameplay font, so the flag ends as it was.
            boolean refStatus = ListsToDisposeLists.addToDisposeList;
            ListsToDisposeLists.addToDisposeList = false;
            this.font = Game.gameplayFont;
            ListsToDisposeLists.addToDisposeList = refStatus;
        } catch (Exception e) {
            e.printStackTrace();
        }

        createButton(bPos);
        // Must run after skeleton2 exists, because each attachment is built against it.
        attachSkeletons();
        // Poses the popup once so its bones have world transforms before the cards begin following
        // them.
        skeleton2.updateFrame();

        subCards = new ArrayList();
        Object keys []  = subProduct.subscriptions.keys();
        // productIds[i] holds the id of card i, matching the order of keys.
        String productIds [] = new String[keys.length];
        for(int i=0;i<keys.length;i++)
        {
            SubData data = (SubData) subProduct.subscriptions.get(String.valueOf(keys[i]));
            // data.rootBone must name a bone of the popup skeleton; updateCard reads that bone's
            // world transform every frame.
            subCards.add(new SubCard(data, skeleton2.skeleton.findBone(data.rootBone)));
            productIds[i] = data.productId;
        }

        // Fetches the IAP info of the products once a view is current
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Polls once a second off the render thread; the fetch then sets prices and
                // purchased flags from this thread.
                while (GameManager.currentView == null){
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runProductFetch(DynamicSubClient.this, productIds);
            }
        }).start();

        // defaultState is compared case-insensitively; any value other than showing or minimized
        // leaves the state as it was.
        if(product.defaultState.toLowerCase().equals("showing"))
        {
            this.product.state = DynamicIAPProduct.State.SHOWING;
        }
        else if(product.defaultState.toLowerCase().equals("minimized"))
        {
            this.product.state = DynamicIAPProduct.State.MINIMIZED;
        }

    }

    @Override
    public void dismiss(boolean forcedClose) {
        // Zeroing displayTimer collapses the popup scale if it is shown again before onTouch
        // resets it to displayTime.
        animProgress = 0;
        displayTimer = 0;
        product.state = DynamicIAPProduct.State.MINIMIZED;
        // A forced close hands the screen to the earliest queued popup: it is opened first, then
        // removed from the queue.
        if(forcedClose && DynamicConfigClient.pendingProducts.size() > 0)
        {
            ((DynamicIAPClient) DynamicConfigClient.pendingProducts.get(0)).open(false);
            DynamicConfigClient.pendingProducts.remove(0);
        }
        // Every dismissal is logged, forced or not.
        product.logEvent(DynamicIAPProduct.EVENTS.DISMISS, product.id);
    }

    @Override
    public boolean onTouch(int touchX, int touchY) {

        // An x of -999 is taken as a request to close the popup regardless of where or what is
        // showing.
        if (touchX == -999) {
            dismiss(true);
            return true;
        }
        // While showing with its art loaded, every touch is consumed, even one that hits neither
        // the close attachment nor a card.
        if(product.state == DynamicIAPProduct.State.SHOWING && collision != null)
        {
            String tapped = collision.getTouchedAttachment(touchX,touchY);
            tapped = collision.getTouchedAttachment(touchX,touchY);
            // Any attachment whose name contains "close" closes the popup; everything else is
            // offered to every card, and each card hit-tests its own skeleton.
            if (tapped.contains("close")) {
                Game.playMenuSound();
                dismiss(true);//closing popup
            }
            else
            {
                for (int i=0;i<subCards.size();i++)
                {
                    ((SubCard) subCards.get(i)).handleTouch(touchX,touchY);
                }
            }
            return true;
        }
        // guiObject is the minimized button created in createButton, and may be null if that
        // failed.
        if(guiObject != null){
            if (guiObject.contains(touchX, touchY)) {
                // Tapping the minimized button restores the popup at displayTime and reopens it.
                if(product.state == DynamicIAPProduct.State.MINIMIZED)
                {
                    onShowing();
                    dirty = true;
                    displayTimer = product.displayTime;
                    product.state = DynamicIAPProduct.State.SHOWING;
                    this.open(true);
                    return  true;
                }
            }
        }

        // Returning false leaves the touch for other handlers.
        return false;
    }

    @Override
    public boolean onPress(GUIObject guiObject) {
        // Button press and release events are not used; all input goes through onTouch.
        return false;
    }

    @Override
    public boolean onRelease(GUIObject guiObject) {
        return false;
    }


    @Override
    public void paint(PolygonSpriteBatch layer) {
        try {
            // Draw order is popup, timer, text, attachments, then cards, so cards appear on top.
            // Any exception is printed and the rest of that frame's drawing is skipped.
            if (product.state == DynamicIAPProduct.State.SHOWING) {

                SpineSkeleton.render(layer, skeleton2.skeleton);
                if (timerBone != null) {
                    // The bone's world rotation is negated when passed to the font.
                    font.drawStringScaled(layer, timerText, timerBone.getWorldX(), timerBone.getWorldY(), this.fontScale * timerBone.getScaleX(), -timerBone.getWorldRotationX());
                }
                if(textBone != null)
                {
                    // The text is centred on textBone by subtracting half its scaled width and
                    // height; a width of 100 with scaleX 1 and timerTextScale 0.5 moves it left by
                    // 25.
                    timerText = formatTimeLeft(product.timeLeft);
                    if (!textHidden) font.drawString(layer, timerText, textBone.getWorldX()-(font.getStringWidth(timerText)*textBone.getScaleX()*product.timerTextScale)/2, textBone.getWorldY()-(font.getLineHeight()*textBone.getScaleY()*product.timerTextScale)/2, textBone.getWorldScaleX()*product.timerTextScale);
                }
                // Attachments are drawn last to first, so the first entry in the list ends up on
                // top.
                for(int i=attachments.size()-1;i>=0;i--)
                {
                    ((SkeletonsToAttach)attachments.get(i)).paint(layer);
                }
                for (int i=0;i<subCards.size();i++)
                {
                    ((SubCard) subCards.get(i)).renderCard(layer);
                }
            } else if (product.state != DynamicIAPProduct.State.MINIMIZED) {
                // Any state other than SHOWING or MINIMIZED only marks the client dirty.
                dirty = true;
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void paintMinimized(PolygonSpriteBatch layer) {
        try {
            if (product.state == DynamicIAPProduct.State.MINIMIZED) {

                // Position and scale are looked up by the current view id on every frame, so each
                // view needs entries in iconXPositions, iconYPositions and minimizedScale.
                guiObject.setPosition((Float) product.iconXPositions.get(GameManager.currentView.getId()), (Float) product.iconYPositions.get(GameManager.currentView.getId()));
                guiObject.setScale((Float) product.minimizedScale.get(GameManager.currentView.getId()));
                guiObject.paint(layer);
                if (attachBone != null) {
                    // Same centring as in paint, but around the button's timer bone and scaled by
                    // iconTimerTextScale.
                    timerText = formatTimeLeft(product.timeLeft);
                    if (!textHidden)
                        font.drawString(layer, timerText, attachBone.getWorldX() - (font.getStringWidth(timerText) * attachBone.getScaleX() * product.iconTimerTextScale) / 2, attachBone.getWorldY() - (font.getLineHeight() * attachBone.getScaleY() * product.iconTimerTextScale) / 2, attachBone.getWorldScaleX() * product.iconTimerTextScale);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void update() {
        if(product.state == DynamicIAPProduct.State.SHOWING && skeleton2 != null) {
            // The root bone scale tracks displayTimer directly, so the popup is drawn at the size
            // given by the product's displayTime.
            animProgress = displayTimer;
            skeleton2.skeleton.getRootBone().setScale(animProgress);
            skeleton2.updateFrame();
            // Collision geometry is refreshed after posing, so hit-testing matches the frame just
            // computed.
            collision.update();
        }

        // The button, attachments and cards update every frame even while minimized, so cards keep
        // following their root bones.
        if(guiObject != null)guiObject.update();

        for(int i=0;i<attachments.size();i++)
        {
            ((SkeletonsToAttach)attachments.get(i)).update();
        }

        for (int i=0;i<subCards.size();i++)
        {
            ((SubCard) subCards.get(i)).updateCard();
        }

        try {

            // Showing popups are queued and minimized while this one is showing
            if (product.state == DynamicIAPProduct.State.SHOWING) {
                // Each matching client is both queued on pendingProducts and minimized; a later
                // dismiss(true) reopens the first one queued.
                for (int i = 0; i < DynamicConfigClient.activeClients.size(); i++) {
                    DynamicIAPClient client = (DynamicIAPClient) DynamicConfigClient.activeClients.get(i);
                    if (client.getProduct().displayType == DynamicIAPProduct.DisplayType.POPUP && client.getProduct().state == DynamicIAPProduct.State.SHOWING) {
                        DynamicConfigClient.pendingProducts.add(client);
                        client.minimize(false);
                    }
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Builds one SkeletonsToAttach per entry of product.skeletonsToAttach, each tied to the popup
     * skeleton.
     */
    public final void attachSkeletons() {
        if(product.skeletonsToAttach.size() != 0)
        {
            Object key [] = product.skeletonsToAttach.keys();
            for(int i=0;i<key.length;i++)
            {
                attachments.add(new SkeletonsToAttach(skeleton2,(SkeletonToAttachInfo) product.skeletonsToAttach.get(key[i]),skeleton));
            }
        }
    }

    /**
     * One subscription offer with its own Spine skeleton, kept at the position and scale of a
     * popup bone, and listening for its own animation events.
     */
    public class SubCard implements AnimationEventListener
    {
        /**
         * Animation ids are derived from the names in SubData through PlatformService.stringToId.
         */
        public int startAnimation;
        public int buyAnimation;
        public int completeAnimation;
        public SubData data;
        public Bone buttonBone;
        public String buttonText = "BUY";
        public SpineSkeleton skeleton;
        public Bone cardRoot;
        public CollisionSpine collision;
        /**
         * Name of the attachment that triggers a purchase; data.priceBox replaces it when set.
         */
        public String priceBoxName = "priceBox";
        public String periodName;
        /**
         * Set to true by fetchProducts or onRewardClaimed and never reset in this class; it
         * switches the button label to ACTIVE.
         */
        public boolean purchased;
        public DictionaryKeyValue fontMap = new DictionaryKeyValue();
        public SubCard(SubData data, Bone cardRootRef)
        {
            this.data = data;
            // Each card loads its own atlas, preferring the card JSON file when it exists and
            // otherwise the card skel file, scaled by data.scale.
            TextureAtlas atlas = new TextureAtlas(new FileHandle(product.cardAtlasFile));
            if (product.cardJsonFile != null && product.cardJsonFile.exists()) {
                SkeletonJson json = new SkeletonJson(atlas);
                json.setScale(data.scale);
                SkeletonData skeletonData = json.readSkeletonData(new FileHandle(product.cardJsonFile));
                skeleton = new SpineSkeleton(this, atlas, skeletonData);
            }
            else
            {
                try {
                    SkeletonBinary binary = new SkeletonBinary(atlas);
                    binary.setScale(data.scale);
                    SkeletonData skeletonData = binary.readSkeletonData(new FileHandle(product.cardSkelFile));
                    skeleton = new SpineSkeleton(this, atlas, skeletonData);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            startAnimation = PlatformService.stringToId(data.startAnimation);
            buyAnimation = PlatformService.stringToId(data.buyAnimation);
            completeAnimation = PlatformService.stringToId(data.completeAnimation);
            // The start animation plays first; when it completes, animationStateCompleteOfSkeleton
            // switches to the looping complete animation.
            skeleton.playAnimation(startAnimation, 1);
            cardRoot = cardRootRef;
            buttonBone = skeleton.skeleton.findBone(data.buttonBone);
            priceBoxName = data.priceBox != null ? data.priceBox : priceBoxName;
            collision = new CollisionSpine(skeleton.skeleton);

            // The period is found by substring, testing month, then week, then year or annual, so
            // "premium_weekly" becomes Weekly under "weekly". An id matching none leaves
            // periodName null and adds no entry.
            if(data.productId.contains("month"))
            {
                periodName = "Monthly";
                cardsByPeriod.put("monthly", this);
            }
            else if(data.productId.contains("week"))
            {
                periodName = "Weekly";
                cardsByPeriod.put("weekly", this);
            }
            else if(data.productId.contains("year") || data.productId.contains("annual"))
            {
                periodName = "Annual";
                cardsByPeriod.put("yearly", this);
            }
        }

        public void renderCard(PolygonSpriteBatch layer)
        {
            SpineSkeleton.render(layer, skeleton.skeleton);

            if(!purchased)
            {
                buttonText = "BUY";
                // Prices are filled by fetchProducts, keyed by product id, as currency symbol plus
                // price; until then the button reads BUY.
                String price = (String) SubscriptionPurchaseManager.prices.get(data.productId);
                if (price == null)
                {
                    font.drawStringCentered(layer, buttonText, buttonBone.getWorldX(), buttonBone.getWorldY(), fontScale);
                }
                else
                {
                    buttonText = price;
                    font.drawStringCentered(layer, price, buttonBone.getWorldX(), buttonBone.getWorldY(), fontScale);
                }
            }
            else
            {
                buttonText = "ACTIVE";
                font.drawStringCentered(layer, "ACTIVE", buttonBone.getWorldX(), buttonBone.getWorldY(), fontScale);
            }

            Object key [] = data.boneTexts.keys();
            SubData.BoneInfo info;
            for(int i=0;i<key.length;i++)
            {
                String boneName = String.valueOf(key[i]);
                info = (SubData.BoneInfo) data.boneTexts.get(String.valueOf(key[i]));
                // Each text is pulled back from its bone by offsetPercent of its scaled size;
                // width 200, scaleX 1, info.scale 0.5 and offsetPercent 50 give an x shift of 50.
                // Every key must name a bone of the card skeleton.
                font.drawStringScaled(layer, info.text, skeleton.skeleton.findBone(boneName).getWorldX() - (font.getStringWidth(info.text)*skeleton.skeleton.findBone(boneName).getScaleX()*info.scale*(info.offsetPercent/100f)), skeleton.skeleton.findBone(boneName).getWorldY() - (font.getLineHeight()*skeleton.skeleton.findBone(boneName).getScaleY()*info.scale*(info.offsetPercent/100f)), skeleton.skeleton.findBone(boneName).getScaleX()*info.scale, skeleton.skeleton.findBone(boneName).getScaleY()*info.scale);
            }
        }

        @Override
        public void animationStateCompleteOfSkeleton(int animationNo) {
            // Only completion of the start animation matters; completions of other animations are
            // ignored.
            if(startAnimation == animationNo)
            {
                skeleton.setAnimation(completeAnimation, true);
            }
        }

        @Override
        public void animationEventOfSkeleton(int eventInt, float eventFloat, String eventName) {

        }

        @Override
        public void animationInterruptedOfSkeleton(int animId, int newAnimId) {

        }

        public void handleTouch(int tCoordX, int tCoordY){
            String tapped = collision.getTouchedAttachment(tCoordX,tCoordY);
            // Only an exact match with the price box attachment name acts; a purchased card just
            // plays sound 152.
            if(tapped.equals(priceBoxName))
            {
                if(purchased)//already purchased
                {
                    SoundManager.playSound(152,1,false);
                }
                else
                {

                    // Refreshes activeSubscriptions first, because both the messages and the
                    // dialog check below read it.
                    getPeriodNames();//setting active time periods

                    // The weekly and monthly checks look up the "monthly" and "yearly" cards in
                    // cardsByPeriod, which the constructor fills only for product ids containing
                    // "month", "week", "year" or "annual". Weekly is refused while monthly or
                    // yearly is active, and monthly while yearly is active. A period without a card
                    // counts as not purchased.
                    if (data.productId.contains("weekly") && ((cardsByPeriod.get("monthly") != null && ((SubCard) cardsByPeriod.get("monthly")).purchased) || (cardsByPeriod.get("yearly") != null && ((SubCard) cardsByPeriod.get("yearly")).purchased)))//already purchased monthly or yearly AND trying to purchasing weekly
                    {
                        SoundManager.playSound(152,1,false);
                        String title = "Subscription Already Active";
                        String heading = "You already have "+getPeriodNames()+" active.";
                        PlatformService.showMessage(title, heading);
                        return;
                    }
                    else if(data.productId.contains("monthly") && cardsByPeriod.get("yearly") != null && ((SubCard) cardsByPeriod.get("yearly")).purchased)//already purchased yearly AND trying to purchase monthly
                    {
                        SoundManager.playSound(152,1,false);
                        String title = "Subscription Already Active";
                        String heading = "You already have "+getPeriodNames()+" active.";
                        PlatformService.showMessage(title, heading);
                        return;
                    }
                    else
                    {
                        Game.playMenuSound();
                        // With any active subscription, the player must confirm: Cancel does
                        // nothing and Proceed buys on a new thread. Otherwise the purchase runs
                        // directly on the touch thread.
                        if (activeSubscriptions.size() > 0)
                        {
                            String heading = activeSubscriptions.size() == 1 ? "Your "+getPeriodNames()+" is already active. Do you still want to proceed?" : "Your "+getPeriodNames()+" are already active. Do you still want to proceed?";
                            ExtensionGDX.instance.showDialog("Subscription Already Active", heading, true, new DialogBoxButtonInfo("Cancel", new Runnable() {
                                @Override
                                public void run() {

                                }
                            }), new DialogBoxButtonInfo("Proceed", new Runnable() {
                                @Override
                                public void run() {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            product.purchase(data.productId);
                                        }
                                    }).start();
                                }
                            }));
                        }
                        else {
                            product.purchase(data.productId);
                        }
                    }
                }

            }
        }

        /**
         * Rebuilds the shared activeSubscriptions list from this client's purchased cards and
         * joins their period names. With Weekly, Monthly and Annual in that order, index 0 adds ",
         * ", index 1 adds " and ", and the result is "Weekly, Monthly and Annual subscriptions"; a
         * single card gives "Monthly subscription".
         */
        public String getPeriodNames()
        {
            activeSubscriptions.clear();
            for (int i=0;i<subCards.size();i++)
            {
                if(((SubCard) subCards.get(i)).purchased) activeSubscriptions.add(((SubCard) subCards.get(i)));
            }

            String periodNames = "";
            for (int i=0;i<activeSubscriptions.size();i++)
            {
                String s = ((SubCard) activeSubscriptions.get(i)).periodName;
                try {
                    periodNames += s;
                    if (i < activeSubscriptions.size() - 2) {
                        periodNames += ", ";
                    } else if (i == activeSubscriptions.size() - 2) {
                        periodNames += " and ";
                    }
                }catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            return activeSubscriptions.size() == 1 ? periodNames+" subscription" : periodNames+" subscriptions";
        }

        public void updateCard()
        {
            // Copies the popup bone's world scale and position onto the card skeleton, so the card
            // grows with the popup scale set in update.
            skeleton.skeleton.getRootBone().setScale(cardRoot.getWorldScaleX(), cardRoot.getWorldScaleY());
            skeleton.skeleton.setPosition(cardRoot.getWorldX(), cardRoot.getWorldY());
            skeleton.updateFrame();
            // Must follow updateFrame so the card's hit areas match its new pose.
            collision.update();
        }
    }

    @Override
    public void onRewardClaimed(String productId) {
        try {
            int dayTime = 0;
            String periodName = "";

            for (int i=0;i<subCards.size();i++)
            {
                if(((SubCard) subCards.get(i)).data.productId.equals(productId))
                {
                    ((SubCard) subCards.get(i)).purchased = true;
                    dayTime = ((SubCard) subCards.get(i)).data.durationDays;
                    periodName = ((SubCard) subCards.get(i)).data.subscriptionPeriod;
                }
            }

            long timeNow = PlatformService.currentTimeMillis();
            // A time of -1 skips fulfilment; otherwise the same timestamp is passed twice, the ads
            // state is refreshed, and the card still stays marked purchased.
            if(timeNow != -1)
            {
                SubscriptionPurchaseManager.purchaseFulfilled = true;
                System.out.println("Fullfillment -----> fulfillAction called");
                SubscriptionPurchaseManager.fulfillPurchase(timeNow, timeNow, product.getProductDetails(productId), subProduct.getSubscriptionDetails(productId), productId, periodName, true, 0, dayTime);
                Game.refreshAdsState();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Static entry point used by the fetch thread started in loadAssets.
     */
    public static void runProductFetch(DynamicSubClient dynamicSubClient, String [] productIds)
    {
        dynamicSubClient.fetchProducts(productIds);
    }

    /**
     * Queries store info for the given ids and records the display price of every product
     * returned.
     */
    public final void fetchProducts(String [] productIds)
    {
        try {
            IAPProduct [] prod = IAP.getProductsInfo(productIds);

            for (int i = 0; i < prod.length; i++){
                IAPProduct iapProduct = prod[i];
                if(iapProduct != null)
                {
                        // A whole-number price loses its decimals: "4.00" becomes "4", while
                        // "4.50" is kept.
                        if (prod[i].price.endsWith(".00")) {
                            prod[i].price = prod[i].price.substring(0, prod[i].price.length() - 3);
                        }

                        SubscriptionPurchaseManager.prices.put(prod[i].productId, prod[i].currencySymbol + prod[i].price);

                        // A product with purchase data marks its card purchased; onRewardClaimed
                        // runs only when the id is not already found inside the stored
                        // "dynamicSubPurchased" string.
                        if (prod[i].purchaseData != null)//already purchased
                        {
                            for (int j=0;j<subCards.size();j++)
                            {
                                if(((SubCard) subCards.get(j)).data.productId.equals(prod[i].productId))
                                {
                                    ((SubCard) subCards.get(j)).purchased = true;
                                    String purchased = Storage.get("dynamicSubPurchased","");
                                    logTest("SUB_TEST cachin ");
                                    // This is a substring test, so an id that appears inside
                                    // another stored id also counts as already stored.
                                    if(!purchased.contains(((SubCard) subCards.get(j)).data.productId))
                                    {
                                        logTest("SUB_TEST cachin ID: "+((SubCard) subCards.get(j)).data.productId);
                                        System.out.println("Fullfillment -----> cachingIap called"+((SubCard) subCards.get(j)).data.productId);
                                        onRewardClaimed(((SubCard) subCards.get(j)).data.productId);
                                    }
                                }
                            }
                        }

                }

            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Console logging with a fixed prefix.
     */
    public static void logTest(String data)
    {
        System.out.println("SUB TES   "+data);
    }

    /**
     * Builds the minimized button, as an animated Spine button when buttonAtlasFile exists or else
     * as a bitmap from buttonImageFile. Any failure is printed and leaves guiObject as it was.
     */
    public final void createButton(Point bPos)
    {
        try
        {
            if(product.buttonAtlasFile.exists()) {

                    TextureAtlas atlas = new TextureAtlas(new FileHandle(product.buttonAtlasFile));
                    SpineSkeleton buttonSpine = null;

                if (product.buttonJsonFile != null && product.buttonJsonFile.exists()) {
                    SkeletonJson json = new SkeletonJson(atlas);
                    // The button skeleton is scaled by the product of both factors, for example
                    // 0.8 times 1.5 gives 1.2.
                    json.setScale(product.iconSkeletonScale* product.buttonScale);
                    SkeletonData data = json.readSkeletonData(new FileHandle(product.buttonJsonFile));
                    buttonSpine = new SpineSkeleton(this, atlas, data);
                } else {
                    try {
                        SkeletonBinary binary = new SkeletonBinary(atlas);
                        binary.setScale(product.iconSkeletonScale* product.buttonScale);
                        SkeletonData data = binary.readSkeletonData(new FileHandle(product.iconBinaryFile));
                        buttonSpine = new SpineSkeleton(this, atlas, data);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                String [] animNames = {"press", "idle", "press", "idle"};
                // The button id is derived from the product id, so it is the same on every load of
                // this product.
                guiObject = GUIObjectAnimated.createSkeletonButton(PlatformService.stringToId(product.id),buttonSpine,0,0, animNames, this);

            String tempBone = this.product.iconTimerBoneName;
            // attachBone is where paintMinimized draws the timer text; it stays unset when no bone
            // name is configured.
            if (tempBone != null)
            {
                try {
                    attachBone = buttonSpine.skeleton.findBone(tempBone);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
            }
            else
            {
                Bitmap bitmap = new Bitmap();
                bitmap.texture = new Texture(new FileHandle(this.product.buttonImageFile));
                bitmap.sprite = new Sprite(bitmap.texture, -200, -200, bitmap.texture.getWidth(), bitmap.texture.getHeight());
                // Flips the sprite vertically before it is wrapped as a GUI object.
                bitmap.sprite.flip(false, true);

                // The bitmap button is placed at bPos and scaled by buttonScale, unlike the Spine
                // branch, which builds at 0,0.
                guiObject = GUIObject.createFromBitmap(1,(int)bPos.x, (int) bPos.y, bitmap);
                guiObject.setScale(product.buttonScale);
                guiObject.setPosition(bPos.x, bPos.y);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

}
