/*
 * Contract for a heartbeat source that starts, stops, reports activity and exposes its timer.
 */
package com.example.youthmedia_a12.core.tools;

import java.util.Timer;

public abstract class HeartBeatGeneratorAbstract {
	public abstract void startBeat();
	public abstract void stopBeat();
	public abstract boolean isStillBeat();
	public abstract Timer geTimer();

}
