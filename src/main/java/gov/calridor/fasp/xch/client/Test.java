/*
 * Drives the exchange client end to end against a local server: main builds an XchClient with
 * fixed credentials, URL and year string, switches on compression, logs in, sets pack sizes and
 * the download folder, then copies a template file into a batch of test files and uploads one of
 * them. The client lives in the shared field, so it must be built and logged in before any other
 * instance method runs. Static helpers read a whole file into a byte array and write a byte array
 * back to a file, and the other methods register app systems, grant data-type rights or poll for
 * downloads.
 */
package gov.calridor.fasp.xch.client;

import gov.calridor.fasp.xch.service.IExchangeService;
import gov.calridor.fasp.xch.service.dto.AppSystemDTO;
import gov.calridor.fasp.xch.service.dto.DownloadAndUploadFileInfoDTO;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * 前置机内部类测试类（临时）
 * 
 */
public class Test {
	private IXchClient xchClient;

	public static void main(String[] args)throws Exception {
		
		Test test=new Test();
		// The constructor already creates the remote proxies and the data cache, so the setters
		// called next have objects to act on.
		test.xchClient=new XchClient("admin","1","http://127.0.0.1:7001/web/remoting/","2010;dev;2010;fasptest;fasptest");
		test.xchClient.setZip(true);
		// Login also loads the data cache, which getDownloadInfo later uses to turn an app system
		// code into an id.
		test.xchClient.login();
		test.xchClient.setUploadzipcompress(true);//设置传输文件是否压缩，如果文件很小，可以考虑true，大的文件压缩不耗时可设置fasle
		test.xchClient.setUploadPackSize(40960);//上传时分成多少字节一包（一包传输可以加快传输速度)
		test.xchClient.setDownloadPackSize(1024*100);//下载时分成多少字节一包(一包传输可以加快传输速度)
		test.xchClient.setDownloadFilePath("D:\\down");//下载时文件存放路径
		test.createfile();
		test.upload();
	}
	
	
	private void uploadbyByte() throws Exception
	{
		byte[] data=Test.getBytesFromFile("D:\\02-0-000001-200706250910-19.txt");
		if (data==null)
			throw new IOException("读取文件失败");
		String[] downapp=new String[1];
		downapp[0]="000001";
		// Stream upload from app system "000002" to the single receiver "000001" under data type
		// "02", sending the bytes read above instead of a file path.
		xchClient.uploadFile("000002", downapp,"02", "02-0-000001-200706250910-19.txt", data);
	}
	
	
	
	
	private void upload() throws Exception
	{
		String strCode="000000";

		Integer iuser=Integer.valueOf("1");
		String laststr=iuser.toString();
		int imax=5;
		// Left-pads the number to the six-character code width: "1" becomes "00000" + "1" =
		// "000001". A number longer than six digits makes substring throw.
		String uploadcode=strCode.substring(0,strCode.length()-laststr.length())+laststr;		
		int k=1;
		// Picks the previous unit and wraps around: user 1 gives k = imax = 5, so "000005", while
		// user 3 would give 2.
		if (iuser.intValue()==1)
			k=imax;
		else
			k=iuser.intValue()-1;
		laststr=String.valueOf(k);//上传前一个单位
		String downloadcode=strCode.substring(0,strCode.length()-laststr.length())+laststr;
		
		String uploaddirectory="E:\\up\\";
		String appSystemcode="000001";
		String filecode="000001";
		String newFile=uploaddirectory+"02-"+uploadcode+"-"+downloadcode+"-20070123-311001.txt";
		
		
		long begin1=(new GregorianCalendar()).getTimeInMillis();
		
		
		System.out.println("开始上传……"+newFile);
			// Any upload failure is caught and only printed, so the elapsed time is printed only
			// when the upload succeeds.
			try
			{
				CommonPrc.createGUID();
				
				xchClient.uploadFile(appSystemcode,newFile);
				
				
				long end1=(new GregorianCalendar()).getTimeInMillis();
				long use=end1-begin1;
				System.out.println("上传一个文件时间："+use);
			}
			catch(Exception e)
			{
				System.out.println("上传文件出错："+e.getMessage());
			}	
	}
	
	public void download(String appSystemcode) throws Exception
	{

		System.out.println("下载应用系统编码："+appSystemcode);
		
		// Polls every 50 ms and stops once the server reports no waiting files. Every file goes to
		// the same path, so each download overwrites the previous one.
		while(true)
		{
				Thread.sleep(50);
				List list=xchClient.getDownloadInfo(appSystemcode);
				if (list==null||list.size()==0) 
					break;
				for(int i=0;i<list.size();i++)
				{
					DownloadAndUploadFileInfoDTO downdto=(DownloadAndUploadFileInfoDTO)list.get(i);
					System.out.println("开始下载……");
					long begin=(new GregorianCalendar()).getTimeInMillis();
					
					byte[] data=xchClient.downloadFilecontent(downdto);
					Test.getFileFromBytes(data, "c:\\1.txt");
					long end=(new GregorianCalendar()).getTimeInMillis();
					long use=end-begin;
					System.out.println("下载一个文件时间："+use);
					
				}
		}
		
	 }
	
