package com.qihoo.antispam.robust;

/**
 * Type of the static {@code changeQuickRedirect} field of each patchable class. No patch in this
 * app ever installs one, so every field stays null.
 */
public interface ChangeQuickRedirect {
}
