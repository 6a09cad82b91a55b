/*
 * A serializable news item that pairs a title with a url; both are set once in the constructor and
 * only read afterwards.
 */
package com.aldadex.petbook.objects;

import java.io.Serializable;

public class News implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String url;

	public News(String title, String url) {
		this.title = title;
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
