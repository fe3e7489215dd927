package com.a.reward;

class Attribute implements Comparable {

	/** Common: type of attribute */
	byte type;
	
	/** Common: the value of this type */
	long value;
	
	
	/**
	 * Compare this attribute with other using their types.
	 */
	public int compareType(Attribute other) {
		// Orders type 4 first, then 5, then 6. All other types compare equal, so a stable sort
		// keeps their order.
		boolean f1 = (this.type == 4);
		boolean f2 = (other.type == 4);
		if (f1 && !f2)
			return -1;
		else if (!f1 && f2)
			return 1;
		
		boolean f3 = (this.type == 5);
		boolean f4 = (other.type == 5);
		if (f3 && !f4)
			return -1;
		else if (!f3 && f4)
			return 1;
		
		boolean f5 = (this.type == 6);
		boolean f6 = (other.type == 6);
		if (f5 && !f6)
			return -1;
		else if (!f5 && f6)
			return 1;
		
		return 0;
	}	//compareType()
	
	
	@Override
	public int compareTo(Object obj) {
		return this.compareType((Attribute)obj);
	}	//compareTo()
}
