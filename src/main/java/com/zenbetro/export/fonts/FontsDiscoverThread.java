package com.zenbetro.export.fonts;

import java.awt.Component;
import java.awt.Cursor;

/**
 * Thread used to run the generation of fonts metrics in background
 */
public class FontsDiscoverThread extends Thread {

  private Component parent;
  private Runnable runnable;
  /**
   * Call isStarted() before startRunnable(). A notify sent before the first wait() is lost.
   * started is set while holding the monitor, and wait() releases it, so a startRunnable after
   * isStarted() is true always wakes the thread.
   */
  private boolean started = false;

  public FontsDiscoverThread() {
    this (null);
  } // FontsDiscoverThread() {

  public FontsDiscoverThread(Component parent) {
    this.parent = parent;
    // As a daemon thread, the endless loop does not keep the JVM alive.
    setDaemon(true);
  } // FontsDiscoverThread

  public boolean isStarted() {
    return started;
  } // isStarted()

  public void run() {
    try {
      for (;;) {
        synchronized (this) {
          started = true;
          wait();
          if (runnable != null) {
            try {
              // Change the cursor of the parent
              if ((parent != null) && !parent.isCursorSet()) {
                parent.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
              }
              runnable.run();
            } catch (Exception e) {}
            finally {
              // Reset the changed cursor of the parent
              if (parent != null) {
                parent.setCursor(null);
              }
            }
            // Threads waiting on the runnable object are woken when it finishes, even if it threw,
            // because exceptions are swallowed.
            synchronized (runnable) {
              runnable.notifyAll();
            } // synchronized
          } // If runnable not null
        } // synchronized(this)
      } //for
    } catch (InterruptedException ie) {
    } //try
  } // run()

  /**
   * Execute the given runnable
   */
  public synchronized void startRunnable(Runnable runnable) {
    this.runnable = runnable;
    notifyAll();
  } // startRunnable
} // class FontsDiscoverThread
