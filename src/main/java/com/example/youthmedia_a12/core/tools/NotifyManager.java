/*
 * Posts a system notification and can also vibrate and briefly play the default ringtone. show
 * always uses notification id 1, while showWithId takes the id from the caller; both set showCount
 * as the notification number, vibrate for 1500 ms when isVibrate is set and ring when isRing is
 * set. close cancels only id 1 and stops vibration, so notifications posted under other ids stay.
 */
package com.example.youthmedia_a12.core.tools;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Vibrator;
import android.util.Log;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class NotifyManager {
   private Context context = null;
   private boolean isRing, isVibrate;
   private MediaPlayer mMediaPlayer = null;
   private Vibrator vibrator = null;
   private int showCount = 0;
   private NotificationManager nm;

   public NotifyManager(Context context) {
      this.context = context;
   }

   @SuppressLint("NewApi")
   private void show(String title, String ticker, String content) {
      // The manager is kept in nm so close can cancel the notification later.
      nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification.Builder mBuilder = new Notification.Builder(context);
      mBuilder.setTicker(ticker);
      mBuilder.setContentTitle(title);
      mBuilder.setContentText(content);
      mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.btn_plus));
      mBuilder.setNumber(showCount);
      nm.notify(1, mBuilder.build());

      if (isVibrate) {
         vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
         vibrator.vibrate(1500);
      }
      if (isRing) {
         PlaySound(context);
      }
   }

   @SuppressLint("NewApi")
   private void showWithId(String title, String ticker, String content, int id) {
      nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
      Notification.Builder mBuilder = new Notification.Builder(context);
      mBuilder.setTicker(ticker);
      mBuilder.setContentTitle(title);
      mBuilder.setContentText(content);
      mBuilder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), android.R.drawable.btn_plus));
      mBuilder.setNumber(showCount);
      nm.notify(id, mBuilder.build());

      if (isVibrate) {
         vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
         vibrator.vibrate(1500);
      }
      if (isRing) {
         PlaySound(context);
      }
   }

   public void PlaySound(Context context) {
      Log.e("ee", "正在响铃");
      // Plays the default ringtone on a loop and stops it after 400 ms, giving a short burst
      // rather than a full ring.
      Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
      // Each call plays on its own player, which its own timer stops and releases.
      final MediaPlayer player = new MediaPlayer();
      mMediaPlayer = player;

      try {
         player.setDataSource(context, uri);
         player.setLooping(true);
         // prepare is synchronous, so this call blocks the caller until the ringtone source is
         // ready.
         player.prepare();
         player.start();
         final Timer timer = new Timer();
         timer.schedule(new TimerTask() {
            @Override
            public void run() {
               player.stop();
               player.release();
               // Clears the field only if it still points to this player, so a newer PlaySound
               // call's player is not dropped.
               if (mMediaPlayer == player) {
                  mMediaPlayer = null;
               }
               // Cancelling from inside the task ends the timer's thread after this single run.
               timer.cancel();
            }
         }, 400);


      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (SecurityException e) {
         e.printStackTrace();
      } catch (IllegalStateException e) {
         e.printStackTrace();
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   public void close() {
      if (nm != null)
         nm.cancel(1);
      if (vibrator != null)
         vibrator.cancel();
   }
}
