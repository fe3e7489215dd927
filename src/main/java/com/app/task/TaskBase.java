/*
 * Common task fields; kind defaults to 1, and TaskChain sets it to 2.
 */
package com.app.task;

public class TaskBase {
    public String title;
    public int count;
    public byte flag;
    public byte kind = 1;
}
