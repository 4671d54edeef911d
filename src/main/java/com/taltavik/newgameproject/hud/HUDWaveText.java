/*
 * Runs a banner skeleton through enter, a repeating idle and exit animations. When enter
 * completes, idle starts and the timer is activated; when exit completes, active becomes false.
 * Both the skeleton and the timer must be set before these callbacks fire.
 */
package com.taltavik.newgameproject.hud;

import com.taltavik.gamemanager.Timer;
import com.taltavik.platform.AnimationEventListener;
import com.taltavik.platform.PlatformService;
import com.taltavik.platform.SpineSkeleton;

public class HUDWaveText implements AnimationEventListener {

	public SpineSkeleton skeleton;
	public Timer timer;
	public boolean active;


	public static final int enterAnim=PlatformService.stringToId("enter");
	public static final int exitAnim=PlatformService.stringToId("exit");
	public static final int idleAnim=PlatformService.stringToId("idle");

	@Override
	public void animationStateCompleteOfSkeleton(int animId) {
		if(animId==enterAnim){			
			skeleton.setAnimation(idleAnim, true);
			timer.activate();
		}else if(animId==exitAnim){			
			active=false;
		}
	}
	@Override
	public void animationEventOfSkeleton(int animId, float time, String eventName) {	
	}
	@Override
	public void animationInterruptedOfSkeleton(int animId, int newAnimId) {
	}
	
	public void deallocate(){		
	}
}
