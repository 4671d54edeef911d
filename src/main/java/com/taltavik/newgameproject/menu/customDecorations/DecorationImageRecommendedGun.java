/*
 * Recommends a gun when one of the player's equipped guns has a status other than "ok", and shows
 * it with an equip button and a power value. Each update looks at whether the entity's "data"
 * attribute names the primary or secondary group, tests the equipped guns with
 * GunSlotAndEquip.getGunStatus, and then either sets slotIndex, image and gunName and reveals the
 * children through showEquipButtons, or hides everything through hideAll. Children with ID 1008
 * are treated as EquipButton. onCreatedAllObjects caches a DecorationText with a "power"
 * attribute, which displays InformationCenter.getGunPower(gunName).
 */
package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIDecoImages;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;
import com.taltavik.newgameproject.shop.InformationCenter;

public class DecorationImageRecommendedGun extends GUIDecoImages {
    /**
     * Set only while _deallocateClass runs, so a nested call returns without deallocating twice.
     */
    public boolean deallocating = false;
    /**
     * First ID 1008 child seen by showEquipButtons. The fallback branches push the second
     * candidate to it, and it is deallocated together with this decoration.
     */
    public EquipButton equipButton;
    /**
     * 1 or 2. It must be set before showEquipButtons, which writes slotIndex-1 into the button.
     */
    public int slotIndex;
    /**
     * Name used for the power text. hideAll does not clear it, so it keeps the last
     * recommendation.
     */
    public String gunName;
    public DecorationText powerText;
    public DecorationImageRecommendedGun(EntityMapInfo info)
    {
        super(info);
        // childrenList is checked for null in hideAll, so calling it from the constructor is
        // allowed before children exist.
        hide = true;
        hideAll();
         
    }
    public final void hideAll()
    {
        hide = true;
      if(childrenList!=null)
      {
        for(int i=0; i < childrenList.size(); i++)
        {
          childrenList.get(i).hide = true;
          // Every child with ID 1008 is cast to EquipButton; a child of any other type with that
          // ID throws ClassCastException. Clearing itemName takes the recommendation off the
          // button.
          if(childrenList.get(i).ID==1008)
          {
              ((EquipButton)childrenList.get(i)).itemName = null;
          }
        }
      }
    }
    /**
     * The parameter shadows the gunName field and does not set it. slotIndex must be set first
     * because slot gets slotIndex-1, e.g. slot 2 gives "1".
     */
    public final void showEquipButtons(String gunName)
    {
        hide = false;
      if(childrenList!=null)
      {
        for(int i=0; i < childrenList.size(); i++)
        {
          // Reveals every child, not only the equip buttons, including the power text.
          childrenList.get(i).hide = false;
          if(childrenList.get(i).ID==1008)
          {              
              ((EquipButton)childrenList.get(i)).slot = slotIndex-1+"";
              ((EquipButton)childrenList.get(i)).setItem(gunName);
              // Caches only the first ID 1008 child. Later fallback setItem calls reach only that
              // button.
              if(equipButton==null)
              {
                equipButton=(EquipButton)childrenList.get(i);
                
              }
          }
        }
      }
    }
    
    public void _deallocateClass()
    {
        if(deallocating)return;
        deallocating=true;
        
        if(equipButton!=null)
        {
            // The cached button and power text are deallocated before super._deallocateClass and
            // then dropped.
            equipButton._deallocateClass();
        }
        equipButton=null;
        
        if(powerText!=null)
        {
            powerText._deallocateClass();
        }
        
        powerText = null;
        
        super._deallocateClass();

        deallocating=false;
    }
    public void onCreatedAllObjects()
    {
        super.onCreatedAllObjects(); 
        
        // Unlike the other loops, childrenList is not checked for null here. If several texts have
        // "power", the last one in the list is kept.
        for(int i=0; i < childrenList.size(); i++)
         {
             if(childrenList.get(i) instanceof DecorationText)
             {
                 if(((DecorationText)childrenList.get(i)).entityMapInfo.attributes.containsKey("power"))
                 {
                     powerText=(DecorationText)childrenList.get(i);
                 }
             }
         }
    }

    public void onGUIExternalEvent(int event)
    {
        super.onGUIExternalEvent(event);
    }

