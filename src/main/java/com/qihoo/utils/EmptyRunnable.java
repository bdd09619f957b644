/*
 * A Runnable whose run method does nothing when invoked.
 */
package com.qihoo.utils;

final class EmptyRunnable implements Runnable {

    @Override
    public void run() {
        // do nothing
    }
}
