package com.taltavik.newgameproject.menu.buttons;

import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.platform.PlatformService;

/**
 * Category button on the shop screen. Each instance registers itself in ViewShop.categoryButtons, and the static
 * fields below are shared by every category button.
 */
public class ShopCategoriesButton extends GUIButtonAnimated {
     
/**
 * Set by the first button whose exit animation finishes. Cleared by showChildren and _initStatic,
 * so the rest of the exit handling runs once per exit.
 */
public static boolean exiting;
public static int pendingIndex;

    public boolean deallocating = false;
    
    public ShopCategoriesButton(SkeletonResources resources, EntityMapInfo info, int id, int parameter)
    {
        super(resources, info, id, parameter);
        ViewShop.categoryButtons.add(this);

        idleAnimation = PlatformService.stringToId("main_idle");
        clickAnimation = PlatformService.stringToId("main_clicked");
        exitAnimation = PlatformService.stringToId("main_exit");
        // Every new button resets the shared pendingIndex, so creating a button discards any value
        // already pending.
        pendingIndex = -1;
    }
    
    @Override
    public void animationStateComplete(int animIndex)
    {
        // clickAnimation is the "main_clicked" id, so executeActions runs only after the click animation has fully
        // played.
        if(animIndex == clickAnimation)
        {
            playAnimation(idleAnimation, -1);
            executeActions(actions);
        }
        else  if(animIndex == exitAnimation)
        {
            ViewShop.onCategoriesHidden();
            hideChildren();
            // Every button hides itself and its children, but only the first to finish its exit
            // sets pendingIndex to 3.
            if(exiting) return;
            exiting = true;
            pendingIndex = 3;
            return;
        }else
        {
            playAnimation(idleAnimation, -1);
        }
    }
    
    public void hideChildren()
    {
      hide = true;
      for(int i=0; i < childrenList.size(); i++)
      {
          childrenList.get(i).hide = true;
      }
    }
    
    @Override
    public void executeActions(ButtonAction[] actions)
    {
        SoundManager.playSound(157, false);
        // Hides every registered category button, not just this one.
        for(int i=0; i < ViewShop.categoryButtons.size(); i++)
        {
          ViewShop.categoryButtons.get(i).hide = true;
          ViewShop.categoryButtons.get(i).hideChildren();
        }
        
        // Field data must be a plain integer string, or the parseInt below throws
        // NumberFormatException.
        ViewShop.onCategoriesHidden();
        ((GUIGameView)GameManager.currentView).openCategory(Integer.parseInt(data));
        
    }
    
    public void playExitAnimation()
    {
        playAnimation(exitAnimation, 1);
        
    }
    public void showChildren()
    {
        exiting = false;
        hide = false;
        for(int i=0; i < childrenList.size(); i++)
        {
          childrenList.get(i).hide = false;
        }
    }
    
    public static void _initStatic()
    {
        exiting = false;
    }
    
         public void _deallocateClass() {
        // Guards against re-entry if deallocation leads back into this method.
        if(deallocating) return;
        deallocating = true;
            super._deallocateClass();
               
            deallocating = false;
        }
         
    public static void _deallocateStatic()
    {
    }
    
public void onCreatedAllObjects()
{
    super.onCreatedAllObjects(); 
}

public void update()
{
super.update();
 
  // Children may be absent; without this check the scale loop would throw.
  if(childrenList==null)return;
  // children follow the scale of the button's "main" bone
  for(int i=0; i < childrenList.size(); i++)
  {

      {
            childrenList.get(i).setScale(animation.spineSkeleton.skeleton.findBone("main").getScaleX());
      }
           
  }
}

}
