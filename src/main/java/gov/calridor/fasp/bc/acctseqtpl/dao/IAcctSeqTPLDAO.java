package gov.calridor.fasp.bc.acctseqtpl.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.acctseqtpl.dto.AcctSeqTPLDTO;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;

/**
 * <p/>
 * 数据层接口，提供交易令会计分录模板的访问系列操作。
 * 
 * @see gov.calridor.fasp.bc.acctseqtpl.dao
 */
public interface IAcctSeqTPLDAO {
	/**
	 * load, flush, deleteAll and executeUpdate are inherited by the implementation from its
	 * Hibernate DAO base class. Declaring them here lets callers use them through this interface.
	 */
	Object load(Class clazz, Serializable id);

	/**
	 * 查询交易令的会计分录模板。
	 * @param bctypeId  待查询交易令标识
	 * @return 指定交易令的会计分录列表，List类型
	 * @throws AppException 查询过程发生错误
	 */
	List findAcctSeqTPLs(int bctypeId) throws AppException;

	void flush();

	void deleteAll(Collection objects);

	/**
	 * s is a SQL statement executed directly. list holds its parameters, and the implementation
	 * passes null when there are none.
	 */
	void executeUpdate(String s, List list);

	/**
	 * 删除交易令的会计分路级联删除该模板下的会计分录模板明细
	 * 
	 * @param acctSeqTPLDTO 删除的对象，值对象
	 * @exception AppException
	 */
	void deleteAcctSeqTPLsCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	/**
	 * 创建交易令会计分录模板,级联保存特定交易令的会计分录模板明细
	 * 
	 * @param acctSeqTPLDTO 待创建对象，值对象
	 * @return 添加成功的对象
	 * @throws AppException 保存过程出现错误
	 */
	AcctSeqTPLDTO createAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	/**
	 * 更新交易令会计分录模板,级联保存特定交易令的会计分录明细,本方法包含更新操作的所有操作
	 * 
	 * @param acctSeqTPLDTO 须更新的对象值对象
	 * @return 更新成功的对象
	 * @throws AppException 更新过程出现错误
	 */
	AcctSeqTPLDTO updateAcctSeqTPLCascade(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	/**
	 * 更新交易令会计分录模板，这是更新操作的第一步
	 * 
	 * @param acctSeqTPLDTO 待更新的对象，值对象
	 * @return 更新成功的对象
	 * @throws AppException 更新过程出现错误
	 */
	AcctSeqTPLDTO updateAcctSeqTPL(AcctSeqTPLDTO acctSeqTPLDTO) throws AppException;

	/**
	 * 查找出一个会计分录模板的对象DTO，如果未找到，则返回null
	 * 
	 * @param acctseqtplid,会计分录模板主键ID
	 * @return AccSeqTPLDTO 会计分录模板的DTO
	 * @throws AppException 查找过程出现错误
	 */
	AcctSeqTPLDTO findAcctSeqTPLDTO(int acctseqtplid) throws AppException;

	public List findMultiStep() throws AppException;
}
