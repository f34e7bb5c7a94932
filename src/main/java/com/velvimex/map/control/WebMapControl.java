/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvimex.map.control;

public class WebMapControl {
}
