/*
 * Unchecked, so installers can throw it through interfaces that declare no exceptions.
 */
package com.qihoo.antispam.patch.core;

/**
 * A patch file that can't be unpacked.
 */
public class PatchException extends RuntimeException {
    public PatchException(String message) {
        super(message);
    }
}
