/*
 * Holds the parameters of one chunk of a multi-threaded transfer: the bytes, target path, write
 * offset, length and block size for a write, or a thread ID with a downloaded byte count for
 * progress. run is not overridden, so starting a bare instance does nothing.
 */
package gov.calridor.fasp.xch.transfers.bo.thread;

public class FaspThread extends Thread {
  Byte[] dataStream;//要传输的字节流
  String filepath;//要生成的文件的地址
  String threadId;//线程ID
  long dataBlockSize;//每块大小
  int startpos;//写入起始位置
  int dataStreamLength;
  long hasDownSize;
  
  FaspThread() {
    
  }
  /**
   * 
   * @param dataStream 要传输的字节流
   * @param filepath  要生成的文件的地址
   * @param threadId 线程ID
   * @param dataBlockSize 每块大小
   */
  public FaspThread(Byte[] dataStream, String filepath,int startpos, int dataStreamLength, long dataBlockSize,
          String threadId) {
    super();
    this.dataStream = dataStream;
    this.filepath = filepath;        
    this.threadId = threadId;
    this.dataBlockSize = dataBlockSize;
    this.startpos = startpos;
    this.dataStreamLength=dataStreamLength;
  }
  
    public FaspThread(String threadId, long hasDownSize ) {
	    super();
	    this.threadId = threadId;
	    this.hasDownSize = hasDownSize;
	  }
}
