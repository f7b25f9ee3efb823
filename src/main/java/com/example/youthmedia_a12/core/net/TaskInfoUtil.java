/*
 * Carries the context, Handler, message code and data tag that NetTaskManagerFIFO passes to a
 * task's request.
 */
package com.example.youthmedia_a12.core.net;

import android.content.Context;
import android.os.Handler;

/**
 * 
 * @class TaskInfoUtil
 * @brief 任务执行所需的信息
 */
public class TaskInfoUtil {
	public Context context;
	public Handler handler;
	public int messageWhat;
	public String DataTag;
}
