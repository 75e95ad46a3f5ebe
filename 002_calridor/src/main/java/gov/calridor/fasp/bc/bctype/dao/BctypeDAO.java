/*
 * Persists bctype records with Hibernate and keeps all of them in a shared cache under one key, as
 * a map from the id string to its DTO. Lookups build the map lazily through the synchronized
 * loadBcType, which returns early while a map exists. Create, update and delete write first, then
 * call notifyCacheRefresh with action codes 1, 2 and 3. As cache listener, updateCache rebuilds
 * the map only for BctypeDTO with code 4. checkSql tests a where clause with a one-row page query
 * on T_GLBdgCtrl.
 */
package gov.calridor.fasp.bc.bctype.dao;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.framework.dao.CommonHibernateDAOSupport;
import gov.calridor.framework.dao.ICacheListener;
import gov.calridor.framework.util.PaginationDTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class BctypeDAO extends CommonHibernateDAOSupport implements
		IBctypeDAO, ICacheListener {

	private static final String CACHE_KEY = "bc.BctypeDTO";

	/**
	 * 按类名延迟加载的 BctypeDTO 类
	 */
	static Class bctypeDtoClass;

	/**
	 * 按类名延迟加载的 CtrlRecordDTO 类
	 */
	static Class ctrlRecordDtoClass;

	/**
	 * Resolves the class once by name, then reloads only for the pair BctypeDTO and action code 4;
	 * any other class or code is ignored.
	 */
	public void updateCache(Class clazz, int actionType) {
		if (BctypeDAO.bctypeDtoClass == null) {
			try {
				BctypeDAO.bctypeDtoClass = Class
						.forName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO");
			} catch (ClassNotFoundException e) {
				// Rethrown as an Error, so catch blocks for Exception, including the one in
				// checkSql, do not catch it.
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		if (clazz.equals(BctypeDAO.bctypeDtoClass)
				&& actionType == 4) {
			clearCache();
		}
	}

	private void clearCache() {
		// The null must be stored first: loadBcType returns at once while a map is present, so
		// without it the reload would be skipped.
		getCache().put(BctypeDAO.CACHE_KEY, null);
		loadBcType();
	}

	/**
	 * 将对象save到DB
	 * 
	 * @param bctypeDTO
	 * @return saved object
	 */
	public BctypeDTO createBcType(BctypeDTO bctypeDTO) {
		getHibernateTemplate().save(bctypeDTO);
		Class c = null;
		if (BctypeDAO.bctypeDtoClass == null) {
			try {
				BctypeDAO.bctypeDtoClass = Class
						.forName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		c = BctypeDAO.bctypeDtoClass;
		super.notifyCacheRefresh(c, 1);
		return bctypeDTO;
	}

	private synchronized void loadBcType() {
		// Checked again inside the lock, so concurrent first callers build the map only once.
		HashMap bctypes = (HashMap) getCache().get(BctypeDAO.CACHE_KEY);
		if (bctypes != null)
			return;
		super.flush();
		super.clear();
		List arrBcTypes = super.find("From BctypeDTO");
		HashMap hmBcType = new HashMap();
		for (Iterator it = arrBcTypes.iterator(); it.hasNext();) {
			BctypeDTO dto = (BctypeDTO) it.next();
			// Keys are strings, e.g. id 12 is stored under "12", so lookups must also use
			// String.valueOf.
			hmBcType.put(String.valueOf(dto.getBctypeid()), dto);
		}
		getCache().put(BctypeDAO.CACHE_KEY, hmBcType);
	}

	public List findBctypes() {
		HashMap hmBcTypes = (HashMap) getCache().get(BctypeDAO.CACHE_KEY);
		if (hmBcTypes == null) {
			loadBcType();
			hmBcTypes = (HashMap) getCache().get(BctypeDAO.CACHE_KEY);
		}

		// A new list is returned, so callers can change it without touching the cache, though the
		// DTOs are shared; order follows the HashMap.
		return new ArrayList(hmBcTypes.values());
	}

	public List findBcProcess() {
		List arrBcProcessDTO = super.find("From BcProcessDTO");
		return arrBcProcessDTO;
	}

	public BctypeDTO findBcTypeDTO(int id) {
		HashMap hmBcTypes = (HashMap) getCache().get(BctypeDAO.CACHE_KEY);
		if (hmBcTypes == null) {
			loadBcType();
			hmBcTypes = (HashMap) getCache().get(BctypeDAO.CACHE_KEY);
		}

		return (BctypeDTO) hmBcTypes.get(String.valueOf(id));
	}

	/**
	 * 级联删除多个交易令
	 * 
	 * @param bctypeDTOs
	 */
	public void deleteBctypeCascade(List bctypeDTOs) {
		getHibernateTemplate().deleteAll(bctypeDTOs);
		if (BctypeDAO.bctypeDtoClass == null) {
			try {
				BctypeDAO.bctypeDtoClass = Class
						.forName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		super.notifyCacheRefresh(BctypeDAO.bctypeDtoClass, 3);
	}

	/**
	 * 修改交易令
	 * 
	 * @param bctypeDTO
	 * @return
	 */
	public BctypeDTO updateBcType(BctypeDTO bctypeDTO) {
		// 修改时，参数，数据源，规则设置的信息一并带过来，
		// 这时修改时候的做法先将该交易令下面所有的参数，数据源，规则设置的信息删除，新添加；

		// 删除交易令规则设置
		super.executeUpdate("delete from T_BcControlRule where bctypeid="+bctypeDTO.getBctypeid(), null);
		// 删除交易令数据源
		super.executeUpdate("delete from T_BcDatasource where bctypeid="+bctypeDTO.getBctypeid(), null);
		// 删除交易令参数
		super.executeUpdate("delete from T_BCSTANDARDINFOITEM where bctypeid="+bctypeDTO.getBctypeid(), null);

		getHibernateTemplate().update(bctypeDTO);
		if (BctypeDAO.bctypeDtoClass == null) {
			try {
				BctypeDAO.bctypeDtoClass = Class
						.forName("gov.calridor.fasp.bc.bctype.dto.BctypeDTO");
			} catch (ClassNotFoundException e) {
				throw new NoClassDefFoundError(e.getMessage());
			}
		}
		super.notifyCacheRefresh(BctypeDAO.bctypeDtoClass, 2);
		return bctypeDTO;
	}

	public List getBcTypeList(String subHQL) {
		// e.g. subHQL " and c.isused=1" yields " from BctypeDTO c where 1=1  and c.isused=1"; an
		// empty string returns every row.
		return getHibernateTemplate().find(
				" from BctypeDTO c where 1=1 " + subHQL);
	}

	public void checkSql(String sWhere) throws AppException {
		// Page 1 with one row keeps the test query small; its result is discarded, and only
		// whether it throws counts.
		PaginationDTO page = new PaginationDTO();
		page.setCurrpage(1);
		page.setRows(1);

		try {
			Class c = null;
			if (BctypeDAO.ctrlRecordDtoClass == null) {
				try {
					BctypeDAO.ctrlRecordDtoClass = Class
							.forName("gov.calridor.fasp.gl.service.dto.CtrlRecordDTO");
				} catch (ClassNotFoundException e) {
					throw new NoClassDefFoundError(e.getMessage());
				}
			}
			c = BctypeDAO.ctrlRecordDtoClass;
			super.findPageBySql(null, sWhere, page, "T_GLBdgCtrl", null, c);
		} catch (Exception e) {
			// Any exception becomes AppException 30046, with the message under <ex> and the tested
			// clause under <sql>.
			HashMap errMap = new HashMap();
			errMap.put("<ex>", e.getMessage());
			errMap.put("<sql>", sWhere);
			throw new AppException("30046", errMap);
		}
	}

}
