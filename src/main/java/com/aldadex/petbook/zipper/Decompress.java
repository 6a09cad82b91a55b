package com.aldadex.petbook.zipper;

import com.aldadex.petbook.global.Global;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Unzips every entry of zipFile, folders included, into location. Runs in the caller's thread.
 */
public class Decompress {
	private String zipFile;
	private String location;
	private Global appState;

	public Decompress(String zipFile, String location, Global appState) {
		this.zipFile = zipFile;
		this.location = location;
		this.appState = appState;
	}

	/**
	 * Existing files are overwritten. An I/O error is only printed and stops the unzip.
	 */
	public void start() {
		try {
			ZipInputStream zin = new ZipInputStream(new FileInputStream(zipFile));
			ZipEntry ze;
			byte[] buffer = new byte[8192];
			while ((ze = zin.getNextEntry()) != null) {
				System.out.println("Unzipping " + ze.getName());
				File f = new File(location, ze.getName());
				if (ze.isDirectory()) {
					f.mkdirs();
				} else {
					// Zips may leave out the entries of the folders, so the parents are made here.
					f.getParentFile().mkdirs();
					OutputStream out = new BufferedOutputStream(new FileOutputStream(f));
					int n;
					while ((n = zin.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
					out.close();
				}
				zin.closeEntry();
			}
			zin.close();
		} catch (IOException e) {
			System.err.println("Unzip failed: " + zipFile);
			e.printStackTrace();
		}
	}
}
