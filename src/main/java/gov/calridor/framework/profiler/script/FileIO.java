/*
 * Static helpers that append text to a file, creating the directory and the file first when they
 * are missing.
 */
package gov.calridor.framework.profiler.script;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.springframework.util.FileCopyUtils;

/**
 * 文件工具类
 * 
 */
public class FileIO {

    /**
     * 将内容追加写到文件中
     * 
     * @param file
     * @param content
     */
    public static void writeFile(File file, String content) {
        try {

            if (!file.exists()) {
                file.createNewFile();
            }
            // The true flag opens the file in append mode, so repeated calls add to the end
            // instead of replacing the content.
            FileWriter writer = new FileWriter(file, true);
            FileCopyUtils.copy(content, writer);
        } catch (IOException e) {
            // Failures are printed and rethrown unchecked, so the caller is told.
            e.printStackTrace();
            throw new RuntimeException(e);
        }
    }

    public static void writeFile(String fileName, String dir, String content) {
        File fdir = new File(dir);
        if (!fdir.exists()) {
            fdir.mkdirs();
        }
        // The directories are made first because createNewFile fails when the parent directory is
        // missing.
        File f = new File(dir, fileName);
        FileIO.writeFile(f, content);
    }
}
