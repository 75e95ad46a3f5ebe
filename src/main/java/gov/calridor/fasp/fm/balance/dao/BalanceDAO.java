/*
 * Supports balance carry-forward and voucher posting. It runs named stored procedures through
 * callbacks handed to the inherited Hibernate template. It also reads accumulation, account-system
 * and balance-record entities with HQL, and maps raw JDBC result sets into DTOs. Every procedure
 * method builds a JDBC call string from the given name with one placeholder per argument, then
 * binds ints by position, so the target procedure must take exactly that many parameters in that
 * order. The JDBC methods borrow the session's connection and close only the statements and result
 * sets they open themselves. Methods that route failures through the private rethrow helper pass
 * them out unwrapped.
 */
package gov.calridor.fasp.fm.balance.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.fm.acctsystype.dto.FmAccountSystemTypeDTO;
import gov.calridor.fasp.fm.balance.dto.BalanceRecordDTO;
import gov.calridor.fasp.fm.balance.dto.UnBalanceVoucherDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexInfoDTO;
import gov.calridor.fasp.fm.coaflexibility.dto.FlexibityBalanceRecDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.util.PaginationDTO;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import net.sf.hibernate.HibernateException;
import net.sf.hibernate.Session;

import org.springframework.orm.hibernate.HibernateCallback;

/**
 * Implements IBalanceDAO on CommonHibernateDAOSupport, whose template, session, save, update,
 * execute and findPageBySql members the methods rely on. The class declares no fields, so all
 * state lives in the Hibernate session and the database.
 */
public class BalanceDAO extends CommonHibernateDAOSupport implements IBalanceDAO

{
    /**
     *  方法功能描述:根据日期和辅助核算获得累计信息记录对象
     *  输入参数:
     *  @param flexInfoId
     *  @param acctDate
     *  @return FlexibityBalanceRecDTO
     */    
    public FlexibityBalanceRecDTO findFlexibityBalanceRecByFlexID(Integer flexInfoId, String acctDate) throws AppException {
        List flexibityBalanceRecList = new ArrayList();
        // The HQL compares flexinfodto with the Integer id and acctdate with the date string as
        // given.
        String hql = "from FlexibityBalanceRecDTO flexibityBalanceRec where " +
        		"flexibityBalanceRec.flexinfodto=:flexinfodto and flexibityBalanceRec.acctdate=:acctdate";
        // The names and values arrays are matched by index, so a parameter added to the query
        // needs an entry at the same position in both arrays.
        String[] param = {"flexinfodto","acctdate"};
        Object[] values ={flexInfoId, acctDate};
        flexibityBalanceRecList  = getHibernateTemplate().findByNamedParam(hql, param, values); 
        // No match yields null, so callers must check for it. When several rows share the id and
        // date, only the first one the query returns is used.
        if (flexibityBalanceRecList.isEmpty()){
        	return null;
        }
        else{
        	return (FlexibityBalanceRecDTO)flexibityBalanceRecList.get(0);
        }

    }

    /**
     * 方法功能描述：调用余额结转存储过程
     * 输入参数:
     * @param acctSysTypeId 账务系统ID
     * @param flexId 累计记录ID
     * @param isSettle 是否是年度结转凭证
     * @param iRequestType 执行方式
     * @param iVchId 凭证id
     * @param procedureName 存储过程名
     * @throws AppException
     */
    public void callProcedure(final int acctSysTypeId, final int flexId, final int isSettle, final int iRequestType, final int iVchId, 
    		final String procedureName)
            throws AppException {
        try {
            getHibernateTemplate().execute(
                    new HibernateCallback() {
                        public Object doInHibernate(Session session) throws HibernateException, SQLException {
                            // The name is spliced between the call prefix and a five-placeholder
                            // suffix, e.g. name P gives "{ call P(?,?,?,?,?) }". The procedure
                            // must therefore accept exactly five parameters.
                            StringBuffer sqlStr = new StringBuffer("{ call ");
                            sqlStr.append(procedureName);
                            sqlStr.append("(?,?,?,?,?) }");
                            // The statement is created outside the inner try, but the finally
                            // below still closes it when any bind or execute step throws.
                            CallableStatement stmt = session.connection().prepareCall(sqlStr.toString());
                            try {
                            // 账务系统ID
                            stmt.setInt(1, acctSysTypeId);
                            // 累计记录ID
                            stmt.setInt(2, flexId);
                            // 是否是年度结转凭证，年度结转所以记账凭证必须记账后才能再次结转
                            if (isSettle == 0) {
                                // Both branches bind isSettle itself: 0 goes in as 0 and, e.g., 1
                                // as 1. The request-type and voucher-id checks below follow the
                                // same pattern.
                                stmt.setInt(3, 0);
                            } else {
                                stmt.setInt(3, isSettle);
                            }
                            // 执行方式：0－表示余额结转1－表示自动记账
                            if (iRequestType == 0) {
                                stmt.setInt(4, 0);
                            } else {
                                stmt.setInt(4, iRequestType);
                            }
                            // 凭证id
                            if (iVchId == 0) {
                                stmt.setInt(5, 0);
                            } else {
                                stmt.setInt(5, iVchId);
                            }
                            // The update count returned here is not used. A SQLException leaves
                            // the callback and reaches the template call.
                            stmt.executeUpdate();
                            } finally {
                                stmt.close();
                            }
                            return null;
                        }
                    });

        } catch (Throwable cause) {
            // Whatever the template call throws is passed to the caller as is, not wrapped in an
            // AppException.
            throw rethrow(cause);
        }

    }

