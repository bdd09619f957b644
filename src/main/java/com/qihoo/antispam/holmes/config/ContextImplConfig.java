/*
 * Fixed switches: the debug flag is on, and HolmesContextImpl is named as the context
 * implementation class.
 */
package com.qihoo.antispam.holmes.config;

import com.qihoo.antispam.holmes.HolmesContextImpl;

final public class ContextImplConfig {
    public static final boolean debugEnabled = true;
    public static final Class contextImplClass = HolmesContextImpl.class;
}
