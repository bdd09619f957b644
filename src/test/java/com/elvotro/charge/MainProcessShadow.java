/*
 * Replaces Process.myPid under Robolectric: the first call starts a cat through bash with exec -a
 * setting its argv[0], and every call returns that child's pid; a shutdown hook kills it when the
 * JVM exits.
 */
package com.elvotro.charge;

import android.os.Process;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Makes the JVM look like the app's main process to code that reads /proc/&lt;pid&gt;/cmdline, as
 * Android names it after the package: myPid() answers the pid of a small helper process whose
 * command line is just the package name.
 */
@Implements(Process.class)
public class MainProcessShadow {
    private static java.lang.Process named;

    @Implementation
    protected static synchronized int myPid() {
        // The static field with the synchronized method makes all calls share one helper process.
        if (named == null) {
            try {
                named = new ProcessBuilder("bash", "-c", "exec -a com.elvotro.charge cat").start();
                Runtime.getRuntime().addShutdownHook(new Thread(named::destroy));
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return (int) named.pid();
    }
}
