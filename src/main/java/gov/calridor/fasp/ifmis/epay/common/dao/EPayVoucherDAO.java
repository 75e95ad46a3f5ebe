/*
 * A data-access class for electronic payment vouchers: it builds SQL from comma-separated bill IDs
 * to read voucher summaries and update signature fields, reads and logs self-service counter
 * settings per user and voucher type, and loads payment vouchers with their detail rows attached.
 * Most methods build SQL text and pass it to the inherited executeQuery, executeUpdate or
 * findPageBySql. Result DTO classes are loaded by name on first use and cached in the static
 * fields below.
 */
package gov.calridor.fasp.ifmis.epay.common.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ifmis.bcommon.common.CommonTools;
import gov.calridor.fasp.ifmis.bcommon.common.dao.IPPDAO;
import gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO;
import gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EPayVoucherDAO extends IPPDAO {
	/**
	 * Filled lazily by classForName on the first query that needs each class; until then null.
	 */
	static Class vouDTOClass;
	static Class payVoucherDTOClass;
	static Class payApplyDTOClass;
    /**
     * Description: 按单据ID批量查询单据
     * 
     * @param tablename
     * @param billids 逗号分隔的批量ID，格式 "111,222"
     * @param keycolumn 单据ID列名
     * @throws Exception
     */

    public  List queryVouByBillids(String tablename, String billids,
            String keycolumn) throws Exception {
    	// Items are not trimmed here, so "111, 222" keeps the space inside the second quoted
    	// value.
    	String billid[]=billids.split(",");
    	StringBuffer where=new StringBuffer();
    	for(int i=0; i<billid.length;i++){
    		where.append("'"+billid[i].replace("'", "''")+"'");
    		if(billid.length-1>i)
    			where.append(",");
    	}
        // 构建where 语句
        String condition=CommonTools.buildDataForIN(where.toString(),keycolumn);
        // The table name is spliced in as text, so it must be a real table that has billid,
        // billcode, element07 and clearbank columns.
        String strSql="select billid,billcode,element07,clearbank from  "+tablename+"   where 1=1 "
        		+ "and "+condition;
        //执行
        return executeQuery(strSql,null,vouDTOClass==null?(vouDTOClass=classForName("gov.calridor.fasp.ifmis.common.dto.VouDTO")):vouDTOClass);

    }
    /**
     * Description: 按单据ID批量更新签章情况
     * 
     * @param tablename
     * @param billids 逗号分隔的批量ID，格式 "111,222"
     * @param updatesql  要更新的字段
     * @param conditionsql 附加条件
     * @param params 参数
     * @throws Exception
     */

    public  void updateSignTag(String tablename, String billids,String updatesql,String conditionsql,List params
             ) throws Exception {
    	String billid[]=billids.split(",");
    	StringBuffer where=new StringBuffer();
    	for(int i=0; i<billid.length;i++){
    		where.append(billid[i].trim());
    		if(billid.length-1>i)
    			where.append(",");
    	}
        // 构建where 语句
        String condition=CommonTools.buildDataForIN(where.toString(),"billid");
        // updatesql is placed directly before "indinumber15= ?", so a non-empty value must end
        // with a comma. conditionsql follows the condition after a space and should start with a
        // connector such as "and". params must list placeholder values in text order: those in
        // updatesql, then indinumber15, then those in conditionsql.
        String strSql="update "+tablename+" set    "+updatesql+" indinumber15= ?  where 1=1 "
        		+ "and "+condition+" "+conditionsql;
        //执行
        executeUpdate(strSql, params);

    }

    public List querySignStampPositionConfig(int userid,int menuid){
    	// Placeholders bind menuid first and userid second, the reverse of the parameter order;
    	// both are bound as strings.
    	String sql = "  select t.menuid,t.userid,t.signposition ,t.signid from t_evcsignatureset t where t.menuid= ? and t.userid = ? ";
    	List params = new ArrayList();
    	params.add(menuid+"");
    	params.add(userid+"");
    	return executeQuery(sql, params);
    }

    public List queryBuffetCounterConfig(String vtcode){
    	// Rows come back grouped by type and then by ordernum within each type.
    	String sql = "  select  t.* from T_EPAY_BUFFETCOUNTERSET t where vtcode=? order by type,ordernum ";
    	List params = new ArrayList();
    	params.add(vtcode);
    	return executeQuery(sql, params);
    }
    //插入柜台使用记录
    public void insertBuffetCounterLog(int userid,String buffetcounterid,String vtcode){
    	// itemid comes from the sequence, and the time is stored as text formatted from the
    	// database clock.
    	String sql = " insert into T_EPAY_BUFFETCOUNTERLOG (itemid,OPERATETIME,Buffetcounterid,Userid,Vtcode)  values( s_EPAY_BUFFETCOUNTERLOG.Nextval,to_char(sysdate,'YYYY-MM-DD HH24:MI:SS'),?,?,?)";
    	List params = new ArrayList();
    	// Throws NumberFormatException if buffetcounterid is not a decimal integer.
    	params.add(Integer.valueOf(buffetcounterid));
    	params.add(new Integer(userid));
    	params.add(vtcode);
        executeUpdate(sql, params);

    }

    //查询用户最近一次使用的柜台设置
    public Map queryUsuallyBuffetCounter(String vtcode,int userid){
    	// The ordering sits in the inner query because Oracle assigns rownum before ORDER BY; the
    	// outer rownum<2 keeps only the row with the highest log itemid.
    	StringBuffer sql = new StringBuffer("  select * from ( ");
    	sql.append(" select b.* from T_EPAY_BUFFETCOUNTERLOG  t,T_EPAY_BUFFETCOUNTERSET b ");
    	sql.append(" where b.itemid=t.buffetcounterid ");
    	sql.append(" and t.vtcode=? ");
    	sql.append(" and t.userid=? ");
    	sql.append(" order by t.itemid desc ");
    	sql.append(" ) t ");
    	sql.append(" where rownum<2 ");


    	List params = new ArrayList();
    	params.add(vtcode);
    	params.add(new Integer(userid));
    	List list = executeQuery(sql.toString(), params);
    	if(list!=null && !list.isEmpty()){
    		return (Map)list.get(0);
    	}
    	// Also reached when the user has no log row for this voucher type.
    	return null;

    }

    /**
	* Description: 由单据id列表查询出单据列表
	* 
	*@param billidsWhere  有sql注入风险，调用时要注意
	* @return
	* @throws AppException
	 */
	public List findPayVchListByIds(String billidsWhere) throws AppException {
		
		//1、查询主单和明细
		List mainlist=getPayVchMianByBillids(billidsWhere);
		// Details are matched by payvchid against the same ID list used for the main vouchers.
		List detaillist=getPayVchDetailsByBillids(billidsWhere);

		//2、将明细放到主dto中
		for(int i=0;i<mainlist.size();i++){
			// Every main voucher gets a fresh list, empty if nothing matches; details whose
			// payvchid matches no main voucher are dropped. The nested scan costs mains times
			// details comparisons.
			PayVoucherDTO mainvch=(PayVoucherDTO)mainlist.get(i);
			List detailsList=new ArrayList();
			for(int j=0;j<detaillist.size();j++){
				PayApplyDTO detailvch=(PayApplyDTO)detaillist.get(j);
				if (mainvch.getBillid()==detailvch.getPayvchid()){
					detailsList.add(detailvch);
				}
			}
			mainvch.setDetails(detailsList);
		}

		return mainlist;
	}
	
	/**
	 * Description:根据ID列表批量查询
	 * 
	 * @param billidsWhere
	 * @return
	 * @throws AppException
	 */
	public List getPayVchMianByBillids(String billidsWhere) throws AppException {
		PaginationDTO page = new PaginationDTO();
		 // allflag 1 requests all rows rather than one page, so getResult holds the full list.
		 page.setAllflag(1);//查所有
		String condition=CommonTools.buildDataForIN(billidsWhere,"billid");
		page =super.findPageBySql(null, condition, page ,"t_payvch",
				"billid" ,payVoucherDTOClass==null?(payVoucherDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.voucher.common.dto.PayVoucherDTO")):payVoucherDTOClass);
		
		return page.getResult();
	}
	
	/**
	 * Description:根据ID列表批量查询
	 * 
	 * @param billidsWhere
	 * @return
	 * @throws AppException
	 */
	public List getPayVchDetailsByBillids(String billidsWhere) throws AppException {
		PaginationDTO page = new PaginationDTO();
		 page.setAllflag(1);//查所有
		String condition=CommonTools.buildDataForIN(billidsWhere,"payvchid");
		page =super.findPageBySql(null, condition, page ,"t_paysub",
		"billid" ,payApplyDTOClass==null?(payApplyDTOClass=classForName("gov.calridor.fasp.ifmis.bcommon.pay.apply.dto.PayApplyDTO")):payApplyDTOClass);
		
		return page.getResult();
	}
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the lazy
     * initialisers above can call it without a throws clause.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }}
