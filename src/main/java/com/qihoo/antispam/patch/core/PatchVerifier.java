/*
 * One boolean check over a whole task; false keeps the patch out of use.
 */
package com.qihoo.antispam.patch.core;

/**
 * Checks a patch and brings it into use.
 */
public interface PatchVerifier {
    boolean verify(PatchTask patch);
}
