/*
 * Immutable pair of a string and an int, both set once by the constructor and never changed, for
 * callers that keep a label with a number.
 */
package com.sydarix.objects;

/**
 * A text with a number, such as a scoreline and its count or a minute and an incident id.
 */
public class ObjectStringInt {

	private String mString;
	private int mInt;

	public ObjectStringInt(String mString, int mInt) {
		this.mString = mString;
		this.mInt = mInt;
	}

	public String getmString() {
		return mString;
	}

	public int getmInt() {
		return mInt;
	}
}
