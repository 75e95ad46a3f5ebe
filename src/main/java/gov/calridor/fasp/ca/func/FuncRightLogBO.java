/*
 * Writes history rows for the function rights of roles. It first reduces the given rights to a set
 * of distinct role ids. For each role it can write a role log through RoleLogBO, then loads every
 * current right of that role and stores a copy of each as a log row. A log row gets a logid from
 * the cached log id and a logsubid from the log sequence. The init-log methods only pass role ids
 * on to RoleLogBO.
 */
package gov.calridor.fasp.ca.func;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.role.RoleLogBO;
import gov.calridor.fasp.ca.role.RoleLogDTO;
import gov.calridor.framework.log.systemlog.FaspSystemLogHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class FuncRightLogBO {
    private IFuncRightLogDAO funcRightLogDAO;

    private RoleLogBO roleLogBO;

    public void createFuncRightLog(List funcRightList, boolean includeMain) throws AppException {
        // Nothing is logged unless system logging is on and the T_CAROLE table is set to the
        // record log type.
        if (!Globals.LOG_SYSTEMLOG_ON) return;

        int tableLogType = FaspSystemLogHelper.getLogTypeByTable("T_CAROLE");

        if (tableLogType != FaspSystemLogHelper.TABLELOGTYPE_RECORD) return;

        // Ids are gathered as strings in a set, so a role appears once even when the list holds
        // several of its rights. A null roleid becomes "null", and parsing it below throws
        // NumberFormatException.
        Set roleIdSet = new HashSet();
        Iterator iter = funcRightList.iterator();
        while (iter.hasNext()) {
            FuncRightDTO funcRight = (FuncRightDTO) iter.next();
            roleIdSet.add(new StringBuffer().append(funcRight.getRoleid()).append("").toString());
        }

        Iterator iterRoleId = roleIdSet.iterator();
        while (iterRoleId.hasNext()) {
            int roleid = Integer.parseInt(iterRoleId.next().toString());
            if (includeMain) createRoleLog(roleid);

            // This logs every right the role has now, not only the ones passed in. For example, a
            // list with two rights of role 3 reduces to {"3"}, and then all of role 3's rights are
            // written to the log.
            List roleFuncRightList = funcRightLogDAO.findFuncRightByRole(roleLogBO.findRole(roleid));
            if (roleFuncRightList != null) {
                Iterator iterRoleFR = roleFuncRightList.iterator();
                while (iterRoleFR.hasNext()) {
                    FuncRightDTO funcRight = (FuncRightDTO) iterRoleFR.next();
                    funcRightLogDAO.createFuncRightLog(genFuncRightLogDTO(funcRight));
                }
            }
        }

    }

    /**
     * Unlike createFuncRightLog, this does not check the logging switches. It calls RoleLogBO once
     * for each distinct role id.
     */
    public void createInitRoleLog(List funcRightList) throws AppException {
        Set roleIdSet = new HashSet();
        Iterator iter = funcRightList.iterator();
        while (iter.hasNext()) {
            FuncRightDTO funcRight = (FuncRightDTO) iter.next();
            roleIdSet.add(new StringBuffer().append(funcRight.getRoleid()).append("").toString());
        }

        Iterator iterRoleId = roleIdSet.iterator();
        while (iterRoleId.hasNext()) {
            int roleid = Integer.parseInt(iterRoleId.next().toString());
            roleLogBO.createInitRoleLog(roleid);
        }
    }

    /**
     * The right must have a non-null roleid, or the unboxing throws NullPointerException.
     */
    public void createInitRoleLog(FuncRightDTO funcRight) throws AppException {
        roleLogBO.createInitRoleLog(funcRight.getRoleid().intValue());
    }

    public void createFuncRightLog(FuncRightDTO funcRight, boolean includeMain) throws AppException {
        List funcRightList = new ArrayList();
        funcRightList.add(funcRight);
        createFuncRightLog(funcRightList, includeMain);
    }

    public List findFuncRightLog(RoleLogDTO roleLog) {
        return funcRightLogDAO.findFuncRightLog(roleLog.getLogid(), roleLog.getRoleid());
    }

    public List findFuncRightByRole(RoleDTO role) {
        return funcRightLogDAO.findFuncRightByRole(role);
    }

    private void createRoleLog(int roleid) throws AppException {
        roleLogBO.createRoleLog(roleid, false);
    }

    /**
     * prevlogid is not set here, so it stays at the int default of 0 when the row is inserted.
     */
    private FuncRightLogDTO genFuncRightLogDTO(FuncRightDTO funcRight) {
        FuncRightLogDTO funcRightLog = new FuncRightLogDTO();
        funcRightLog.copyData(funcRight);

        funcRightLog.setLogid(FaspSystemLogHelper.getLogIdByCache());
        funcRightLog.setLogsubid(FaspSystemLogHelper.getLogSeq());

        return funcRightLog;
    }

    public IFuncRightLogDAO getFuncRightLogDAO() {
        return funcRightLogDAO;
    }

    public void setFuncRightLogDAO(IFuncRightLogDAO funcRightLogDAO) {
        this.funcRightLogDAO = funcRightLogDAO;
    }

    public RoleLogBO getRoleLogBO() {
        return roleLogBO;
    }

    public void setRoleLogBO(RoleLogBO roleLogBO) {
        this.roleLogBO = roleLogBO;
    }
}
