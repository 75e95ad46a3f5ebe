/*
 * Writes a rule's content to a text file in the root of drive C, choosing the file name by rule
 * type id. The file's first line is a timestamp and the content follows it. Because FileWriter is
 * opened without append, each call replaces the earlier file for that type. main is empty.
 */
package gov.calridor.fasp.rule.scoperuleparse.dao;

import gov.calridor.fasp.AppException;

import java.io.FileWriter;
import java.sql.Date;
import java.sql.Time;

/**
 * 记录规则内容到文件，规则解析的过程需要记录日志
 */
public class FileLogHelper {

	public static void main(String[] args) {
		
	}
	
	/**
	 * 写入文件
	 * @param ruleTypeid int	规则类别id
	 * @param ruleContent String	规则内容
	 * @throws AppException
	 */
	public static void stringToFile(int ruleTypeid, String ruleContent) throws AppException{
		//文件路径
		String pathName = "C:\\";
		//文件名
		String fileName = "";
		// Ids outside 1 to 9 leave fileName empty, so the writer is opened on the bare directory
		// path.
		if(ruleTypeid == 1)
			fileName = "数据权限规则.txt";
		else if(ruleTypeid == 2)
			fileName = "流程控制规则.txt";
		else if(ruleTypeid == 3)
			fileName = "会计分录选项控制规则.txt";
		else if(ruleTypeid == 4)
			fileName = "帐套数据范围划分规则.txt";
		else if(ruleTypeid == 5)
			fileName = "银行帐户计算规则.txt";
		else if(ruleTypeid == 6)
			fileName = "定值规则.txt";
		else if(ruleTypeid == 7)
			fileName = "交易凭证合并规则.txt";
		else if(ruleTypeid == 8)
			fileName = "会计凭证合并规则.txt";
		else if(ruleTypeid == 9)
			fileName = "指标松紧度控制规则.txt";
		
		//写入内容
		StringBuffer msg = new StringBuffer();
		// One clock reading feeds both Date and Time, so the date and the time come from the same
		// instant.
		long currentTimeMillis = System.currentTimeMillis();
		Date currentDate = new Date(currentTimeMillis);
		Time currentTime = new Time(currentTimeMillis);
		msg.append(currentDate);
		msg.append(" ");
		msg.append(currentTime);
		msg.append("\n");
		msg.append(ruleContent);
		
		//写文件
		try{
			FileWriter fw = new FileWriter(pathName.concat(fileName));
			try{
				fw.write(msg.toString());
			}
			finally{
				// Closing in finally releases the file handle even when write throws.
				fw.close();
			}
		}
		catch(Exception e){
			// Any failure in opening, writing or closing is printed and then rethrown as an
			// AppException that names the file. The original exception is not attached.
			e.printStackTrace();
			throw new AppException("0", new StringBuffer()
					.append("写文件").append(fileName).append("出错！").toString(), "");
		}
	}
}
