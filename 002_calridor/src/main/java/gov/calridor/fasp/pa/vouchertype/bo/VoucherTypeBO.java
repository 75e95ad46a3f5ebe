/*
 * Maintains voucher types and the records tied to them. Creating a type updates its parent's
 * havesub flag, checks that the referenced bc type exists, saves the type, and adds a menu entry
 * for it. Updating a type checks that it shares its parent's app type and that it is not dropping
 * flow control while workflow descriptors exist. Deleting a type is refused while entities still
 * reference it; otherwise its menus are cascaded away before the type itself is deleted. The list
 * methods loop over the single-item methods and clear the DAO's voucher type cache only after
 * every item has gone through. The DAO, workflow and menu collaborators are injected through
 * setters.
 */
package gov.calridor.fasp.pa.vouchertype.bo;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bc.bctype.dto.BctypeDTO;
import gov.calridor.fasp.ca.menu.IMenuBPO;
import gov.calridor.fasp.ca.menu.MenuDTO;
import gov.calridor.fasp.pa.vouchertype.dao.IVoucherTypeDAO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.wf.desc.IWfDescBPO;
import gov.calridor.framework.log.LogHelper;

import java.util.List;

public class VoucherTypeBO {

    public IVoucherTypeDAO theIVoucherTypeDAO;
    private IWfDescBPO wfDescBPO = null;
    public IMenuBPO menuBPO = null;
    
    LogHelper log = new LogHelper(this.getClass().getName());

    public void setTheIVoucherTypeDAO(IVoucherTypeDAO theIVoucherTypeDAO) {
        this.theIVoucherTypeDAO = theIVoucherTypeDAO;
    }

    /**
     * @param wfDescBPO The wfDescBPO to set.
     */
    public void setWfDescBPO(IWfDescBPO wfDescBPO) {
        this.wfDescBPO = wfDescBPO;
    }

    /**
     * @param menuBPO The menuBPO to set.
     */
    public void setMenuBPO(IMenuBPO menuBPO) {
        this.menuBPO = menuBPO;
    }

    /**
     * @see gov.calridor.fasp.pa.vouchertype.bpo.IVoucherTypeBPO#findList(java.lang.String)
     */
    public List findList(String plusSQL) {
        return theIVoucherTypeDAO.findList(plusSQL);
    }

    /**
     * A root type gets havesub 0. A child type marks its loaded parent with havesub 1 and keeps
     * its own havesub as given.
     */
    public VoucherTypeDTO create(VoucherTypeDTO voucherDTO) throws AppException {
        VoucherTypeDTO parent;
        if (voucherDTO.getParent() != null) {
            parent = theIVoucherTypeDAO.findVchType(voucherDTO.getParent());
            parent.setHavesub(1); // 存在下级
        } else {
            voucherDTO.setHavesub(0); // 不存在下级
        }
        
        //检查交易类型是否存在
        BctypeDTO bcType = voucherDTO.getBctype();
        if (null != bcType)
        {
            // The bc type is checked before the DAO create, so a missing bc type aborts with 80028
            // before anything is written.
            checkBcTypeIsExit(bcType);
        }
        theIVoucherTypeDAO.create(voucherDTO);
        // The menu is built after the DAO create, so it uses the vchtypeid the DTO holds once
        // creation has run.
        createMenu(voucherDTO);
        LogHelper.log("交易凭证类型", "新增交易凭证");
        return voucherDTO;
    }

    private void createMenu(VoucherTypeDTO voucherDTO) throws AppException {
        byte appValue = 1;
        byte rightValue = 2;
        MenuDTO menu = new MenuDTO();
        menu.setVchtypeid(new Integer(voucherDTO.getVchtypeid()));
        //设置权限
        menu.setRighttag(rightValue);
        //设置为应用系统标志
        menu.setAppsystem(appValue);
        menu.setApptypeid(new Integer(voucherDTO.getApptypeid()));
        // The menu is placed under the menu found for the voucher type's app type; if there is
        // none, its parent id is 0.
        MenuDTO theMenu = menuBPO.findMenubyAppTypeId(voucherDTO.getApptypeid());
        //默认设置为系统节点
        if (theMenu != null) {
            menu.setParentid(theMenu.getMenuid());
        } else {
            menu.setParentid(0);
        }
        menuBPO.create(menu);
    }

    private int voucherEntityNumber(VoucherTypeDTO voucherDTO) throws AppException {        
        return  theIVoucherTypeDAO.voucherEntityNumber(voucherDTO);
    }

    /**
     * An unknown id returns quietly. A type that is still referenced (count not 0) fails with
     * 80001, and in that case nothing is deleted.
     */
    public void delete(String id) throws AppException {
        VoucherTypeDTO vchtype = findById(id);
        if (vchtype != null) {
            // 判断是否被引用
            int num = voucherEntityNumber(vchtype);
            if (0 == num) {
                // 级联删除凭证的菜单
                List menulist = theIVoucherTypeDAO.find(new StringBuffer("FROM MenuDTO WHERE vchtypeid=")
                        .append(vchtype.getVchtypeid()).toString());
                for (int i = 0; i < menulist.size(); i++) {
                    MenuDTO menu = (MenuDTO) menulist.get(i);
                    menuBPO.deleteCascade(menu);
                }
                theIVoucherTypeDAO.deleteVoucher(id);
                LogHelper.log("交易凭证类型", "删除交易凭证");
            } else {
                throw new AppException("80001");
            }
        } else {
            return;
        }
    }

