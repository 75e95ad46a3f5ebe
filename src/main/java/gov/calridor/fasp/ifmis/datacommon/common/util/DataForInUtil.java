/*
 * Builds SQL conditions that OR together IN lists of at most 500 values each, from a
 * comma-separated string, an int array or a string array. Each list starts with the sentinel -999
 * and the whole condition with param = -999, so no IN list is ever empty; empty input yields
 * param=0 instead.
 */
package gov.calridor.fasp.ifmis.datacommon.common.util;

/**
 *<p>文件名: $ DataForInUtil.java $ </p>
 * <p>描述:按每500个值分段生成IN(#,#,#)条件字符串</p>
 *
 */
public class DataForInUtil {
    public static String buildDataForIN(String str,String param){
        if(null==str || "".equals(str.trim()) ){
            return " "+param+"=0 ";
        }
        int groupcount = 500;//每个IN的个数
        // Values are split on commas without trimming, so "a, b" keeps the space in ' b'.
        String[]tmp=str.split(",");
        StringBuffer mainidSQL=new StringBuffer(" ("+param+" = '-999'  ");
        int loop=tmp.length;
        // Groups run from 1 to length/500 + 1, so 1200 values give lists of 500, 500 and 200, and
        // exactly 500 give a second list holding only the sentinel; e.g. "a,b" with param id gives
        // one list, id in ('-999','a','b').
        for(int group=1;group<=loop/groupcount+1;group++){//按组分段
            StringBuffer mainid=new StringBuffer("'-999'");
            for(int i=(group-1)*groupcount;i<group*groupcount && i<loop;i++){
                //单引号转义，防止值中的引号破坏SQL
                mainid.append(",").append("'"+tmp[i].replace("'", "''")+"'");
            }
            mainidSQL.append(" or "+param+"  in (");
            mainidSQL.append(mainid);
            mainidSQL.append(")");
        }
        mainidSQL.append(")");
        return mainidSQL.toString();
    }


    public static String buildDataForIN(int str[],String param){
        if(null==str || str.length==0){
            return " "+param+"=0 ";
        }
        int groupcount = 500;//每个IN的个数
        StringBuffer mainidSQL=new StringBuffer(" ("+param+" = -999  ");
        int loop=str.length;
        for(int group=1;group<=loop/groupcount+1;group++){//按组分段
            StringBuffer mainid=new StringBuffer("-999");
            for(int i=(group-1)*groupcount;i<group*groupcount && i<loop;i++){
                mainid.append(",").append(""+str[i]+"");
            }
            mainidSQL.append(" or "+param+"  in (");
            mainidSQL.append(mainid);
            mainidSQL.append(")");
        }
        mainidSQL.append(")");
        return mainidSQL.toString();
    }
    public static String buildDataForIN(String[] str,String param){
        if(null==str ||  str.length==0){
            return " "+param+"=0 ";
        }
        int groupcount = 500;//每个IN的个数
        StringBuffer mainidSQL=new StringBuffer(" ("+param+" = -999  ");
        int loop=str.length;
        for(int group=1;group<=loop/groupcount+1;group++){//按组分段
            StringBuffer mainid=new StringBuffer("-999");
            for(int i=(group-1)*groupcount;i<group*groupcount && i<loop;i++){
                mainid.append(",").append(toSqlValue(str[i]));
            }
            mainidSQL.append(" or "+param+"  in (");
            mainidSQL.append(mainid);
            mainidSQL.append(")");
        }
        mainidSQL.append(")");
        return mainidSQL.toString();
    }

    /**
     * Values that are plain integers or decimals after trimming, such as -12 or 3.5, are left
     * unquoted; anything else is quoted untrimmed with its quotes doubled, and a null element
     * becomes 'null'.
     */
    private static String toSqlValue(String value){
        String v = String.valueOf(value).trim();
        if(v.matches("-?\\d+(\\.\\d+)?")){
            return v;
        }
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }
}
