/*
 * Queues NetRequestTasks together with their TaskInfoUtil in two parallel lists and runs them one
 * at a time, in the order added, on a background thread. Adding a task starts a looper thread
 * unless one is marked as running. The looper takes the head of both lists, calls beforeRequest,
 * request and afterRequest, and then records both in the dealt-with lists. parse sets a flag that
 * is checked before each task, so the current task finishes first; resume and runNow clear the
 * flag and start a new looper.
 */
package com.example.youthmedia_a12.core.net;

import com.example.youthmedia_a12.core.iinterface.NetRequestTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @class NetTaskManagerFIFO
 * @brief 先进先出任务管理器
 */
public class NetTaskManagerFIFO {
	private boolean isRun = false;
	private boolean isParse = false;
	private Thread looper;
	private List<NetRequestTask> waitList = new ArrayList<NetRequestTask>();
	private List<NetRequestTask> dealedList = new ArrayList<NetRequestTask>();
	private List<TaskInfoUtil> dealInfoList;
	private List<TaskInfoUtil> infoList = new ArrayList<TaskInfoUtil>();
	private NetRequestTask execTask;

	public NetTaskManagerFIFO() {
		dealedList = new ArrayList<NetRequestTask>();
		dealInfoList = new ArrayList<TaskInfoUtil>();
	}

	/*
	 * @brief 添加任务
	 */
	public void addTask(NetRequestTask task, TaskInfoUtil info) {
		// Both lists are appended together so that the task and its info stay at the same index
		// for the looper's paired removals.
		waitList.add(task);
		infoList.add(info);
		// While paused, this still starts a thread, but that thread sees isParse and ends at once,
		// so the task waits until resume.
		if (!isRun) {
			startLooper();
		}
	}

	/**
	 * 
	 * @brief 是否还在运行
	 * @return
	 * @see
	 */
	public boolean isrun() {
		return isRun;
	}

	/*
	 * @brief 立即执行FIFO
	 */
	public void runNow() {
		if (!isRun) {
			isParse = false;
			startLooper();
		}
	}

	/*
	 * @brief 暂停FIFO，将会执行完当前的任务
	 */
	public void parse() {
		isParse = true;
	}

	/*
	 * @brief 是否处于暂停
	 */
	public boolean isParse() {
		return isParse;
	}

	/*
	 * @brief 启动FIFO
	 */
	public void resume() {
		if (!isRun) {
			isParse = false;
			startLooper();
		}
	}

	private void startLooper() {
		looper = new Thread() {
			@Override
			public void run() {
				super.run();
				while (waitList.size() != 0
						&& !isParse) {
					TaskInfoUtil infoUtil = infoList.remove(0);
					execTask = waitList.remove(0);
					execTask.beforeRequest(infoUtil.context);
					execTask.request(infoUtil.context, infoUtil.handler,
							infoUtil.messageWhat, infoUtil.DataTag);
					execTask.afterRequest(infoUtil.context);
					// Finished tasks and their info are kept, and nothing in this class removes
					// them.
					dealedList.add(execTask);
					dealInfoList.add(infoUtil);
				}
				isRun = false;
			}
		};
		// isRun is set before the thread starts, so addTask calls made after this point do not
		// start a second looper.
		isRun = true;
		looper.start();
	}
}
