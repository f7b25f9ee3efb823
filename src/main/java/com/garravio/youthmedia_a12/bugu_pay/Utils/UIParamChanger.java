package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 参数变化器，实现一次可更改多个参数
 * 
 */
public class UIParamChanger {

	/** 睡眠时间(默认10毫秒)，可影响变更速度 */
	public int sleep = 10;
	/**
	 * Changes queued by AddPara. All of them are applied on every tick until clear().
	 */
	private List<Param> paras;

	private UIParamChanger() {
		paras = new ArrayList<UIParamChanger.Param>();
	}

	private static UIParamChanger changer = null;

	public static UIParamChanger getInstance() {
		if (changer == null) {
			changer = new UIParamChanger();
		}
		return changer;
	}

	/**
	 * Without this call, the earlier params stay queued; a later start() skips those already
	 * played through.
	 */
	public void clear() {
		paras.clear();
	}

	private class Param {
		public View target;
		// 增长因子
		public int widthFactor;
		public int heightFactor;
		public int beginWidth;
		public int beginHeight;
		public int endWidth;
		public int endHeight;
		// 生存时间
		public int duration;
		public int time;
		// Ticks applied so far; the last one lands on the end size.
		public int step;
	}

	/**
	 * 添加参数
	 * 
	 * @param target
	 *            要改变宽高的控件
	 * @param duration
	 *            表示一次变化持续的时间，单位毫秒
	 */
	public void AddPara(View target, int beginWidth, int endWidth, int beginHeight, int endHeight, int duration) {
		int cutWidth = endWidth - beginWidth;
		int cutHeight = endHeight - beginHeight;
		Param param = new Param();
		// Steps = duration / sleep, using integer division. For 100→300 over 500 ms, 50 steps of
		// 4. For 100→199, 99/50 = 1 a step, and the last step sets 199. A duration under sleep
		// makes 0 steps and a division by zero.
		param.widthFactor = cutWidth / (duration / sleep);
		param.heightFactor = cutHeight / (duration / sleep);
		param.beginWidth = beginWidth;
		param.beginHeight = beginHeight;
		param.endWidth = endWidth;
		param.endHeight = endHeight;
		param.target = target;
		param.duration = duration;
		param.time = duration / sleep;
		paras.add(param);
	}

	public void start() {
		new Thread() {
			public void run() {
				// Ticks run for the longest param; each param stops at its own step count.
				int time = 0;
				for (int i = 0; i < paras.size(); i++) {
					time = Math.max(time, paras.get(i).time);
				}
				for (int i = 0; i < time; i++) {
					try {
						sleep(sleep);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Layout changes go through handler so views are touched on the thread of its
					// Looper, not this worker thread.
					handler.sendEmptyMessage(ADD_LENGTH);
				}
			};
		}.start();
	}

	private final int ADD_LENGTH = 1911;
	/**
	 * The Handler binds to the Looper of the thread that first calls getInstance. That thread must
	 * have one.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case ADD_LENGTH:
				for (int i = 0; i < paras.size(); i++) {
					Param p = paras.get(i);
					if (p.step >= p.time) {
						continue;
					}
					p.step++;
					// Sizes count from beginWidth and beginHeight, and the last step sets the end
					// sizes.
					int width = p.step == p.time ? p.endWidth : p.beginWidth + p.step * p.widthFactor;
					int height = p.step == p.time ? p.endHeight : p.beginHeight + p.step * p.heightFactor;
					// 相对布局修改宽高
					if (paras.get(i).target.getLayoutParams() instanceof RelativeLayout.LayoutParams) {
						RelativeLayout.LayoutParams para = (RelativeLayout.LayoutParams) paras.get(i).target
								.getLayoutParams();
						para.width = width;
						para.height = height;
						paras.get(i).target.setLayoutParams(para);
					}
					// 线性布局修改宽高
					if (paras.get(i).target.getLayoutParams() instanceof LinearLayout.LayoutParams) {
						LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) paras.get(i).target
								.getLayoutParams();
						para.width = width;
						para.height = height;
						paras.get(i).target.setLayoutParams(para);
					}
				}
				break;
			default:
				break;
			}
		};
	};
}
