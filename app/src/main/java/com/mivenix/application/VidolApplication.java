/*
 * Application entry point that wires up app-wide callbacks and holds a static context. onCreate
 * stores the instance and registers one ActivityTracker as both its activity lifecycle and
 * component callbacks. It then registers a DetectWifi receiver for connectivity changes and runs
 * AppInitializer. The tracker calls attachContext on each resume and detachContext when the UI is
 * hidden, and these set or clear appContext and contextReleased.
 */
package com.mivenix.application;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import androidx.multidex.MultiDexApplication;

import com.mivenix.receiver.DetectWifi;

import app.init.AppInitializer;

public class VidolApplication extends MultiDexApplication implements AppStateListener {
  private static VidolApplication instance;
  /**
   * Holds the last resumed activity, not the application context, and becomes null once the UI is
   * hidden. Readers must handle null.
   */
  public static Context appContext;
  public boolean contextReleased;

  private ActivityTracker callbacks;

  public static synchronized VidolApplication getInstance() {
    return instance;
  }

  @Override
  public void attachContext(Context context) {
    contextReleased = false;
    appContext = context;
  }

  private void initCallbacks() {
    // The tracker is created once and reused, so the object that is registered is the same one
    // unregistered in onTerminate.
    if (callbacks == null) callbacks = new ActivityTracker(this);
    registerCallbacks();
  }

  private void registerActivityCallbacks() {
    synchronized (this) {
      registerActivityLifecycleCallbacks(callbacks);
    }
  }

  private void registerComponentCallbacks2() {
    synchronized (callbacks) {
      registerComponentCallbacks(callbacks);
    }
  }

  private void registerCallbacks() {
    registerActivityCallbacks();
    registerComponentCallbacks2();
  }

  private void unregisterActivityCallbacks() {
    synchronized (this) {
      unregisterActivityLifecycleCallbacks(callbacks);
    }
  }

  private void unregisterComponentCallbacks2() {
    synchronized (callbacks) {
      unregisterComponentCallbacks(callbacks);
    }
  }

  private void unregisterCallbacks() {
    unregisterActivityCallbacks();
    unregisterComponentCallbacks2();
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Installing MultiDex here makes classes in secondary dex files loadable before onCreate runs.
    androidx.multidex.MultiDex.install(this);
  }

  @Override
  public void detachContext() {
    contextReleased = true;
    appContext = null;
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // This is set first, so getInstance returns this object for everything that runs after this
    // point.
    instance = this;
    initCallbacks();

    // Handle Network
    DetectWifi wifi = new DetectWifi();
    IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
    // The receiver is registered for the process lifetime and is not unregistered in onTerminate.
    registerReceiver(wifi, filter);
    AppInitializer.init(this);
  }

  @Override
  public void onTerminate() {
    unregisterCallbacks();
    super.onTerminate();
  }
}
