/*
 * Saves and loads one object's data as a file: a short version header followed by what the
 * subclass writes in writeData or reads in readData. kind picks the place: 1 is a path under the
 * SD card data directory, 2 is a private file through StorageUtil. Any other kind makes save and
 * load return false. The write buffer is created once and reused from offset zero on each save.
 */
package com.cyvolia.util.collect;

import com.cyvolia.io.DataBlock;
import com.cyvolia.io.DataReader;
import com.cyvolia.host.StorageUtil;
import com.cyvolia.io.stream.ByteArrayWriter;
import com.cyvolia.io.stream.DataStreamReader;

import java.io.DataInputStream;
import java.io.File;
import java.io.InputStream;

public abstract class Storable {
	protected int version = 0;
	protected DataBlock buffer = null;
	protected String fileName;
	protected int kind;
	
	
	public Storable(String path) {
		fileName = path;
		buffer   = new ByteArrayWriter(1024);
	}
	
	protected abstract void writeData(DataBlock writer);
	protected abstract void readData(DataReader reader);
	
	public boolean save() {
		boolean ok = false;
		String path = fileName;
		if (path == null) {
			return ok;
		}
		buffer.seek(0);
		buffer.writeShort(version);
		
		try {
			writeData(buffer);
		} catch (Exception ex) {
			ex.printStackTrace();
			return ok;
		}
		
		if (kind == 1) {
			String sdcPath;
			sdcPath = StorageUtil.getSdCardDataPath() + File.separator + path;
			StorageUtil.writeToFile(buffer, sdcPath);
			ok = true;
		} else if (kind == 2) {
			StorageUtil.writePrivateFile(buffer, path);
			ok = true;
		}
		
		return ok;
	}
	
	public boolean load() {
		boolean ok = false;
		String path = fileName;
		
		if (path == null) {
			return ok;
		}

		InputStream inputStream = null;
		DataReader reader = null;
		if (kind == 1) {
			String sdcPath;
			sdcPath = StorageUtil.getSdCardDataPath() + File.separator + path;
			inputStream = StorageUtil.openFileStream(sdcPath);
			if (inputStream == null) {
				return ok;
			}
			reader = new DataStreamReader(new DataInputStream(inputStream));
			
		} else if (kind == 2) {
			DataInputStream privateStream = StorageUtil.openPrivateInput(path);
			if (privateStream == null) {
				return ok;
			}
			inputStream = privateStream;
			reader = new DataStreamReader(privateStream);
		} else {
			return ok;
		}
		
		try {
			// data of another version is skipped, the load still counts as done
			short oversion = reader.readShort();
			if (oversion == version) {
				readData(reader);
			}
			ok = true;
		} catch (Exception ex) {
			ex.printStackTrace();
			
		}

		try {
			// The stream is closed whether or not reading failed; a close failure is printed and
			// does not change the result.
			inputStream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return ok;
	}
}
