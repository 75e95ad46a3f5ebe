/*
 * Stores and queries voucher templates, their subs and details through Hibernate, and builds
 * general-ledger records from a template. Create and update check every template before saving the
 * list, and update also removes sub and detail rows left without a parent id. generateGLRecords
 * emits one debit record per sub carrying the sub's element value. For each of that sub's details,
 * it reads the latest balance of the detail's account from the legal flexibility table and emits a
 * credit record for a percentage of it, bounded by the detail's upper limit. Raw SQL runs through
 * HibernateCallback on the session's JDBC connection.
 */
package gov.calridor.fasp.fm.irrvchtemplate;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.dic.column.dto.ColumnDTO;
import gov.calridor.fasp.dic.util.PropertyAccessUtil;
import gov.calridor.fasp.fm.account.dto.FmAccountDTO;
import gov.calridor.fasp.gl.service.dto.GLRecordDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

public class IrrVchTempDAO extends CommonHibernateDAOSupport implements
		IIrrVchTempDAO {
	
    
    /**
	 * 查找符合条件的凭证模板
	 * 
	 * @return List                    凭证对象集合
	 */
	public List findAllVoucherTemplateByInfo(int acctSysTypeId,int mouldType) {
		
		String queryStr = " from IrrVchTempDTO as vt  where mouldtype = :fmouldType and acctsystypeid = :facctSysTypeID";
		String[] names = new String[] { "fmouldType", "facctSysTypeID" };
		Object[] values = new Object[] {
				new Integer(mouldType), new Integer(acctSysTypeId) };
		// Values are matched to names by position, so mouldType binds fmouldType and acctSysTypeId
		// binds facctSysTypeID.
		List list = super.findByNamedParam(queryStr, names, values);

		return list;
	}
   
    /**
     * 创建多笔凭证模板
     * 
     * @param  List voucherTemplates      凭证模板集合
     * @return List                       创建后的凭证模板集合
     * @throws AppException        当凭证模板附表为空时
     */
    public List createVoucherTemplate(List voucherTemplates) throws AppException{
        // All templates are checked before saveAll, so one template with a null or empty sub set
        // aborts with 60101 and nothing is saved.
        for(Iterator iterator = voucherTemplates.iterator();iterator.hasNext();){
            IrrVchTempDTO vt = (IrrVchTempDTO)iterator.next();
            if(!(vt.getListsub() != null && vt.getListsub().size() != 0))
                throw new AppException("60101");
        }
        super.saveAll(voucherTemplates);
        return voucherTemplates;
    }

    /**
     * 修改多笔凭证模板
     * 
     * @param   List voucherTemplates     凭证模板集合
     * @throws  AppException       当凭证模板附表为空时
     */
    public void updateVoucherTemplate(List voucherTemplates) throws AppException{
        // Same check as create, but with code 60102; a template with no create time gets the
        // current time here, before saving.
        for(Iterator iterator = voucherTemplates.iterator();iterator.hasNext();){
            IrrVchTempDTO vt = (IrrVchTempDTO)iterator.next();
            if(!(vt.getListsub() != null && vt.getListsub().size() != 0))
                throw new AppException("60102");
            // 凭证模板创建时间为空时，赋予当前系统时间
            if (null == vt.getCreatetime()) {
                vt.setCreatetime(Calendar.getInstance().getTime());
            }
            
        }
        super.saveOrUpdateAll(voucherTemplates);
        // Runs after the save and removes every sub row with a null vchmouldid and every detail
        // row with a null vchmouldsubid, across the whole table rather than only the saved
        // templates.
        super.delete("from IrrVchTempSubDTO t where t.vchmouldid is null");
        super.delete("from IrrVchTempDetailDTO t where t.vchmouldsubid is null");
    }
    
    
    /**
     * 删除多笔凭证模板
     * 
     * @param  List voucherTemplates      凭证模板集合 
     */
    public void deleteVoucherTemplate(List voucherTemplates){
        super.deleteAll(voucherTemplates);
    }
    
    public IrrVchTempDTO findIrrvchtmp(Integer id) {
        return (IrrVchTempDTO) get(IrrVchTempDTO.class, id, null);
	}

    /**
     * 按账套查询水利基金凭证模板.
     */

    public List findVchTemplate(Integer acctsystypeid) {
        String queryString = "from IrrVchTempDTO WHERE acctsystypeid = :acctsystypeid";
        String propertyName = "acctsystypeid";
        return findByNamedParam(queryString, propertyName, acctsystypeid);
    }

    

    public List findVchTemplateByAppType(Integer appType) {
        String queryString = "from IrrVchTempDTO WHERE apptype = :apptype";
        String propertyName = "apptype";
        return findByNamedParam(queryString, propertyName, appType);
    }
   

	/* (non-Javadoc)
	 * @see gov.calridor.fasp.fm.irrvchtemplate.IIrrVchTempDAO#findVchTemplateById(java.lang.Integer)
	 */
	public List findVchTemplateById(Integer tempId) throws AppException {
        String queryString = "from IrrVchTempDTO WHERE vchmouldid = :tempId";
        String propertyName = "tempId";
        return findByNamedParam(queryString, propertyName, tempId);
	}

    public List findVchTempDetailByTempId(Integer tempId){
		String queryString = "from IrrVchTempDetailDTO WHERE tempid = :tempid";
		String propertyName = "tempid";
		return findByNamedParam(queryString, propertyName, tempId);
	}
    
    public List findVchTempSubByTempId(Integer tempId){
		String queryString = "from IrrVchTempSubDTO WHERE tempid = :tempid";
		String propertyName = "tempid";
		return findByNamedParam(queryString, propertyName, tempId);
	}
    
    public List generateGLRecords(int acctSysType, Integer tempId, int acctYear, int term) throws AppException{
        
        //取模板数据
        List glList = new ArrayList();
        List templates = findVchTemplateById(tempId);
        String acctDate = "";
        // Sequence counter for acctseqsub: the debit row uses its current value and each detail
        // increments it first, so a first sub with two details yields 1, 2 and 3.
        int sub = 1;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // Every record built in this call shares today's date as an eight-character yyyyMMdd
        // string.
        acctDate = sdf.format(Calendar.getInstance().getTime());
        // A missing template yields null rather than an empty list.
        if(templates == null || templates.isEmpty())
            return null;
        
        //生成GL数据
        for(Iterator iter = templates.iterator();iter.hasNext();){
        	
            IrrVchTempDTO vchTemp = (IrrVchTempDTO)iter.next();
            
            // A template without subs also ends the call with null, discarding any records already
            // built.
            if(vchTemp.getListsub() == null || vchTemp.getListsub().isEmpty()){
                return null;
            }
            Set subSet = vchTemp.getListsub();
            
            for(Iterator subIter = subSet.iterator();subIter.hasNext();){
            	
                
                IrrVchTempSubDTO vchsub = (IrrVchTempSubDTO)subIter.next();
                // Looked up again for each sub; 0 when the account set has no legal flexibility
                // row.
                Integer flexibilityId = findLegalFlexId(acctSysType);
                // 主表数据
                
                GLRecordDTO glDTO = new GLRecordDTO();
                glDTO.setAcctseqsub(sub);
                glDTO.setTerm(term);
                glDTO.setAcctdate(acctDate);
                glDTO.setAcctsystype(acctSysType);
                glDTO.setAcctyear(acctYear);
                glDTO.setDigest(vchsub.getDigestname());
                // 默认借方
                glDTO.setDc(1);
                
                // The sub's element code is mapped to a T_GLRECORD column, and that property is
                // set from the element value only when the record has a property of that name.
                String columnCode = findGLRecordColumnCode(vchsub.getElementcode());
                if(PropertyAccessUtil.existProp(glDTO, columnCode)){
                    PropertyAccessUtil.setPropValue(glDTO,columnCode,vchsub.getElementvalue().toString());
                }
                glList.add(glDTO);
                    for(Iterator detailIter = vchsub.getDetails().iterator();detailIter.hasNext();){
                        IrrVchTempDetailDTO detail = (IrrVchTempDetailDTO)detailIter.next();
                        
                        // An unknown account id gives an empty code, which then selects the
                        // balance row to read.
                        String acctcode = findAcctcode(detail.getAcctid());
                        // Comes back prefilled with the segment values and balance of the
                        // account's latest flexibility row, or as a fresh GLRecordDTO when no row
                        // matches.
                        GLRecordDTO glRecordDTO = findFlexRecrod(acctYear,flexibilityId.intValue(),term,acctcode);
                        
                        sub ++;
                        glRecordDTO.setAcctseqsub(sub);
                        glRecordDTO.setTerm(term);
                        glRecordDTO.setAcctdate(acctDate);
                        glRecordDTO.setAcctsystype(acctSysType);
                        glRecordDTO.setAcctyear(acctYear);
                        glRecordDTO.setDigest(vchsub.getDigestname());
                        // 冲销对应的科目金额
                        glRecordDTO.setDc(-1);
                        
                        // The amount is balance times percent divided by 100, rounded half-up
                        // (mode 4) at the product's scale. For a balance of 2000.00 and 25
                        // percent, 50000.00 / 100 gives 500.00. If that exceeds an upper limit of
                        // 400, the call fails with 61041; otherwise 500.00 becomes the record's
                        // amount.
                        BigDecimal preAmt =glRecordDTO.getAmt();
                        BigDecimal perAmt = detail.getPercents();
                        BigDecimal preUp = detail.getUplimit();
                        
                        //本年数冲销金额
                        BigDecimal currAmt = (preAmt.multiply(perAmt)).divide(new BigDecimal(100),4);
                        
                        //判断看是否已经超支
                        if(currAmt.compareTo(preUp) > 0){
                        	glRecordDTO.setAmt(new BigDecimal(0));
                            HashMap params = new HashMap();
                            
                            // The account code fills the <acctcode> placeholder of the message;
                            // the exception ends generation, so no partial list is returned.
                            params.put("<acctcode>",acctcode+"");
                            throw new AppException("61041",params,"");
                        }else{  
                        	glRecordDTO.setAmt(currAmt);
                        }
                        
                        
                        
                        glList.add(glRecordDTO);
                    }
                
                
            }
        }
        return glList;
    }
    
    private String findGLRecordColumnCode(String sourceElement){
        // Takes the first T_GLRECORD column whose SourceElement matches, and returns an empty
        // string when none does.
        List columnList = super.findByNamedParam(" from ColumnDTO where tablecode = 'T_GLRECORD' and SourceElement=:SourceElement ","SourceElement",sourceElement);
        String columnCode = "";
        if(columnList.size() > 0){
            columnCode = ((ColumnDTO)columnList.get(0)).getColumncode();
        }
        return columnCode;
    }
    
    private String findAcctcode(Integer acctid){
        // Returns the code of the first account with this id, or an empty string when none exists.
        List accList = super.findByNamedParam(" from FmAccountDTO where acctid = :acctid","acctid",acctid);
        String code = "";
        if(accList.size() > 0){
            code = ((FmAccountDTO)accList.get(0)).getAcctcode();
        }
        return code;
    }
    
    /**
     * 查找缺省灵活表ID
     * @param acctsystype
     * @return
     */
    private Integer findLegalFlexId(final int acctsystype){
    	// Reads the Flexibilityid of the row marked islegal = 1 for the account set and defaults
    	// to 0 when there is none; the statement and result set are closed in finally even if the
    	// query fails.
    	return (Integer)execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
	    		StringBuffer sql = new StringBuffer();
	    		sql.append("SELECT Flexibilityid FROM t_coaflexibility  ");
	    		sql.append("  WHERE islegal = 1 AND acctsystypeid = :acctsystype ");
	    		
				PreparedStatement pstm = session.connection().prepareStatement(sql.toString());
				ResultSet rs = null;
	    		Integer flexid = new Integer(0);
				try {
				pstm.setInt(1, acctsystype);
		   		rs = pstm.executeQuery();
	    		
	    		if(rs.next()) {
	    			flexid = new Integer(rs.getInt(1));
	    		}
	    		
				} finally {
	    		if (rs != null) rs.close();
	    		pstm.close();
				}
				
				return flexid;
			}
    	});
    	
    
	}
    
    /**
     * 读取灵活表T_COAFLEXIRECORD
     * @param year
     * @param flexibilityid
     * @param term
     * @param code
     * @return
     * @throws AppException
     */
    public GLRecordDTO findFlexRecrod(final int year,final  int flexibilityid,final int term,final String code) throws AppException {

		return (GLRecordDTO)execute(new HibernateCallback(){

			public Object doInHibernate(Session session) throws HibernateException, SQLException {
				
				//期间为0时取第1期的期初金额,其他期间取期末金额
				String FmEndBal = "CyEndBal";
				int actterm = term;
				// Term 0 reads the start-of-year balance (CyStartBal) of term 1; any other term
				// reads the end balance (CyEndBal) of that same term.
				if(term == 0) {
					FmEndBal = "CyStartBal";
					actterm = 1;
				}
				
	    		StringBuffer sql = new StringBuffer();
				
				sql.append("SELECT  agentbank, ExpFunc , bdgAgency, program, paytype,  account,  ");
	    		sql.append(" ExpEconormic, income,  SettleMode, ProgramType,  ");
	    		sql.append(FmEndBal+" as amt ");
			    sql.append(" FROM t_coaflexirecord a, ");
			    // The subquery finds the latest acctdate for this flexibility, year, term and
			    // account code; the outer query takes rows of that date for the same flexibility
			    // and code, and only the first row is read.
			    sql.append("  (select max(acctdate) as lastdate from t_coaflexirecord ");
			    sql.append("   where FlexibilityId = :flexibilityid and acctyear= :acctyear");
			    sql.append("   and acctterm = :acctterm  and CoaAccountCode= :acctcode ) b ");
			    sql.append("  WHERE  a.acctdate = b.lastdate ");
			    sql.append("  AND flexibilityid = :flexibilityid ");
				sql.append("  AND  CoaAccountCode=:acctcode  ");
								

				PreparedStatement ps = session.connection().prepareStatement(sql.toString());
				ResultSet rs = null;
		   		GLRecordDTO dto = new GLRecordDTO();
				try {
		   		ps.setInt(1, flexibilityid);
		   		ps.setInt(2, year);
		   		ps.setInt(3, actterm);
		   		ps.setString(4, code);
		   		ps.setInt(5, flexibilityid);
				ps.setString(6, code);
		   		
		   		rs = ps.executeQuery();
		   		
	    		// When no row matches, the returned record carries no segment values and no
	    		// amount.
	    		if(rs.next()) {
	    			
		    		dto.setAgentbank(rs.getInt("agentbank"));
		    		dto.setExpfunc(rs.getInt("ExpFunc"));
		    		dto.setBdgagency(rs.getInt("bdgAgency"));
		    		dto.setProgram(rs.getInt("program"));
		    		dto.setPaytype(rs.getInt("paytype"));
		    		dto.setAccount(rs.getInt("account"));
		    		dto.setExpeconormic(rs.getInt("ExpEconormic"));
		    		dto.setIncome(rs.getInt("income"));
		    		dto.setSettlemode(rs.getInt("SettleMode"));
		    		dto.setProgramtype(rs.getInt("ProgramType"));
		    		dto.setAmt(rs.getBigDecimal("amt"));
	    		}
	    		
				} finally {
	    		if (rs != null) rs.close();
	    		ps.close();
				}
				
				return dto;
			}
    	});
    }
}