    /**
     * Calls a three-parameter procedure, binding the account system id, the voucher id and the
     * voucher action in that order. That matches the Java parameter order except that
     * procedureName is left out.
     */
    public void keepAccountVch(final int acctSysTypeId, final int iVchId, final int iRequestType, 
    		final String procedureName)
            throws AppException {

    	this.getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) {
                        StringBuffer sb = new StringBuffer("{ call ");
                        sb.append(procedureName);
                        sb.append("(?,?,?) }");
                        PreparedStatement stmt = null;
                        try {
                            // The call string is prepared with prepareStatement rather than
                            // prepareCall, and run with execute rather than executeUpdate.
                            stmt = session.connection().prepareStatement(sb.toString());
                            // 账务系统ID
                            stmt.setInt(1, acctSysTypeId);
                            // 凭证id
                            stmt.setInt(2, iVchId);
                            // 凭证动作
                            stmt.setInt(3, iRequestType);

                            stmt.execute();
                        } catch (Exception e) {
                            try {
                                throw new AppException("101006", "存储过程执行失败", e.getMessage());
                            } catch (AppException e1) {
                                e1.printStackTrace();
                            }
                        } finally {
                            try {
                                stmt.close();
                            } catch (SQLException e) {
                                try {
                                    throw new AppException("101003", "数据库关闭操作错误", e.getMessage());
                                } catch (AppException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                });

    }
    
    /**
     * Differs from keepAccountVch only by the accounting year, which goes in as the second of four
     * parameters. The full bind order is account system id, year, voucher id, voucher action.
     */
    public void keepAccountByVch(final int acctSysTypeId, final int iYear, final int iVchId, final int iRequestType, 
    		final String procedureName)
    throws AppException {

    	this.getHibernateTemplate().execute(
    			new HibernateCallback() {
    				public Object doInHibernate(Session session) {
    					StringBuffer sb = new StringBuffer("{ call ");
    					sb.append(procedureName);
    					sb.append("(?,?,?,?) }");
    					PreparedStatement stmt = null;
    					try {
    						// The placeholder count in the suffix above must stay at four to match
    						// the four setInt calls that follow.
    						stmt = session.connection().prepareStatement(sb.toString());
    						// 账务系统ID
    						stmt.setInt(1, acctSysTypeId);
    						// 会计年度
    						stmt.setInt(2, iYear);
    						// 凭证id
    						stmt.setInt(3, iVchId);
    						// 凭证动作
    						stmt.setInt(4, iRequestType);

    						stmt.execute();
    					} catch (Exception e) {
    						try {
    							throw new AppException("101006", "存储过程执行失败", e.getMessage());
    						} catch (AppException e1) {
    							e1.printStackTrace();
    						}
    					} finally {
    						try {
    							stmt.close();
    						} catch (SQLException e) {
    							try {
    								throw new AppException("101003", "数据库关闭操作错误", e.getMessage());
    							} catch (AppException e1) {
    								e1.printStackTrace();
    							}
    						}
    					}
    					return null;
    				}
    			});

    }

    /**
     * 方法功能描述：调用余额结转存储过程 输入参数:
     * 
     * @param acctSysTypeId
     *            账务系统ID
     * @param flexId
     *            累计记录ID
     * @param iRequestType
     *            执行方式
     * @param iVchId
     *            凭证id
     * @param procedureName
     *            存储过程名
     * @throws AppException
     */

    public void doBalance(final int acctSysTypeId, final int flexId, final int iRequestType, final int iVchId,
            final String procedureName) throws AppException {
        // Works like callProcedure without the year-end settlement flag. The four parameters are
        // bound as account system id, accumulation record id, request type and voucher id.
        try {
            getHibernateTemplate().execute(
                    new HibernateCallback() {
                        public Object doInHibernate(Session session) throws HibernateException, SQLException {
                            StringBuffer sqlStr = new StringBuffer("{ call ");
                            sqlStr.append(procedureName);
                            sqlStr.append("(?,?,?,?) }");
                            // The finally below closes this statement even when binding or
                            // executing fails.
                            CallableStatement stmt = session.connection().prepareCall(sqlStr.toString());
                            try {
                            // 账务系统ID
                            stmt.setInt(1, acctSysTypeId);
                            // 累计记录ID
                            stmt.setInt(2, flexId);
                            // 执行方式：0－表示余额结转1－表示自动记账
                            if (iRequestType == 0) {
                                // Either branch binds iRequestType unchanged, so 0 selects
                                // carry-forward and any other value passes straight through. The
                                // voucher-id check below works the same way.
                                stmt.setInt(3, 0);
                            } else {
                                stmt.setInt(3, iRequestType);
                            }
                            // 凭证id
                            if (iVchId == 0) {
                                stmt.setInt(4, 0);
                            } else {
                                stmt.setInt(4, iVchId);
                            }
                            // As in callProcedure, failures inside the callback surface through
                            // the template and then through rethrow.
                            stmt.executeUpdate();
                            } finally {
                                stmt.close();
                            }
                            return null;
                        }
                    });

        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    /**
     * 初始化余额
     * @param acctSysTypeId
     * @param acctYear
     * @param procedureName
     * @throws AppException
     */
    public void CacluBalance(final int acctSysTypeId, final int acctYear, final String procedureName) throws AppException {
        // Calls a two-parameter procedure with the account system id and the accounting year, in
        // that order.
        this.getHibernateTemplate().execute(new HibernateCallback() {
            public Object doInHibernate(Session session) {
                StringBuffer sb = new StringBuffer("{ call ");
                sb.append(procedureName);
                sb.append("(?,?) }");
                PreparedStatement stmt = null;
                try {
                    stmt = session.connection().prepareStatement(sb.toString());
                    // 账务系统ID
                    stmt.setInt(1, acctSysTypeId);
                    // The second placeholder receives the accounting year.
                    stmt.setInt(2, acctYear);
                    stmt.execute();
                } catch (Exception e) {
                    try {
                        throw new AppException("101006", "存储过程执行失败", e
                                .getMessage());
                    } catch (AppException e1) {
                        e1.printStackTrace();
                    }
                } finally {
                    try {
                        stmt.close();
                    } catch (SQLException e) {
                        try {
                            throw new AppException("101003", "数据库关闭操作错误", e.getMessage());
                        } catch (AppException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
                return null;
            }
        });
    }

    /**
     * 方法功能描述：执行更新语句
     * 
     * @param sql
     * @throws AppException
     */

    public void executeUpdate(String sql) throws AppException {
        // Delegates to the inherited two-argument executeUpdate, with null as the second argument.
        executeUpdate(sql, null);
    }

    /**
     * 方法功能描述：创建日志记录
     * 
     * @param flexibityBalanceRecDTO
     */
    public void createLog(FlexibityBalanceRecDTO flexibityBalanceRecDTO) {
        // Persists a new accumulation record through the inherited save.
        this.save(flexibityBalanceRecDTO);
    }
    
    /**
     * Counterpart of createLog for a record being changed, delegating to the inherited update.
     */
    public void updateLog(FlexibityBalanceRecDTO flexibityBalanceRecDTO) {
    	update(flexibityBalanceRecDTO);
    }

    /**
     * 方法功能描述：获得账务系统数据传输对象
     * 输入参数:
     * @param acctSysTypeId 账务系统ID
     * @return FmAccountSystemTypeDTO 账务系统数据传输对象
     */
    
    public FmAccountSystemTypeDTO findAcctSysTypeById(Integer acctSysTypeId){
    	// The id is turned into a string by concatenation before binding, so a null id is bound as
    	// the text "null".
    	List lstAcctSysType = this.getHibernateTemplate().findByNamedParam("from FmAccountSystemTypeDTO acctSysType where " +
    			"acctSysType.acctsystypeid=:acctsystypeid", "acctsystypeid", acctSysTypeId + "");
    	
    	// An unknown id leaves the list empty, and get(0) then throws IndexOutOfBoundsException,
    	// so callers must pass an id that exists.
    	return (FmAccountSystemTypeDTO)lstAcctSysType.get(0);
    }
    
    /**
     * 方法功能描述：获取T_FMTERM表中的最大termno
     * 输入参数: 
     * @return int
     * @throws AppException
     */
    
    public int findMaxTermNo() throws AppException {
        Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        StringBuffer sql = new StringBuffer();
        int maxTermNo = 0;

        try {
            // 得到数据库连接
            conn = getSession().connection();
            sql.append("SELECT MAX(TERMNO) FROM T_FMTERM");
            stmt = conn.prepareStatement(sql.toString());
            rs = stmt.executeQuery();
            // MAX returns exactly one row. On an empty T_FMTERM the value is SQL NULL, getInt
            // turns that into 0, and the method returns 0.
            while (rs.next()) {
                maxTermNo = rs.getInt(1);
            }
        } catch (Exception e) {
            // Query failures become AppException code 101002 and closing failures 101003. In both
            // cases the original exception is not attached.
            throw new AppException("101002");
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        return maxTermNo;
    }

	/**
	 * Runs the given SQL text as is and collects the first column of each row as a String, in
	 * result order. A query with no rows gives an empty list.
	 */
	public List checkAccount(String sql) throws AppException {
		Connection conn = null;
        ResultSet rs = null;
        PreparedStatement stmt = null;
        List lstAccount = new ArrayList();

        try {
            // 得到数据库连接
            conn = getSession().connection();
            stmt = conn.prepareStatement(sql.toString());
            rs = stmt.executeQuery();
            while (rs.next()) {
                lstAccount.add(rs.getString(1));
            }
        } catch (Exception e) {
            // Any failure while preparing, executing or reading maps to code 101002, the same code
            // findMaxTermNo uses.
            throw new AppException("101002");
        } finally {
            try {
                if (rs != null) rs.close();
                if (stmt != null) stmt.close();
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        return lstAccount;
	}

	/**
	 * 方法功能描述：接轨/回接轨累计
	 * @param acctSysTypeDTO
	 * @param term
	 * @param procedureName
	 * @throws AppException
	 */
	public void monthBalance(final FmAccountSystemTypeDTO acctSysTypeDTO, final int term, 
    		final String procedureName)
            throws AppException {

    	// Reads the account system id and current accounting year from the DTO, adds the term, and
    	// passes the type flag 1 as the fourth argument.
    	this.getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) {
                        StringBuffer sb = new StringBuffer("{ call ");
                        sb.append(procedureName);
                        sb.append("(?,?,?,?) }");
                        PreparedStatement stmt = null;
                        try {
                            stmt = session.connection().prepareStatement(sb.toString());
                            // 账务系统ID
                            stmt.setInt(1, acctSysTypeDTO.getAcctsystypeid());
                            // 会计年度
                            stmt.setInt(2, acctSysTypeDTO.getCurracctyear());
                            // 期间
                            stmt.setInt(3, term);
                            // 类型
                            stmt.setInt(4, 1);

                            stmt.execute();
                        } catch (Exception e) {
                            try {
                                throw new AppException("101006", "存储过程执行失败", e.getMessage());
                            } catch (AppException e1) {
                                e1.printStackTrace();
                            }
                        } finally {
                            try {
                                stmt.close();
                            } catch (SQLException e) {
                                try {
                                    throw new AppException("101003", "数据库关闭操作错误", e.getMessage());
                                } catch (AppException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                });
    }
    
	/**
	 * 方法功能描述：调整期间/接轨前数据导入、接轨/回接轨累计初始化结果、接轨/回接轨累计
	 * @param acctSysTypeId
	 * @param procedureName
	 * @throws AppException
	 */
	public void monthBalance(final int acctSysTypeId, 
    		final String procedureName)
            throws AppException {

    	// Passes only the account system id. The procedure name alone decides which step runs.
    	this.getHibernateTemplate().execute(
                new HibernateCallback() {
                    public Object doInHibernate(Session session) {
                        StringBuffer sb = new StringBuffer("{ call ");
                        sb.append(procedureName);
                        sb.append("(?) }");
                        PreparedStatement stmt = null;
                        try {
                            stmt = session.connection().prepareStatement(sb.toString());
                            // 账务系统ID
                            stmt.setInt(1, acctSysTypeId);

                            stmt.execute();
                        } catch (Exception e) {
                            try {
                                throw new AppException("101006", "存储过程执行失败", e.getMessage());
                            } catch (AppException e1) {
                                e1.printStackTrace();
                            }
                        } finally {
                            try {
                                // This overload checks stmt for null before closing it, so a
                                // failure in prepareStatement does not lead to a second failure
                                // here.
                                if (stmt != null)
                                    stmt.close();
                            } catch (SQLException e) {
                                try {
                                    throw new AppException("101003", "数据库关闭操作错误", e.getMessage());
                                } catch (AppException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                        return null;
                    }
                });
    }
	
	/**
	 * 方法功能描述：反接轨
	 * @param acctSysTypeDTO
	 * @param term
	 * @param procedureName
	 * @throws AppException
	 */
	public void unMonthBalance(final FmAccountSystemTypeDTO acctSysTypeDTO, 
			final int term, final String procedureName)
	throws AppException {
		
		// Binds the same four values as the DTO overload of monthBalance, except that the type
		// flag is -1 instead of 1.
		this.getHibernateTemplate().execute(
				new HibernateCallback() {
					public Object doInHibernate(Session session) {
						StringBuffer sb = new StringBuffer("{ call ");
						sb.append(procedureName);
						sb.append("(?,?,?,?) }");
						PreparedStatement stmt = null;
						try {
							stmt = session.connection().prepareStatement(sb.toString());
							// 账务系统ID
							stmt.setInt(1, acctSysTypeDTO.getAcctsystypeid());
							// 会计年度
							stmt.setInt(2, acctSysTypeDTO.getCurracctyear());
							// 期间
							stmt.setInt(3, term);
							// 类型
							stmt.setInt(4, -1);
							
							stmt.execute();
						} catch (Exception e) {
							try {
								throw new AppException("101006", "存储过程执行失败", e.getMessage());
							} catch (AppException e1) {
								e1.printStackTrace();
							}
						} finally {
							try {
								stmt.close();
							} catch (SQLException e) {
								try {
									throw new AppException("101003", "数据库关闭操作错误", e.getMessage());
								} catch (AppException e1) {
									e1.printStackTrace();
								}
							}
						}
						return null;
					}
				});
	}
	
	/**
	 * 方法功能描述：找到所有启用起账务系统
	 * @return
	 * @throws AppException
	 */
	public List findAllStartedAcctsystype() throws AppException {
		
		// Selects account systems with startflag 1 and isyearover 0. The template returns an empty
		// list when none match.
		return getHibernateTemplate().find("from FmAccountSystemTypeDTO acctSysType where " +
    			"acctSysType.startflag = 1 and acctSysType.isyearover = 0");
	}
	
	public void createBalanceRecord(BalanceRecordDTO balanceRecordDTO) throws AppException {
        // Saves a new balance generation record through the inherited save.
        this.save(balanceRecordDTO);
    }
	
	public void updateBalanceRecord(BalanceRecordDTO balanceRecordDTO) throws AppException {
        // Writes changes to a balance generation record through the inherited update.
        this.update(balanceRecordDTO);
    }
	
	/**
	 * 方法功能描述：获取指定账套下未进行余额结转的凭证ID
	 * @param acctSysTypeId 账套ID
	 * @return 凭证ID列表
	 */
	public List getNoBalancedVouchers(int acctSysTypeId) throws AppException {
		
		// Each element of the returned list is an Integer read from the STRING1 column of a
		// matching asynchronous message row.
		List lstVoucherID = new ArrayList();
        Session session = getSession();
        ResultSet resultSet = null;
		PreparedStatement stmt = null;
        
        // Matches T_PUBASYNCHMESSAGE rows with STATUS 0 whose STRING4 names an account system. The
        // row's STRING2, parsed with the yyyymmdd mask, must fall between the start and end date
        // of a term. That term's number must not exceed the system's CURRENTTERMNO.
        StringBuffer stringBuffer = new StringBuffer("SELECT B.STRING1");
        stringBuffer.append(" FROM T_PUBASYNCHMESSAGE B WHERE EXISTS");
        stringBuffer.append(" (SELECT 's' FROM T_FMACCOUNTSYSTEMTYPE A, T_FMTERM C");
        stringBuffer.append(" WHERE B.STRING4 = A.ACCTSYSTYPEID AND B.STATUS = 0");
        stringBuffer.append(" AND C.STARTDATE <= TO_DATE(B.STRING2, 'yyyymmdd')");
        stringBuffer.append(" AND C.ENDDATE >= TO_DATE(B.STRING2, 'yyyymmdd')");
        stringBuffer.append(" AND C.TERMNO <= A.CURRENTTERMNO)");
        stringBuffer.append(" AND B.STRING4 = :acctSysTypeId");
        
        try {

            stmt = session.connection().prepareStatement(stringBuffer.toString());
            stmt.setInt(1, acctSysTypeId);
             
            resultSet = stmt.executeQuery();

            while (resultSet.next()) {
                // STRING1 is read with getInt, so a NULL value becomes 0 in the list.
                lstVoucherID.add(new Integer(resultSet.getInt(1)));
            }
        } catch (Exception e) {
            // Failures map to code 101002 and closing failures to 101003, as in findMaxTermNo.
            throw new AppException("101002");
        } finally {
            try {
                resultSet.close();
                stmt.close();
            } catch (Exception e) {
                throw new AppException("101003");
            }
        }
        
        return lstVoucherID;
	}
	
	
	/**
	 * 方法功能描述： 获取指定核算和指定账套下的待处理错误记录
	 * 
	 * @param flexibility
	 *            核算辅助
	 * @param page
	 *            分页关系DTO
	 * @return PaginationDTO 分页关系
	 */
	public PaginationDTO findUnbalancedVoucher(final FlexInfoDTO flexibility, final PaginationDTO page)
			throws AppException {
		try {
			// 获得AcctSysType对象
			return (PaginationDTO) execute(new HibernateCallback() {
				public Object doInHibernate(Session session) throws HibernateException, SQLException {
					// This account system supplies the names of its history voucher and record
					// tables, which are spliced into the FROM clause. Its id and the flexibility
					// id are appended as literals rather than bound.
					FmAccountSystemTypeDTO acctSysType = flexibility.getFmaccountsystemtype();

					StringBuffer sql = new StringBuffer();
					PreparedStatement stmt = null;
					ResultSet rs = null;

					// The rule and rule-element columns are filled only when flexiruleid is above
					// 0; otherwise they are empty strings and the name is a fixed label. The
					// source-element code and name are looked up through T_COAPATERNITYSPILT only
					// when COATYPE is 1. The (+) joins are Oracle outer joins, so rows lacking a
					// rule, a rule element or a term still appear. T2.STATUS = 3 limits the rows
					// to history vouchers in that state.
					sql.append("SELECT T.VCHID, T2.VCHNO, T.FLEXIBILITYID, T.CREATEDATE, T.ACCTTERM, T.ACCTDATE, T.FLEXIRULEID, T.RECID,")
				    .append(" T.COAVALUE, T.UNBALID, t5.vchclsname, T3.ACCTCODE, T3.ACCTNAME, t7.termspec,")
				    .append(" (CASE WHEN t.flexiruleid > 0 THEN T6.COACOMPAGESRULE ELSE '' END) COACOMPAGESRULE,")
				    .append(" (CASE WHEN t.flexiruleid > 0 THEN T6.COACOMPAGESRULESPEC ELSE '' END ) COACOMPAGESRULESPEC, T.COACODE,")
				    .append(" (CASE WHEN t.flexiruleid > 0  THEN T1.COANAME ELSE '会计科目' END) COANAME,")
				    .append(" (CASE WHEN t.flexiruleid > 0 AND T1.COATYPE = ").append("1")
				    .append(" THEN (SELECT P.Sourceelement FROM T_COAPATERNITYSPILT P")
				    .append(" WHERE P.Paternitycode = T.COACODE AND P.FLEXIBILITYID = T.FLEXIBILITYID) ELSE '' END) coapatensourcecode,")
				    .append(" (CASE WHEN t.flexiruleid > 0 AND T1.COATYPE = ").append("1")
				    .append(" THEN (SELECT e.name FROM T_DICELEMENT e")
				    .append(" WHERE EXISTS (SELECT 2 FROM t_Coapaternityspilt P1 WHERE P1.PATERNITYCODE = T.COACODE")
				    .append(" AND P1.FLEXIBILITYID = T.FLEXIBILITYID AND e.elementcode = p1.sourceelement)) ELSE '' END) coapatensourcename")
					.append(" FROM T_COAUNBALANCEVOUCHER T, t_coaflexirule t6, T_COAFLEXIRULEELEMENTITEM T1,")	
					.append(acctSysType.getHistoryvchtable()).append(" T2, ").append(acctSysType.getHistoryrectable())
					.append(" t4, T_FMACCOUNT T3, t_fmvouchercls t5, t_fmterm t7")
					.append(" WHERE T.FLEXIRULEID = T1.FLEXIRULEID(+) AND t.coacode = t1.coacode(+) AND t.flexiruleid = t6.flexiruleid(+) AND T.VCHID = T2.VCHID AND")
					.append(" T2.STATUS = 3 AND t2.vchclsid = t5.vchclsid AND T2.ACCTSYSTYPE = t3.acctsystypeid AND t3.acctsystypeid = ")
					.append(acctSysType.getAcctsystypeid()).append(" AND t4.account = t3.acctid AND t4.recid = t.recid AND t7.termno(+) = t.acctterm AND T.FLEXIBILITYID = ")
					.append(flexibility.getFlexibilityid());

		            // The rows are ordered by rule, term, voucher class name, voucher number,
		            // account code and element code.
		            String sqlStr = sql.toString();
		            String orderBy = "coacompagesrule,acctterm,vchclsname,vchno,acctcode,coacode";
		            
		            rs = null;
		            stmt = null;
		            int allRows = 0;

		            try {
		            stmt = session.connection().prepareStatement(new StringBuffer().append(sqlStr.toString()).append(" order by ").append(orderBy).toString());
		            // The same ordered query text that is executed is stored on the page, so
		            // anything reading getQuerySQL later sees exactly what ran.
		            page.setQuerySQL(new StringBuffer().append(sqlStr.toString()).append(" order by ").append(orderBy).toString());
		            
		            rs = stmt.executeQuery();
		            
		            // 生成返回List
		            List result = new ArrayList();
		            // Integer columns are read with getInt, so a NULL becomes 0. The DTO's
		            // acctterm is filled from the term description termspec, not from the term
		            // number.
		            while (rs.next()) {
		                UnBalanceVoucherDTO unBalanceVoucherDTO = new UnBalanceVoucherDTO();
		                unBalanceVoucherDTO.setAcctcode(rs.getString("acctcode"));
		                unBalanceVoucherDTO.setAcctdate(rs.getString("acctdate"));
		                unBalanceVoucherDTO.setAcctname(rs.getString("acctname"));
		                unBalanceVoucherDTO.setAcctterm(rs.getString("termspec"));
		                unBalanceVoucherDTO.setCoacode(rs.getString("coacode"));
		                unBalanceVoucherDTO.setCoaname(rs.getString("coaname"));
		                unBalanceVoucherDTO.setCoacompagesrule(rs.getString("coacompagesrule"));
		                unBalanceVoucherDTO.setCoacompagesrulespec(rs.getString("coacompagesrulespec"));
		                unBalanceVoucherDTO.setCoapatensourcecode(rs.getString("coapatensourcecode"));
		                unBalanceVoucherDTO.setCoapatensourcename(rs.getString("coapatensourcename"));
		                unBalanceVoucherDTO.setCoavalue(new Integer(rs.getInt("coavalue")));
		                unBalanceVoucherDTO.setCreatedate(rs.getString("createdate"));
		                unBalanceVoucherDTO.setFlexibilityid(new Integer(rs.getInt("flexibilityid")));
		                unBalanceVoucherDTO.setFlexiruleid(new Integer(rs.getInt("flexiruleid")));
		                unBalanceVoucherDTO.setRecid(new Integer(rs.getInt("recid")));
		                unBalanceVoucherDTO.setUnbalid(new Integer(rs.getInt("unbalid")));
		                unBalanceVoucherDTO.setVchclsname(rs.getString("vchclsname"));
		                unBalanceVoucherDTO.setVchid(new Integer(rs.getInt("vchid")));
		                unBalanceVoucherDTO.setVchno(new Integer(rs.getInt("vchno")));
                        // The display name joins the class name and the number with a dash, e.g.
                        // class name "Pay" and number 7 give "Pay-7".
                        unBalanceVoucherDTO.setVchname(new StringBuffer().append(unBalanceVoucherDTO.getVchclsname())
                        									.append("-").append(unBalanceVoucherDTO.getVchno()).toString());  
		                result.add(unBalanceVoucherDTO);

		                allRows++;
		            }
		            // With allflag 1 the page describes every row as a single page: current page
		            // 1, total pages 1, and rows and total rows set to the count. With any other
		            // flag these fields stay as the caller set them, while the result still holds
		            // every row.
		            if (page.getAllflag() == 1) {
		                page.setCurrpage(1);
		                page.setRows(allRows);
		                page.setTotalpages(1);
		                page.setTotalrows(allRows);
		            }
		            page.setResult(result);
					return page;
		            } finally {
		                // The result set and statement are closed even when mapping a row throws.
		                if (rs != null)
		                    rs.close();
		                if (stmt != null)
		                    stmt.close();
		            }
				}
			});

		} catch (Throwable cause) {
			throw rethrow(cause);
		}
	}




	/**
	 * 方法功能描述：获得余额生成纪录列表，并转化成分页。
	 * 输入参数:
	 * @param condition 查询条件
	 * @param order 顺序规则
	 * @param paginationDTO 分页关系
	 * @return PaginationDTO 分页关系
	 */

	public PaginationDTO findBalanceRecordPage(String condition, String order, PaginationDTO paginationDTO) throws AppException {
		try {
			StringBuffer sql = new StringBuffer(1000);

			// "WHERE 1 = 1" lets the optional condition always be appended with a leading "and".
			sql.append("SELECT * FROM t_coabalancerecord a WHERE 1 = 1");

			// A null or empty condition lists every balance record. A non-empty one is spliced in
			// as raw SQL.
			if (condition != null && !"".equalsIgnoreCase(condition)) {
				sql.append(" and ").append(condition);
			}
			
			String query = "";
			// Without a pagination DTO, the plain query runs and all rows go into a fresh
			// PaginationDTO. Otherwise the query is wrapped in parentheses for findPageBySql, and
			// the SQL that method leaves in getQuerySQL is what runs below.
			if (paginationDTO == null) {
				query = sql.toString();
				paginationDTO = new PaginationDTO();
			} else {				
	            paginationDTO = this.findPageBySql(null, null, paginationDTO, new StringBuffer().append("(").append(sql.toString()).append(")").toString(), null, null);
	            query = paginationDTO.getQuerySQL();
	        }

			// A final copy is needed because the anonymous callback can only read final locals.
			final String querySql = query;
			
			paginationDTO.setResult((List) execute(
					new HibernateCallback() {
						public Object doInHibernate(Session session) throws HibernateException, SQLException {
							PreparedStatement statement = session.connection().prepareStatement(querySql);
							ResultSet resultSet = null;
							try {
							resultSet = statement.executeQuery();

					        List lstBalanceRecord = new ArrayList();

					        while(resultSet.next()) {
					        	BalanceRecordDTO dto = new BalanceRecordDTO();
								
								// Columns are read by name, so the SELECT * must keep returning
								// these column names.
								dto.setAcctsystypeid(resultSet.getInt("acctsystypeid"));
								dto.setBaltype(resultSet.getInt("baltype"));
								dto.setCurrdate(resultSet.getString("currdate"));
								dto.setCurrtermno(resultSet.getInt("currtermno"));
								dto.setExecdate(resultSet.getDate("execdate"));
								dto.setExecmessage(resultSet.getString("execmessage"));
								dto.setIsauto(resultSet.getInt("isauto"));
								dto.setIssucceed(resultSet.getInt("issucceed"));
								dto.setRecid(resultSet.getInt("recid"));
								
								lstBalanceRecord.add(dto);
					        }
					        
							return lstBalanceRecord;
							} finally {
								if (resultSet != null)
									resultSet.close();
								// The statement is closed after the result set, in that order,
								// whether or not reading succeeded.
								statement.close();
							}
						}
					}));
			return paginationDTO;

		} catch (Throwable cause) {
			throw rethrow(cause);
		}
	}
	
	public List findBalanceRecord(String condition, String order) throws AppException {
		
		// The condition is appended right after "where", so it must be a non-empty HQL expression
		// over BalanceRecordDTO properties.
		return this.getHibernateTemplate().find(new StringBuffer().append(" from BalanceRecordDTO where ")
				.append(condition).toString());
	}

	/**
	 * 原样重新抛出任意异常，不做包装
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased at run time, so the original throwable leaves this
		// method unchanged, whatever its type. Callers write "throw rethrow(cause)" so the
		// compiler sees the statement end the method, although the call itself never returns.
		throw (T) thrown;
	}

}
