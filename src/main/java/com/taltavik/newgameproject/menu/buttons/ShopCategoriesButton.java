package com.taltavik.newgameproject.menu.buttons;

import com.taltavik.gamemanager.Entity;
import com.taltavik.gamemanager.GameManager;
import com.taltavik.gamemanager.decorations.SkeletonResources;
import com.taltavik.newgameproject.EntityMapInfo;
import com.taltavik.newgameproject.SoundManager;
import com.taltavik.newgameproject.menu.GUIGameView;
import com.taltavik.newgameproject.menu.buttonAction.ButtonAction;
import com.taltavik.newgameproject.shop.ViewShop;
import com.taltavik.platform.PlatformService;

/**
 * Category button on the shop screen. Each instance registers itself in ViewShop.J, and the static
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
    
    public ShopCategoriesButton(SkeletonResources resources, EntityMapInfo info, int parameter, int i)
    {
        super(resources, info, parameter, i);
        ViewShop.J.b(this);

        M = PlatformService.p("main_idle");
        N = PlatformService.p("main_clicked");
        O = PlatformService.p("main_exit");
        // Every new button resets the shared pendingIndex, so creating a button discards any value
        // already pending.
        pendingIndex = -1;
    }
    
    @Override
    public void animationStateComplete(int animIndex)
    {
        // N is the "main_clicked" animation id, so R runs only after the click animation has fully
        // played.
        if(animIndex == N)
        {
            h0(M, -1);
            R(P);
        }
        else  if(animIndex == O)
        {
            ViewShop.d0();
            hideChildren();
            // Every button hides itself and its children, but only the first to finish its exit
            // sets pendingIndex to 3.
            if(exiting) return;
            exiting = true;
            pendingIndex = 3;
            return;
        }else
        {
            h0(M, -1);
        }
    }
    
    public void hideChildren()
    {
      hide = true;
      for(int i=0; i < childrenList.m(); i++)
      {
          ((Entity)childrenList.d(i)).hide = true;
      }
    }
    
    @Override
    public void R(ButtonAction[] actions)
    {
        SoundManager.w(157, false);
        // Hides every registered category button, not just this one. The casts require every entry
        // of ViewShop.J to be a ShopCategoriesButton.
        for(int i=0; i < ViewShop.J.m(); i++)
        {
          ((ShopCategoriesButton)ViewShop.J.d(i)).hide = true;
          ((ShopCategoriesButton)ViewShop.J.d(i)).hideChildren();
        }
        
        // Field a must be a plain integer string, or the parseInt below throws
        // NumberFormatException.
        ViewShop.d0();
        ((GUIGameView)GameManager.m).h.d(Integer.parseInt(a));
        
    }
    
    public void playExitAnimation()
    {
        h0(O, 1);
        
    }
    public void showChildren()
    {
        exiting = false;
        hide = false;
        for(int i=0; i < childrenList.m(); i++)
        {
          ((Entity)childrenList.d(i)).hide = false;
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
  for(int i=0; i < childrenList.m(); i++)
  {

      {
            ((Entity)childrenList.d(i)).setScale(K.animation.g.g.b("main").i());
      }
           
  }
}

}
