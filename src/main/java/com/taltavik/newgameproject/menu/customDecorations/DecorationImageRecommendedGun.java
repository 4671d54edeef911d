package com.taltavik.newgameproject.menu.customDecorations;

import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.Point;
import com.taltavik.gamemanager.decorations.DecorationText;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.GunSlotAndEquip;
import com.taltavik.newgameproject.LevelInfo;
import com.taltavik.newgameproject.menu.GUIData;
import com.taltavik.newgameproject.menu.GUIDecoImages;
import com.taltavik.newgameproject.menu.multiStateButtons.EquipButton;
import com.taltavik.newgameproject.shop.InformationCenter;

/**
 * Recommends a gun for the primary or secondary slot. It is visible only while the equipped item
 * fails the "ok" check.
 */
public class DecorationImageRecommendedGun extends GUIDecoImages {
    public boolean deallocating = false;
    public EquipButton equipButton;
    public int slotIndex;
    public String gunName;
    public DecorationText powerText;
    public DecorationImageRecommendedGun(EntityMapInfo info)
    {
        super(info);
        // hideAll checks childrenList for null, so it can run before children exist.
        hide = true;
        hideAll();
         
    }
    public final void hideAll()
    {
        hide = true;
      if(childrenList!=null)
      {
        for(int i=0; i < childrenList.m(); i++)
        {
          ((Entity)childrenList.d(i)).hide = true;
          // Children with ID 1008 must be EquipButton instances, or the cast throws
          // ClassCastException.
          if(((Entity)childrenList.d(i)).ID==1008)
          {
              ((EquipButton)childrenList.d(i)).o = null;
          }
        }
      }
    }
    /**
     * The parameter shadows the gunName field and does not set it. slotIndex must be set first
     * because V gets slotIndex-1, e.g. slot 2 gives "1".
     */
    public final void showEquipButtons(String gunName)
    {
        hide = false;
      if(childrenList!=null)
      {
        for(int i=0; i < childrenList.m(); i++)
        {
          ((Entity)childrenList.d(i)).hide = false;
          if(((Entity)childrenList.d(i)).ID==1008)
          {              
              ((EquipButton)childrenList.d(i)).V = slotIndex-1+"";
              ((EquipButton)childrenList.d(i)).m0(gunName);
              // Caches only the first ID 1008 child. Later fallback m0 calls reach only that
              // button.
              if(equipButton==null)
              {
                equipButton=(EquipButton)childrenList.d(i);
                
              }
          }
        }
      }
    }
    
