/*
 * A base class for objects built from plist dictionaries. The getters read one key and fall back
 * to a fixed value when the key is missing: an empty string, false, -1 for numbers, null for a
 * long/short pair, or an empty list. The addToDictionary overloads test those same fallback values
 * to decide whether a field holds real data, so the defaults and the tests must change together.
 */
package com.aldadex.petbook.plist;

import com.aldadex.petbook.objects.LongShortCombo;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;

import java.util.ArrayList;

public abstract class PlistObject {
	/*
	 * This class is used for common issues with plist files
	 * 
	 */
	protected boolean addToDictionary(String test) {
		boolean retVal = true;
		if(test == null || test.length() == 0) {
			retVal = false;
		}
		
		return retVal;
	}
	
	protected boolean addToDictionary(int test) {
		boolean retVal = true;
		// A stored value of -1 cannot be told apart from a missing key, so it is also treated as
		// absent.
		if(test == -1) {
			retVal = false;
		}
		
		return retVal;
	}
	
	protected boolean addToDictionary(boolean test) {
		return test;
	}
	
	/**
	 * Needs at least two non-null elements, and both must be non-empty; for example, {"", ""}
	 * gives false.
	 */
	protected boolean addToDictionary(String[] longShortFromDic) {
		boolean retVal = false;
		
		if(longShortFromDic[0].length() != 0 && longShortFromDic[1].length() != 0) {
			retVal = true;	
		}
		
		return retVal;
	}
	
	protected String getStringFromDic(
			String key,
			NSDictionary dic){
		return (dic.objectForKey(key) != null 
				? dic.objectForKey(key).toString() 
				: "");
	}

	protected boolean getBooleanFromDic(
			String key,
			NSDictionary dic) {
		return (dic.objectForKey(key) != null)
				? ((NSNumber)dic.objectForKey(key)).boolValue()
				: false;
	}

	protected int getIntegerFromDic(
			String key,
			NSDictionary dic){
		// A present value must be an NSNumber; it is narrowed with intValue.
		return (dic.objectForKey(key) != null 
				? ((NSNumber)dic.objectForKey(key)).intValue() 
				: -1);
	}

	protected double getDoubleFromDic(
			String key,
			NSDictionary dic) {
		return (dic.objectForKey(key) != null)
				? ((NSNumber)dic.objectForKey(key)).doubleValue()
				: -1;
	}
	
	protected LongShortCombo getLongShortFromDic(
			String key,
			NSDictionary dic) {
		NSDictionary currDic = (NSDictionary) dic.objectForKey(key);
		LongShortCombo combo = null;

		// If the key is present, the nested dictionary must hold both longStr and shortStr, or
		// toString is called on null.
		if(currDic != null){
			combo = new LongShortCombo(currDic.objectForKey("longStr").toString(), 
							currDic.objectForKey("shortStr").toString());
		}
		
		return combo;
	}
	
	protected ArrayList<LongShortCombo> getLongShortsFromArray(
			String key,
			NSDictionary dic) {
		NSArray array = (NSArray) dic.objectForKey(key);
		// A missing key gives an empty list rather than null, unlike getLongShortFromDic.
		ArrayList<LongShortCombo> list = new ArrayList<LongShortCombo>();

		if(array != null){
			NSDictionary currDic;
			
			for(int i=0; i<array.count();i++){
				currDic = (NSDictionary) array.objectAtIndex(i);
				list.add(new LongShortCombo(currDic.objectForKey("longStr").toString(), 
						currDic.objectForKey("shortStr").toString()));
			}
		}
		
		return list;
	}


}
