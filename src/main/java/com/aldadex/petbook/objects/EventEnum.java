/*
 * Holds integer type codes as constants in blocks of 100: eight codes from 100 to 107, three from
 * 200 and three from 300; instances carry no state of their own.
 */
package com.aldadex.petbook.objects;

import java.io.Serializable;

public class EventEnum implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final int FRONTLINE = 100;
	public static final int VACCINATION = 101;
	public static final int VETERINARIAN = 102;
	public static final int DEWORMING = 103;
	public static final int PILLS = 104;
	public static final int WEIGHTING = 105;
	public static final int OTHER = 106;
	public static final int DIARY = 107;
	public static final int COMP = 200;
	public static final int SPRAY = 201;
	public static final int VET = 202;
	public static final int VACC_1 = 300;
	public static final int VACC_2 = 301;
	public static final int VACC_3 = 302;
}