    public void paint(PolygonSpriteBatch batch, Point point)
    {
        // While hidden, neither this image nor anything the superclass paint would draw appears.
        if(hide) return;
        super.paint(batch, point);
    }

    public void update()
    {
       
        super.update();
       
        // The selection below runs only while hide is false. The constructor and hideAll set it,
        // and showEquipButtons clears it only from inside that selection, so hide has to be
        // cleared from outside first. While hidden, each frame re-hides the children and clears
        // their items.
        if(hide)
        {
            if(childrenList!=null)
            {
              for(int i=0; i < childrenList.size(); i++)
              {
                childrenList.get(i).hide = true;
                if(childrenList.get(i).ID==1008)
                {
                    ((EquipButton)childrenList.get(i)).itemName = null;
                }
              }
            }
            
             return; 
        }
        
        // Hides everything when there is nothing to read names from: no game mode, or mode 1001
        // without a current level.
        if(LevelInfo.currentGameMode==null || (LevelInfo.currentGameMode.id==1001 && LevelInfo.getCurrentLevel()==null))
        {
            hideAll();
        }
        else
        {
        
             // Mode 1001 reads gun names from the current level, other modes from currentGameMode.
             // The recommended rifles are the primary candidates (a level keeps them in thumbnail and
             // description, see LevelInfo.setCurrentLevel), pistol and melee the secondary ones.
             if( LevelInfo.currentGameMode.id==1001)
            {
                // The "data" attribute must exist, or the cast value throws NullPointerException.
                // The match ignores case and checks "primary" first, so a value containing both
                // words takes this branch. A value with neither word leaves image, gunName and
                // visibility as they were.
                if(((String)entityMapInfo.attributes.get("data")).toLowerCase().contains("primary"))
                {
                   // Slot 1 is checked only when slot 0 passes "ok" and
                   // InformationCenter.isLocked("secondPrimaryGunSlot") is false.
                   if(GunSlotAndEquip.getPrimaryGun(0)!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(0).id).equals("ok")))
                   {
                     // slotIndex 1 makes the equip button's slot "0".
                     slotIndex = 1;
                     showEquipButtons(LevelInfo.getCurrentLevel().thumbnail);
                     // When the first candidate is locked, the other candidate is shown and
                     // pushed to the cached equip button.
                     if(!InformationCenter.isLocked(LevelInfo.getCurrentLevel().thumbnail))
                     {
                        gunName = LevelInfo.getCurrentLevel().thumbnail;
                        image = GUIData.getImage(LevelInfo.getCurrentLevel().thumbnail);
                     }
                     else
                     {
                        gunName = LevelInfo.getCurrentLevel().description;
                        image = GUIData.getImage(LevelInfo.getCurrentLevel().description);
                        if(equipButton!=null)
                        {
                           equipButton.setItem(LevelInfo.getCurrentLevel().description);
                        }
                     }

                                         
                   }
                   else if(!InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1)!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(1).id).equals("ok")))
                   {
                        // slotIndex 2 gives slot "1". Here description is the first candidate and
                        // thumbnail the fallback, the reverse of slot 1.
                        slotIndex = 2;
                        showEquipButtons(LevelInfo.getCurrentLevel().description);
                        if(!InformationCenter.isLocked(LevelInfo.getCurrentLevel().description))
                        {
                            gunName = LevelInfo.getCurrentLevel().description;
                            image = GUIData.getImage(LevelInfo.getCurrentLevel().description);
                        }
                        else
                        {
                            image = GUIData.getImage(LevelInfo.getCurrentLevel().thumbnail);
                            gunName = LevelInfo.getCurrentLevel().thumbnail;
                            if(equipButton!=null)
                            {
                             equipButton.setItem(LevelInfo.getCurrentLevel().thumbnail);
                            }
                        }                   
                   }                   
                   else             
                   {
                      hideAll();
                   }
                 }
                else  if(((String)entityMapInfo.attributes.get("data")).toLowerCase().contains("Secondary".toLowerCase()))
                {
                    // Both secondary cases use slot 1, so the equip button's slot becomes "0".
                    slotIndex = 1;
                    // The pistol (secondary slot 0) is checked before the melee gun, and melee is
                    // checked by id because getMeleeGunId returns the id itself.
                    if(GunSlotAndEquip.getSecondaryGun(0)!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getSecondaryGun(0).id).equals("ok")))
                    {
                    // The level's name holds the pistol recommendation and notes hold the melee
                    // one.
                    gunName = LevelInfo.getCurrentLevel().name;
                    showEquipButtons(LevelInfo.getCurrentLevel().name);                    
                    image = GUIData.getImage(LevelInfo.getCurrentLevel().name);
                    }
                    else if(GunSlotAndEquip.getMeleeGunId()!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getMeleeGunId()).equals("ok")))
                    {
                     gunName = LevelInfo.getCurrentLevel().notes;
                     showEquipButtons(LevelInfo.getCurrentLevel().notes);  
                     image = GUIData.getImage(LevelInfo.getCurrentLevel().notes);
                    }                     
                    else
                    {hideAll();}
                }
            }
            else
            {
                // Same selection as mode 1001, but the names come from the game mode's
                // rifleRecommended1/2, pistolRecommended and meleeRecommended.
                if(((String)entityMapInfo.attributes.get("data")).toLowerCase().contains("primary"))
                {
                   if(GunSlotAndEquip.getPrimaryGun(0)!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(0).id).equals("ok")))
                   {
                     slotIndex = 1;
                     showEquipButtons(LevelInfo.currentGameMode.rifleRecommended1);
                     if(!InformationCenter.isLocked(LevelInfo.currentGameMode.rifleRecommended1))
                     {
                        // The assignment inside the argument sets gunName to the same key that the
                        // image is looked up with.
                        image = GUIData.getImage(gunName = LevelInfo.currentGameMode.rifleRecommended1);
                     }
                     else
                     {
                        image = GUIData.getImage(gunName = LevelInfo.currentGameMode.rifleRecommended2);
                        if(equipButton!=null)
                        {
                           equipButton.setItem(LevelInfo.currentGameMode.rifleRecommended2);
                        }
                     }

                                         
                   }
                   else if(!InformationCenter.isLocked("secondPrimaryGunSlot") && GunSlotAndEquip.getPrimaryGun(1)!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getPrimaryGun(1).id).equals("ok")))
                   {
                        slotIndex = 2;
                        showEquipButtons(LevelInfo.currentGameMode.rifleRecommended2);
                        if(!InformationCenter.isLocked(LevelInfo.currentGameMode.rifleRecommended2))
                        {
                            image = GUIData.getImage(gunName =LevelInfo.currentGameMode.rifleRecommended2);
                        }
                        else
                        {
                            image = GUIData.getImage(LevelInfo.currentGameMode.rifleRecommended1);
                            gunName = LevelInfo.currentGameMode.rifleRecommended1;
                            if(equipButton!=null)
                            {
                             equipButton.setItem(LevelInfo.currentGameMode.rifleRecommended1);
                            }
                        }                   
                   }                   
                   else             
                   {
                      hideAll();
                   }
                 }
                else  if(((String)entityMapInfo.attributes.get("data")).toLowerCase().contains("Secondary".toLowerCase()))
                {
                    slotIndex = 1;
                    if(GunSlotAndEquip.getSecondaryGun(0)!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getSecondaryGun(0).id).equals("ok")))
                    {
                    
                     // gunName gets the pistol name before showEquipButtons receives it.
                     showEquipButtons(gunName = LevelInfo.currentGameMode.pistolRecommended);                    
                     image = GUIData.getImage(LevelInfo.currentGameMode.pistolRecommended);
                    }
                    else if(GunSlotAndEquip.getMeleeGunId()!=null && !(GunSlotAndEquip.getGunStatus(GunSlotAndEquip.getMeleeGunId()).equals("ok")))
                    {
                     showEquipButtons(gunName = LevelInfo.currentGameMode.meleeRecommended);                    
                     image = GUIData.getImage(LevelInfo.currentGameMode.meleeRecommended);
                    }
                    else
                    {hideAll();}
                }
                
            }
            
        }
        // Refreshed on every visible frame, so the power follows gunName. Once hideAll has set
        // hide earlier in this frame, the text is not updated.
        if(!hide && powerText!=null && gunName!=null)
        {
         powerText.setText(""+InformationCenter.getGunPower(gunName));
        }
    // Runs last, so a true hideRecommendedGuns flag hides everything regardless of the selection above.
    if(LevelInfo.currentGameMode!=null && LevelInfo.currentGameMode.hideRecommendedGuns)  
    hideAll();
  }
}