	/**
	  * 复制单个文件
	  * @param oldPathFile String 原文件路径
	  * @param newPathFile String 复制后路径
	  */
	 public static  void copyFile(String oldPathFile, String newPathFile) {

		   try {
		    int bytesum = 0;
		    int byteread = 0;
		    File oldfile = new File(oldPathFile);
		    // A missing source file silently copies nothing, and any I/O error is reduced to a
		    // printed message.
		    if (oldfile.exists()) { //文件存在时
		    	InputStream inStream = new FileInputStream(oldPathFile); //读入原文件
		     FileOutputStream fs = null;
		     try {
		     fs = new FileOutputStream(newPathFile);
		     byte[] buffer = new byte[1444];
		     
		     while ( (byteread = inStream.read(buffer)) != -1) {
		      bytesum += byteread; //字节数 文件大小
		      fs.write(buffer, 0, byteread);
		     }
		     } finally {
		      // The nested finally closes the output stream even if closing the input stream
		      // throws.
		      try { inStream.close(); } finally { if (fs != null) fs.close(); }
		     }
		    }
		   }
		   catch (Exception e) {
		    System.out.println("复制单个文件操作出错");
		   }

	 }
	 
   //添加应用系统

	private void addAppSystem() throws Exception
	{	
		IExchangeService xchservice=this.xchClient.getExchangeService();
		
		
		String strCode="000000";
		List list=new ArrayList();
		// Builds codes "000001" to "000005" for year 2010, each enabled with its name and
		// abbreviation equal to the code, and sends them in one addAllAppSystem call.
		for(int i=1;i<=5;i++)
		{
			AppSystemDTO apsystemdto=new AppSystemDTO();
			String laststr=String.valueOf(i);
			String code=strCode.substring(0,strCode.length()-laststr.length())+laststr;
			apsystemdto.setAppsystemcode(code);
			apsystemdto.setAccountyear(2010);
			apsystemdto.setAppsystemname(code);
			apsystemdto.setAppsystemabbr(code);
			apsystemdto.setPassword("1111");
			apsystemdto.setEnabled(true);
			list.add(apsystemdto);
		}
		xchservice.addAllAppSystem(list);
	}
	
	/**
	 * 分配权限 
	 * @throws Exception
	 */
	private void setAppRight() throws Exception
	{
		IExchangeService xchservice=this.xchClient.getExchangeService();
		
		Integer[] dataTypeId={new Integer(21),new Integer(22)};
		List list =xchservice.findAllAppSystem();
		// Grants data types 21 and 22 for both upload and download to every app system the server
		// returns.
		for(int i=0;i<list.size();i++)
		{
			AppSystemDTO apsystemdto=(AppSystemDTO)list.get(i);
			xchservice.setUploadDataTypesOfAppSystem(apsystemdto.getAppsystemid(),dataTypeId );
			xchservice.setDownloadDataTypesOfAppSystem(apsystemdto.getAppsystemid(), dataTypeId);
		}
	}
	
	private void createfile() throws Exception
	{
		String oldFile="E:\\up\\tmp\\aa.txt";
		String strCode="000000";
		int imax=5;
		// Pairs sender and receiver in opposite order: j = 1 gives upload "000005" and download
		// "000001", and j = 5 gives "000001" and "000005".
		for(int j=1;j<=imax;j++)
		{
			String laststr=String.valueOf(j);
			String downloadcode=strCode.substring(0,strCode.length()-laststr.length())+laststr;
				laststr=String.valueOf(imax-j+1);
				String uploadcode=strCode.substring(0,strCode.length()-laststr.length())+laststr;
				for(int i=1;i<=10;i++)
				{
					String newFile="E:\\up\\02-"+uploadcode+"-"+downloadcode+"-20070123-3110";
					// Pads the sequence to two digits, so names end "311001" through "311010".
					if(i<10)
						newFile=newFile+"0";
					newFile=newFile+i+".txt";
					copyFile(oldFile,newFile);
				}
		}
	}
	
  public static byte[] getBytesFromFile(String filename) {
	   byte[] data=null;
	   FileInputStream is = null;
	   try {	
	   is = new FileInputStream(filename);
	   ByteArrayOutputStream out = new ByteArrayOutputStream(1000);
	   byte[] b = new byte[1000];//文件可以任意大小
	   	int n;
	    while ((n = is.read(b)) != -1) 
	    {
	     out.write(b, 0, n);
	    }
	    // Setting is to null after closing keeps the finally block from closing it a second time.
	    // On an IOException the method returns null, which uploadbyByte checks.
	    is.close(); is=null;
	    out.close();
	    data= out.toByteArray();
	   } catch (IOException e) {
	    e.printStackTrace();
	   }	    
	   finally {
	    if (is != null) try { is.close(); } catch (IOException e) { e.printStackTrace(); }
	   }
	  return data;
	 }

        public static File getFileFromBytes(byte[] b, String outputFile) {
        	
            BufferedOutputStream stream = null;
            File file = null;
            try 
            {
             file = new File(outputFile);
             FileOutputStream fstream = new FileOutputStream(file);           
             stream = new BufferedOutputStream(fstream);
             // Errors, including a null array, are only printed, and the File object is returned
             // whether or not the write succeeded.
             stream.write(b);
      
            } catch (Exception e) {
             e.printStackTrace();
            } finally {
             if (stream != null) {
              try {
                 stream.close();
                } catch (IOException e1) {
                 e1.printStackTrace();
                }
            }
           }

            return file;
           }	 
}
