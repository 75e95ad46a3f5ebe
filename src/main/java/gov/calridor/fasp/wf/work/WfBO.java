/*
 * Runs workflow instances for vouchers: it creates a workflow with its start step, decides which
 * users, roles or delegated users may act on step and action definitions, and moves steps forward
 * or back when actions run. doActions and doActions2 match each voucher to a permitted action and
 * an unfinished step, wrap them in WfContextDTO objects and pass them to the injected IWfProcess;
 * doProcess groups contexts by action and sends them to transition or cancelTransition, which
 * close the current StepDTO and create successor steps linked by PreStepDTO rows. Query methods
 * build to-do maps, SQL filters, step histories and next-operation hints from the same step,
 * action and condition definitions. The DAO and collaborating services arrive through setters and
 * must be set before any method that uses them is called.
 */
package gov.calridor.fasp.wf.work;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.Globals;
import gov.calridor.fasp.ca.accredit.IAccreditBPO;
import gov.calridor.fasp.ca.menu.MenuBO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;
import gov.calridor.fasp.dic.IDictionaryService;
import gov.calridor.fasp.dic.element.dto.EnumItemDTO;
import gov.calridor.fasp.gl.service.dto.DTOLogger;
import gov.calridor.fasp.gl.service.dto.VoucherDTO;
import gov.calridor.fasp.pa.IPaService;
import gov.calridor.fasp.pa.vchfunction.dto.OperatTypeDTO;
import gov.calridor.fasp.pa.vouchertype.dto.VoucherTypeDTO;
import gov.calridor.fasp.rule.IScopeRuleService;
import gov.calridor.fasp.sec.util.SecureUtil;
import gov.calridor.fasp.systemset.bpo.ISystemSetService;
import gov.calridor.fasp.systemset.dto.SystemSetDTO;
import gov.calridor.fasp.wf.IWfCustomCondition;
import gov.calridor.fasp.wf.IWfProcess;
import gov.calridor.fasp.wf.action.ActionDescBO;
import gov.calridor.fasp.wf.action.ActionDescDTO;
import gov.calridor.fasp.wf.action.ConditionDescDTO;
import gov.calridor.fasp.wf.action.PermissionDescDTO;
import gov.calridor.fasp.wf.customcondition.CustomConditionDTO;
import gov.calridor.fasp.wf.customcondition.WfCustomConditionBO;
import gov.calridor.fasp.wf.desc.WfDescBO;
import gov.calridor.fasp.wf.desc.WfDescDTO;
import gov.calridor.fasp.wf.status.WfStatusBO;
import gov.calridor.fasp.wf.status.WfStatusDTO;
import gov.calridor.fasp.wf.step.StepDescBO;
import gov.calridor.fasp.wf.step.StepDescDTO;
import gov.calridor.framework.dao.SysDateDAO;
import gov.calridor.framework.log.LogHelper;
import gov.calridor.framework.util.CollectionUtils;
import gov.calridor.framework.util.DBUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class WfBO {

    /**
     * Source of action definitions, including the permission and condition sets of main actions
     * that sub-actions point to.
     */
    private ActionDescBO actionDescBO;

    private StepDescBO stepDescBO;

    private UserBO userBO;

    /**
     * Persistence for WfDTO, StepDTO and PreStepDTO, and the executor of the HQL and native SQL
     * strings built in this class.
     */
    private IWfDAO wfDAO;

    private WfDescBO wfDescBO;

    /**
     * Receives the batches of WfContextDTO objects built by doActions and doActions2 and returns
     * the processed contexts.
     */
    private IWfProcess process;

    /**
     * Evaluates the rule ids carried by conditions, both against single vouchers or collections
     * and as dynamic SQL fragments.
     */
    private IScopeRuleService scopeRule;

    private IDictionaryService dicservice;

    private IPaService paservice;

    /**
     * Supplies the role ids that one user has delegated to another; used whenever an accuser id is
     * given.
     */
    private IAccreditBPO accreditService;

    private MenuBO menuBO;

    private WfStatusBO wfStatusBO;

    private WfCustomConditionBO wfCustomConditionBO;
    
    /**
     * Read only when a delete operation runs, to look up the setting that decides whether the
     * whole workflow is removed.
     */
    private ISystemSetService systemSetService;

    /**
     * Instance logger named after the runtime class.
     */
    LogHelper logger = new LogHelper(getClass().getName());

    /**
     * Sets the state and persists it at once; in this class it is called with 1 when a transition
     * leaves the workflow open and with 3 when a merge ends it.
     */
    public void changeState(WfDTO wf, byte state) {
        wf.setState(state);
        wfDAO.update(wf);
        LogHelper.log("运行工作流", "工作流" + wf.getWfid() + "状态改变为" + state);
    }

    /**
     * 判断用户对单据的操作是否有权限，未指定授权人时验证自身权限，否则验证授权权限。
     */
    public boolean checkPermission(int user, int accuser, Object object,
            WfDescDTO wfdesc) throws AppException {
        // An accuser id of 0 means no delegation, so the user's own user grants and assigned roles
        // are checked; otherwise only roles that accuser delegated to user count.
        if (accuser == 0) {
            return checkSelfPermission(user, object, wfdesc);
        }
        return checkAccreditPermission(user, accuser, object, wfdesc);
    }

    /**
     * <p>
     * 验证用户的自身权限
     * </p>
     * <p>
     * 能通过验证，object对象必须为StepDescDTO或ActionDescDTO对象，无步骤或者动作定义时不作验证
     * </p>
     * @param user
     *            用户ID
     * @param object
     *            步骤或动作定义
     * @param wfdesc
     *            工作流定义
     * @return 用户是否拥有权限
     */
    public boolean checkSelfPermission(int user, Object object, WfDescDTO wfdesc) {
        // A user id of 0 or a null definition passes without any check; findCurrentStep and the
        // start-action branch below depend on this for null objects.
        if (user == 0 || object == null)
            return true;
        // When the workflow definition's nullpermit flag is false the check is skipped and every
        // user passes.
        if (!wfdesc.isNullpermit())
            return true;
        // Ends up iterating the PermissionDescDTO entries that apply to the step or action being
        // checked.
        Iterator it = null;
        if (object instanceof StepDescDTO) {
            StepDescDTO stepdesc = (StepDescDTO) object;
            // A step with its own permissions uses them; a step without any inherits the union of
            // permissions of the main actions leaving it, so it is visible to anyone allowed one
            // of those actions.
            if (stepdesc.getPermissions().size() != 0) {
                it = stepdesc.getPermissions().iterator();
            } else {
                // The HashSet merges permissions repeated across several outgoing actions, per the
                // equals and hashCode of PermissionDescDTO.
                HashSet set = new HashSet();
                List mainActions = actionDescBO
                        .findMainActionBySrcStep(stepdesc);
                for (int i = 0, j = mainActions.size(); i < j; i++) {
                    ActionDescDTO action = (ActionDescDTO) mainActions.get(i);
                    // A sub-action carries no grants of its own, so a non-null main action id
                    // redirects to the referenced main action's permissions.
                    if (action.getMainactiondescid() != null) {
                        ActionDescDTO mainaction = actionDescBO.find(action
                                .getMainactiondescid());
                        set.addAll(mainaction.getPermissions());
                    } else {
                        set.addAll(action.getPermissions());
                    }
                }

                it = set.iterator();
            }
        } else if (object instanceof ActionDescDTO) {
            ActionDescDTO action = (ActionDescDTO) object;
            // A type 3 action is not checked on its own grants: it passes if the user is allowed
            // one of the actions returned for operation type 1 whose destination is this action's
            // source step.
            if (action.getType() == 3) {
                ActionDescDTO ac = null;
                List tactions = actionDescBO.findActionByOperattype(wfdesc
                        .getWfdescid(), 1);
                // With no such actions the recursive call receives a null object and returns true
                // by the first rule of this method.
                if (CollectionUtils.isEmpty(tactions)) {
                    return checkSelfPermission(user, ac, wfdesc);
                }
                int stepdescid = action.getSrcstep().getStepdescid();
                for (int i = 0, j = tactions.size(); i < j; i++) {
                    ActionDescDTO startAction = (ActionDescDTO) tactions.get(i);
                    if (startAction.getDeststep().getStepdescid() == stepdescid) {
                        ac = startAction;
                        if (checkSelfPermission(user, ac, wfdesc)) {
                            return true;
                        }
                    }
                }
                // Reached when none of the matching actions grants the user, including the case
                // where none targets the source step.
                return false;
            } else {
                if (action.getMainactiondescid() != null) {
                    List permissions = actionDescBO.findPermission(action
                            .getMainactiondescid());
                    // For actions an empty grant list denies, unlike steps where an empty list
                    // falls back to outgoing actions.
                    if (permissions.size() == 0)
                        return false;
                    it = permissions.iterator();
                } else {
                    if (action.getPermissions().size() == 0)
                        return false;
                    it = action.getPermissions().iterator();
                }
            }
        } else {
            // Objects that are neither step nor action definitions are denied.
            return false;
        }

        // Roles are loaded only after a non-empty permission source has been chosen, once per
        // call.
        List roleids = userBO.findAssignedRoleIdByUser(user);
        while (it.hasNext()) {
            PermissionDescDTO perm = (PermissionDescDTO) it.next();
            // 具体用户优先
            if (perm.getUserid() != null && perm.getUserid().intValue() == user) {

                return true;
            } else if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0
                    && roleids.contains(perm.getRoleid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * <p>
     * 验证用户的授权权限
     * </p>
     * <p>
     * 能通过验证，object对象必须为StepDescDTO或ActionDescDTO对象，无步骤或者动作定义时不作验证
     * </p>
     * @param user
     *            被授权用户ID
     * @param accuser
     *            授权人ID
     * @param object
     *            步骤或动作定义
     * @param wfdesc
     *            工作流定义
     * @return 授权用户是否拥有权限
     */
    public boolean checkAccreditPermission(int user, int accuser, Object object,
            WfDescDTO wfdesc) throws AppException {
        // Same short-circuits as the self check: user 0, a null object or a definition whose
        // nullpermit flag is false all pass.
        if (user == 0 || object == null)
            return true;
        if (!wfdesc.isNullpermit())
            return true;
        Iterator it = null;
        if (object instanceof StepDescDTO) {
            StepDescDTO stepdesc = (StepDescDTO) object;
            if (stepdesc.getPermissions().size() != 0) {
                it = stepdesc.getPermissions().iterator();
            } else {
                HashSet set = new HashSet();
                for (Iterator iter = actionDescBO.findMainActionBySrcStep(
                        stepdesc).iterator(); iter.hasNext();) {
                    ActionDescDTO action = (ActionDescDTO) iter.next();
                    if (action.getMainactiondescid() != null) {
                        ActionDescDTO mainaction = actionDescBO.find(action
                                .getMainactiondescid());
                        set.addAll(mainaction.getPermissions());
                    } else {
                        set.addAll(action.getPermissions());
                    }
                }

                it = set.iterator();
            }
        } else if (object instanceof ActionDescDTO) {
            ActionDescDTO action = (ActionDescDTO) object;
            // Unlike the self check, a type 3 action is judged by the permissions of its source
            // step through a recursive call.
            if (action.getType() == 3) {
                return checkAccreditPermission(user, accuser, action
                        .getSrcstep(), wfdesc);
            }

            if (action.getMainactiondescid() != null) {
                List permissions = actionDescBO.findPermission(action
                        .getMainactiondescid());
                if (permissions.size() == 0)
                    return false;
                it = permissions.iterator();
            } else {
                if (action.getPermissions().size() == 0)
                    return false;
                it = action.getPermissions().iterator();
            }
        } else {
            return false;
        }

        // Only roles that accuser delegated to user count; user-specific entries in
        // PermissionDescDTO are ignored. For example, with delegated roles 5 and 7, an action
        // granting role 7 passes and one granting only role 9 fails.
        List accroleids = accreditService.findUserBeAccreditedRoleId(accuser,
                user);
        while (it.hasNext()) {
            PermissionDescDTO perm = (PermissionDescDTO) it.next();

            if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0
                    && accroleids.contains(perm.getRoleid())) {
                return true;
            }
        }
        return false;
    }

    /**
     * 根据用户的角色判断用户对单据的操作是否有权限
     * 
     * @param roleid
     * @param object
     * @param wfdesc
     * @return 如果有权限，则返回True，否则返回False
     */
    public boolean checkRolePermission(int roleid, Object object,
            WfDescDTO wfdesc) throws AppException {
        // There is no user-zero shortcut here; only a null object or a false nullpermit flag
        // bypasses the role match.
        if (object == null) {
            return true;
        }
        if (!wfdesc.isNullpermit()) {
            return true;
        }
        Iterator it = null;
        if (object instanceof StepDescDTO) {
            StepDescDTO stepdesc = (StepDescDTO) object;
            if (stepdesc.getPermissions().size() != 0) {
                it = stepdesc.getPermissions().iterator();
            } else {
                HashSet set = new HashSet();
                for (Iterator iter = actionDescBO.findMainActionBySrcStep(
                        stepdesc).iterator(); iter.hasNext();) {
                    ActionDescDTO action = (ActionDescDTO) iter.next();
                    if (action.getMainactiondescid() != null) {
                        ActionDescDTO mainaction = actionDescBO.find(action
                                .getMainactiondescid());
                        set.addAll(mainaction.getPermissions());
                    } else {
                        set.addAll(action.getPermissions());
                    }
                }
                it = set.iterator();
            }
        } else if (object instanceof ActionDescDTO) {
            ActionDescDTO action = (ActionDescDTO) object;
            // Type 3 actions fall back to their source step, as in the delegated check.
            if (action.getType() == 3) {
                return checkRolePermission(roleid, action.getSrcstep(), wfdesc);
            }

            if (action.getMainactiondescid() != null) {
                List permissions = actionDescBO.findPermission(action
                        .getMainactiondescid());
                if (permissions.size() == 0)
                    return false;
                it = permissions.iterator();
            } else {
                if (action.getPermissions().size() == 0)
                    return false;
                it = action.getPermissions().iterator();
            }
        } else {
            return false;
        }

        while (it.hasNext()) {
            PermissionDescDTO perm = (PermissionDescDTO) it.next();
            // The role must match exactly and be positive, so a roleid argument of 0 never passes
            // a real grant.
            if (perm.getRoleid() != null && perm.getRoleid().intValue() > 0
                    && perm.getRoleid().intValue() == roleid) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断步骤的状态，操作员和前步骤的操作员是否满足动作的条件
     */
    protected boolean checkCondition(StepDTO step, ActionDescDTO action,
            int user, VoucherDTO input, String tablecode) throws AppException {

        // Same check with no list of vouchers already accepted in the batch, which custom
        // conditions would otherwise see.
        return checkCondition(step, action, user, input, tablecode, null);

    }

    protected boolean checkCondition(StepDTO step, ActionDescDTO action,
            int user, VoucherDTO input, String tablecode, List doneVoucher)
            throws AppException {
        // A null action or user 0 satisfies every condition.
        if (action == null || user == 0) {
            return true;
        }

        Iterator it = null;
        // Sub-actions are judged by the conditions of their main action.
        if (action.getMainactiondescid() != null) {
            it = actionDescBO.findCondition(action.getMainactiondescid())
                    .iterator();
        } else {
            it = action.getConditions().iterator();
        }

        // The result is the AND over every condition, and each condition must meet all four parts:
        // scope rule, operator, step status and custom beans; an empty condition set passes.
        boolean pass = true;
        // Conditions are not short-circuited: each one is fully evaluated, including scope rules
        // and custom beans, even after an earlier one failed.
        while (it.hasNext()) {
            boolean cond = false;
            boolean cond1 = false;
            boolean cond2 = false;

            ConditionDescDTO condition = (ConditionDescDTO) it.next();
            if (condition.getRuleid() != null && condition.getRuleid() > 0) {
                // Without a voucher the scope rule is not evaluated and counts as met; doActions2
                // uses this by passing a null voucher to test only operator and status parts.
                if (input == null) {
                    cond = true;
                } else {
                    cond = executeScopeRule(condition.getRuleid(), input,
                            tablecode);
                }
            } else {
                cond = true;
            }

            // 操作员
            String name = condition.getName();
            // ONLYOWNER and NOTOWNER compare the user with the step owner, ONLYPREUSER and
            // NOTPREUSER with the callers of the step's predecessors; any other name is accepted.
            if (name != null && name.length() > 0) {
                if (name.equalsIgnoreCase(ConditionDescDTO.ONLYOWNER)) {
                    if (user == step.getOwner()) {
                        cond1 = true;
                    }
                } else if (name.equalsIgnoreCase(ConditionDescDTO.NOTOWNER)) {
                    if (user != step.getOwner()) {
                        cond1 = true;
                    }
                } else if (name.equalsIgnoreCase(ConditionDescDTO.ONLYPREUSER)) {
                    if (checkPreUser(step, user)) {
                        cond1 = true;
                    }
                } else if (name.equalsIgnoreCase(ConditionDescDTO.NOTPREUSER)) {
                    if (!checkPreUser(step, user)) {
                        cond1 = true;
                    }
                } else
                    cond1 = true;
            } else {
                cond1 = true;
            }

            // 状态
            if (condition.getParam() != null && condition.getParam().length() > 0) {
                // The param holds a whitespace-separated list of accepted statuses compared
                // case-insensitively: "10 20" accepts a step status of "20" but not "30".
                String result[] = condition.getParam().split("\\s");
                for (int x = 0; x < result.length; x++) {
                    if (result[x].equalsIgnoreCase(step.getStatus())) {
                        cond2 = true;
                        break;
                    }
                }
            } else {
                cond2 = true;
            }

            // Custom conditions run only when a voucher is given; their context carries the step,
            // action, the workflow re-read by id, the voucher and the vouchers already accepted in
            // this batch.
            boolean customcond = true;
            if (input != null) {
                // 自定义条件
                if (condition.getCustomcondition() != null
                        && condition.getCustomcondition().length() > 0) {

                    WfDTO wf = findWfByID(step.getWfid());
                    WfContextDTO context = new WfContextDTO(step, action, wf);
                    context.setVoucher(input);
                    context.setDoneVoucher(doneVoucher);
                    customcond = checkCustomCondition(condition, context);
                }
            }

            pass &= (cond & cond1 & cond2 & customcond);
        }
        return pass;

    }

    /**
     * 获取当前用户和当前凭证验证通过的规则表达式拼成的SQL中where条件
     * 
     * @param action
     * @param user
     * @param tablealias
     * @param tablecode
     * @return
     * @throws AppException
     */
    protected String getConditionSQL(ActionDescDTO action, int user,
            String tablealias, String tablecode) throws AppException {
        // Returns null when the action is null, the user is 0 or no condition has a positive rule;
        // findWaitCondition turns null into " 1=1 ".
        String sql = null;
        if (action == null || user == 0) {
            return sql;
        }

        // Reads the action's own conditions and does not follow a main action id, unlike
        // checkCondition.
        Iterator it = action.getConditions().iterator();
        while (it.hasNext()) {
            boolean cond = false;
            boolean cond1 = false;
            boolean cond2 = false;

            ConditionDescDTO condition = (ConditionDescDTO) it.next();

            if (condition.getRuleid() == null) {
                continue;
            }

            int ruleid = condition.getRuleid();
            if (ruleid <= 0) {
                continue;
            }

            String ret = scopeRule.getDynamicSQL(ruleid, tablealias, tablecode,
                    user);

            // Fragments are joined with " or " without extra parentheses: "a.x=1" and "a.y=2" give
            // "a.x=1 or a.y=2", which findWaitCondition then wraps in one pair.
            if (ret != null && ret.trim().length() > 0) {

                if (sql == null) {
                    sql = ret;
                } else {
                    sql = sql + " or " + ret;

                }
            }
        }

        return sql;
    }

    /**
     * The customcondition text is a whitespace-separated list of CustomConditionDTO ids; each id's
     * invokeclass names a bean fetched through DBUtil.getBeanByName and cast to
     * IWfCustomCondition, and every bean must match.
     */
    private boolean checkCustomCondition(ConditionDescDTO condition,
            WfContextDTO context) throws AppException {

        if (condition.getCustomcondition() != null
                && condition.getCustomcondition().length() > 0) {

            String result[] = condition.getCustomcondition().split("\\s");
            for (int x = 0; x < result.length; x++) {
                // Consecutive spaces produce empty tokens from split, which are skipped; a
                // non-numeric token makes Integer.valueOf throw NumberFormatException.
                if (result[x].trim().length() > 0) {
                    Integer condID = Integer.valueOf(result[x]);
                    CustomConditionDTO customCondition = wfCustomConditionBO
                            .find(condID);
                    String beanId = customCondition.getInvokeclass().trim();
                    IWfCustomCondition customBO = (IWfCustomCondition) DBUtil
                            .getBeanByName(beanId);

                    boolean matched = customBO.isMatch(context);

                    // The first bean that does not match ends the evaluation, so later beans in
                    // the list are not called.
                    if (false == matched) {
                        return false;

                    }

                }
            }

        }

        return true;

    }

    /**
     * 判断步骤状态条件设定是否满足，不判断是否有前步骤等条件
     * 
     * @param step
     * @param action
     * @return
     */
    protected boolean checkStepStatus(StepDTO step, ActionDescDTO action) {

        // Checks only the status part of the action's conditions against the step's current
        // status.
        return checkActionEndStatus(step.getStatus(), action);
    }

    /**
     * Every condition must accept endstatus: with params "10 20" and "30", endstatus "20" fails
     * because the second condition rejects it; a null action passes.
     */
    protected boolean checkActionEndStatus(String endstatus,
            ActionDescDTO action) {
        if (action == null) {
            return true;
        }

        Iterator it = null;
        boolean pass = true;
        // Sub-actions again take the main action's conditions.
        if (action.getMainactiondescid() != null) {
            it = actionDescBO.findCondition(action.getMainactiondescid())
                    .iterator();
        } else {
            it = action.getConditions().iterator();
        }

        while (it.hasNext()) {
            boolean cond2 = false;

            ConditionDescDTO condition = (ConditionDescDTO) it.next();

            // 状态
            if (condition.getParam() != null && condition.getParam().length() > 0) {
                String result[] = condition.getParam().split("\\s");
                for (int x = 0; x < result.length; x++) {
                    if (result[x].equalsIgnoreCase(endstatus)) {
                        cond2 = true;
                        break;
                    }
                }
            } else {
                cond2 = true;
            }

            pass &= cond2;
        }
        return pass;
    }

    /**
     * 仅判断现步骤的拥有者及前操作员满足条件
     * 
     * @param user
     * @param step
     * @param action
     * @return
     */
    protected boolean checkInnerCondition(int user, StepDTO step,
            ActionDescDTO action) {
        // Checks only the operator part (owner and predecessor caller rules); nextOperate calls it
        // with the delegator when one is given.
        if (action == null) {
            return true;
        }

        Iterator it = null;
        boolean pass = true;
        if (action.getMainactiondescid() != null) {
            it = actionDescBO.findCondition(action.getMainactiondescid())
                    .iterator();
        } else {
            it = action.getConditions().iterator();
        }

        while (it.hasNext()) {
            boolean cond1 = false;

            ConditionDescDTO condition = (ConditionDescDTO) it.next();

            // 操作员
            String name = condition.getName();
            if (name != null && name.length() > 0) {
                if (name.equalsIgnoreCase(ConditionDescDTO.ONLYOWNER)) {
                    if (user == step.getOwner()) {
                        cond1 = true;
                    }
                } else if (name.equalsIgnoreCase(ConditionDescDTO.NOTOWNER)) {
                    if (user != step.getOwner()) {
                        cond1 = true;
                    }
                } else if (name.equalsIgnoreCase(ConditionDescDTO.ONLYPREUSER)) {
                    if (checkPreUser(step, user)) {
                        cond1 = true;
                    }
                } else if (name.equalsIgnoreCase(ConditionDescDTO.NOTPREUSER)) {
                    if (!checkPreUser(step, user)) {
                        cond1 = true;
                    }
                } else
                    cond1 = true;
            } else {
                cond1 = true;
            }

            pass &= cond1;
        }
        return pass;
    }

    /**
     * @param action
     * @param input
     * @param tablecode
     * @return
     * @throws AppException
     */
    protected Collection checkRuleCondition(ActionDescDTO action,
            Collection input, String tablecode) throws AppException {
        // Only the first condition returned by the set's iterator is consulted; its positive rule
        // filters the collection through doFilterByScopeRuleEx, and an empty or null condition set
        // returns the input unchanged.
        Set set = action.getConditions();
        if (set == null || set.size() == 0) {
            return input;
        }

        ConditionDescDTO condition = (ConditionDescDTO) set.iterator().next();
        Integer ruleid = condition.getRuleid();
        if (ruleid != null && ruleid > 0) {
            Collection coll = scopeRule.doFilterByScopeRuleEx(ruleid, input,
                    tablecode);
            // A null from the rule service becomes an empty list, so doActions then drops every
            // voucher of that action.
            if (coll == null)
                return new ArrayList();
            return coll;
        } else {
            return input;
        }
    }

    /**
     * @param action
     * @param input
     * @param tablecode
     * @return
     * @throws AppException
     */
    protected boolean checkRuleCondition(ActionDescDTO action,
            VoucherDTO input, String tablecode) throws AppException {
        // Single-voucher form of the same first-condition rule check; no conditions or no positive
        // rule means the voucher passes.
        Set set = action.getConditions();
        if (set == null || set.size() == 0) {
            return true;
        }

        ConditionDescDTO condition = (ConditionDescDTO) set.iterator().next();
        Integer ruleid = condition.getRuleid();
        if (ruleid != null && ruleid > 0) {
            return executeScopeRule(condition.getRuleid(), input, tablecode);
        } else {
            return true;
        }
    }

    /**
     * True when the user was the caller of at least one step recorded as a predecessor of this
     * step through PreStepDTO.
     */
    protected boolean checkPreUser(StepDTO step, int user) {
        String query = "from PreStepDTO pre where pre.curstepid = ?";
        for (Iterator it = wfDAO.find(query, new Integer(step.getStepid()))
                .iterator(); it.hasNext();) {
            PreStepDTO prestep = (PreStepDTO) it.next();
            if (user == prestep.getPrestep().getCaller()) {
                return true;
            }
        }
        return false;
    }

    /**
     * 增加新的工作流
     * 
     * @return 包括两个对象WfDTO,StepDTO
     */
    public HashMap createWorkflow(int user, int vouchertype, WfDescDTO wfdesc)
            throws AppException {
        // With no definition given, the running definition for the voucher type is used; none
        // found raises error 100301.
        if (wfdesc == null) {
            wfdesc = wfDescBO.findRunWfDescByBilltype(vouchertype);
            if (wfdesc == null)
                throw new AppException("100301");
        }

        WfDTO wf = new WfDTO();
        // A new workflow starts in state 0; transition later moves it to 1 through changeState.
        wf.setState((byte) 0);
        wf.setOwner(user);
        wf.setWfdesc(wfdesc);
        // The workflow is stored first so its id exists before the start step refers to it.
        wfDAO.create(wf);

        HashMap values = new HashMap();
        values.put("wf", wf);

        StepDescDTO startstep = stepDescBO.findStartStep(wfdesc);
        // The start step gets the status "开始", no action and no predecessors, with the creating
        // user as caller; the returned map holds the keys "wf" and "step".
        StepDTO step = createNewStep(wf, startstep, null, "开始", null, user);
        values.put("step", step);

        LogHelper.log("运行工作流", "增加工作流" + wf.getWfid());
        return values;
    }

    /**
     * @param wf
     *            工作流
     * @param step
     *            待办步骤定义
     * @param action
     *            前动作
     * @param status
     *            步骤状态
     * @param steps
     *            前步骤
     * @param caller
     *            执行人员
     * @return 创建的新步骤
     */
    protected StepDTO createNewStep(WfDTO wf, StepDescDTO step,
            ActionDescDTO action, String status, Set steps, int caller) {
        StepDTO newstep = new StepDTO();
        // The new step's owner is the workflow owner, not the caller who caused the step.
        newstep.setOwner(wf.getOwner());
        newstep.setStartdate(SysDateDAO.getSysDate());
        newstep.setStatus(status);
        newstep.setWfid(wf.getWfid());
        newstep.setStepdescid(new Integer(step.getStepdescid()));
        // A caller of 0 leaves the step without a caller, which is how transition creates steps
        // that are not yet claimed.
        if (caller > 0) {
            newstep.setCaller(caller);
        }
        if (action != null) {
            newstep.setActiondescid(new Integer(action.getActiondescid()));
        }
        // For an auto step definition the caller of the first predecessor in the set's iteration
        // order is copied onto the new step.
        if (step.isAuto()) { // all next step same user
            Object[] array = steps.toArray();
            if (array.length > 0) {
                newstep.setCaller(((StepDTO) array[0]).getCaller());
            }
        }
        // The step is created before its PreStepDTO rows so its id can be stored as curstepid in
        // each link.
        wfDAO.create(newstep);
        if (steps != null && steps.size() > 0) {
            for (Iterator it = steps.iterator(); it.hasNext();) {
                PreStepDTO prestepdto = new PreStepDTO();
                prestepdto.setCurstepid(newstep.getStepid());
                prestepdto.setPrestep((StepDTO) it.next());
                wfDAO.create(prestepdto);
            }
        }

        if (Globals.DEBUG) {
            LogHelper.log("运行工作流", "工作流" + wf.getWfid() + "增加待办节点" + step.getName());
        }
        return newstep;
    }

    /**
     * 删除工作流
     * 
     * @param workflow
     */
    public void deleteAll(int workflow) {
        // Deletes the workflow by id through the DAO and logs it.
        wfDAO.deleteById(workflow);
        LogHelper.log("运行工作流", "删除工作流" + workflow);
    }

    /**
     * 根据工作流ID获取当前用户所有可执行的动作
     * 
     * @param workflow
     *            工作流ID
     * @param user
     * @return 可执行动作的WfContextDTO列表
     */
    public List findAction(int workflow, int user, VoucherDTO input)
            throws AppException {
        WfDTO wf = null;
        List list = new ArrayList();
        // A workflow id of 0 scans every unfinished step in every workflow; the voucher must not
        // be null because getAvailableActionsForStep reads its voucher type.
        if (workflow == 0) {
            for (Iterator it = getAllCurrentStep().iterator(); it.hasNext();) {
                list.addAll(getAvailableActionsForStep((StepDTO) it.next(),
                        user, input));
            }
        } else {
            wf = findWfByID(workflow);
            if (wf != null) {
                for (Iterator it = getCurrentSteps(wf).iterator(); it.hasNext();) {
                    list.addAll(getAvailableActionsForStep((StepDTO) it.next(),
                            user, input));
                }
            }
        }
        return list;
    }

    /**
     * 根据步骤获取当前用户所有可执行的操作类型
     * 
     * @param step
     *            步骤
     * @param user
     * @return 操作类型列表
     */
    public List findActionByStep(int step, int user, int accuser)
            throws AppException {

        return findMainSubActionByStep(step, user, accuser);
    }

    /**
     * 根据步骤获取当前用户有权限执行的动作对应的操作类型（不重复）
     * 
     * @param step
     *            步骤
     * @param user
     * @return
     * @throws AppException
     */
    public List findMainSubActionByStep(int step, int user, int accuser)
            throws AppException {
        // step is a step definition id; all actions of that definition's workflow are loaded and
        // filtered by source step and by permission.
        List list = new ArrayList();
        StepDescDTO srcstep = stepDescBO.find(step);
        WfDescDTO wfdesc = wfDescBO.findWfDescByID(srcstep.getWfdescid());
        List actions = actionDescBO.findAllByWf(wfdesc.getWfdescid());
        for (Iterator iter = actions.iterator(); iter.hasNext();) {
            ActionDescDTO action = (ActionDescDTO) iter.next();
            if (action.getSrcstep().getStepdescid() == step
                    && checkPermission(user, accuser, action, wfdesc)) {
                OperatTypeDTO operattype = paservice.findOperattype(action
                        .getFuncid());

                // list.contains deduplicates by OperatTypeDTO equality, so two permitted actions
                // with the same funcid yield one entry.
                if (list.contains(operattype)) {
                    continue;

                } else {
                    list.add(operattype);

                }
            }
        }
        return list;
    }

    /**
     * 根据工作流ID获取当前用户所有当前步骤
     * 
     * @param workflow
     *            工作流ID
     * @param user
     * @return 所有当前步骤
     */
    public List findCurrentStep(int workflow, int user) {
        WfDTO wf = null;
        List list = new ArrayList();
        Iterator it = null;
        // Each entry is a WfContextDTO without an action; steps whose definition the user may not
        // see are skipped, and with id 0 the workflow is re-read for every unfinished step.
        if (workflow == 0) {
            for (it = getAllCurrentStep().iterator(); it.hasNext();) {
                StepDTO step = (StepDTO) it.next();
                wf = findWfByID(step.getWfid());
                StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());

                if (!checkSelfPermission(user, stepdesc, wf.getWfdesc()))
                    continue;
                WfContextDTO context = new WfContextDTO(step, null, wf);
                list.add(context);
            }
        } else {
            wf = findWfByID(workflow);
            if (wf != null) {
                for (it = getCurrentSteps(wf).iterator(); it.hasNext();) {
                    StepDTO step = (StepDTO) it.next();
                    StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
                    if (!checkSelfPermission(user, stepdesc, wf.getWfdesc()))
                        continue;
                    WfContextDTO context = new WfContextDTO(step, null, wf);
                    list.add(context);
                }
            }
        }
        return list;
    }

    /**
     * 查询用户待办事宜的功能
     * 
     * @param userid
     *            用户ID
     * @return 用户待办功能
     * @throws AppException
     */
    public HashMap findWaitOperate(int userid, int accuserid)
            throws AppException {
        HashMap result = new HashMap();
        HashSet vchtypes = new HashSet();
        List roles = null;
        // Roles come from the delegation when accuserid is positive, otherwise from the user's own
        // assignments.
        if (accuserid > 0) {
            roles = accreditService.findUserBeAccreditedRoleId(accuserid,
                    userid);
        } else {
            roles = userBO.findAssignedRoleIdByUser(userid);
        }
        // Returns null rather than an empty map when the user has no roles.
        if (roles == null || roles.size() == 0) {
            return null;
        }

        // Voucher types are the union of those reachable from the menus of every role,
        // deduplicated by the HashSet.
        for (Iterator iterrole = roles.iterator(); iterrole.hasNext();) {
            Integer roleid = (Integer) iterrole.next();
            Set set = menuBO.findVchTypeByRole(roleid);
            vchtypes.addAll(set);
        }

        result = findWaitOperate(userid, accuserid, new ArrayList(vchtypes));
        return result;

    }

    /**
     * Builds the same nested map as findWaitOperate from rows returned by the DAO: voucher type
     * id, then step definition id, then end status, then a list of OperatTypeDTO.
     */
    public HashMap findWaitOperate2(int userid, int accuserid, List vchtypes)
            throws AppException {
        HashMap result = new HashMap();

        List list = wfDAO.findWaitOperate(userid, accuserid, vchtypes);
        for (Iterator iter = list.iterator(); iter.hasNext();) {

            Map operatesMap = (Map) iter.next();

            // Each row must hold all five keys; toString on a missing one throws
            // NullPointerException.
            String vchtypeid = operatesMap.get("vchtypeid").toString();
            String stepdescid = operatesMap.get("stepdescid").toString();
            String endstatus = operatesMap.get("endstatus").toString();
            int funcid = Integer.parseInt(operatesMap.get("funcid").toString());
            int cancelflag = Integer.parseInt(operatesMap.get("cancelflag")
                    .toString());

            if (result.get(vchtypeid) == null) {
                result.put(vchtypeid, new HashMap());

            }
            Map stepMap = (Map) result.get(vchtypeid);
            Map statusMap = null;
            // Rows with a step definition id of 0 or less put their status lists directly under
            // the voucher type map, next to the step keys.
            if (Integer.parseInt(stepdescid) > 0) {

                if (stepMap.get(stepdescid) == null) {
                    stepMap.put(stepdescid, new HashMap());
                }
                statusMap = (Map) stepMap.get(stepdescid);
            } else {
                statusMap = stepMap;
            }

            if (statusMap.get(endstatus) == null) {
                statusMap.put(endstatus, new ArrayList());

            }
            List operateList = (List) statusMap.get(endstatus);

            OperatTypeDTO operate = paservice.findOperattype(funcid);
            // The operation type is cloned before setCancel so the instance returned by
            // findOperattype is left unchanged.
            if (cancelflag == 1) {
                operate = operate.cloneObject();
                operate.setCancel(true);

            }

            operateList.add(operate);
        }

        return result;
    }

    /**
     * 查询用户待办事宜的功能
     * 
     * @param userid
     *            用户ID
     * @param vchtypes
     *            单据类型
     * @return 用户待办功能
     * @throws AppException
     */
    public HashMap findWaitOperate(int userid, int accuserid, List vchtypes)
            throws AppException {
        // Result shape: voucher type id string mapped to a step map, whose keys are step
        // definition id strings mapped to end status then to operation types, plus "00" for start
        // steps; voucher types with nothing to do are left out.
        HashMap result = new HashMap();
        Integer vouchertype;
        int vchtypeSize = vchtypes.size();
        for (int iVch = 0; iVch < vchtypeSize; iVch++) {
            vouchertype = (Integer) vchtypes.get(iVch);
            // Steps of every valid definition of the voucher type share one step map, and if
            // several start steps have actions the last one processed supplies the "00" entry.
            List wflist = wfDescBO.findValidWfDescByBilltype(vouchertype);
            HashMap stepmap = new HashMap();
            int wfSize = wflist.size();
            for (int iWf = 0; iWf < wfSize; iWf++) {
                WfDescDTO wfdesc = (WfDescDTO) wflist.get(iWf);
                if (wfdesc != null) {
                    List stepdescs = stepDescBO.findAllByWf(wfdesc
                            .getWfdescid());

                    int stepDescSize = stepdescs.size();
                    for (int iStepDesc = 0; iStepDesc < stepDescSize; iStepDesc++) {
                        StepDescDTO step = (StepDescDTO) stepdescs
                                .get(iStepDesc);
                        // 该步骤到达的动作
                        List destaction = actionDescBO
                                .findAllByDestStep(step);
                        List srcaction = new ArrayList();
                        // The outgoing actions are copied into a new list so removing unpermitted
                        // ones below does not touch the list returned by actionDescBO.
                        srcaction.addAll(actionDescBO.findAllBySrcStep(step));

                        // The statuses a step can be in are taken from the non-blank end statuses
                        // of actions that arrive at it, deduplicated.
                        List status = new ArrayList();
                        HashMap statusmap = new HashMap();

                        int destActionSize = destaction.size();
                        for (int iDestAction = 0; iDestAction < destActionSize; iDestAction++) {
                            ActionDescDTO action = (ActionDescDTO) destaction
                                    .get(iDestAction);
                            String endstatus = action.getEndstatus();
                            if (endstatus != null && !endstatus.equals("")
                                    && !status.contains(endstatus)) {
                                status.add(endstatus);
                            }
                        }

                        for (Iterator srciter = srcaction.iterator(); srciter
                                .hasNext();) {
                            ActionDescDTO action = (ActionDescDTO) srciter
                                    .next();
                            // Only outgoing actions the user or delegation may perform are kept
                            // for both the start entry and the status entries.
                            if (!checkPermission(userid, accuserid, action,
                                    wfdesc)) {
                                srciter.remove();
                                continue;
                            }

                        }

                        int srcActionSize = srcaction.size();
                        // 开始步骤
                        if (step.getType() == 3) {

                            // A start step lists its permitted outgoing operation types without
                            // any status, skipping actions with no funcid.
                            List list = new ArrayList();
                            for (int iSrcAction = 0; iSrcAction < srcActionSize; iSrcAction++) {
                                ActionDescDTO action = (ActionDescDTO) srcaction
                                        .get(iSrcAction);
                                if (action.getFuncid() != null) {
                                    OperatTypeDTO operate = paservice
                                            .findOperattype(action.getFuncid());
                                    list.add(operate);
                                }
                            }
                            if (!list.isEmpty()) {
                                stepmap.put("00", list);
                            }

                        }

                        int statusSize = status.size();
                        for (int iStatus = 0; iStatus < statusSize; iStatus++) {
                            String endstatus = (String) status.get(iStatus);
                            List operattypes = new ArrayList();

                            for (int iSrcAtion = 0; iSrcAtion < srcActionSize; iSrcAtion++) {
                                ActionDescDTO action = (ActionDescDTO) srcaction
                                        .get(iSrcAtion);
                                // An outgoing action is listed under a status only when its
                                // conditions accept that status: with arrival statuses "10" and
                                // "20", an action whose param is "10" appears under "10" only.
                                if (checkActionEndStatus(endstatus, action)
                                        && action.getFuncid() != null) {
                                    OperatTypeDTO operate = paservice
                                            .findOperattype(action.getFuncid());
                                    operattypes.add(operate);
                                }
                            }

                            int size = destaction.size();
                            for (int iDesAction = 0; iDesAction < size; iDesAction++) {
                                // 取消即是到达的动作
                                ActionDescDTO action = (ActionDescDTO) destaction
                                        .get(iDesAction);
                                // An arriving action that has the cancel flag, is permitted and
                                // ends in this status can be undone from here, so it is added as a
                                // cloned operation type marked as cancel.
                                if (checkPermission(userid, accuserid, action,
                                        wfdesc) && action.isCancelflag()
                                        && action.getEndstatus().equals(
                                                endstatus)) {
                                    OperatTypeDTO operate = paservice
                                            .findOperattype(action.getFuncid());
                                    OperatTypeDTO oper = operate.cloneObject();
                                    oper.setCancel(true);
                                    operattypes.add(oper);
                                }
                            }

                            if (!operattypes.isEmpty()) {
                                statusmap.put(endstatus, operattypes);
                            }

                        }

                        // A step appears only if at least one status has operations.
                        if (!statusmap.isEmpty()) {
                            stepmap
                                    .put(String.valueOf(step.getStepdescid()),
                                            statusmap);
                        }

                    }
                }
            }

            if (!stepmap.isEmpty()) {
                result.put(vouchertype.toString(), stepmap);
            }
        }
        return result;
    }

    /**
     * 获取用户各节点可办事宜的where条件
     * 
     * @param userid
     *            用户
     * @param vchtype
     *            模块可办的单据类型
     * @return key:stepDescId，流程步骤描述ID value:stepDescId可以办理的where过滤条件
     * @throws AppException
     */
    public HashMap findWaitCondition(int userid, int accuserid, List vchtype,
            String tablealias, String tablecode) throws AppException {
        // Result keys are step definition id strings; values are OR-joined, parenthesised SQL
        // conditions under which the user can act on that step.
        HashMap result = new HashMap();

        HashSet vchtypes = new HashSet();
        List roles = null;

        // An explicit voucher type list is used as given; otherwise types come from the user's or
        // the delegated roles, and no roles returns null.
        if (vchtype != null && vchtype.size() != 0) {
            vchtypes = new HashSet(vchtype);
        } else {

            if (accuserid > 0) {
                roles = accreditService.findUserBeAccreditedRoleId(accuserid,
                        userid);
            } else {
                roles = userBO.findAssignedRoleIdByUser(userid);
            }
            if (roles == null || roles.size() == 0) {
                return null;
            }

            for (Iterator iterrole = roles.iterator(); iterrole.hasNext();) {
                Integer roleid = (Integer) iterrole.next();
                Set set = menuBO.findVchTypeByRole(roleid);
                vchtypes.addAll(set);
            }

        }

        for (Iterator vchiter = vchtypes.iterator(); vchiter.hasNext();) {
            Integer vouchertype = (Integer) vchiter.next();
            List wflist = wfDescBO.findValidWfDescByBilltype(vouchertype);
            HashMap stepmap = new HashMap();
            for (Iterator wfitor = wflist.iterator(); wfitor.hasNext();) {
                WfDescDTO wfdesc = (WfDescDTO) wfitor.next();
                if (wfdesc != null) {
                    List stepdescs = stepDescBO.findAllByWf(wfdesc
                            .getWfdescid());
                    for (Iterator stepiter = stepdescs.iterator(); stepiter
                            .hasNext();) {
                        StringBuffer bf = new StringBuffer();

                        StepDescDTO step = (StepDescDTO) stepiter.next();

                        List srcaction = actionDescBO.findAllBySrcStep(step);

                        for (Iterator srciter = srcaction.iterator(); srciter
                                .hasNext();) {
                            ActionDescDTO action = (ActionDescDTO) srciter
                                    .next();

                            // Type 3 actions do not contribute conditions.
                            if (action.getType() == 3) {
                                continue;
                            }
                            if (!checkPermission(userid, accuserid, action,
                                    wfdesc)) {

                                continue;
                            }

                            String ret = this.getConditionSQL(action, userid,
                                    tablealias, tablecode);
                            // An unrestricted permitted action contributes " 1=1 ", so actions
                            // "x=1" and one with no rule give "(x=1) or ( 1=1 )", matching every
                            // row.
                            if (ret == null) {
                                ret = " 1=1 ";
                            }

                            if (bf.length() > 0) {
                                bf.append(" or ");

                            }
                            bf.append("(").append(ret).append(")");

                        }

                        // Steps with no permitted action are left out, so a missing key means the
                        // user has nothing to do there.
                        if (bf.length() > 0) {
                            result.put(step.getStepdescid() + "", bf.toString());
                        }
                    }
                }
            }
        }

        return result;
    }

    /**
     * 根据工作流ID获取历史步骤
     * 
     * @param workflow
     *            工作流ID
     * @return 历史步骤的WfContextDTO列表
     */
    public List findHistoryStep(int workflow) {
        WfDTO wf = null;
        List list = new ArrayList();
        Iterator it = null;
        // With id 0 every finished step with a non-blank status in every workflow is listed, in
        // workflow then step order.
        if (workflow == 0) {
            for (it = getAllHistoryStep().iterator(); it.hasNext();) {
                StepDTO step = (StepDTO) it.next();
                if (null != step.getStatus()
                        && !"".equals(step.getStatus().trim())) {
                    wf = findWfByID(step.getWfid());
                    ActionDescDTO action = actionDescBO.find(step.getActiondescid());
                    WfContextDTO context = new WfContextDTO(step, action, wf);

                    // The status is shown by its WfStatusDTO name when one exists, otherwise by
                    // the raw code.
                    WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step
                            .getStatus());
                    String status = null;
                    if (wfstatus != null) {
                        status = wfstatus.getName();
                    } else {
                        status = step.getStatus();
                    }
                    context.setStatus(status);
                    // For a cancelled step the destination fields come from the action's source
                    // step and the source fields from its destination step, reflecting the
                    // backward move; source fields are skipped for type 1 actions.
                    if (step.isCancelflag()) {
                        if (action.getDeststep() != null) {
                            context.setDeststepid(action.getSrcstep()
                                    .getStepdescid());
                            context.setDeststepname(action.getSrcstep()
                                    .getName());
                        }
                        if (action.getType() != 1
                                && action.getSrcstep() != null) {
                            context.setSrcstepid(action.getDeststep()
                                    .getStepdescid());
                            context.setSrcstepname(action.getDeststep()
                                    .getName());
                        }
                        context.setCancel(true);
                    }

                    list.add(context);
                }
            }
        } else {
            wf = findWfByID(workflow);
            if (wf != null) {
                // Steps whose definition is of type 3 are gathered to look for predecessor steps
                // in other workflows.
                List startsteps = new ArrayList();
                for (it = getAllHistoryStep(wf.getWfid()).iterator(); it.hasNext();) {
                    StepDTO step = (StepDTO) it.next();
                    StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
                    ActionDescDTO action = actionDescBO.find(step.getActiondescid());
                    if (stepdesc.getType() == 3) {
                        startsteps.add(step);
                    }
                    WfContextDTO context = new WfContextDTO(step, action, wf);

                    WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step
                            .getStatus());
                    String status = null;
                    if (wfstatus != null) {
                        status = wfstatus.getName();
                    } else {
                        status = step.getStatus();
                    }
                    context.setStatus(status);
                    if (step.isCancelflag()) {
                        if (action.getDeststep() != null) {
                            context.setDeststepid(action.getSrcstep()
                                    .getStepdescid());
                            context.setDeststepname(action.getSrcstep()
                                    .getName());
                        }
                        if (action.getType() != 1
                                && action.getSrcstep() != null) {
                            context.setSrcstepid(action.getDeststep()
                                    .getStepdescid());
                            context.setSrcstepname(action.getDeststep()
                                    .getName());
                        }
                        context.setCancel(true);
                    }
                    list.add(context);
                }
                List Wfids = null;
                if (startsteps.size() > 0) {
                    // Workflows owning predecessors of these start steps are found and their
                    // histories are appended recursively after this workflow's own steps.
                    Wfids = getPreWfid(startsteps);
                }
                if (Wfids != null && Wfids.size() > 0) {
                    for (Iterator iterwfid = Wfids.iterator(); iterwfid
                            .hasNext();) {
                        int wfid = ((Integer) iterwfid.next()).intValue();
                        list.addAll(findHistoryStep(wfid));
                    }
                }
            }
        }
        return list;

    }

    /**
     * The always-present term "p.curstepid = -1" lets each added term start with " or ": two start
     * steps 11 and 12 give "where p.curstepid = -1 or p.curstepid = ? or p.curstepid = ?" with
     * values "11" and "12".
     */
    private List getPreWfid(List startsteps) {
        StringBuffer query = new StringBuffer();
        query.append("select distinct p.prestep.wfid from PreStepDTO p");
        query.append(" where p.curstepid = -1 ");
        List values = new ArrayList();
        for (Iterator iter = startsteps.iterator(); iter.hasNext();) {
            StepDTO step = (StepDTO) iter.next();
            query.append(" or ").append(" p.curstepid = ?");
            values.add("" + step.getStepid());
        }

        return wfDAO.find(query.toString(), values.toArray());

    }

    /**
     * All steps of a workflow, finished or not, in step id order; the id is passed as a string
     * parameter.
     */
    private List getAllStep(int wfid) {
        String query = " from StepDTO step where step.wfid =? "
                + "order by step.stepid ";
        return wfDAO.find(query, wfid + "");

    }

    /**
     * 根据工作流id查询该凭证流程节点信息
     * 
     * @param wfid
     * @return List StepInfoDTO
     */
    public List findStepInfoByWf(int wfid) {
        // Two queries fill the list: unfinished steps joined to their owner's name first, then
        // finished steps joined to caller and owner names; the joins leave out steps whose users
        // have no UserDTO row.
        List listadd = new ArrayList();
        StringBuffer query = new StringBuffer();
        // 查询无操作人的待办节点
        query.append("select step,user.name,wf,stepdesc.name from StepDTO step,");
        query.append(" WfDTO wf,UserDTO user,StepDescDTO stepdesc where step.done = 0 and ");

        query.append(" step.wfid = ? and wf.wfid = step.wfid");
        query.append(" and step.owner = user.userid ");
        query.append(" and step.stepdescid = stepdesc.stepdescid");

        List steps = wfDAO.find(query.toString(), new Integer(wfid));
        for (Iterator iter = steps.iterator(); iter.hasNext();) {
            Object[] rs = (Object[]) iter.next();
            StepDTO step = (StepDTO) rs[0];
            String ownername = (String) rs[1];
            WfDTO wf = (WfDTO) rs[2];
            String stepdescname = (String) rs[3];
            WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
            String status = null;
            if (wfstatus != null) {
                status = wfstatus.getName();
            } else {
                status = step.getStatus();
            }
            StepInfoDTO stepinfo = new StepInfoDTO(step.getWfid(), wf
                    .getWfdesc().getName(), 0, step.getStepid(), stepdescname,
                    step.getStartdate(), step.getOwner(), ownername, status,
                    wf.getState());
            stepinfo.setDone(step.isDone());
            listadd.add(stepinfo);
        }

        // 查询有操作人的历史节点
        query = query.delete(0, query.length());
        query.append("select step,user1.name,user2.name,wf,stepdesc.name from StepDTO step, ");
        query
                .append(" UserDTO user1,UserDTO user2,WfDTO wf, StepDescDTO stepdesc where");
        query.append(" step.done = 1 and step.wfid = ? and wf.wfid = step.wfid");
        query.append(" and step.caller = user1.userid ");
        query.append(" and step.owner = user2.userid ");
        query.append(" and step.stepdescid = stepdesc.stepdescid");
        steps = wfDAO.find(query.toString(), new Integer(wfid));
        for (Iterator iter = steps.iterator(); iter.hasNext();) {
            Object[] rs = (Object[]) iter.next();
            StepDTO step = (StepDTO) rs[0];
            String callername = (String) rs[1];
            String ownername = (String) rs[2];
            WfDTO wf = (WfDTO) rs[3];
            String stepdescname = (String) rs[4];
            WfStatusDTO wfstatus = wfStatusBO.findWfStatus(step.getStatus());
            String status = null;
            if (wfstatus != null) {
                status = wfstatus.getName();
            } else {
                status = step.getStatus();
            }
            StepInfoDTO stepinfo = new StepInfoDTO(step.getWfid(), wf
                    .getWfdesc().getName(), 0, step.getStepid(), stepdescname,
                    step.getStartdate(), step.getEnddate(), 0, null, step
                            .getCaller(), callername, step.getOwner(),
                    ownername, status, wf.getState());
            // Finished steps that record an action also get its id and name.
            if(step.getActiondescid() != null){
            	stepinfo.setActiondescid(step.getActiondescid());
            	ActionDescDTO action = actionDescBO.find(step.getActiondescid());
            	stepinfo.setActiondescname(action.getName());
            }
            stepinfo.setDone(step.isDone());
            listadd.add(stepinfo);
        }

        return listadd;
    }

    /**
     * 查询当前用户在指定工作流定义中的可见步骤定义
     * 
     * @param wfdescid
     *            工作流定义ID
     * @param userid
     *            用户ID
     * @return result List StepDescDTO
     */
    public List findStepdescByUser(int wfdescid, int userid) {
        // Removes the hidden step definitions in place from the list returned by
        // stepDescBO.findAllByWf.
        WfDescDTO wfdesc = wfDescBO.findWfDescByID(wfdescid);
        List list = stepDescBO.findAllByWf(wfdescid);
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            StepDescDTO stepdesc = (StepDescDTO) iter.next();
            if (!checkSelfPermission(userid, stepdesc, wfdesc)) {
                iter.remove();
                continue;
            }
        }

        return list;
    }

    /**
     * 根据工作流ID查询工作流
     * 
     * @param id
     * @return wf
     */
    public WfDTO findWfByID(int id) {
        return wfDAO.find(id);
    }

    /**
     * Walks finished history newest first, skipping cancelled steps: first it finds the latest
     * step at the action's source definition, then the first earlier step whose action's
     * destination is that step's definition, which is the step that led into it.
     */
    public StepDTO findPreStep(ActionDescDTO action, StepDTO step) {
        StepDTO prestep = null;
        StepDTO pprestep2 = null;
        List history = getAllHistoryStep(step.getWfid());
        if (history == null || history.size() == 0) {
            return null;
        }
        LinkedList link = new LinkedList(history);
        while (link.size() > 0) {
            prestep = (StepDTO) link.removeLast();
            // A finished step without a recorded action ends the search, and that step itself is
            // returned.
            if (prestep.getActiondescid() == null) {
                break;
            }
            if (!prestep.isCancelflag()) {
                if (pprestep2 == null) {
                    if (action.getSrcstep().getStepdescid() == prestep
                            .getStepdescid().intValue()) {
                        pprestep2 = prestep;
                    }
                } else {
                    ActionDescDTO action2 = actionDescBO.find(prestep
                            .getActiondescid());
                    if (action2.getDeststep().getStepdescid() == pprestep2
                            .getStepdescid().intValue()) {
                        return prestep;
                    }
                }
            }
            // Cleared so that an exhausted history returns null.
            prestep = null;
        }
        return prestep;
    }

    /**
     * Returns the action recorded on the newest non-cancelled finished step, or null when there is
     * none.
     */
    private ActionDescDTO findLastAction(int wfid) {
        StepDTO prestep = null;
        List history = getAllHistoryStep(wfid);
        if (history == null || history.size() == 0) {
            return null;
        }
        LinkedList link = new LinkedList(history);
        while (link.size() > 0) {
            prestep = (StepDTO) link.removeLast();
            // The null check matters because getAllHistoryStep returns a list holding one null
            // when the workflow has no finished steps.
            if (prestep != null && !prestep.isCancelflag()) {
                return actionDescBO.find(prestep.getActiondescid());
            }
            prestep = null;
        }
        return null;
    }

    /**
     * Links whose current step is the given id, that is, the predecessors of that step.
     */
    public List findPreStep(int currstepid) {
        String query = "from PreStepDTO pre where pre.curstepid = ?";
        return wfDAO.find(query, new Integer(currstepid));
    }

    /**
     * 凭证在所登录的范围定义中，该范围内的凭证为true，否则为false
     * 
     * @param ruleid
     *            范围定义ID
     * @param voucherDTO
     *            凭证
     * @return true 凭证在范围内,false 凭证不在范围内
     */
    protected boolean executeScopeRule(int ruleid, VoucherDTO voucherDTO,
            String tablecode) throws AppException {
        return scopeRule.isMatchingEx(ruleid, voucherDTO, tablecode);
    }

    /**
     * Every unfinished step across workflows, ordered by workflow and step id.
     */
    protected List getAllCurrentStep() {
        String query = " from StepDTO step where step.done=? "
                + " order by step.wfid,step.stepid ";
        return wfDAO.find(query, new Boolean(false));
    }

    protected List getAllCurrentStep(int stepdescid) {
        StringBuffer query = new StringBuffer();
        query.append(" from StepDTO step where step.stepdescid = ?");
        query.append(" and step.done = ? "
                + " order by step.stepid ");

        Object[] value = { new Integer(stepdescid), new Boolean(false) };
        return wfDAO.find(query.toString(), value);
    }

    protected List getAllCurrentStep(WfDTO wf) {
        String query = " from StepDTO step where step.done=? and step.wfid=? "
                + " order by step.stepid ";
        Object[] obj = { new Boolean(false), new Integer(wf.getWfid()) };
        return wfDAO.find(query, obj);
    }

    /**
     * With no ordering clause, which unfinished step comes back when several exist depends on the
     * database.
     */
    protected StepDTO getCurrentStep(WfDTO wf) {
        String query = " from StepDTO step where step.done=? and step.wfid=? ";
        Object[] obj = { new Boolean(false), new Integer(wf.getWfid()) };
        for (Iterator it = wfDAO.find(query, obj).iterator(); it.hasNext();) {
            return (StepDTO) it.next();
        }
        return null;
    }

    /**
     * When the action's source step is of type 1, where transition creates one step per outgoing
     * action, the step tagged with this action is returned.
     */
    protected StepDTO getCurrentStep(WfDTO wf, ActionDescDTO action, int user) {
        StepDTO step = null;
        if (action != null && action.getSrcstep() != null
                && action.getSrcstep().getType() == 1) {
            return getStepByAction(wf, action);
        }
        String query = null;
        Iterator it = null;
        // Other actions look for an unfinished step at the destination definition when cancelling
        // and at the source definition otherwise; a type 1 action takes any unfinished step of the
        // workflow.
        if (action.getType() != 1) {
            query = " from StepDTO step where step.done=? and step.wfid = ? "
                    + "and step.stepdescid= ? ";
            int stepdescid = action.isCancel() ? action.getDeststep()
                    .getStepdescid() : action.getSrcstep().getStepdescid();
            Object[] obj = { new Boolean(false), new Integer(wf.getWfid()),
                    new Integer(stepdescid) };
            it = wfDAO.find(query, obj).iterator();
        } else {
            query = " from StepDTO step where step.done=? and step.wfid=? ";
            Object[] obj = { new Boolean(false), new Integer(wf.getWfid()) };
            it = wfDAO.find(query, obj).iterator();
        }
        if (it.hasNext()) {
            step = ((StepDTO) it.next());
            return step;
        }
        return null;
    }

    /**
     * Unfinished steps of one workflow in step id order.
     */
    protected List getCurrentSteps(WfDTO wf) {
        String query = " from StepDTO step where step.done=? and step.wfid=? "
                + " order by step.stepid ";
        Object[] obj = { new Boolean(false), new Integer(wf.getWfid()) };
        return wfDAO.find(query, obj);
    }

    protected List getAllHistoryStep() {
        String query = " from StepDTO step where step.done=? "
                + "order by step.wfid,step.stepid ";
        Object[] obj = { new Boolean(true) };
        return wfDAO.find(query, obj);

    }

    /**
     * Finished steps and the PreStepDTO links among them are loaded with the same parameters and
     * ordered into a predecessor chain from oldest to newest.
     */
    protected List getAllHistoryStep(int wfid) {
        String query = " from StepDTO step where step.done=? and step.wfid=?";
        Object[] obj = { new Boolean(true), wfid + "" };
        List stepDTOlist = wfDAO.find(query, obj);
        // Links whose current step is a finished step of this workflow; the workflow id is bound
        // as a string.
        String queryPre = " from PreStepDTO p where p.curstepid in (select step.stepid from StepDTO step where step.done=? and step.wfid=?)";
        List preList = wfDAO.find(queryPre, obj);
        return sortStepByPreStep(stepDTOlist, preList);
    }

    /**
     * preMap maps each current step id to one predecessor, with later rows overwriting earlier
     * ones; preSet holds ids that are predecessors of some step.
     */
    private List sortStepByPreStep(List stepDTOlist, List preList) {

        Map preMap = new HashMap();
        Set preSet = new HashSet();
        for (Iterator it = preList.iterator(); it.hasNext();) {
            PreStepDTO preStepDTO = (PreStepDTO) it.next();
            preMap.put(String.valueOf(preStepDTO.getCurstepid()), preStepDTO
                    .getPrestep());

            preSet.add(String.valueOf(preStepDTO.getPrestep().getStepid()));
        }

        String lastStepId = "";
        StepDTO lastStepDTO = null;

        // The newest step is the first one that is no step's predecessor: for S1 to S2 to S3,
        // preMap is {S2:S1, S3:S2}, S3 is chosen, the chain S3, S2, S1 is built and then reversed.
        for (Iterator it = stepDTOlist.iterator(); it.hasNext();) {
            StepDTO stepDTO = (StepDTO) it.next();
            lastStepId = String.valueOf(stepDTO.getStepid());
            lastStepDTO = stepDTO;
            // If every step is a predecessor the loop ends on the list's last step; with no steps
            // the result is a list holding a single null.
            if (!preSet.contains(lastStepId)) {
                break;
            }
        }

        List list = new ArrayList();
        list.add(lastStepDTO);
        StepDTO stepDTO = (StepDTO) preMap.get(lastStepId);
        // Only the chain leading to the chosen step is returned, so finished steps on other
        // parallel branches are left out.
        while (null != stepDTO) {
            list.add(stepDTO);
            stepDTO = (StepDTO) preMap.get(String.valueOf(stepDTO.getStepid()));
        }

        Collections.reverse(list);
        return list;

    }

    /**
     * The voucher is required because its voucher type gives the table code used by scope rules.
     */
    protected List getAvailableActionsForStep(StepDTO step, int user,
            VoucherDTO input) throws AppException {

        VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String
                .valueOf(input.getVchtypeid()));
        String tablecode = vouchertype.getTable().getTablecode();

        List list = new ArrayList();
        WfDTO wf = findWfByID(step.getWfid());
        ActionDescDTO action = null;
        StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
        for (Iterator actionit = actionDescBO.findAllBySrcStep(stepdesc)
                .iterator(); actionit.hasNext();) {
            action = (ActionDescDTO) actionit.next();
            // Permission on the source step is checked first so a hidden step offers no actions,
            // then permission on the action and its full conditions.
            if (!checkSelfPermission(user, action.getSrcstep(), wf.getWfdesc())) {
                continue;
            }
            if (checkSelfPermission(user, action, wf.getWfdesc())
                    && checkCondition(step, action, user, input, tablecode)) {
                WfContextDTO context = new WfContextDTO(step, action, wf);
                list.add(context);
            }
        }
        return list;
    }

    /**
     * The first step of the workflow recorded with this action id, finished or not.
     */
    protected StepDTO getStepByAction(WfDTO wf, ActionDescDTO action) {
        String query = " from StepDTO step where step.wfid=? and step.actiondescid=? ";
        Object[] obj = { new Integer(wf.getWfid()),
                new Integer(action.getActiondescid()) };
        for (Iterator it = wfDAO.find(query, obj).iterator(); it.hasNext();) {
            return (StepDTO) it.next();
        }
        return null;
    }

    /**
     * 根据凭证信息获取下一个待办事宜节点的流程节点信息
     * 
     * @param voucher
     *            凭证
     * @return 下一个待办事宜节点的流程节点信息List WfContextDTO
     * @throws AppException
     */
    public List getNextStepInfo(VoucherDTO voucher) throws AppException {
        // For each unfinished step, main-operation actions leaving it whose status and first rule
        // fit the voucher are collected, then later actions reachable from them are added through
        // the recursive overload.
        VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String
                .valueOf(voucher.getVchtypeid()));
        String tablecode = vouchertype.getTable().getTablecode();
        List contexts = new ArrayList();
        WfDTO wf = findWfByID(voucher.getWfid());
        List steps = getCurrentSteps(wf);

        // 缓存所有操作类型，按操作类型ID放入map

        Map mapOperateType = new HashMap();
        // All operation types are loaded once and keyed by id, so the loop below does not query
        // per action.
        List arrOperateType = paservice.findAllOperattype();
        for (int i = 0; i < arrOperateType.size(); i++) {
            OperatTypeDTO dto = (OperatTypeDTO) arrOperateType.get(i);
            mapOperateType.put(new Integer(dto.getOperattype()), dto);
        }
        for (Iterator itersteps = steps.iterator(); itersteps.hasNext();) {
            StepDTO step = (StepDTO) itersteps.next();
            StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
            List actions = actionDescBO.findAllBySrcStep(stepdesc);
            HashSet actset = new HashSet();

            for (Iterator iter = actions.iterator(); iter.hasNext();) {
                ActionDescDTO action = (ActionDescDTO) iter.next();
                if (checkStepStatus(step, action)
                        && action.getDeststep().compareTo(stepdesc) && null != action.getFuncid()) {
                    // 只查询主动作
                    int op = action.getFuncid();
                    OperatTypeDTO oType = (OperatTypeDTO) mapOperateType
                            .get(new Integer(op));
                    // Actions whose funcid has no operation type are skipped.
                    if (null == oType)
                        continue;
                    if (oType.getMainaction() == 1
                            && checkRuleCondition(action, voucher, tablecode)) {
                        // These contexts carry the action and workflow but no step.
                        WfContextDTO context = new WfContextDTO(null, action,
                                wf);
                        contexts.add(context);
                        actset.add(action);
                    }
                }
            }
            Object[] actArr = actset.toArray();
            for (int i = 0, loopi = actArr.length; i < loopi; i++) {
                ActionDescDTO action = (ActionDescDTO) actArr[i];
                // actset is shared across the walk so an action already added is not revisited,
                // which ends cycles in the definition graph.
                getNextStepInfo(actset, contexts, action, voucher, tablecode);
            }
        }

        return contexts;
    }

    /**
     * 从动作的到达步骤出发，递归查找后续满足条件的子转账动作
     * 
     * @param actset
     *            已经遍历过的线路节点动作
     * @param contexts
     * @param action
     * @param voucher
     * @throws AppException
     */
    private void getNextStepInfo(HashSet actset, List contexts,
            ActionDescDTO action, VoucherDTO voucher, String tablecode)
            throws AppException {
        // Continues from the destination of the given action, collecting actions whose operation
        // type is one of the listed ids and whose first rule accepts the voucher.
        List actions = actionDescBO.findAllBySrcStep(action.getDeststep());
        HashSet set = new HashSet();
        for (Iterator iter = actions.iterator(); iter.hasNext();) {
            ActionDescDTO act = (ActionDescDTO) iter.next();
            if (act.getDeststep().compareTo(action.getDeststep())) {
                int op = act.getFuncid();
                // 判断子转账动作
                if ((op == 1
                        || op == 7
                        || op == 8
                        || op == 9
                        || op == 10 || op == 12)
                        && checkRuleCondition(act, voucher, tablecode)) {
                    // 判断是否遍历过的线路动作
                    if (!actset.contains(act)) {
                        WfContextDTO context = new WfContextDTO(null, act, null);
                        contexts.add(context);
                        set.add(act);
                        actset.add(act);
                    }
                }

            }
        }

        // Recursion starts only after all actions of this level are collected.
        for (Iterator iteract = set.iterator(); iteract.hasNext();) {
            ActionDescDTO a = (ActionDescDTO) iteract.next();
            getNextStepInfo(actset, contexts, a, voucher, tablecode);
        }
    }

    // 以下是流程处理部分

    /**
     * 执行wf步骤的动作
     * 
     * @param voucherTypeId
     *            单据类型
     * @param operattype
     *            操作类型
     * @param cancel
     *            是否取消
     * @param user
     *            执行人员
     * @param accuser
     *            授权人
     * @param inputs
     *            凭证
     * @return 执行结果
     */
    public List doActions(int voucherTypeId, int operattype, boolean cancel,
            int user, int accuser, List inputs) throws AppException {
        // 获取流程定义
        WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(voucherTypeId);
        // 流程为空， 抛出异常
        if (wfdesc == null) {
            // No running definition for the voucher type raises 100312 with the type id as
            // parameter.
            throw new AppException("100312",
                    new String[] { String.valueOf(voucherTypeId) }, null);
        }
        VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String
                .valueOf((wfdesc.getVouchertype())));
        String tablecode = null;
        // 生成凭证模拟单据处理
        if (vouchertype.getVchcode().equals("9999")) {
            tablecode = "T_GLRECORD";
        } else {
            tablecode = vouchertype.getTable().getTablecode();
        }
        // 取实际处理人
        int realuser = (accuser == 0) ? user : accuser;
        List contexts = new ArrayList();
        // 获取操作类型
        OperatTypeDTO operate = paservice.findOperattype(operattype);
        // Operation types of type 1 skip workflow state and step lookup: each voucher is paired
        // with the first action whose conditions it meets.
        if (operate.getType() == 1) {
            // 设置辅助记账的自动条件
            ActionDescDTO action = null;
            List conditions = null;
            // 获取所有的对应辅助记账操作类型类的动作
            List tactions = actionDescBO.findActionByOperattype(wfdesc
                    .getWfdescid(), operattype);
            // 获取规则列表
            for (Iterator it = tactions.iterator(); it.hasNext();) {
                // Conditions are loaded and set on each action because checkCondition reads them
                // from the action when it has no main action id.
                action = (ActionDescDTO) it.next();
                conditions = actionDescBO.findCondition(action.getActiondescid());
                action.setConditions(new HashSet(conditions));
            }
            for (Iterator iter = inputs.iterator(); iter.hasNext();) {
                // 获取凭证类
                VoucherDTO voucher = (VoucherDTO) iter.next();
                // 遍历所有满足条件的动作
                for (Iterator it = tactions.iterator(); it.hasNext();) {
                    // When no action matches, the loop leaves action on the last one tried, and
                    // that action is used for the voucher.
                    action = (ActionDescDTO) it.next();
                    // 检查凭证是否符合动作的规则
                    if (checkCondition(null, action, user, voucher, tablecode,
                            null)) {
                        break;
                    }
                }
                // 生成工作流交互类
                WfContextDTO context = new WfContextDTO(null, action, null);
                context.setAccuser(accuser);
                context.setCaller(user);
                context.setVoucher(voucher);
                context.setVouchertype(voucherTypeId);
                // 设置凭证的反审核意见
                context.setAuditOpinion(voucher.getAuditOpinion());
                contexts.add(context);
            }
        } else {
            // 对于不是辅助记账的需要判断是否有操作权限
            List actions = actionDescBO.findActionByOperattype(wfdesc
                    .getWfdescid(), operattype);
            int curractions = actions.size();
            HashMap contextMap = new HashMap();
            HashMap actionMap = new HashMap();
            for (Iterator iteract = actions.iterator(); iteract.hasNext();) {
                ActionDescDTO act = (ActionDescDTO) iteract.next();
                // Actions the user may not perform are removed from the list.
                if (checkPermission(user, accuser, act, wfdesc)) {
                    HashSet set = new HashSet();
                    actionMap.put(act, set);
                } else {
                    iteract.remove();
                }
            }
            // Actions that exist but are all forbidden give the no-permission message; no actions
            // at all give 100316.
            if (actions.size() == 0) {
                if (curractions > 0) {
                    throw new AppException("0", "用户没有操作权限。");
                } else {
                    throw new AppException("100316");
                }
            }
            List dones = new ArrayList();
            for (Iterator iter = inputs.iterator(); iter.hasNext();) {
                VoucherDTO voucher = (VoucherDTO) iter.next();
                WfDTO wf = findWfByID(voucher.getWfid());
                if (wf == null) {
                    iter.remove();
                    continue;
                }
                // A suspend accepts a workflow in state 1, or in state 2 when cancelling; other
                // operations need state 1, and ineligible vouchers are removed from the caller's
                // list without a message.
                if ((operattype == OperatTypeDTO.suspend)) {
                    if (wf.getState() != 1
                            && !(wf.getState() == 2 && cancel)) {
                        iter.remove();
                        continue;
                    }

                } else {
                    if (wf.getState() != 1) {
                        iter.remove();
                        continue;
                    }
                }

                // dones holds vouchers already accepted and is handed to custom conditions as the
                // batch so far.
                WfContextDTO context = getCurrentStep(wf, actions, cancel,
                        voucher, tablecode, realuser, dones);
                if (context == null) {
                    iter.remove();
                    continue;
                }
                context.setVoucher(voucher);
                context.setCancel(cancel);
                context.setAccuser(accuser);
                context.setCaller(user);
                contextMap.put(voucher, context);
                // 设置凭证反审核意见
                context.setAuditOpinion(voucher.getAuditOpinion());
                ((HashSet) actionMap.get(context.getAction())).add(voucher);
                dones.add(voucher);
            }
            for (Iterator iteract = actions.iterator(); iteract.hasNext();) {
                ActionDescDTO act = (ActionDescDTO) iteract.next();
                HashSet set = (HashSet) actionMap.get(act);
                // Vouchers dropped by the action's rule lose their contexts: a group {v1, v2, v3}
                // filtered to {v1} leaves {v2, v3}, whose contexts are removed.
                Collection coll = checkRuleCondition(act, set, tablecode);
                if (set.size() > coll.size()) {
                    set.removeAll(coll);
                    for (Iterator itset = set.iterator(); itset.hasNext();) {
                        VoucherDTO voucher = (VoucherDTO) itset.next();
                        contextMap.remove(voucher);
                    }
                }
            }
            contexts.addAll(contextMap.values());
        }
        if (contexts.size() == 0) {
            return contexts;
        }
        // An empty batch returns without calling the process service.
        return process.doProcess(voucherTypeId, operattype, contexts);
    }

    /**
     * Works like doActions but records per-voucher rejections in "errorinfo" keyed by bill code,
     * treats an operation type of 0 or less as the last action of each workflow, and reloads
     * actions from each voucher's own workflow definition; processed contexts go under
     * "wfcontext".
     */
    public HashMap doActions2(int voucherTypeId, int operattype, boolean cancel,
            int user, int accuser, List inputs) throws AppException {
        // 获取流程定义
        WfDescDTO wfdesc = wfDescBO.findRunWfDescByBilltype(voucherTypeId);
        // 流程为空， 抛出异常
        if (wfdesc == null) {
            throw new AppException("100312",
                    new String[] { String.valueOf(voucherTypeId) }, null);
        }
        VoucherTypeDTO vouchertype = paservice.findVchTypeByID(String
                .valueOf(voucherTypeId));
        HashMap result = new HashMap();
        HashMap errorinfo = new HashMap();
        String tablecode = null;
        // 生成凭证模拟单据处理
        if (vouchertype.getVchcode().equals("9999")) {
            tablecode = "T_GLRECORD";
        } else {
            tablecode = vouchertype.getTable().getTablecode();
        }

        // 取实际处理人
        int realuser = (accuser == 0) ? user : accuser;
        List contexts = new ArrayList();
        // 获取操作类型
        OperatTypeDTO operate = null;
        if (operattype > 0) {
            operate = paservice.findOperattype(operattype);
        }
        // The positive check comes first so a missing operation type lookup is never dereferenced.
        if (operattype > 0 && operate.getType() == 1) {
            // 设置辅助记账的自动条件
            ActionDescDTO action = null;
            List conditions = null;
            // 获取所有的对应辅助记账操作类型类的动作
            List tactions = actionDescBO.findActionByOperattype(wfdesc
                    .getWfdescid(), operattype);
            // 获取规则列表
            for (Iterator it = tactions.iterator(); it.hasNext();) {
                action = (ActionDescDTO) it.next();
                conditions = actionDescBO.findCondition(action.getActiondescid());
                action.setConditions(new HashSet(conditions));
            }
            for (Iterator iter = inputs.iterator(); iter.hasNext();) {
                // 获取凭证类
                VoucherDTO voucher = (VoucherDTO) iter.next();

                // 遍历所有满足条件的动作
                List canDoActions = new ArrayList();
                for (Iterator it = tactions.iterator(); it.hasNext();) {
                    action = (ActionDescDTO) it.next();
                    // 检查凭证是否符合动作的规则
                    boolean isMatched = checkCondition(null, action, user,
                            voucher, tablecode, null);
                    if (isMatched
                            && checkPermission(user, accuser, action, wfdesc)) {
                        canDoActions.add(action);

                    }

                }

                // Each voucher needs exactly one matching permitted action: none raises 100316 and
                // several raise 100317, and either aborts the whole batch.
                if (canDoActions.size() == 0) {
                    throw new AppException("100316");
                }
                if (canDoActions.size() > 1) {
                    throw new AppException("100317");
                }

                action = (ActionDescDTO) canDoActions.get(0);

                // 生成工作流交互类
                WfContextDTO context = new WfContextDTO(null, action, null);
                context.setAccuser(accuser);
                context.setCaller(user);
                context.setVoucher(voucher);
                context.setVouchertype(voucherTypeId);
                // 设置凭证的反审核意见
                context.setAuditOpinion(voucher.getAuditOpinion());
                contexts.add(context);

            }
        } else {
            // 对于不是辅助记账的需要判断是否有操作权限

            List actions = new ArrayList();
            HashMap contextMap = new HashMap();
            HashMap actionMap = new HashMap();

            List dones = new ArrayList();
            for (Iterator iter = inputs.iterator(); iter.hasNext();) {
                VoucherDTO voucher = (VoucherDTO) iter.next();
                WfDTO wf = findWfByID(voucher.getWfid());
                if (wf == null) {
                    errorinfo.put(voucher.getBillcode(), "单据"
                            + voucher.getBillcode() + "找不到对应的工作流实例。");

                    iter.remove();
                    continue;
                }

                if ((operattype == OperatTypeDTO.suspend)) {
                    // 挂起时只有未挂起的单据才能执行动作
                    if (cancel == false && wf.getState() == 2) {
                        errorinfo.put(voucher.getBillcode(), "单据"
                                + voucher.getBillcode() + "已被挂起。");

                        iter.remove();
                        continue;
                    }
                } else {
                    // State 3 gets its own message before the general check that the workflow is
                    // in state 1.
                    if (wf.getState() == 3) {
                        errorinfo.put(voucher.getBillcode(), "单据"
                                + voucher.getBillcode()
                                + "已经处于终结状态，不能执行动作。");

                        iter.remove();
                        continue;
                    }

                    if (wf.getState() != 1) {
                        // 流程必须处于激活状态
                        errorinfo.put(voucher.getBillcode(), "单据"
                                + voucher.getBillcode()
                                + "不是处于激活状态，不能执行动作。");

                        iter.remove();
                        continue;
                    }
                }

                // 流程定义与凭证的流程不一致或尚无动作时，根据凭证的流程重新获取动作
                if (((wfdesc.getWfdescid() != wf.getWfdesc().getWfdescid()) || (actions
                        .size() == 0))) {
                    wfdesc = wf.getWfdesc();
                    if (operattype > 0) {
                        // 对于不是辅助记账的需要判断是否有操作权限
                        List tactions = actionDescBO.findActionByOperattype(
                                wfdesc.getWfdescid(), operattype);
                        int currtationsize = tactions.size();
                        for (Iterator iteract = tactions.iterator(); iteract
                                .hasNext();) {
                            ActionDescDTO act = (ActionDescDTO) iteract.next();
                            if (checkPermission(user, accuser, act, wfdesc)) {
                                HashSet set = new HashSet();
                                actionMap.put(act, set);
                            } else {
                                iteract.remove();
                            }
                        }
                        if (tactions.size() == 0) {
                            if (currtationsize > 0) {
                                throw new AppException("0", "用户没有操作单据"
                                        + voucher.getBillcode() + "的权限。");
                            } else {
                                throw new AppException("100316");
                            }
                        }

                        actions.addAll(tactions);

                    }
                }
                WfContextDTO context = null;
                // Without an operation type, the workflow's last non-cancelled action is added
                // when permitted; an unpermitted one is not added, so no step may match.
                if (operattype <= 0) {
                    // 未指定操作类型时取最近执行的动作
                    ActionDescDTO act = findLastAction(wf.getWfid());
                    if (act == null) {
                        throw new AppException("100316");
                    }
                    if (checkPermission(user, accuser, act, wfdesc)) {
                        HashSet set = new HashSet();
                        actionMap.put(act, set);
                        actions.add(act);
                    }

                }
                // 查找当前步骤
                context = getCurrentStep(wf, actions, cancel, voucher,
                        tablecode, realuser, dones);
                // The message reads bill code, "单据不能执行", "取消" when cancelling, the operation name
                // and "操作!".
                if (context == null) {
                    StringBuffer message = new StringBuffer(voucher.getBillcode());
                    message.append("单据不能执行");
                    if(cancel){
                    	   message.append("取消");
                    }
                    OperatTypeDTO operatTypeDTO = paservice.findOperattype(operattype);
                    message.append(operatTypeDTO.getName());
                    message.append("操作!");

                    errorinfo.put(voucher.getBillcode(), message.toString());

                    iter.remove();
                    continue;
                }

                // Proceeds when cancelling a suspend or when the step status does not end in "80";
                // otherwise the voucher is reported as suspended.
                if ((cancel == true && operattype == OperatTypeDTO.suspend)
                        || !context.getStatus().endsWith(
                                "80")) {
                    // 单子被挂起，无法取消挂起外的操作
                    if (!cancel) {
                        // 非取消时进行动作内部条件判断
                        if (!checkCondition(context.getStep(),
                                context.getAction(), realuser, null, null)) {
                            errorinfo.put(voucher.getBillcode(), "单据"
                                    + voucher.getBillcode()
                                    + "不满足动作内部条件，不能执行动作。");

                            iter.remove();
                            continue;
                        }
                    }

                } else {
                    // 流程挂起
                    errorinfo.put(voucher.getBillcode(), "单据"
                            + voucher.getBillcode() + "已被挂起。");

                    iter.remove();
                    continue;
                }

                context.setVoucher(voucher);
                context.setCancel(cancel);
                context.setAccuser(accuser);
                context.setCaller(user);
                context.setAuditOpinion(voucher.getAuditOpinion());
                contextMap.put(voucher, context);
                ((HashSet) actionMap.get(context.getAction())).add(voucher);
                dones.add(voucher);

            }
            contexts.addAll(contextMap.values());

        }

        result.put("errorinfo", errorinfo);
        if (contexts.size() == 0) {
            return result;
        }
        List rs = process.doProcess(voucherTypeId, operattype, contexts);
        result.put("wfcontext", rs);
        return result;
    }

    /**
     * Reads every unfinished step of the workflow with native SQL and tries the actions in list
     * order on each; the outer loop does not stop, so with several matching steps the context from
     * the last one wins.
     */
    private WfContextDTO getCurrentStep(WfDTO wf, List actions,
            boolean cancel, VoucherDTO voucher, String tablecode, int user,
            List doneVoucher) throws AppException {
        // 根据主动作获取当前符合动作对应步骤
        WfContextDTO context = null;
        String query = " select /*+rule*/* from t_wfstep where done=? and wfid=? ";
        String queryc = "select count(step.stepid) from StepDTO step where step.actiondescid=? and step.done=? and step.wfid=?";
        List list = new ArrayList();
        list.add(new Boolean(false));
        list.add(wf.getWfid() + "");
        for (Iterator iter = wfDAO.find(query, list).iterator(); iter.hasNext();) {
            StepDTO step = (StepDTO) iter.next();
            StepDTO auditStepDTo = null;
            for (Iterator iteract = actions.iterator(); iteract.hasNext();) {
                ActionDescDTO action = (ActionDescDTO) iteract.next();
                // A step already tagged with this action, as created by a type 1 split, matches
                // directly.
                if (step.getActiondescid() != null
                        && step.getActiondescid().intValue() == action
                                .getActiondescid()) {
                    context = new WfContextDTO(step, action, wf);
                    break;
                }
                if (action.getType() == 1) {
                    context = new WfContextDTO(step, action, wf);
                    break;
                }
                // A cancel must start from the action's destination step, a forward action from
                // its source step.
                int stepdescid = cancel ? action.getDeststep() // 取消时取到达步骤
                        .getStepdescid() : action.getSrcstep().getStepdescid();
                if (step.getStepdescid().intValue() == stepdescid) {
                    if (cancel) {
                        // 查找最近一次未被取消的审核步骤
                        if (null == auditStepDTo) {

                            List steps = getAllHistoryStep(wf.getWfid());
                            if (null != steps) {
                                int number = 0;
                                Collections.reverse(steps);
                                Iterator stepIt = steps.iterator();
                                while (stepIt.hasNext()) {
                                    auditStepDTo = (StepDTO) stepIt.next();
                                    // 取消加1,其他减1
                                    if (auditStepDTo.isCancelflag()) {
                                        number++;
                                    } else {
                                        number--;
                                    }
                                    // 判断初始的审核步骤
                                    if (number < 0)
                                        break;
                                }
                            }

                        }

                        // A cancel matches only if the step's status equals the action's end
                        // status, that step was finished by this action, and the count query finds
                        // at least one finished step of the workflow with this action.
                        if (action.getEndstatus().equalsIgnoreCase(
                                step.getStatus())
                                && auditStepDTo.getActiondescid().intValue() == action
                                        .getActiondescid()) {
                            Object[] param = { new Integer(action
                                    .getActiondescid()), new Boolean(true),
                                    new Integer(wf.getWfid()) };
                            if (((Integer) wfDAO.find(queryc, param).iterator()
                                    .next()).intValue() > 0) {
                                context = new WfContextDTO(step, action, wf);
                                break;
                            }
                        }
                    } else {
                        // Forward actions need the full condition check, with the voucher and the
                        // vouchers accepted so far.
                        if (checkCondition(step, action, user, voucher,
                                tablecode, doneVoucher)) {
                            context = new WfContextDTO(step, action, wf);
                            break;
                        }
                    }
                }
            }
        }
        return context;
    }

    public List doProcess(List wfContextList) throws AppException {
        // 按动作分类流程交互对象
        if (wfContextList == null || wfContextList.size() == 0) {
            // A null or empty input gives a new empty list.
            return new ArrayList();
        }
        // Contexts are grouped by action, using ActionDescDTO equality as HashMap keys; forward
        // groups are processed before cancel groups and results are concatenated in that order.
        HashMap actmap = new HashMap();
        HashMap celactmap = new HashMap();
        List rs = new ArrayList();
        for (Iterator iter = wfContextList.iterator(); iter.hasNext();) {
            WfContextDTO context = (WfContextDTO) iter.next();
            ActionDescDTO action = context.getAction();
            if (context.isCancel()) {
                List list = (List) celactmap.get(action);
                if (list == null) {
                    list = new ArrayList();
                    celactmap.put(action, list);
                }
                list.add(context);
            } else {
                List list = (List) actmap.get(action);
                if (list == null) {
                    list = new ArrayList();
                    actmap.put(action, list);
                }
                list.add(context);
            }
        }

        if (actmap.keySet().size() > 0) {
            for (Iterator iter = actmap.keySet().iterator(); iter.hasNext();) {
                ActionDescDTO action = (ActionDescDTO) iter.next();
                List list = (List) actmap.get(action);
                list = transition(list, action);
                rs.addAll(list);
            }
        }

        if (celactmap.keySet().size() > 0) {
            for (Iterator iter = celactmap.keySet().iterator(); iter.hasNext();) {
                ActionDescDTO action = (ActionDescDTO) iter.next();
                List list = (List) celactmap.get(action);
                list = cancelTransition(list, action);
                rs.addAll(list);
            }
        }
        return rs;

    }

    /**
     * 同类动作的步骤流转
     * 
     * @param wfContextList
     * @param action
     */
    protected List transition(List wfContextList, ActionDescDTO action)
            throws AppException {
        boolean completed = false;
        List srclist = null;
        List destlist = null;
        // 查找本步骤的后动作和前动作,即srclist和destlist
        srclist = (action.getDeststep() == null) ? null : actionDescBO
                .findAllBySrcStep(action.getDeststep());
        destlist = (action.getDeststep() == null) ? null : actionDescBO
                .findAllByDestStep(action.getDeststep());
        // 结束判断1：终止
        if (action.isFinish()
                || srclist == null
                || srclist.isEmpty()
                // 无后续动作或者到达的步骤是终止的步骤
                || action.getDeststep().getType() == 4) {
            completed = true;
        }
        // 如果是新增动作，先生成新的流程
        if (action.getType() == 2) {
            WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());
            for (Iterator iter = wfContextList.iterator(); iter.hasNext();) {
                WfContextDTO context = (WfContextDTO) iter.next();
                DTOLogger
                        .log("transition", "新增工作流开始..."
                                + context.toString(), (wfBOClass == null) ? (wfBOClass = classForName("gov.calridor.fasp.wf.work.WfBO"))
                                : wfBOClass);
                VoucherDTO input = context.getVoucher();
                HashMap values = createWorkflow(context.getCaller(), input
                        .getVchtypeid(), wfdesc);
                WfDTO wf = (WfDTO) values.get("wf");
                input.setWfid(wf.getWfid());
                List details = input.getDetails();
                if (details != null && details.size() > 0) {
                    for (int i = 0; i < details.size(); i++) {
                        VoucherDTO detail = (VoucherDTO) details.get(i);
                        detail.setWfid(wf.getWfid());
                    }
                }
                StepDTO step = (StepDTO) values.get("step");
                context.setWf(wf);
                context.setStep(step);
                DTOLogger
                        .log("transition", "新增工作流结束..."
                                + context.toString(), (wfBOClass == null) ? (wfBOClass = classForName("gov.calridor.fasp.wf.work.WfBO"))
                                : wfBOClass);
            }
        }
        // 执行流转
        for (Iterator iter = wfContextList.iterator(); iter.hasNext();) {
            WfContextDTO context = (WfContextDTO) iter.next();
            DTOLogger
                    .log("transition", "工作流开始..." + context.toString(),
                            (wfBOClass == null) ? (wfBOClass = classForName("gov.calridor.fasp.wf.work.WfBO"))
                                    : wfBOClass);
            // Each context uses the lists computed once above for the whole group.
            transition(context, action, completed, srclist, destlist);
            DTOLogger
                    .log("transition", "工作流结束..." + context.toString(),
                            (wfBOClass == null) ? (wfBOClass = classForName("gov.calridor.fasp.wf.work.WfBO"))
                                    : wfBOClass);
        }
        return wfContextList;
    }

    /**
     * 流转的过程
     * 
     * @param context
     * @param action
     * @param completed
     * @param srclist
     * @param destlist
     */
    private void transition(WfContextDTO context, ActionDescDTO action,
            boolean completed, List srclist, List destlist) {
        // Collects the predecessors linked to any new step.
        Set steps = new HashSet();
        int user = context.getCaller();
        WfDTO wf = context.getWf();
        StepDTO step = context.getStep();
        StepDTO newstep = null;
        
        //控制是否删除流程节点
        if(null != action.getFuncid() && action.getFuncid() == OperatTypeDTO.delete){
        	//找到系统配置项的赋值
        	SystemSetDTO systemSetDTO = systemSetService.findSystemSetByCode("wf_delete_action_config");
        	//参数值为1时删除流程
        	if(null != systemSetDTO && "1".equals(systemSetDTO.getParamdata())){
        		// When the delete setting is "1" the whole workflow is deleted and no step or
        		// context is updated.
        		deleteAll(wf.getWfid());
        		return;
        	}
        }
        
        // 流程状态处理,如果不执行自动信息，则采用动作结束状态，否则采用当前状态
        String status = null;
        // End status "91" keeps the current step's status and "92" takes the status of the step
        // two predecessor links back, using the first link each time; for S3 with predecessor S2
        // whose predecessor S1 has status "20", the status is "20".
        if (action.getEndstatus().equalsIgnoreCase("91")) {
            status = step.getStatus();
        }
        if (action.getEndstatus().equalsIgnoreCase("92")) {
            // The "92" case needs at least two predecessor links; get(0) on an empty list throws
            // IndexOutOfBoundsException.
            StepDTO prestep = ((PreStepDTO) findPreStep(
                    step.getStepid()).get(0)).getPrestep();
            StepDTO preprestep = ((PreStepDTO) findPreStep(
                    prestep.getStepid()).get(0)).getPrestep();
            status = preprestep.getStatus();
        }
        if (status == null) {
            status = action.getEndstatus();
        }

        // The current step is closed before successors are created so they link to a finished
        // predecessor.
        markFinished(step, action, user, status, context.getAuditOpinion());

        if (completed) {
            context.setWfruningstatus((byte) 3);
            context.setBussistate(true);
            // A completing action with the cancel flag keeps the workflow open with a new step at
            // the destination; other completing actions set the workflow to state 3.
            if (action.isCancelflag()) {
                // 设置业务流程状态
                wf.setBussistate(true);
                wfDAO.update(wf);
                steps.add(step);
                newstep = createNewStep(wf, action.getDeststep(), null, status,
                        steps, 0);
            } else {
                wf.setBussistate(true);
                wf.setState((byte) 3);
                wfDAO.update(wf);
            }
        } else {
            switch (action.getDeststep().getType()) {
            // Type 0 destination: one new step; if the destination is auto, the current user
            // becomes its caller.
            case 0:
                steps.add(step);
                newstep = createNewStep(wf, action.getDeststep(), null, status,
                        steps, 0);
                if (action.getDeststep().isAuto()) {
                    newstep.setCaller(user);
                    wfDAO.update(newstep);
                }
                break;
            // Type 1 destination: one step per outgoing action, each tagged with that action's id
            // so later lookups find the branch.
            case 1:
                steps.add(step);
                for (Iterator iterator = srclist.iterator(); iterator.hasNext();) {
                    ActionDescDTO nextaction = (ActionDescDTO) iterator.next();
                    createNewStep(wf, action.getDeststep(), nextaction, status,
                            steps, 0);
                }
                break;
            // Type 2 destination joins branches: the step is created only when every arriving
            // action has a finished step here; with arriving actions a and b, finishing a alone
            // creates nothing, and finishing b then creates the step with both as predecessors.
            case 2:
                boolean done = true;
                for (Iterator iterator = destlist.iterator(); iterator.hasNext();) {
                    ActionDescDTO preaction = (ActionDescDTO) iterator.next();
                    StepDTO prestep = getStepByAction(wf, preaction);
                    if (prestep == null) {
                        done = false;
                        continue;
                    }
                    if (prestep.isDone()) {
                        steps.add(prestep);
                    } else {
                        done = false;
                    }
                }
                if (done) {
                    createNewStep(wf, action.getDeststep(), null, status,
                            steps, 0);
                }
                break;
            default:
                break;
            }
            // A transition that does not complete leaves the workflow in state 1.
            if (wf.getState() != 1) {
                // 业务没结束，流程状态正常
                changeState(wf, (byte) 1);
            }
            context.setBussistate(false);
        }
        context.setStatus(status);
        // 设置单据状态
        context.setBillstatus((new Integer(action.getDeststep()
                .getStepdescid())));
        // 取开始动作的记账节点
        if (action.getType() == 3) {
            ActionDescDTO newact = actionDescBO.findStartAction(
                    wf.getWfdesc(), 1);
            if (newact != null) {
                context.setKeepacct(newact.getKeepacct());
            }
        }

        // 合并时结束当前流程，被合并的流程恢复正常
        if (null != action.getFuncid() && action.getFuncid().intValue() == 11
                && action.getDeststep().getType() == 3) {
            changeState(wf, (byte) 3);
            // Without prewfids only the current workflow is ended.
            if (context.getPrewfids() != null) {
                int[] prewfids = context.getPrewfids();
                for (int i = 0; i < prewfids.length; i++) {
                    int wfid = prewfids[i];
                    WfDTO mergedWf = findWfByID(wfid);
                    // 被合并的流程为正常
                    changeState(mergedWf, (byte) 1);
                }
            }
        }

        if (Globals.DEBUG) {
            LogHelper.log("运行工作流", "执行工作流" + step.getWfid() + "动作"
                    + action.getName());
        }
    }

    /**
     * 取消动作同类的工作流交互对象
     * 
     * @param wfContextList
     *            工作流交互对象
     * @param action
     *            取消动作
     * @throws AppException
     */
    protected List cancelTransition(List wfContextList, ActionDescDTO action)
            throws AppException {
        // The action's accounting node is resolved once per group through the FLOWACCTNODE
        // dictionary: codes "1" and "3" keep it, other codes map to the item whose code is the
        // same prefixed with "-", so code "2" uses the item id of code "-2".
        Integer node = null;
        Integer accnode = action.getKeepacct();
        if (accnode != null) {
            List elementList = dicservice.findElementCodeByElement(
                    "FLOWACCTNODE",
                    (enumItemDTOClass == null) ? (enumItemDTOClass = classForName("gov.calridor.fasp.dic.element.dto.EnumItemDTO"))
                            : enumItemDTOClass, "itemid="
                            + accnode.intValue());
            EnumItemDTO item = null;
            if (elementList != null && elementList.size() > 0) {
                item = (EnumItemDTO) elementList.get(0);
            }

            if (item != null) {
                String code = item.getCode();
                if (code.equalsIgnoreCase("1") || code.equalsIgnoreCase("3")) {
                    node = accnode;
                } else {
                    List tempList = dicservice.findElementCodeByElement(
                            "FLOWACCTNODE",
                            (enumItemDTOClass == null) ? (enumItemDTOClass = classForName("gov.calridor.fasp.dic.element.dto.EnumItemDTO"))
                                    : enumItemDTOClass, "code='-" + code + "'");
                    if (tempList != null && tempList.size() > 0) {
                        EnumItemDTO item2 = (EnumItemDTO) tempList.get(0);
                        node = new Integer(item2.getItemid());
                    } else {
                        // A code with no negated counterpart raises 100311; an item id that is not
                        // in the dictionary leaves the node null.
                        throw new AppException("100311");
                    }
                }
            }
        }
        for (Iterator iter = wfContextList.iterator(); iter.hasNext();) {
            WfContextDTO context = (WfContextDTO) iter.next();
            DTOLogger
                    .log("cancelTransition", "工作流开始..."
                            + context.toString(), (wfBOClass == null) ? (wfBOClass = classForName("gov.calridor.fasp.wf.work.WfBO"))
                            : wfBOClass);
            cancelTransition(context, action, node);
            DTOLogger
                    .log("cancelTransition", "工作流开始..."
                            + context.toString(), (wfBOClass == null) ? (wfBOClass = classForName("gov.calridor.fasp.wf.work.WfBO"))
                            : wfBOClass);
        }
        return wfContextList;
    }

    /**
     * Finds the newest step of the workflow finished by this action with its end status and
     * returns its first predecessor's status, or the end status when no such step exists.
     */
    private String findPreActionStepStatus(ActionDescDTO action, StepDTO step) {
        String query = "from StepDTO step where step.actiondescid = ? and step.status = ? and step.wfid = ? order by step.stepid desc";
        Object[] param = { new Integer(action.getActiondescid()),
                action.getEndstatus(), new Integer(step.getWfid()) };
        List steps = wfDAO.find(query, param);
        if (steps.isEmpty()) {
            return action.getEndstatus();
        }
        StepDTO s = (StepDTO) steps.get(0);
        List presteps = findPreStep(s.getStepid());
        PreStepDTO pre = (PreStepDTO) presteps.get(0);
        StepDTO prestep = pre.getPrestep();
        return prestep.getStatus();
    }

    /**
     * 在同一个动作中执行取消动作
     * 
     * @param context
     *            工作流交互对象
     * @param action
     *            取消动作
     * @param node
     *            会计科目状态
     * @throws AppException
     */
    private void cancelTransition(WfContextDTO context, ActionDescDTO action,
            Integer node) throws AppException {
        Set steps = new HashSet();
        int user = context.getCaller();
        WfDTO wf = context.getWf();

        // Cancelling clears the business flag on both the workflow and the context.
        if (wf.isBussistate()) {
            wf.setBussistate(false);
            wfDAO.update(wf);
            context.setBussistate(false);
        }

        StepDTO step = context.getStep();

        String status = null;
        // Status rule: "80" uses rebackStatus, "91" keeps the step's status, otherwise the
        // action's start status unless it is null or "92", in which case rebackStatus.
        if (action.getEndstatus().equalsIgnoreCase("80")) {
            status = rebackStatus(wf, status);
        } else if (action.getEndstatus().equalsIgnoreCase("91")) {
            status = step.getStatus();
        } else {
            if (action.getStartstatus() == null
                    || action.getStartstatus().equalsIgnoreCase(
                            "92")) {
                status = rebackStatus(wf, status);
            } else {
                status = action.getStartstatus();
            }
        }

        // The predecessor is looked up before the current step is marked done, so it is not yet
        // part of the history being scanned.
        StepDTO prestep = findPreStep(action, step);

        step.setEnddate(SysDateDAO.getSysDate());
        step.setDone(true);
        step.setActiondescid(new Integer(action.getActiondescid()));
        step.setStatus(status);
        step.setCaller(user);
        // Unlike markFinished, the closed step carries the cancel flag, which the history walks
        // count.
        step.setCancelflag(true);
        step.setAuditOpinion(context.getAuditOpinion());
        wfDAO.update(step);
        if (prestep != null) {
            context.setPrestepid(prestep.getStepid());
        }
        context.setKeepacct(node);
        context.setStatus(status);
        context.setBillstatus(new Integer(action.getSrcstep().getStepdescid()));
        steps.add(step);
        // The new step sits at the action's source definition with the cancelled step as
        // predecessor, moving the workflow back.
        createNewStep(wf, action.getSrcstep(), null, status, steps, 0);
        LogHelper.log("运行工作流", "完成工作流" + wf.getWfid() + "取消动作" + action.getName());
    }

    /**
     * Walks history newest first, counting +1 per cancelled step and -1 per other step, and stops
     * below -1: [A, B] gives -1, -2 and returns B's status; [cancel C, A, B, D] gives 1, 0, -1, -2
     * and returns D's.
     */
    private String rebackStatus(WfDTO wf, String status) {
        List stephistory = getAllHistoryStep(wf.getWfid());
        if (null != stephistory) {

            int number = 0;
            Collections.reverse(stephistory);
            StepDTO auditStepDTo = null;
            Iterator stepIt = stephistory.iterator();
            while (stepIt.hasNext()) {
                auditStepDTo = (StepDTO) stepIt.next();
                // 取消加1,其他减1
                if (auditStepDTo.isCancelflag()) {
                    number++;
                } else {
                    number--;
                }
                // 判断取消之前的审核步骤
                if (number < -1)
                    break;
            }
            // Without a break the oldest step's status is used; the incoming status is replaced
            // whenever history is non-null.
            status = auditStepDTo.getStatus();
        }
        return status;
    }

    /**
     * 标识步骤完成
     * 
     * @param step
     * @param action
     * @param user
     *            待办人员
     * @param endstatus
     * @param auditopinion
     *            反审核意见
     */
    protected void markFinished(StepDTO step, ActionDescDTO action, int user,
            String endstatus, String auditopinion) {
        // Records end date, done flag, the action taken, status, caller and opinion; the cancel
        // flag is not touched.
        step.setEnddate(SysDateDAO.getSysDate());
        step.setDone(true);
        step.setActiondescid(new Integer(action.getActiondescid()));
        step.setStatus(endstatus);
        step.setCaller(user);
        step.setAuditOpinion(auditopinion);
        wfDAO.update(step);
        if (Globals.DEBUG) {
            LogHelper.log("运行工作流", "完成工作流" + step.getWfid() + "动作" + action.getName());
        }

    }

    /**
     * 将指定工作流的末步骤作为当前步骤的前步骤，并结束这些工作流
     * 
     * @param wfContextList
     *            工作流交互对象
     * @param wfids
     *            被合并的工作流ID
     */
    public void doJoin(List wfContextList, int[] wfids) {
        // Steps of the given workflows that are no step's predecessor are linked as predecessors
        // of each context's current step; the "-1" term lets each workflow term start with " or ".
        StringBuffer query = new StringBuffer();
        query.append("from StepDTO step where");
        query.append(" not exists(from PreStepDTO pre where pre.prestep = step)");
        query.append(" and ( step.wfid = -1");
        ArrayList values = new ArrayList();
        for (int i = 0; i < wfids.length; i++) {
            query.append(" or step.wfid = ?");
            values.add(wfids[i] + "");
        }
        query.append(")");
        // With workflows 7 and 8 each having one last step, every context step gets two PreStepDTO
        // rows.
        List steps = wfDAO.find(query.toString(), values.toArray());
        for (Iterator iter = wfContextList.iterator(); iter.hasNext();) {
            WfContextDTO context = (WfContextDTO) iter.next();
            StepDTO currstep = context.getStep();
            for (Iterator stepiter = steps.iterator(); stepiter.hasNext();) {
                StepDTO pre = (StepDTO) stepiter.next();
                PreStepDTO prestep = new PreStepDTO();
                prestep.setCurstepid(currstep.getStepid());
                prestep.setPrestep(pre);
                wfDAO.create(prestep);
            }
        }

        // Each joined workflow is then set to state 3.
        for (int i = 0; i < wfids.length; i++) {
            WfDTO wf = findWfByID(wfids[i]);
            wf.setState((byte) 3);
            wfDAO.update(wf);
        }
    }

    /**
     * <p>
     * 自动执行动作
     * </p>
     * <p>
     * 系统日期大于到达日期 + 模板期限，执行模板的自动动作
     * </p>
     */
    public void autoDoAction() {
        // Selects unfinished steps of auto step definitions whose start date plus the definition's
        // days is not after the database date.
        StringBuffer query = new StringBuffer();
        query.append("select {s.*} from t_wfstep {s}, t_wfstepdesc sdesc ");
        query.append(" where s.stepdescid = sdesc.stepdescid ");
        query.append(" and sdesc.auto = 1 and s.startdate+sdesc.days <= sysdate ");
        query.append(" and s.done = 0 ");
        List list = wfDAO.createSQLQuery(query.toString(), "s",
                (stepDTOClass == null) ? (stepDTOClass = classForName("gov.calridor.fasp.wf.work.StepDTO"))
                        : stepDTOClass);
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            try {
                StepDTO step = (StepDTO) iter.next();
                // With input null each selected step goes to the catch block with 100306 and its
                // stack trace is printed; one step's error does not stop the loop.
                VoucherDTO input = null;
                // throws exception if no voucher
                if (input == null) {
                    throw new AppException("100306");
                }
                Iterator it = getAvailableActionsForStep(step,
                        step.getCaller(), input).iterator();
                if (it.hasNext()) {
                    WfContextDTO context = (WfContextDTO) it.next();
                    context.getAction();
                }
            } catch (AppException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Among actions of the workflow's definition with this funcid, one recorded on the step
     * returns at once; otherwise the last action from the step's definition whose status params
     * accept the step's status is kept, or null.
     */
    protected ActionDescDTO getActionByOperattype(int operattype, StepDTO step) {
        WfDTO wf = findWfByID(step.getWfid());
        List actions = actionDescBO.findAllByWf(wf.getWfdesc().getWfdescid());
        ActionDescDTO action = null;
        for (Iterator iter = actions.iterator(); iter.hasNext();) {
            ActionDescDTO a = (ActionDescDTO) iter.next();
            if (a.getFuncid() != null && a.getFuncid() == operattype) {
                if ((step.getActiondescid() != null)
                        && step.getActiondescid().intValue() == a
                                .getActiondescid()) {
                    // 匹配动作
                    action = a;
                    break;
                }
                if (step.getStepdescid() == a.getSrcstep().getStepdescid()) {
                    // 匹配步骤
                    if (checkActionStatusparams(a, step))
                        action = a;
                    continue;
                }

            }
        }
        return action;
    }

    /**
     * Unlike checkActionEndStatus this passes if any condition accepts the status or has no param:
     * params "10" and "20" accept status "20" here.
     */
    private boolean checkActionStatusparams(ActionDescDTO action, StepDTO step) {
        boolean cond = false;
        if (action.getConditions().size() == 0) {
            cond = true;
        } else {

            for (Iterator iter = action.getConditions().iterator(); iter
                    .hasNext();) {
                ConditionDescDTO condition = (ConditionDescDTO) iter.next();
                if (condition.getParam() != null
                        && condition.getParam().length() > 0) {
                    String result[] = condition.getParam().split("\\s");
                    for (int x = 0; x < result.length; x++) {
                        if (result[x].equalsIgnoreCase(step.getStatus())) {
                            cond = true;
                            break;
                        }
                    }
                } else {
                    cond = true;

                }

            }
        }
        return cond;
    }

    /**
     * 查询下一步功能节点
     * 
     * @param vch
     *            凭证
     * @return 凭证
     * @throws AppException
     */
    public List nextOperate(List vch, UserDTO user, int accuser)
            throws AppException {
        // Annotates each voucher in place with the next operation type, whether the user may run
        // it, and the operation type of the action that led to the current step, and returns the
        // same list.
        String query = "from StepDTO s where s.done = ? and s.wfid = ?";
        String querypre = "select p.prestep.actiondescid,p.prestep.stepid from PreStepDTO p where p.curstepid = ?";
        int userid = user.getUserid();
        // Permission uses userid and accuser, while inner conditions use the delegator when one is
        // given.
        int realuser = (accuser > 0) ? accuser : userid;

        Boolean notDone = new Boolean(false);
        HashMap stepopermap = new HashMap();
        HashMap vouchertable = new HashMap();

        for (Iterator iter = vch.iterator(); iter.hasNext();) {
            VoucherDTO voucher = (VoucherDTO) iter.next();
            Integer wfid = new Integer(voucher.getWfid());
            Object[] param = { notDone, wfid };
            List steps = wfDAO.find(query, param);
            // A voucher whose workflow has no unfinished step is left without any of these fields
            // set.
            if (steps.size() == 0) {
                continue;
            }
            // Only the first unfinished step returned is considered.
            StepDTO step = (StepDTO) steps.get(0);
            StepDescDTO stepdesc = stepDescBO.find(step.getStepdescid());
            // Per step definition, operation types are cached under the Integer id and
            // funcid-to-actions sets under the StepDescDTO object, both in the same map.
            if (stepopermap.get(step.getStepdescid()) == null) {
                List actions = actionDescBO.findAllBySrcStep(stepdesc);
                HashMap opermap = new HashMap();
                HashMap actopermap = new HashMap();
                Iterator actiter = actions.iterator();
                while (actiter.hasNext()) {
                    ActionDescDTO action = (ActionDescDTO) actiter.next();
                    // Sub-actions are left out, and actions without funcid are dropped.
                    if (action.getMainactiondescid() == null) {
                        // 不为子动作
                        Integer operid = action.getFuncid();
                        if (actopermap.keySet().contains(operid)) {
                            ((HashSet) actopermap.get(operid)).add(action);
                        } else {
                            if (null != operid) {
                                OperatTypeDTO operatype = paservice.findOperattype(operid);
                                opermap.put(operid, operatype);
                                HashSet set = new HashSet();
                                set.add(action);
                                actopermap.put(operid, set);
                            }
                        }
                    }
                }
                stepopermap.put(step.getStepdescid(), opermap);
                stepopermap.put(stepdesc, actopermap);
            }
            HashMap opermap = (HashMap) stepopermap.get(step.getStepdescid());
            HashMap actopermap = (HashMap) stepopermap.get(stepdesc);
            ActionDescDTO nextAction = null;
            // HashMap key order decides which operation type is tried first.
            Iterator omiter = opermap.keySet().iterator();
            while (omiter.hasNext()) {
                Integer operid = (Integer) omiter.next();
                OperatTypeDTO operatype = (OperatTypeDTO) opermap.get(operid);
                boolean flag = false;
                HashSet set = (HashSet) actopermap.get(operid);
                Iterator actiter = set.iterator();
                while (actiter.hasNext()) {
                    ActionDescDTO action = (ActionDescDTO) actiter.next();
                    String vouchertypeid = String.valueOf(voucher.getVchtypeid());
                    String tablecode = null;
                    // Table codes are cached per voucher type id.
                    if (vouchertable.get(vouchertypeid) == null) {
                        VoucherTypeDTO vouchertype = paservice.findVchTypeByID(vouchertypeid);
                        tablecode = vouchertype.getTable().getTablecode();
                        vouchertable.put(vouchertypeid, tablecode);
                    }
                    tablecode = (String) vouchertable.get(vouchertypeid);
                    if (!checkStepStatus(step, action)
                            || !checkRuleCondition(action, voucher, tablecode)) {
                        continue;
                    }
                    // The first action whose status and first rule fit sets nextAction and the
                    // operation type; permission plus inner conditions decide operenabled, and
                    // both loops end.
                    nextAction = action;
                    voucher.setOpertype(operid);
                    WfDescDTO wfdesc = wfDescBO.findWfDescByID(action.getWfdescid());
                    if (checkPermission(userid, accuser, action, wfdesc)
                            && checkInnerCondition(realuser, step, action)) {
                        voucher.setOperenabled(true);
                    } else {
                        voucher.setOperenabled(false);
                    }
                    flag = true;
                    break;
                }
                if (flag)
                    break;
            }

            // Walks back through predecessors until one's action differs from nextAction and leads
            // into nextAction's source step, or any one when nextAction is null; if none qualifies
            // it moves to the last predecessor examined and repeats, stopping when there are none.
            Integer curstepid = new Integer(step.getStepid());
            while (true) {
                List prelist = wfDAO.find(querypre, curstepid);
                if (prelist.isEmpty()) {
                    break;
                }
                boolean find = false;
                Integer prestepid = null;
                Iterator preiter = prelist.iterator();
                while (preiter.hasNext()) {
                    Object[] values = (Object[]) preiter.next();
                    int actionid = ((Integer) values[0]).intValue();
                    prestepid = (Integer) values[1];
                    ActionDescDTO preaction = actionDescBO.find(actionid);
                    if (nextAction != null
                            && (preaction.getActiondescid() == nextAction.getActiondescid()
                            || preaction.getDeststep().getStepdescid() != nextAction.getSrcstep().getStepdescid())) {
                        continue;
                    }
                    if(null != preaction.getFuncid()){
                        // Several qualifying predecessors in one list each overwrite this value,
                        // so the last one wins.
                        voucher.setLastopertype(preaction.getFuncid());
                    }
                    find = true;
                }
                if (find)
                    break;
                curstepid = prestepid;
            }
        }
        return vch;
    }

    /**
     * 将超期的流程设置为结束状态
     */
    public void autoFinishWf() {
        // regUser is called before the DAO is used; every overdue workflow is set to state 3 and
        // all are saved in one updateAll.
        SecureUtil.regUser();
        List wfs = wfDAO.findOverdueWf();
        for (Iterator iter = wfs.iterator(); iter.hasNext();) {
            WfDTO wf = (WfDTO) iter.next();
            wf.setState((byte) 3);
        }
        wfDAO.updateAll(wfs);
    }

    /**
     * @return process
     */
    public IWfProcess getProcess() {
        return process;
    }

    /**
     * @param process
     *            Set process
     */
    public void setProcess(IWfProcess process) {
        // Must be set before doActions or doActions2 hands contexts over.
        this.process = process;
    }

    /**
     * @param actionDescBO
     *            设置 actionDescBO
     */
    public void setActionDescBO(ActionDescBO actionDescBO) {
        this.actionDescBO = actionDescBO;
    }

    /**
     * @param stepDescBO
     *            设置 stepDescBO
     */
    public void setStepDescBO(StepDescBO stepDescBO) {
        this.stepDescBO = stepDescBO;
    }

    /**
     * @param userBO
     *            设置 userBO
     */
    public void setUserBO(UserBO userBO) {
        this.userBO = userBO;
    }

    /**
     * @param wfDAO
     *            设置 wfDAO
     */
    public void setWfDAO(IWfDAO wfDAO) {
        this.wfDAO = wfDAO;
    }

    /**
     * @param wfDescBO
     *            设置 wfDescBO
     */
    public void setWfDescBO(WfDescBO wfDescBO) {
        this.wfDescBO = wfDescBO;
    }

    /**
     * @return scopeRule
     */
    public IScopeRuleService getScopeRule() {
        return scopeRule;
    }

    /**
     * @param scopeRule
     *            设置 scopeRule
     */
    public void setScopeRule(IScopeRuleService scopeRule) {
        this.scopeRule = scopeRule;
    }

    /**
     * @param dicservice
     *            设置 dicservice
     */
    public void setDicservice(IDictionaryService dicservice) {
        this.dicservice = dicservice;
    }

    /**
     * @return actionDescBO
     */
    public ActionDescBO getActionDescBO() {
        return actionDescBO;
    }

    /**
     * @return stepDescBO
     */
    public StepDescBO getStepDescBO() {
        return stepDescBO;
    }

    /**
     * @return wfDescBO
     */
    public WfDescBO getWfDescBO() {
        return wfDescBO;
    }

    /**
     * @param paservice
     *            设置 paservice
     */
    public void setPaservice(IPaService paservice) {
        this.paservice = paservice;
    }

    /**
     * @return paservice
     */
    public IPaService getPaservice() {
        return paservice;
    }

    /**
     * @param accreditService
     *            设置 accreditService
     */
    public void setAccreditService(IAccreditBPO accreditService) {
        this.accreditService = accreditService;
    }

    /**
     * @return accreditService
     */
    public IAccreditBPO getAccreditService() {
        return accreditService;
    }

    public MenuBO getMenuBO() {
        return menuBO;
    }

    public void setMenuBO(MenuBO menuBO) {
        this.menuBO = menuBO;
    }

    /**
     * @return wfStatusBO
     */
    public WfStatusBO getWfStatusBO() {
        return wfStatusBO;
    }

    /**
     * @param wfStatusBO
     *            设置 wfStatusBO
     */
    public void setWfStatusBO(WfStatusBO wfStatusBO) {
        this.wfStatusBO = wfStatusBO;
    }

    public WfCustomConditionBO getWfCustomConditionBO() {
        return wfCustomConditionBO;
    }

    public void setWfCustomConditionBO(WfCustomConditionBO wfCustomConditionBO) {
        this.wfCustomConditionBO = wfCustomConditionBO;
    }
    /**
     * @param systemSetService 设置systemSetService
     */
    public void setSystemSetService(ISystemSetService systemSetService) {
        this.systemSetService = systemSetService;
    }

    /**
     * Filled on first use by the conditional expressions at the logging and query call sites.
     */
    private static Class wfBOClass;

    private static Class enumItemDTOClass;

    private static Class stepDTOClass;

    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError with the original as cause, so call
     * sites need no checked exception handling.
     */
    static Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
        }
    }

}
