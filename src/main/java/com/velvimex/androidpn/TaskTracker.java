/*
 * Counts tasks in progress; increase and decrease change the count while holding the instance's
 * lock, and getCount reads it.
 */
package com.velvimex.androidpn;

public class TaskTracker {

    private int count;

    public TaskTracker() {
        count = 0;
    }

    public void increase() {
        synchronized (this) {
            count++;
        }
    }

    public void decrease() {
        synchronized (this) {
            count--;
        }
    }

    public int getCount() {
        return count;
    }

}
