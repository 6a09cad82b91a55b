/*
 * Hands out sequential string ids "0", "1", "2" and so on, counting from zero.
 */
package com.aldadex.petbook.objects;

import java.io.Serializable;

public class IdHandler implements Serializable {

	private static final long serialVersionUID = 1L;
	private int id;

	public IdHandler() {
		id = 0;
	}

	public String getNextId() {
		return id++ + "";
	}
}
