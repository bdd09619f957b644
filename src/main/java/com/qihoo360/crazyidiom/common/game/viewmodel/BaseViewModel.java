/*
 * ViewModel base that, when cleared, marks itself closed and closes every stored value that
 * implements Closeable, holding a lock on the map while it iterates.
 */
package com.qihoo360.crazyidiom.common.game.viewmodel;

import android.arch.lifecycle.ViewModel;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseViewModel extends ViewModel {
  /**
   * Values are closed in onCleared; values that are not Closeable are left as they are.
   */
  private final Map<String, Object> taggedObjects = new HashMap<>();

  /**
   * Volatile so a read on another thread sees the cleared state that onCleared sets.
   */
  private volatile boolean closed;

  /**
   * 关闭可关闭的对象，关闭失败时抛出 RuntimeException
   *
   * @param obj 待关闭对象
   */
  private void closeQuietly(Object obj) {
    // Null and non-Closeable values fail instanceof and are skipped.
    if (obj instanceof Closeable) {
      try {
        ((Closeable) obj).close();
      } catch (IOException e) {
        // The wrapped exception leaves the loop in onCleared, so values after a failing one are
        // not closed.
        throw new RuntimeException(e);
      }
    }
  }

  @Override
  protected void onCleared() {
    closed = true;
    // Locks on the map itself, so iteration is serialized with any other block that synchronizes
    // on it.
    synchronized (taggedObjects) {
      for (Object value : taggedObjects.values()) {
        closeQuietly(value);
      }
    }
    super.onCleared();
  }
}
