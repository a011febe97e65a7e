/*
 * Lets the activity tracker hand the current context to the application and later release it.
 */
package com.mivenix.application;

import android.content.Context;

public interface AppStateListener {
  void attachContext(Context context);

  void detachContext();
}
