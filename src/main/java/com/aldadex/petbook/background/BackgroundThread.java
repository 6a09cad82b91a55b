/*
 * Copies the raw zip resource into the app's files directory, starts a Decompress on it if the
 * copy exists, then calls getVetList on the shared Global object.
 */
package com.aldadex.petbook.background;

import com.aldadex.petbook.R;
import com.aldadex.petbook.global.Global;
import com.aldadex.petbook.zipper.Decompress;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class BackgroundThread extends Thread {
	
	private Global appState;
	
	public BackgroundThread(Global p_appState) {
		appState = p_appState;
	}
	
	public void run() {
		super.run();
		
		String currZipFileString = "infofiles.zip";
		String storagePath = appState.getFilesDir().getAbsolutePath();
		
		// The copy goes to storagePath/infofiles.zip, the same path that is rebuilt as zipFile
		// below.
		File f = new File(storagePath,currZipFileString);
		System.out.println("File exists: " + f.exists());
		
		System.out.println("UZ start");
		// Try-with-resources closes both streams even on failure. The buffered stream keeps each
		// single-byte write from reaching the file directly.
		try (InputStream is = appState.getResources().openRawResource(R.raw.infofiles);
				DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(f)))) {
			int c;
			while ((c = is.read()) != -1)
			  out.writeByte(c);
		} catch (IOException e) {
			// An I/O error deletes the partial copy, so the unzip step below is skipped.
			System.err.println("Error Writing/Reading Streams.");
			f.delete();
		}
		
		//Unzip the newly created file
		String zipFile = storagePath+"/"+currZipFileString;
		if(new File(zipFile).exists()) {
			String unzipLocation = storagePath+"/";
			Decompress d = new Decompress(zipFile, unzipLocation, appState);
			d.start();
		}
		
		System.out.println("UZ done");

		// getVetList is called after the unzip has been started, and its return value is
		// discarded.
		appState.getVetList();
		
		System.out.println("BackgroundThread Done");
	}
}
