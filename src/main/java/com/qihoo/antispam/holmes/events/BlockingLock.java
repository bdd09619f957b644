/*
 * Holds a reentrant lock and a condition created from it, and the class declares no methods that
 * use them.
 */
package com.qihoo.antispam.holmes.events;

import com.qihoo.antispam.robust.ChangeQuickRedirect;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

public class BlockingLock {
  public static ChangeQuickRedirect changeQuickRedirect;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition condition = lock.newCondition();
}
