/*
 * Declares the non-tax business operations that callers use: maintaining resultant records,
 * exporting base info, generating and syncing non-tax data, and keeping code mappings and share
 * rules. Every method declares AppException, and the lists are raw, so element types are not
 * checked at compile time.
 */
package gov.calridor.fasp.fm.nontax;

import gov.calridor.fasp.AppException;
import gov.calridor.framework.util.PaginationDTO;
import java.util.List;
import java.util.Map;

/**
 * 由 FmNontaxManageBPO 实现
 */
public interface IFmNontaxManageBPO {

	public List findAllFmNontaxResultant() throws AppException;

	public List saveFmNontaxResultant(List exportConfigsList) throws AppException;

	public void deleteFmNontaxResultant(List resultantsList) throws AppException;

	public void exportNontaxBaseInfo() throws AppException;

	/**
	 * Status here is an int, while both paged variants take it as a String.
	 */
	public List generatorNontaxData(int groupBy, int status) throws AppException;

	public List saveCodeMapping(List codeMappingList, String is2sid, int type) throws AppException;

	public List findCodeMapping(String sysSource, int type) throws AppException;

	public void synFmNontaxData(int groupBy) throws AppException;

	/**
	 * 获取非税业务数据分页结果
	 */
	public Map generatorNontaxDataByPagin(int groupBy,String status,PaginationDTO pagin) throws AppException;

	public List createNontaxShare(List codeMappingList) throws AppException;

	public List deleteNontaxShare(Integer codeid) throws AppException;

	public List findAllNontaxShare() throws AppException;

	/**
	 * Takes an Integer id, while IFmNontaxManageDAO.findNontaxShareByitemid takes a String.
	 */
	public List findNontaxShareByitemid(Integer codeid) throws AppException;

	public List updateNontaxShare(Integer itemid, List elementList) throws AppException;

	/**
	 * 获取非税业务数据分页结果 可根据sql过滤
	 */
	public Map generatorNontaxDataByPagin2(int groupBy,String status,PaginationDTO pagin,List operatelist) throws AppException;
}
