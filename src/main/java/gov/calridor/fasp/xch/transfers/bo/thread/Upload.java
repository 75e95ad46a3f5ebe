/*
 * Writes one chunk of a transferred file into place on its own thread. The constructor stores the
 * chunk, run hands it to upload, and upload creates missing parent folders, opens the target file
 * for read/write and writes the chunk at its offset. Separate instances can fill different byte
 * ranges of one file, each through its own file handle.
 */
package gov.calridor.fasp.xch.transfers.bo.thread;

import java.io.File;
import java.io.RandomAccessFile;

public class Upload extends FaspThread {

    /**
     * These fields hide the same-named ones in FaspThread. Only super() runs, so the inherited
     * copies stay at their defaults, and run passes these.
     */
    Byte[] dataStream;//要传输的字节流
    String filepath;//要生成的文件的地址
    String threadId;//线程ID
    long dataBlockSize;//每块大小
    int startpos;//写入起始位置
    int dataStreamLength;
    
    /**
     * 
     * @param dataStream 要传输的字节流
     * @param filepath  要生成的文件的地址
     * @param threadId 线程ID
     * @param dataBlockSize 每块大小
     */
    public Upload(Byte[] dataStream, String filepath,int startpos, int dataStreamLength, 
            long dataBlockSize,String threadId) {
      super();
      this.dataStream = dataStream;
      this.filepath = filepath;        
      this.threadId = threadId;
      this.dataBlockSize = dataBlockSize;
      this.startpos = startpos;
      this.dataStreamLength=dataStreamLength;
    }
    public void run() {
        upload(dataStream,filepath,startpos,dataStreamLength,dataBlockSize,threadId);
    }  

    public void upload(Byte[] dataStream, String filepath,int startpos, int dataStreamLength, long dataBlockSize,
            String threadId) {
        File file = new File(filepath);
        String path=file.getParent();
        File filetest = new File(path);
        if(!filetest.exists()){
        	filetest.mkdirs();
        }
        RandomAccessFile random = null;
        try {
            random = new RandomAccessFile(file, "rw");  
            if (!file.exists()) {
                file.createNewFile();                
            }              
            byte[] ds=new byte[dataStream.length];
            for (int i=0;i < dataStream.length; i++) {
              ds[i] = (byte)dataStream[i];
            }
            // For startpos 1024 and dataStreamLength 512, this fills file bytes 1024 to 1535.
            random.seek(startpos);
            random.write(ds, 0, dataStreamLength);
        } catch (Exception ex) {
            System.out.println(ex.getMessage());
            throw new RuntimeException(ex.getMessage(), ex);
        } finally {
            if (random != null) {
                try {
                    random.close();
                } catch (Exception ex) {
                    System.out.println(ex.getMessage());
                }
            }
        }
        
    }
}
