/*
 * Tracks the foreground activity and reacts to memory pressure for the whole app. On each resume
 * it stores the activity statically, shows a network error dialog when the device is offline, and
 * passes the activity to the AppStateListener. It then restarts the screen protector timer on all
 * but three screens and hides the navigation and status bars. On trim events it detaches the
 * listener's context when the UI is hidden, may restart the app when memory runs very low, and
 * stops the screen protector timer. The other lifecycle callbacks do nothing.
 */
package com.mivenix.application;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import com.mivenix.NewVidol.View.Channel.ChannelActivity;
import com.mivenix.NewVidol.View.Home.ScreenProtectorActivity;
import com.mivenix.NewVidol.View.Home.ScreenProtectorTimer;
import com.mivenix.player.PlayerNativeActivity;

import app.device.DeviceUtils;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {
  private final String TAG = ActivityTracker.class.getSimpleName();
  private AppStateListener listener;
  /**
   * The field is static so getCurrentActivity works without an instance. It holds the last resumed
   * activity, because no callback ever clears it.
   */
  private static Activity currentActivity;

  public ActivityTracker(AppStateListener listener) {
    this.listener = listener;
  }

  public static Activity getCurrentActivity() {
    return currentActivity;
  }

  /**
   * Returns the application context of the last resumed activity, or null before any activity has
   * resumed.
   */
  public static Context getCurrentContext() {
    if (currentActivity != null) {
      return currentActivity.getApplicationContext();
    }
    return null;
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

  }

  @Override
  public void onActivityStarted(Activity activity) {

  }

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = activity;

    if (activity != null && !DeviceUtils.isConnected(activity)) {
      DeviceUtils.showNetworkErrorDialog(activity);
    }

    listener.attachContext(activity);

    // Resuming any screen other than the screen protector, the native player or the channel screen
    // restarts the screen protector countdown. Screens are matched by simple class name.
    if (!activity.getClass().getSimpleName().equals(ScreenProtectorActivity.class.getSimpleName())
        && !activity.getClass().getSimpleName().equals(PlayerNativeActivity.class.getSimpleName())
        && !activity.getClass().getSimpleName().equals(ChannelActivity.class.getSimpleName())) {
      ScreenProtectorTimer.Companion.restartTimer();
    }

    if (activity != null) {
      if (activity.getWindow() != null) {
        View view = activity.getWindow().getDecorView();
        // The flags are applied only when the decor view is already attached to a window.
        if (view.isAttachedToWindow()) view.setSystemUiVisibility(
            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN);
      }
    }
  }

  @Override
  public void onActivityPaused(Activity activity) {

  }

  @Override
  public void onActivityStopped(Activity activity) {

  }

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

  }

  @Override
  public void onActivityDestroyed(Activity activity) {

  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {

  }

  @Override
  public void onLowMemory() {
    if (!DeviceUtils.isNotBlocked()) {
      DeviceUtils.restartApp();
    }
  }

  @Override
  public void onTrimMemory(int level) {
    long totalMem = Runtime.getRuntime().totalMemory();
    long freeMem = Runtime.getRuntime().freeMemory();
    // This is the share of the currently reserved heap that is free. For example, 1 MB free out of
    // 200 MB gives 0.005, which is below the 0.01 threshold.
    float freeRate = (float) freeMem / (float) totalMem;
    if (level == TRIM_MEMORY_UI_HIDDEN) {
      listener.detachContext();
    }

    if (!DeviceUtils.isNotBlocked()) {
      // The app restarts only when DeviceUtils.isNotBlocked returns false and either the level is
      // TRIM_MEMORY_COMPLETE or less than 1% of the heap is free.
      if (level == TRIM_MEMORY_COMPLETE || freeRate < 0.01) {
        DeviceUtils.restartApp();
      }
    }

    // This runs on every trim callback, whatever the level.
    ScreenProtectorTimer.Companion.stopTimer();
  }
}
