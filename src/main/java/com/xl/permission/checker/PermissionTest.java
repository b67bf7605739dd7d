package com.xl.permission.checker;

/**
 * Tries what a permission allows; a throw or false means it is denied.
 */
public interface PermissionTest {
    boolean test() throws Throwable;
}
