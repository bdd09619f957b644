/*
 * Empty marker interface that declares no methods and no constants.
 */
package com.elraro.charge.interfaces;

public interface ModuleMarker {
}
