/*
 * Writes objects to a file or byte array with Java serialization and reads them back through
 * ClassFilterObjectInputStream. The list variant writes each Module to its own .ser file under
 * path/temp and then zips that temp directory into path/fileName. deSeriZip goes the other way: it
 * unpacks a zip into a fresh directory beside it and deserializes each .ser file found there. The
 * temp subdirectory and the .ser suffix are what tie the writer and the reader together.
 */
package gov.calridor.fasp.dm.migration.engine;

import gov.calridor.fasp.dm.migration.model.Module;
import gov.calridor.framework.util.ClassFilterObjectInputStream;
import gov.calridor.framework.util.ZipUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

public class SeriUtil {

	public SeriUtil() {
	}

	public static void seri(Object target,String filepath) throws IOException{

		File f = ZipUtils.assignFile(filepath);

		// The file stream is closed in the finally block even when writeObject throws; closing os
		// first pushes its buffered bytes into the file.
		FileOutputStream out = new FileOutputStream(f);
		try {
			ObjectOutputStream os = new ObjectOutputStream(out);

			os.writeObject(target);

			os.close();
		} finally {
			out.close();
		}

	}
	
	public static byte[] seri(Object target) throws IOException{

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ObjectOutputStream os = new ObjectOutputStream(out);

		os.writeObject(target);

		// Closing before toByteArray flushes the object stream's internal buffer into out, so the
		// returned array holds the complete stream.
		os.close();
		
		return out.toByteArray();

	}
	
	/**
	 * The boxed Byte[] is copied element by element into a primitive array; a null element throws
	 * NullPointerException on unboxing.
	 */
	public static Object deSeri(Byte[] buffer) throws IOException, ClassNotFoundException {
		byte[] dataBuffer = new byte[buffer.length];
		for (int i = 0; i < buffer.length; i++) {
			dataBuffer[i] = buffer[i];
		}
		ByteArrayInputStream in = new ByteArrayInputStream(dataBuffer);
		ObjectInputStream ois = new ClassFilterObjectInputStream(in);
		
		Object target = ois.readObject();
		
		ois.close();
		
		return target;
	}
	
	public static void seri(List modules, String path, String fileName) throws IOException{

		// Every element must be a Module or the cast fails; the index i keeps file names unique
		// when several modules share a target class.
		for(int i=0;i<modules.size();i++){
			Module m = (Module)modules.get(i);

			String filepath = makSeriFilename(m, path, i);

			seri(m, filepath);
		}
		
		ZipUtils.doZip(new StringBuffer().append(path).append(File.separator).append("temp").append(File.separator).toString(), new StringBuffer().append(path).append(File.separator).append(fileName).toString(),true);

	}

	private static String makSeriFilename(Module m,String path,int i){
		StringBuffer buf = new StringBuffer();
		// Example: path "/d", index 2, target class com.x.A gives "/d/temp/com.x.A_2.ser".
		buf.append(path).append(File.separator).append("temp").append(File.separator)
		.append(m.getTargetClazz().getName()).append("_").append(i).append(".ser");

		return buf.toString();
	}
	
	public static Object deSeri(String filepath) throws FileNotFoundException, IOException, ClassNotFoundException{

		FileInputStream in = new FileInputStream(new File(filepath));
		try {
			ObjectInputStream ois = new ClassFilterObjectInputStream(in);

			Object target = ois.readObject();

			ois.close();

			return target;
		} finally {
			in.close();
		}

	}
	
	
	public static List deSeriZip(String zipFilepath) throws FileNotFoundException, IOException, ClassNotFoundException{

                // The suffix test ignores case, so "DATA.ZIP" is accepted.
                if(!zipFilepath.toLowerCase().endsWith(".zip")){
                   throw new RuntimeException("不是zip文件");
                }
		File f = new File(zipFilepath);

		List list = new ArrayList();
		
		
		// createTempFile reserves a unique name in the zip's folder; deleting it and creating a
		// directory under the same name gives an empty extraction folder.
		File dir = File.createTempFile("unzip", "", f.getParentFile());
		dir.delete();
		dir.mkdir();
		
		ZipUtils.doUnzip(f.getPath(), dir.getPath());
		
		// Only top-level entries of the extraction folder are checked, and the list follows
		// listFiles order.
		File[] files = dir.listFiles();
		
		
		for(int i=0;i<files.length;i++){

			if(files[i].getName().endsWith(".ser")){
				
				list.add(deSeri(files[i].getPath()));
			}

		}

		return list;

	}

}
