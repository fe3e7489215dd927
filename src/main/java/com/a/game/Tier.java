/*
 * Named pair of short values keyed by a byte code, looked up by findByCode in the shared list all.
 */
package com.a.game;

import java.util.ArrayList;

public class Tier {
    private byte code;
    public Tier(){

    }
    
    public static Tier findByCode (int code) {
        // ret is reset to null after each non-matching entry, so an empty list or no match returns
        // null. The byte code is sign-extended when compared with the int argument.
        Tier ret=null;
        final int totalCount=all.size();
		for(int i=0;i<totalCount;++i) {
		    ret = all.get(i);
			if( all.get(i).code == code )
				break;
			ret=null;
		}
        return ret;
    }

    private String label = null;
    public String getLabel(){
    	return label;
    }
    
    private short firstValue;
    private short secondValue;
    
	public void setValues(String name ,final short val0,final short val1,final byte code){
		this.firstValue = val0;
    	this.secondValue = val1;
    	this.code=code;
    	label=name;
	}
	/**
	 * @return category等于fallbackCode时返回第一个值，否则返回第二个值
	 */
	public int getValue(final int category){
		return category==fallbackCode?firstValue:secondValue;
	}


    public static byte defaultCode=-1;
    public static byte fallbackCode=-1;

    public  static final ArrayList<Tier> all = new ArrayList(3);
}
