/*
 * Every call ignores its arguments and returns a fresh result with isSupported false and result
 * null, so every caller falls through to its own method body; nothing about the result's identity
 * can be relied on.
 */
package com.qihoo.antispam.robust;

/**
 * Hook at the start of every patchable method. No redirect is ever installed, so it always answers
 * "not supported" and the method runs its own body unchanged.
 */
public class PatchProxy {

    private PatchProxy() {
    }

    /**
     * @param args       the method's arguments
     * @param current    the receiver, or null for a static method
     * @param redirect   the class's {@code changeQuickRedirect} field (always null)
     * @param isStatic   whether the method is static
     * @param methodId   number of the method within the SDK
     * @param paramTypes parameter types of the method
     * @param returnType return type of the method
     */
    public static PatchProxyResult proxy(Object[] args, Object current, ChangeQuickRedirect redirect, boolean isStatic,
                                         int methodId, Class[] paramTypes, Class returnType) {
        return new PatchProxyResult();
    }
}
