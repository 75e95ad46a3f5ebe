/*
 * Writes one rule's text to a text file in a fixed directory, puts a timestamp line first, and
 * turns any write error into an AppException. The rule type number picks the file name.
 */
package gov.calridor.fasp.rule.scoperuleparse.dao;

import gov.calridor.fasp.AppException;

import java.io.FileWriter;
import java.sql.Date;
import java.sql.Time;

public class FileLogHelper {
    public static void main(String[] args) {
    }

    /**
     * 将字符写入文件
     */
    public static void stringToFile(int ruleTypeid,String ruleContent) throws AppException {
    	String pathName = "C:\\";
    	String fileName = "";
        // Ids 1 to 9 each pick one fixed file name. Any other id matches no branch, so fileName
        // keeps its initial value.
        if(ruleTypeid==1){
        	fileName="数据权限规则.txt";
        }else if(ruleTypeid==2){
        	fileName="流程控制规则.txt";
        }else if(ruleTypeid==3){
        	fileName="会计分录选项控制规则.txt";
        }else if(ruleTypeid==4){
        	fileName="帐套数据范围划分规则.txt";
        }else if(ruleTypeid==5){
        	fileName="银行帐户计算规则.txt";
        }else if(ruleTypeid==6){
        	fileName="定值规则.txt";
        }else if(ruleTypeid==7){
        	fileName="交易凭证合并规则.txt";
        }else if(ruleTypeid==8){
        	fileName="会计凭证合并规则.txt";
        }else if(ruleTypeid==9){
        	fileName="指标松紧度控制规则.txt";
        }
    	
        //格式化写入的信息：
        StringBuffer msg = new StringBuffer();
        // One clock reading feeds both the date and the time, so the two parts agree. The header
        // reads as "yyyy-mm-dd hh:mm:ss" followed by a newline.
        long currentTimeMillis = System.currentTimeMillis();
        Date currentDate = new Date(currentTimeMillis);
        Time currentTime = new Time(currentTimeMillis);
        msg.append(currentDate);
        msg.append(" ");
        msg.append(currentTime);
        msg.append("\n");
        msg.append(ruleContent);

        try {
            // A FileWriter opened this way truncates the file, so each call replaces the earlier
            // content.
            FileWriter fw = new FileWriter(pathName.concat(fileName));
            fw.write(msg.toString());
            fw.close();
        } catch (Exception e) {
            e.printStackTrace();
            // The cause is only printed; callers get code "0" and a message naming the file.
            throw new AppException("0", new StringBuffer("写文件").append(fileName).append("出错！")
                                        .toString(), "");
        }
    }
}
