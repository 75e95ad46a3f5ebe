/*
 * Builds one map per entry of the "dataSource" bean, a MultiDataSource, by splitting each key on
 * semicolons into year, display name, accounting body code and name, plus an optional message
 * config. Account system types come from the injected FmAccountSystemTypeBO, so its setter must
 * run before getAcctSysType.
 */
package gov.calridor.fasp.sec.datasource;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.bo.FmAccountSystemTypeBO;
import gov.calridor.framework.dao.MultiDataSource;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * Title:获取所有数据库的实现类
 * </p>
 *
 */
public class DatasourceBPO implements IDatasourceService {
    public DatasourceBPO() {
    }

    private FmAccountSystemTypeBO fmAccountSystemTypeBO;

    /**
     * 获取所有数据源
     * @return List
     * @throws AppException
     */
    public List getAllDatasource() throws AppException
    {
        MultiDataSource datasource = (MultiDataSource) DBUtil.getApplicationContext().getBean("dataSource");
        // The list keeps the iteration order of the map returned by getDataSources.
        Iterator it = datasource.getDataSources().keySet().iterator();
        List list = new ArrayList();

        String key = null;
        String[] values;
        Map map = null;
        while (it.hasNext()) {
            key = (String) it.next();
            values = key.split(";");
            // Any key with fewer than four fields aborts the whole call, and entries already built
            // are discarded.
            if( values == null || values.length<4 ) {
                throw new AppException("0", "数据源配置错误,格式为[年度;显示数据源名称;会计主体编码;会计主体名称]");
            }
            map = new HashMap();
            map.put("acctyear", values[0] );
            map.put("datasourcekey", values[1] );
            map.put("acctmainbodycode", values[2] );
            map.put("acctmainbodyname", values[3] );
            // Only exactly five fields add messageconfig: for "a;b;c;d;e" it is "e", while with
            // six or more fields the extras are ignored.
            if( values.length==5 ) {
                map.put("messageconfig", values[4] );
            }
            // 完整的数据源配置串
            map.put("all", key );
            list.add(map);
        }
        return list;
    }

    public List getAcctSysType(String year) throws AppException{
        return fmAccountSystemTypeBO.findAllAccountSystemType();
    }

    public void setFmAccountSystemTypeBO(FmAccountSystemTypeBO fmAccountSystemTypeBO){
        this.fmAccountSystemTypeBO = fmAccountSystemTypeBO;
    }

    public Map getAllGovYear() throws AppException{
        return null;
    }
}