    public VoucherTypeDTO findById(String id) {
        return theIVoucherTypeDAO.findById(id);
    }

    public VoucherTypeDTO update(VoucherTypeDTO voucherDTO) throws AppException {
        VoucherTypeDTO parent;
        if (voucherDTO.getParent() != null) {
            // The parent is loaded so its app type can be compared. For example, a child with
            // apptypeid 3 under a parent with apptypeid 4 fails with 80004.
            parent = theIVoucherTypeDAO.findVchType(voucherDTO.getParent());
            parent.setHavesub(1);

            // 判断所属应用类型跟父节点一致
            int i = voucherDTO.getApptypeid();
            if (i != parent.getApptypeid()) {
                throw new AppException("80004");
            }

        }

        // 凭证类型已被流程管理建立窗口主体，并客流程，不能再修改为“不受流程控制“
        if (voucherDTO.getFlowtag() == 0) {
            List wfDesclist = this.wfDescBPO.findWfDescByBilltype(voucherDTO.getVchtypeid());
            if (wfDesclist != null && wfDesclist.size() > 0) {
                throw new AppException("80002");
            }
        }
        //检查交易类型是否存在
        BctypeDTO bcType = voucherDTO.getBctype();
        if (null != bcType)
        {
            checkBcTypeIsExit(bcType);
        }
        // This reference-checking DAO call runs after all the checks above and before the update
        // itself.
        theIVoucherTypeDAO.updateTableCodeCheckIsRef(voucherDTO);
        LogHelper.log("交易凭证类型", "修改交易凭证");
        return theIVoucherTypeDAO.update(voucherDTO);
    }

    /**
     * 根据交易凭证代码获取交易凭证实体
     * 
     * @param vchCode
     */
    public VoucherTypeDTO findVchTypeByVchCode(String vchCode) {
        return theIVoucherTypeDAO.findVchTypeByVchCode(vchCode);
    }

    /**
     * 新增交易凭证类型
     * 
     * @param voucherTypes
     */
    public List createVchType(List voucherTypes) throws AppException {
        // A null list returns null. An empty list loops zero times but still clears the cache and
        // returns the list.
        if (voucherTypes == null || voucherTypes.size() < 0) {
            return null;
        }
        // The cache is cleared only after every item succeeds; an AppException from any create
        // leaves the loop before the clear.
        for (int i = 0; i < voucherTypes.size(); i++) {
            VoucherTypeDTO vchType = (VoucherTypeDTO) voucherTypes.get(i);
            create(vchType);
        }
        // 清除缓存
        theIVoucherTypeDAO.clearCachedVoucherTypes();
        return voucherTypes;
    }

    /**
     * 修改交易凭证类型
     * 
     * @param voucherTypeDTOs
     * @throws AppException
     */
    public List updateVchType(List voucherTypeDTOs) throws AppException {
        if (voucherTypeDTOs == null || voucherTypeDTOs.size() < 0) {
            return null;
        }
        for (int i = 0; i < voucherTypeDTOs.size(); i++) {
            VoucherTypeDTO vchType = (VoucherTypeDTO) voucherTypeDTOs.get(i);

            update(vchType);
        }
        // 清除缓存
        theIVoucherTypeDAO.clearCachedVoucherTypes();
        return voucherTypeDTOs;
    }

    /**
     * 删除交易凭证类型
     * 
     * @param voucherTypeDTOs
     * @throws AppException
     */
    public void deleteVchType(List voucherTypeDTOs) throws AppException {
        if (voucherTypeDTOs == null || voucherTypeDTOs.size() < 0) {
            return;
        }
        for (int i = 0; i < voucherTypeDTOs.size(); i++) {
            VoucherTypeDTO voucherType = (VoucherTypeDTO) voucherTypeDTOs.get(i);
            VoucherTypeDTO parent;
            if (voucherType != null) {
                // =========如果将要删除的交易凭证类型被引用，则不能删除
                parent = voucherType.getParent();
                // The reference check runs before the parent is touched or anything is deleted.
                theIVoucherTypeDAO.deleteCheckVoucherTypeIsRef(voucherType);
                if (parent != null) {
                    // 更新父节点
                    parent = theIVoucherTypeDAO.findVchType(parent);
                    // An empty string means the parent has no other children. The parent is then
                    // set to havesub 0 and saved through update, so the parent goes through every
                    // update check.
                    String isExit = theIVoucherTypeDAO.checkVoucherTypeIsExitParent(voucherType);
                    if (isExit.equalsIgnoreCase("")) {
                        parent.setHavesub(0);
                        update(parent);
                    }
                }
                // The delete goes through delete(String), so the reference count and menu cascade
                // apply to each item.
                delete(String.valueOf(voucherType.getVchtypeid()));
            }
        }
        // 清除缓存
        theIVoucherTypeDAO.clearCachedVoucherTypes();
    }
    
  //检查交易类型是否存在
    private void checkBcTypeIsExit(BctypeDTO bcType) throws AppException
    {
        // The lookup is by the bc type's id alone; no other field of the passed DTO is used.
        BctypeDTO  bcTypeDTO = theIVoucherTypeDAO.findBcType(bcType.getBctypeid());
        if (null == bcTypeDTO)
        {
            throw new AppException("80028");
        }
    }

}
