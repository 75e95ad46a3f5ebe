package gov.calridor.fasp.ifmis.datacommon.common.util;

import java.io.InputStream;
import java.util.Date;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 多种封装request获取参数的方法
 */
public interface IRequestReader {
   //默认的后台参数名称
   public static String DEFAULT_JSONREQ = "jsonreq";
   
   // 获取request
   public HttpServletRequest getReq();
   
   //读取request中的String类型参数
   public String readString(String name);
   
   //读取request中的String类型参数，并提供默认值
   public String readString(String name, String defValue);
   
   //读取request中的int类型参数
   public int readInt(String name);
   
   //读取request中的int类型参数，并提供默认值
   public int readInt(String name, int defValue);
   
   //读取request中的Int类型数组
   public int[] readIntArray(String name);
   
   //读取request中的long类型参数
   public long readLong(String name);
   
   //读取request中的long类型数组
   public long[] readLongArray(String name);
   
   //读取request中的对象参数(Json)
   public Object readObject(String name, Class clazz);
   
   //读取request中的Map参数(Json)
   public Map readMap(String name);
   
   //读取request中的Date类型参数(Json)
   public Date readDate(String name);
   
   //读取request中的double类型参数(Json)
   public double readDouble(String name);
   
   //读取request中的float类型参数(Json)
   public float readFloat(String name);
   
   //从寄传参数中读取json并转换为对象
   public Object readJson(Class clazz,Map inmap);
   
   //从寄传参数中读取json并转换为对象
   public Object readJson(Class clazz);
   
   //读取上传文件
   public InputStream readUploadFile(String name);
   
   //读取Boolean类型参数
   public boolean readBoolean(String name);
}
