/*
 * Drives a BeatAble from a java.util.Timer: after prepare milliseconds and then every delay
 * milliseconds, the task notifies the listener, calls beat, and stops the timer once the heart
 * reports it no longer beats. isStillBeat is true exactly while a timer is held, so stopBeat both
 * cancels and clears it.
 */
package com.example.youthmedia_a12.core.tools;

import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.iinterface.HeartBeatListener;

import java.util.Timer;
import java.util.TimerTask;

public class HeartBeatGenerator  extends HeartBeatGeneratorAbstract{
	private BeatAble heart;
	private int prepare,delay;

	private Timer timer = null;
	
	private HeartBeatListener listener = null;
	
	public HeartBeatListener getListener() {
		return listener;
	}

	public void setListener(HeartBeatListener listener) {
		this.listener = listener;
	}

	public HeartBeatGenerator(BeatAble heart,int prepare,int delay) {
		this.heart = heart;
		this.prepare = prepare;
		this.delay = delay;
	}

	@Override
	public void startBeat() {
		timer = new Timer();
		timer.schedule(new beatTask(heart,timer), prepare,delay);
	}

	@Override
	public void stopBeat() {
		try{
			// With no timer held, as when stopping before starting or twice, this throws and the
			// exception is swallowed.
			timer.cancel();
			timer = null;
		}catch (Exception e){

		}

	}
	@Override
	public Timer geTimer(){
		return this.timer;
	}
	class beatTask extends TimerTask{
		BeatAble heart;
		Timer timer;
		public beatTask(BeatAble heart,Timer timer) {
			this.heart =  heart;
			this.timer = timer;
		}
		@Override
		public void run() 
		{
			// Runs on the timer's own thread, not the caller's.
			if(listener!=null)
				listener.OnBeat(heart,timer);
			heart.beat();
			if(!heart.isStillBeat())
				stopBeat();
		}
	}
	@Override
	public boolean isStillBeat() {
		return timer!=null;
	}
}
