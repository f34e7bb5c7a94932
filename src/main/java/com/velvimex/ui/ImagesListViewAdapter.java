/*
 * Declares an empty public class with no fields or methods.
 */
package com.velvimex.ui;

public class ImagesListViewAdapter {

}
