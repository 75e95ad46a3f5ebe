/*
 * Static helpers for a segmented download and for server-side path checks. adjustThreadCount keeps
 * splitting the largest block in two until the block list has one entry per thread; it uses
 * getMaxDTO to pick the block and splitData to make the halves. The check methods test a path
 * against a fixed sequence of conditions and return the first failing message, or null when every
 * check passes. checkFileFinshed compares a file's length on disk with an expected size, and
 * escapeRegex escapes text.
 */
package gov.calridor.fasp.xch.util;

import gov.calridor.fasp.xch.transfers.dto.DownloadThreadctrlDTO;
import gov.calridor.fasp.xch.transfers.dto.TaskDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class Util
{
    private static Log log = LogFactory.getLog(Util.class);

    /**
     * 检测文件是否下载完成
     * 
     * @param downloadpath 目标文件绝对路径
     * @param momorysize 需要检测的文件大小
     * @return 如果存放文件存在并且文件大小等于需要检测的文件大小,返回true;否则返回false.
     */
    public static boolean checkFileFinshed(String downloadpath,int momorysize)
    {
        boolean retString = false;
        File downloadfile = new File(downloadpath);
        // A missing file and a file of the wrong size both give false; the int size is widened to
        // long for the comparison.
        if (downloadfile.exists())
        {
            if (downloadfile.length() == momorysize)
            {
                retString = true;
            }
        }
        return retString;
    }

    /**
     * 调整线程数目
     * 
     * @param threadcount 新的线程数目
     * @param downloadlist 数据块信息列表
     * @return 调整后的数据块信息列表
     */
    public static List adjustThreadCount(int threadcount,List downloadlist)
    {
        // Each pass removes one block and adds two, so the list grows by exactly one per pass and
        // stops at threadcount entries; if threadcount is not above the current size, the list is
        // returned untouched. The list is changed in place, and it must not be empty, because
        // getMaxDTO reads element 0.
        while(threadcount>downloadlist.size())
        {
            DownloadThreadctrlDTO dtomax  = getMaxDTO(downloadlist);
            // Example: a single block of length 100 with threadcount 3 becomes two blocks of 50,
            // then the earlier 50 splits into 25 and 25, giving lengths 50, 25, 25.
            List testlist = splitData(dtomax.getStartstation(),dtomax.getDatalength(),2,dtomax.getTaskdto());
            downloadlist.remove(dtomax);
            downloadlist.addAll(testlist);
        }
        return downloadlist;
    }

    /**
     * 得到最大空闲数据块
     * 
     * @param downloadlist 数据块信息列表
     * @return 最大的DTO.
     */
    public static DownloadThreadctrlDTO getMaxDTO(List downloadlist)
    {
        // Element 0 is the starting candidate, and the iterator visits it again, which is
        // harmless. The strict less-than comparison means that among equal lengths the earliest
        // block wins.
        DownloadThreadctrlDTO dto = (DownloadThreadctrlDTO) downloadlist.get(0);
        Iterator t = downloadlist.iterator();
        while(t.hasNext())
        {
            DownloadThreadctrlDTO dtotest = (DownloadThreadctrlDTO)t.next();
            if(dto.getDatalength()<dtotest.getDatalength())
            {
                dto = dtotest;
            }
        }
        return dto;
    }

    /**
     * 将数据块平均拆分为若干块, 余数归入最后一块
     * 
     * @param startstation 起始位置
     * @param momorysize 数据长度
     * @param splitcount 拆分块数
     * @param taskdto 所属任务
     * @return 拆分后的数据块信息列表
     */
    public static List splitData(int startstation,int momorysize,int splitcount,TaskDTO taskdto)
    {
        // splitcount must be at least 1, because zero makes this division throw
        // ArithmeticException.
        int splitmomorysize = momorysize / splitcount;
        List splitedThreadInfos = new ArrayList();
        // The first splitcount-1 blocks each get the floored share, and the start offset advances
        // by that share after each one.
        for (int i = 0; i < splitcount-1; i++)
        {
            DownloadThreadctrlDTO el = new DownloadThreadctrlDTO();
            el.setThreadid(null);
            el.setStartstation(startstation);
            el.setDatalength(splitmomorysize);
            el.setState(0);
            el.setTaskdto(taskdto);
            splitedThreadInfos.add(el);
            startstation = startstation+splitmomorysize;
        }
        DownloadThreadctrlDTO el = new DownloadThreadctrlDTO();
        el.setThreadid(null);
        el.setStartstation(startstation);
        // The last block takes the share plus the remainder, so the lengths always sum to
        // momorysize. Example: start 0, size 10, count 3 gives (0,3), (3,3), (6,4).
        el.setDatalength(momorysize - splitmomorysize * (splitcount -1)) ;
        el.setState(0);
        el.setTaskdto(taskdto);
        splitedThreadInfos.add(el);
        return splitedThreadInfos;
    }

    /**
     * 对文件路径的正则检证 如果文件路径检证无误 则返回null;否则 则返回错误信息
     * 
     * @param filePathName 要检证的文件路径
     * @return the String
     */
    public static String checkFilePath(String filePathName)
    {
        if (filePathName == null || filePathName.trim().length() == 0)
        {
            //服务端存放路径为空值
            return "服务端存放路径为空值";
        }
        // The drive-letter test runs on the untrimmed string before any file system access. Each
        // later check assumes the earlier ones passed, so the returned message names only the
        // first problem.
        if (filePathName.startsWith("a:") || filePathName.startsWith("A:")
                || filePathName.startsWith("b:") || filePathName.startsWith("B:"))
        {
            // 服务端存放路径不许为软驱
            return "服务端存放路径不许为软驱";
        }
        File filePath = new File(filePathName);
        //        文件路径不存在
        if (!filePath.exists())
        {
            return "服务端存放路径[" + filePathName + "]不存在";
        }
        //         文件路径不是绝对路径
        if (!filePath.isAbsolute())
        {
            return "服务端存放路径[" + filePathName + "]不是绝对路径名";
        }
        //        文件路径不是目录
        if (!filePath.isDirectory())
        {
            return "服务端存放路径[" + filePathName + "]不是目录";
        }
        //        文件路径不可读
        if (!filePath.canRead())
        {
            return "服务端存放路径[" + filePathName + "]不可读";
        }
        //        文件路径不可写
        if (!filePath.canWrite())
        {
            return "服务端存放路径[" + filePathName + "]不可写";
        }
        return null;
    }

    /**
     * 对服务器保存的文件名的正则检证 如果服务器保存的文件名检证无误 则返回null;否则 则返回错误信息
     * 
     * @param serverSavedFileName 服务器保存的文件名
     * @return the String
     */
    public static String checkServerSavedFile(String serverSavedFileName)
    {
        if (serverSavedFileName == null || serverSavedFileName.trim().length() == 0)
        {
            //服务端文件为空值
            return "服务端文件为空值";
        }
        // Unlike checkFilePath, there is no drive-letter test here, and the path only has to name
        // an existing, readable and writable regular file.
        File serverSavedFile = new File(serverSavedFileName);
        if (!serverSavedFile.exists())
        {
            return "服务端文件[" + serverSavedFileName + "]不存在";
        }
        //        文件路径不是文件
        if (!serverSavedFile.isFile())
        {
            return "服务端文件[" + serverSavedFileName + "]不是文件";
        }
        //        文件路径不可读
        if (!serverSavedFile.canRead())
        {
            return "服务端文件[" + serverSavedFileName + "]不可读";
        }
        //        文件路径不可写
        if (!serverSavedFile.canWrite())
        {
            return "服务端文件[" + serverSavedFileName + "]不可写";
        }
        return null;
    }

    /**
     * 处理正则表达式中的特殊字符
     * <p>
     * 为了使屏蔽的字符串能做为正则表达式的String Pattern，将一些特殊字符前加上反斜线 "\\"。
     *  <li>
     * 处理java.util.regex.Pattern中的特殊字符并返回 <br>
     * &#092; ==> &#092;&#092; <br>
     *  $ ==> \\$
     * 
     * @param str
     * @return String
     */
    public static String escapeRegex(String str)
    {
        // Null and empty input are returned as they are.
        if (str == null || 0 == str.length())
        {
            return str;
        }
        final char CHAR_BACKLASH = '\\';
        final char CHAR_DOLLAR = '$';
        StringBuffer sb = new StringBuffer(str.length());
        // Only backslash and dollar are escaped; every other character, including . or *, is
        // copied unchanged. Example: a$b\c becomes a\$b\\c.
        for (int i = 0; i < str.length(); i++)
        {
            char c = str.charAt(i);
            if (c == CHAR_BACKLASH)
            {
                sb.append("\\\\");
            }
            else if (c == CHAR_DOLLAR)
            {
                sb.append("\\$");
            }
            else
            {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
