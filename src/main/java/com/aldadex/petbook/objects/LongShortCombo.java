/*
 * Pairs a long and a short form of one string; two combos are equal only when both forms match,
 * and the long form is what toString shows.
 */
package com.aldadex.petbook.objects;

import java.io.Serializable;

public class LongShortCombo implements Serializable {
	private static final long serialVersionUID = 1L;
	String shortStr;
	String longStr;
	
	/**
	 * Takes the long form first, then the short one.
	 */
	public LongShortCombo(String longStr, String shortStr){
		this.shortStr = shortStr;
		this.longStr = longStr;
	}
	
	public LongShortCombo(LongShortCombo lsc){
		shortStr = lsc.getShortStr();
		longStr = lsc.getLongStr();
	}
	
	public LongShortCombo(){
		shortStr = "";
		longStr = "";
	}
	
	public String getShortStr() {
		return shortStr;
	}
	public void setShortStr(String shortStr) {
		this.shortStr = shortStr;
	}
	
	public String getLongStr() {
		return longStr;
	}
	public void setLongStr(String longStr) {
		this.longStr = longStr;
	}

	@Override
	public boolean equals(Object obj) {
		System.out.println("obj: " + obj);
		LongShortCombo rhs = (LongShortCombo)obj;
		return longStr.equals(rhs.getLongStr()) && shortStr.equals(rhs.getShortStr());
	}

	@Override
	public int hashCode() {
		// Mixes both fields, in line with equals; for long "a" and short "b" it gives 31 * 97 + 98
		// = 3105.
		return 31 * longStr.hashCode() + shortStr.hashCode();
	}
	
	@Override
	public String toString() {
		return getLongStr();
	}
}
