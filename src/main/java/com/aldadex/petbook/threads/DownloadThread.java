package com.aldadex.petbook.threads;

import android.app.Activity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads url into the files dir under the url's last path segment. The data goes to a temp
 * file first and is renamed over the old file only when the whole download succeeded, so a failed
 * download leaves what was there.
 */
public class DownloadThread extends Thread {

	private String url;
	private Activity activity;

	public DownloadThread(String url, Activity activity) {
		this.url = url;
		this.activity = activity;
	}

	public void run() {
		super.run();

		File dir = activity.getFilesDir();
		String path = url.substring(url.lastIndexOf('/') + 1);
		File target = new File(dir, path);
		File temp = new File(dir, path + ".tmp");

		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					System.out.println("Download failed: " + url + " gave " + conn.getResponseCode());
					return;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(temp);
				byte[] buffer = new byte[8192];
				int n;
				long received = 0;
				try {
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
						received += n;
					}
					// HttpURLConnection ends a body that breaks off early without an error.
					if (conn.getContentLength() > received) {
						throw new IOException("cut off after " + received + " of " + conn.getContentLength() + " bytes");
					}
				} finally {
					out.close();
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			if (temp.renameTo(target)) {
				System.out.println("Downloaded " + url + " to " + target.getAbsolutePath());
			} else {
				System.out.println("Could not move download to " + target.getAbsolutePath());
			}
		} catch (IOException e) {
			System.out.println("Download failed: " + url + " " + e);
		} finally {
			// Left over only when the download or the rename failed.
			temp.delete();
		}
	}
}
