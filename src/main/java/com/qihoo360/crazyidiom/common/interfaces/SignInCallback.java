/*
 * Callback type with no methods, used as the listener type for ISignInConfigService registration.
 */
package com.qihoo360.crazyidiom.common.interfaces;

public interface SignInCallback {

}
