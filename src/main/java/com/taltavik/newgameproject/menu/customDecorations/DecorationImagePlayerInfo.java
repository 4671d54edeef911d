/*
 * Menu image showing a player-related picture picked by a key from the entity's "data" attribute.
 * The constructor keeps the part after ">" and resolves it through updateImage. Event 8001 re-runs
 * that lookup, so the picture follows changes of skin or equipped guns. paint draws nothing while
 * the lookup found no image. Without a "data" attribute, updateImage is never called and event
 * 8001 is ignored.
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.Utility;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIDecoImages;
import com.taltavik.newgameproject.player.PlayerProfile;

public class DecorationImagePlayerInfo extends GUIDecoImages {

    public boolean deallocating = false;
    
    /**
     * Lookup key after the prefix is stripped; null when the map entry has no "data" attribute.
     */
    public String data;

    public DecorationImagePlayerInfo(EntityMapInfo info)
    {
        super(info);
        data = (String)(info.attributes.get("data"));
        if(data!=null)
        {

              // Takes element 1 of the split result, which throws ArrayIndexOutOfBoundsException if
              // there are fewer than two elements.
              data = Utility.splitString(data, ">")[1];
              updateImage();
        }
    }
    public final void updateImage()
    {

        // Cleared first so that a lookup returning null leaves no picture from the previous key.
        image = null;

        // Skin keys match by substring, all other keys by exact equality. Any unmatched value is
        // itself used as the GUIData.getImage key.
        if (data.contains("playerSkin") || data.contains("currentSkin")) {
            image = GUIData.getImage(PlayerProfile.getCurrentSkin());
        }else if(data.equals("currentPrimaryGun")){
            // "currentPrimaryGun" and "currentPrimaryGun1" both read primary slot 0; only
            // "currentPrimaryGun2" reads slot 1.
            image = GunSlotAndEquip.getPrimaryGunImage(0);
        }else if(data.equals("currentPrimaryGun1")){
            image = GunSlotAndEquip.getPrimaryGunImage(0);
        }else if(data.equals("currentPrimaryGun2")){
            image = GunSlotAndEquip.getPrimaryGunImage(1);
        }else if(data.equals("currentMelee")){
            // The melee image is found by the melee gun id, while the primary and pistol images
            // come straight from GunSlotAndEquip.
            image = GUIData.getImage(GunSlotAndEquip.getMeleeGunId());
        }
        else if(data.equals("currentPistol")){
            image = GunSlotAndEquip.getSecondaryGunImage(0);
        }else if(data.equals("rc"))
        {
            image = GUIData.getImage("rc");
        }
        else if(data.equals("pc"))
        {
            image = GUIData.getImage("pc");
        } else {
            image = GUIData.getImage(data);
        }

    }
    
    public void _deallocateClass() {
        if(deallocating) return;
        deallocating = true;
        
        super._deallocateClass();

        deallocating = false;
    }
    
    public void update()
    {
            super.update();             
    }
    
    public void paint(PolygonSpriteBatch batch, Point point)
    {
        // Skips drawing, and with it anything the superclass paint would draw, when no image was
        // resolved.
        if(image==null) return;  
        super.paint(batch, point);        
    }
    public void paintOnGUI(PolygonSpriteBatch batch)
    {
        super.paintOnGUI(batch);
    }
    public void paintEntity(PolygonSpriteBatch batch, Point point)
    {
        super.paintEntity(batch, point);
    }

    public void onGUIExternalEvent(int event) {
        // The data check is needed because updateImage calls methods on data and would throw on
        // null.
        if(event == 8001 && data != null) //Refresh
        {
            updateImage();
        }
    }

}
