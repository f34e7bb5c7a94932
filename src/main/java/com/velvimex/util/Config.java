/*
 * Holds a single compile-time logging switch for the package.
 */
package com.velvimex.util;

public class Config {
    public static final boolean LOGGING = true;

}
