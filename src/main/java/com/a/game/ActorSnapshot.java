/*
 * Extends Actor with listing details such as title, counts, timestamps and group, and prints
 * itself through CommonUtils.reflectToString with true where Actor passes false.
 */
package com.a.game;

import com.a.ui.CommonUtils;

public class ActorSnapshot extends Actor {

    public  String           title;

    public  boolean          active;

    public byte subtype;

    public byte  typeCode;
    public int   count;
    public int   value;
    public String note;
    public long timestamp;
    public long lastOnline;
    public byte group;

    @Override
    public String toString() {
        return CommonUtils.reflectToString(this,true);
    }
}
