/*
 * Plays a list of Animations on one View in round-robin order. The constructor attaches a fresh
 * listener to every animation, replacing any listener already set, and startLoop starts the
 * animation at currIndex. Each onAnimationEnd then starts the next one while isStilLoop is true
 * and the optional isStartAnother gate allows it. stopLoop clears the flag and resets the index to
 * 0, so the next startLoop begins at the first animation; an animation already running finishes
 * but starts no successor.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;

import java.util.List;

/**
 * 动画循环播放工具集
 */
public class AnimationCycleUtil {

	//动画列表
	private List<Animation> animations;
	private Context context;
	//循环开关
	private boolean isStilLoop = true;
	private View targetView;
	private int currIndex = 0;
	//启动下一个动画的标志
	public interface IsStartAnother{
		public boolean isStartAnother();
	}

	private IsStartAnother isStartAnother;
	
	public IsStartAnother getIsStartAnother() {
		return isStartAnother;
	}

	public void setIsStartAnother(IsStartAnother isStartAnother) {
		this.isStartAnother = isStartAnother;
	}

	public AnimationCycleUtil ( List<Animation> animations,Context context,View target){
		this.animations = animations;
		this.context = context;
		this.targetView = target;
		for (int i = 0 ; i<animations.size();i++){
			animations.get(i).setAnimationListener(new OnAnimationListener());
		}
	}

	public void startLoop(){
		isStilLoop = true;
		// With three animations, currIndex++ % size yields 0, 1, 2, 0, … An empty list makes this
		// a modulo by zero, which throws ArithmeticException.
		targetView.startAnimation(animations.get(currIndex++ % animations.size()));	
	}
	public void stopLoop(){
		isStilLoop = false;
		currIndex = 0;
	}
	private class OnAnimationListener implements Animation.AnimationListener{

		@Override
		public void onAnimationStart(Animation animation) {

		}
		@Override
		public void onAnimationEnd(Animation animation) {
			if(isStartAnother==null||isStartAnother.isStartAnother()){
				if (isStilLoop){
					targetView.clearAnimation();
					targetView.startAnimation(animations.get(currIndex++ % animations.size()));
				}
			}
		}
		@Override
		public void onAnimationRepeat(Animation animation) {
		}

	}
}
