/*
 * Empty public class Communication with no fields or methods.
 */
package com.velvimex.module;

public class Communication {
}
