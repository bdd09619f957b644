/*
 * The fields default to false and null, which is exactly what PatchProxy.proxy returns.
 */
package com.qihoo.antispam.robust;

/**
 * Outcome of {@link PatchProxy#proxy}: when {@link #isSupported} is set, {@link #result} is the
 * patched method's return value and the original body is skipped.
 */
public class PatchProxyResult {
    public boolean isSupported;
    public Object result;
}
