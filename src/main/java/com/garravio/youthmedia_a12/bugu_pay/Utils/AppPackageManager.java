/*
 * Keeps one process-wide instance that holds the first Context and Handler passed to getManager;
 * later calls return that instance and ignore their arguments. startWacter creates a
 * HeartBeatGenerator whose beat posts a Runnable to the handler, and that Runnable toasts the
 * class name of the top activity. isStillBeat returns true unconditionally, so nothing in this
 * class stops the beat. Each call to startWacter creates and starts another generator.
 */
package com.garravio.youthmedia_a12.bugu_pay.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.example.youthmedia_a12.core.iinterface.BeatAble;
import com.example.youthmedia_a12.core.tools.HeartBeatGenerator;

/**
 * 包管理，用来查看当前运行的Activity
 */
public class AppPackageManager {

    private static AppPackageManager manager = null ;
    private Context context ;
    private Handler handler;

    private AppPackageManager(Context context,Handler handler){
        this.context = context;
        this.handler = handler;
    }

    public static AppPackageManager getManager(Context context,Handler handler){
        if (manager == null) {
            manager = new AppPackageManager(context,handler);
        }
        return manager ;
    }


    /**
     * 每隔10秒弹出当前运行的Activity名称，目前只是测试形式
     */
    public void startWacter(){
        HeartBeatGenerator generator = new HeartBeatGenerator(new BeatAble() {
            @Override
            public void beat() {
                try{
                    // The Toast is created inside the posted Runnable, so it runs on the handler's
                    // thread rather than in beat().
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context,"running:"+getRunningActivityName(),Toast.LENGTH_SHORT).show();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public boolean isStillBeat() {
                return true;
            }
        },10*1000,10*1000);

        generator.startBeat();
    }



    private  String getRunningActivityName(){
        // getRunningTasks(1) asks for at most the single top task, and get(0) assumes the list
        // holds it. This call runs inside the posted Runnable, so the try block around
        // handler.post does not cover it.
        return ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
    }

}