    public void _deallocateClass()
    {
        if(deallocating)return;
        deallocating=true;
        
        // The cached children are released before the superclass call.
        if(equipButton!=null)
        {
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
        
        // Assumes childrenList is non-null. When several DecorationText children carry "power",
        // the last one wins.
        for(int i=0; i < childrenList.m(); i++)
         {
             if(childrenList.d(i) instanceof DecorationText)
             {
                 if(((DecorationText)childrenList.d(i)).entityMapInfo.l.c("power"))
                 {
                     powerText=(DecorationText)childrenList.d(i);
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
        if(hide) return;
        super.paint(batch, point);
    }

    public void update()
    {
       
        super.update();
       
        // While hidden, children are re-hidden every frame and the selection below is skipped, so
        // update alone never makes this visible.
        if(hide)
        {
            if(childrenList!=null)
            {
              for(int i=0; i < childrenList.m(); i++)
              {
                ((Entity)childrenList.d(i)).hide = true;
                if(((Entity)childrenList.d(i)).ID==1008)
                {
                    ((EquipButton)childrenList.d(i)).o = null;
                }
              }
            }
            
             return; 
        }
        
        // With no mode, or mode 1001 without a current level, there is nothing to recommend.
        if(LevelInfo.currentGameMode==null || (LevelInfo.currentGameMode.b==1001 && LevelInfo.getCurrentLevel()==null))
        {
            hideAll();
        }
        else
        {
        
             // Mode 1001 reads gun names from the current level, other modes from currentGameMode.
             // k and l are the primary candidates, m and n the secondary ones.
             if( LevelInfo.currentGameMode.b==1001)
            {
                // "data" is compared in lower case, and "primary" is tested first, so a value
                // containing both words takes the primary branch.
                if(((String)entityMapInfo.l.e("data")).toLowerCase().contains("primary"))
                {
                   // Slot 1 is checked only when slot 0 passes "ok" and
                   // InformationCenter.h0("secondPrimaryGunSlot") is true.
                   if(GunSlotAndEquip.m(0)!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.m(0).n).equals("ok")))
                   {
                     slotIndex = 1;
                     showEquipButtons(LevelInfo.getCurrentLevel().k);
                     // When e0 holds for the first candidate, the other candidate is shown and
                     // pushed to the cached equip button.
                     if(!InformationCenter.e0(LevelInfo.getCurrentLevel().k))
                     {
                        gunName = LevelInfo.getCurrentLevel().k;
                        c = GUIData.i(LevelInfo.getCurrentLevel().k);
                     }
                     else
                     {
                        gunName = LevelInfo.getCurrentLevel().l;
                        c = GUIData.i(LevelInfo.getCurrentLevel().l);
                        if(equipButton!=null)
                        {
                           equipButton.m0(LevelInfo.getCurrentLevel().l);
                        }
                     }

                                         
                   }
                   else if(InformationCenter.h0("secondPrimaryGunSlot") && GunSlotAndEquip.m(1)!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.m(1).n).equals("ok")))
                   {
                        slotIndex = 2;
                        showEquipButtons(LevelInfo.getCurrentLevel().l);
                        if(!InformationCenter.e0(LevelInfo.getCurrentLevel().l))
                        {
                            gunName = LevelInfo.getCurrentLevel().l;
                            c = GUIData.i(LevelInfo.getCurrentLevel().l);
                        }
                        else
                        {
                            c = GUIData.i(LevelInfo.getCurrentLevel().k);
                            gunName = LevelInfo.getCurrentLevel().k;
                            if(equipButton!=null)
                            {
                             equipButton.m0(LevelInfo.getCurrentLevel().k);
                            }
                        }                   
                   }                   
                   else             
                   {
                      hideAll();
                   }
                 }
                else  if(((String)entityMapInfo.l.e("data")).toLowerCase().contains("Secondary".toLowerCase()))
                {
                    // Both secondary cases use slot 1, so the equip button's V becomes "0".
                    slotIndex = 1;
                    if(GunSlotAndEquip.l(0)!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.l(0).n).equals("ok")))
                    {
                    gunName = LevelInfo.getCurrentLevel().m;
                    showEquipButtons(LevelInfo.getCurrentLevel().m);                    
                    c = GUIData.i(LevelInfo.getCurrentLevel().m);
                    }
                    else if(GunSlotAndEquip.q()!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.q()).equals("ok")))
                    {
                     gunName = LevelInfo.getCurrentLevel().n;
                     showEquipButtons(LevelInfo.getCurrentLevel().n);  
                     c = GUIData.i(LevelInfo.getCurrentLevel().n);
                    }                     
                    else
                    {hideAll();}
                }
            }
            else
            {
                if(((String)entityMapInfo.l.e("data")).toLowerCase().contains("primary"))
                {
                   if(GunSlotAndEquip.m(0)!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.m(0).n).equals("ok")))
                   {
                     slotIndex = 1;
                     showEquipButtons(LevelInfo.currentGameMode.k);
                     if(!InformationCenter.e0(LevelInfo.currentGameMode.k))
                     {
                        c = GUIData.i(gunName = LevelInfo.currentGameMode.k);
                     }
                     else
                     {
                        c = GUIData.i(gunName = LevelInfo.currentGameMode.l);
                        if(equipButton!=null)
                        {
                           equipButton.m0(LevelInfo.currentGameMode.l);
                        }
                     }

                                         
                   }
                   else if(InformationCenter.h0("secondPrimaryGunSlot") && GunSlotAndEquip.m(1)!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.m(1).n).equals("ok")))
                   {
                        slotIndex = 2;
                        showEquipButtons(LevelInfo.currentGameMode.l);
                        if(!InformationCenter.e0(LevelInfo.currentGameMode.l))
                        {
                            c = GUIData.i(gunName =LevelInfo.currentGameMode.l);
                        }
                        else
                        {
                            c = GUIData.i(LevelInfo.currentGameMode.k);
                            gunName = LevelInfo.currentGameMode.k;
                            if(equipButton!=null)
                            {
                             equipButton.m0(LevelInfo.currentGameMode.k);
                            }
                        }                   
                   }                   
                   else             
                   {
                      hideAll();
                   }
                 }
                else  if(((String)entityMapInfo.l.e("data")).toLowerCase().contains("Secondary".toLowerCase()))
                {
                    slotIndex = 1;
                    if(GunSlotAndEquip.l(0)!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.l(0).n).equals("ok")))
                    {
                    
                     showEquipButtons(gunName = LevelInfo.currentGameMode.m);                    
                     c = GUIData.i(LevelInfo.currentGameMode.m);
                    }
                    else if(GunSlotAndEquip.q()!=null && !(GunSlotAndEquip.i(GunSlotAndEquip.q()).equals("ok")))
                    {
                     showEquipButtons(gunName = LevelInfo.currentGameMode.n);                    
                     c = GUIData.i(LevelInfo.currentGameMode.n);
                    }
                    else
                    {hideAll();}
                }
                
            }
            
        }
        // Runs after selection, so the power text matches this frame's gunName.
        if(!hide && powerText!=null && gunName!=null)
        {
         powerText.O(""+InformationCenter.f(gunName));
        }
    // Runs last, so a true mode flag o hides everything regardless of the selection above.
    if(LevelInfo.currentGameMode!=null && LevelInfo.currentGameMode.o)  
    hideAll();
  }
}
