/*
 * Loads a property list from a file or a stream and turns its root array into app objects:
 * veterinarians, a nested tree of info entries, or news items. Each constructor parses at once and
 * only logs a failure, which leaves rootNode null. Each parse method casts the root to an array
 * and returns null instead of a list when there is no array. rootArray is set again on every parse
 * call, so one handler can serve several parse methods.
 */
package com.aldadex.petbook.plist;

import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.objects.Info;
import com.aldadex.petbook.objects.News;
import com.aldadex.petbook.veterinarians.Veterinarian;
import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;
import com.dd.plist.PropertyListParser;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class PListHandler {
	
	private Global appState;
	private NSObject rootNode;
	private NSDictionary rootDic;
	private NSArray rootArray;

	public PListHandler(File f, Global appstate) {
		this.appState = appstate;
		try {
			rootNode = PropertyListParser.parse(f);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public PListHandler(InputStream is, Global appstate) {
		this.appState = appstate;
		try {
			rootNode = PropertyListParser.parse(is);
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<Veterinarian> parseVeterinarians() {
		try{
			// Casting a null root gives null without an exception. A root that is not an array
			// throws ClassCastException, which is caught, and rootArray then keeps whatever an
			// earlier call left there (null on the first call).
			rootArray = (NSArray) rootNode;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		NSDictionary dic;
		ArrayList<Veterinarian> vets = null;
		Veterinarian vet;
		
		if(rootArray == null){
			System.out.println("VetList was null");
		} else {
			vets = new ArrayList<Veterinarian>();
			for (int i = 0; i < rootArray.count(); i++){
				// Every element must be a dictionary; any other element throws ClassCastException,
				// which is not caught here.
				dic = (NSDictionary) rootArray.objectAtIndex(i);
				vet = new Veterinarian(dic);
				vets.add(vet);
			}
		}
		
		return vets;
	}
	
	public ArrayList<Info> parseInfo() {
		try{
			rootArray = (NSArray) rootNode;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		NSDictionary dic;
		String name;
		ArrayList<Info> infoList = null;
		Info info;
		
		if(rootArray == null){
			System.out.println("InfoList was null");
		} else {
			infoList = new ArrayList<Info>();
			System.out.println("Rootarray: " + rootArray.count());
			for (int i = 0; i < rootArray.count(); i++){
				dic = (NSDictionary) rootArray.objectAtIndex(i);
				// A missing Title becomes an empty string rather than null.
				name = getStringFromDic("Title", dic);
				info = new Info();
				info.setTitle(name);
				System.out.println("- " + name);
				
				ArrayList<Info> innerList = new ArrayList<Info>();
				
				// Every top-level entry must have a Rows array; without one, array is null and the
				// loop throws.
				NSArray array = (NSArray) dic.objectForKey("Rows");
				Info innerInfo, innerInfo2, innerInfo3;
				NSDictionary innerDic, innerDic2, innerDic3;
				
				for(int j = 0; j < array.count(); j++) {
					innerDic = (NSDictionary) array.objectAtIndex(j);
					innerInfo = new Info();
					innerInfo.setTitle(getStringFromDic("Title", innerDic));
					innerInfo.setFilename(getStringFromDic("html", innerDic));
					System.out.println("-- " + innerInfo.getTitle());
					
					// Worked example: a row with only Title "Dogs" and html "dogs.html" becomes a
					// leaf. A row whose NewView holds one section titled "Care", with a single row
					// titled "Food", gets an inner list of one section holding one leaf.
					if(innerDic.objectForKey("NewView") != null) {
						NSArray innerArray = (NSArray) innerDic.objectForKey("NewView");
						ArrayList<Info> list2 = new ArrayList<Info>();
						for(int k = 0; k < innerArray.count(); k++) {
							innerDic2 = (NSDictionary) innerArray.objectAtIndex(k);
							innerInfo2 = new Info();
							innerInfo2.setTitle(getStringFromDic("Title", innerDic2));
							System.out.println("--- " + innerInfo2.getTitle());
							
							// Each NewView section, like a top-level entry, must have its own Rows
							// array.
							NSArray innerArray2 = (NSArray) innerDic2.objectForKey("Rows");
							ArrayList<Info> list3 = new ArrayList<Info>();
							for(int l = 0; l < innerArray2.count(); l++) {
								innerDic3 = (NSDictionary) innerArray2.objectAtIndex(l);
								innerInfo3 = new Info();
								innerInfo3.setTitle(getStringFromDic("Title", innerDic3));
								innerInfo3.setFilename(getStringFromDic("html", innerDic3));
								System.out.println("---- " + innerInfo3.getTitle());
								
								list3.add(innerInfo3);
							}
							
							innerInfo2.setInnerList(list3);
							list2.add(innerInfo2);
						}
						
						innerInfo.setInnerList(list2);
					}
					
					innerList.add(innerInfo);
				}
				
				info.setInnerList(innerList);
				
				infoList.add(info);
			}
		}
		
		return infoList;
	}
	
	public ArrayList<News> parseNews(){
		try{
			rootArray = (NSArray) rootNode;
		} catch (Exception e){
			e.printStackTrace();
		}
		
		NSDictionary dic;
		String name, url;
		ArrayList<News> newsList = null;
		News n;
		
		if(rootArray == null){
			System.out.println("NewsList was null");
		} else {
			newsList = new ArrayList<News>();
			for (int i = 0; i < rootArray.count(); i++){
				dic = (NSDictionary) rootArray.objectAtIndex(i);
				name = getStringFromDic("Title", dic);
				url = getStringFromDic("url", dic);
				// A missing Title or url reaches News as an empty string.
				n = new News(name, url);
				newsList.add(n);
			}
		}
		
		return newsList;
	}

	/**
	 * Returns the longStr and shortStr of a nested dictionary, or two empty strings when the key
	 * is missing. If the nested dictionary exists, it must contain both inner keys.
	 */
	private String[] getArrayFromDic(
			String key,
			NSDictionary dic) {
		NSDictionary currDic = (NSDictionary) dic.objectForKey(key);
		return (currDic != null) 
				? new String[]{currDic.objectForKey("longStr").toString(), 
									currDic.objectForKey("shortStr").toString()}
				: new String[]{"", ""};
	}

	private String getStringFromDic(
			String key,
			NSDictionary dic){
		return (dic.objectForKey(key) != null 
				? dic.objectForKey(key).toString() 
				: "");
	}
	
	/**
	 * A missing key gives 0 here, not the -1 that PlistObject uses. A present value must be an
	 * NSNumber.
	 */
	private double getDoubleFromDic(
			String key,
			NSDictionary dic) {
		return (dic.objectForKey(key) != null)
				? ((NSNumber)dic.objectForKey(key)).doubleValue()
				: 0;
	}

	private boolean getBooleanFromDic(
			String key,
			NSDictionary dic) {
		return (dic.objectForKey(key) != null)
				? ((NSNumber)dic.objectForKey(key)).boolValue()
				: false;
	}

}
