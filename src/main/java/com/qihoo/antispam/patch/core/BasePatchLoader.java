/*
 * Base for patch tasks whose configuration comes from a builder the caller parks in a thread-local
 * before construction. Subclasses plug in a verifier and an installer. execute checks readiness
 * and that the source file exists, then hands the whole task to the verifier, which decides
 * whether install is called and where to.
 */
package com.qihoo.antispam.patch.core;

import android.content.Context;

/**
 *　补丁任务
 */
public abstract class BasePatchLoader implements PatchTask {
    /**
     * Raw, static thread-local holding the PatchBuilder for the next loader constructed on that
     * thread.
     */
    public static final ThreadLocal threadBuilder = new ThreadLocal();
    private PatchConfig config;
    private PatchVerifier verifier;
    private PatchInstaller installer;
    private boolean ready = true;

    private BasePatchLoader(PatchBuilder builder) {
        config = builder.config;
        // Checked only when assertions are enabled. If no builder was set, takeBuilder returns
        // null and reading builder.config already throws NullPointerException.
        assert(config != null);
    }

    /**
     * 从当前线程取得构建器
     */
    protected BasePatchLoader() {
        this(takeBuilder());
    }

    /**
     * 设置校验器
     */
    protected void setVerifier(PatchVerifier verifier) {
        this.verifier = verifier;
    }

    /**
     * 设置安装器
     */
    protected void setInstaller(PatchInstaller installer) {
        this.installer = installer;
    }

    private static PatchBuilder takeBuilder() {
        return (PatchBuilder) threadBuilder.get();
    }

    @Override
    public boolean isPatchExists() {
        return this.config.isSourceExists();
    }

    @Override
    public boolean execute() {
        if (!isReady()) {
            return false;
        }

        if (!isPatchExists()) {
            return false;
        }

        // The subclass constructor must have called setVerifier before execute runs; the result is
        // the verifier's verdict.
        return verifier.verify(this);
    }

    @Override
    public String getDestPath() {
        return config.getDestPath();
    }

    @Override
    public String getFileName() {
        return this.config.getFileName();
    }

    @Override
    public String getImplClassName() {
        return config.getImplClassName();
    }

    @Override
    public Context getContext() {
        return config.getContext();
    }

    @Override
    public void install(String fac) {
        this.installer.install(fac);
    }

    public boolean isReady() {
        return ready;
    }

    public String getSourcePath() {
        return this.config.getSourcePath();
    }

    /**
     * PatchBuilder 插入补丁构建器
     */
    public static class PatchBuilder {


        private PatchConfig config;

        public PatchBuilder(PatchConfig config) {
            this.config = config;
        }

    }
}
