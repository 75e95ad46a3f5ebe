/*
 * Builds a text condition that limits which rows a user may see, for a given menu and either a
 * table name and code or an element code. Each calculation loads the user's active grant-and-role
 * pairs and may narrow them by menu through DataRightBO. It then turns each grant rule and role
 * rule into conditions and combines them per role with the role manager's condition, which it gets
 * by recursing on that manager. A visited set carries the users on the current manager chain so
 * that a looping chain stops. The two parameter families run the same steps and differ only in
 * which DataRightBO rule method they call.
 */
package gov.calridor.fasp.ca.data;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.ca.role.RoleDTO;
import gov.calridor.fasp.ca.user.UserBO;
import gov.calridor.fasp.ca.user.UserDTO;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 
 * 数据域逻辑,外部可继承实现以使用自定义规则的运算.
 * 
 */
public class DataRightCalculateBO {
    private IDataRightDAO dataDAO;

    private UserBO userBO;

    private DataRightBO dataRightBO;

    /**
     * 根据指定的菜单和用户id获取数据和规则
     * 
     * @param menuid
     * 
     * @param userid
     * @param tablename
     * @param tablecode
     * @return
     * @throws AppException
     */
    public String findDataRightByMenu(int menuid, int userid, char tablename,
            String tablecode) throws AppException {
        // Public entry point. The calculation keeps a StringBuffer so blocks can be appended and
        // bracketed, and only the finished condition is turned into a String here.
        return calculateDataRight(menuid, userid, tablename, tablecode)
                .toString();
    }

    public String findDataRightByMenu(int menuid, int userid,
            String elementCode) throws AppException {
        return calculateDataRight(menuid, userid, elementCode).toString();
    }

    /*
     * 类型为2的用户直接返回"(1=1)",不受限制.
     * 如果匹配上的角色的个数为0,那么直接返回"( 1!=1 )",即此用户没有可以访问的数据.
     * 否则每个角色的条件(管理者条件、数据域规则、角色规则)取交集,各角色的结果再取并集.
     */
    protected StringBuffer calculateDataRight(int menuid, int userid,
            char tablename, String tablecode) throws AppException {
        // Starts a fresh manager chain with an empty visited set; only the recursive calls pass a
        // populated one.
        return calculateDataRight(menuid, userid, tablename, tablecode, new HashSet());
    }

    /*
     * visited 为管理者链上正在计算的用户,链上再遇到同一用户时不再递归,按没有数据返回"( 1!=1 )".
     */
    protected StringBuffer calculateDataRight(int menuid, int userid,
            char tablename, String tablecode, Set visited) throws AppException {

        // The type check comes before the visited check, so a type 2 user yields (1=1) even when
        // reached again on the chain. A user that find returns as null is not rejected and goes on
        // to the role query.
        UserDTO user = userBO.find(userid);
        if (user != null && user.getType() == 2) {
            return new StringBuffer("(1=1)");
        }
        // The id is boxed so the set compares users by value; add returns false when this user is
        // already on the chain.
        if (!visited.add(new Integer(userid))) {
            return new StringBuffer("( 1!=1 )");
        }

        StringBuffer sb = new StringBuffer();

        StringBuffer query = new StringBuffer();
        query.append("select distinct dr,role from DataRightDTO dr,");
        query.append(" RoleDTO role where dr.roleid = role.roleid ");
        query.append(" and dr.accreditid is null and role.state = 1  ");
        query.append(" and dr.userid = ?");
        // Only grants with a null accreditid whose role has state 1 count. Each row comes back as
        // an Object[] with the grant at index 0 and its role at index 1, which the loop below
        // casts.
        List list = dataDAO.find(query.toString(), new Integer(userid));

        // A menuid of 0 or below skips menu filtering, so every active role of the user takes
        // part.
        if (menuid > 0) {
            list = dataRightBO.filterRole(menuid, list);
        }

        if ((list.size() == 0)) {
            sb.append("( 1!=1 )");
            return sb;
        }

        // 找角色的管理者用户
        String querym = "select user from UserDTO user, RoleDTO role where user.userid = role.managerid and role.roleid = ?";

        Iterator it = list.iterator();
        while (it.hasNext()) {
            StringBuffer rule1 = null;
            String rule2 = null;
            String rule3 = null;

            Object[] obj = (Object[]) it.next();
            DataRightDTO dr = (DataRightDTO) obj[0];
            RoleDTO role = (RoleDTO) obj[1];

            int ruleid2 = 0;
            int ruleid3 = 0;
            /*
             * 处理dR与role中的业务规则
             */

            if (dr.getRuleid() != null) {
                ruleid2 = dr.getRuleid().intValue();
                rule2 = dataRightBO.executeRule(ruleid2, tablecode, tablename);
            }

            if (role.getRuleid() != null) {
                ruleid3 = role.getRuleid().intValue();
                rule3 = dataRightBO.executeRule(ruleid3, tablecode, tablename);
            }

            /*
             * 如果角色有管理者:
             * 类型为1的管理者递归计算其数据权限,
             * 类型为2的管理者不受限制,条件为"1=1"
             */
            Iterator ituser = dataDAO.find(querym, dr.getRoleid()).iterator();
            // Only the first manager row is read. A manager whose type is neither 1 nor 2 leaves
            // rule1 null, so the block rests on the grant and role rules alone.
            if (ituser.hasNext()) {
                UserDTO manager = (UserDTO) ituser.next();
                // Each recursion gets its own copy of visited, so sibling roles do not share
                // state. A manager reached through two roles is computed for each, and only a
                // repeat along one chain stops it.
                if (manager.getType() == 1) {
                    // The manager's whole condition is nested here. A manager with no roles, or
                    // one already on this manager chain, contributes "( 1!=1 )", which makes that
                    // role's block match nothing.
                    rule1 = calculateDataRight(menuid, manager.getUserid(),
                            tablename, tablecode, new HashSet(visited));
                } else if (manager.getType() == 2) {
                    rule1 = new StringBuffer("1=1");
                }
            }
            // A role whose manager, grant and role rules all come out null adds the unrestricted
            // block "1=1".
            andString(sb, rule1, rule2, rule3);
        }
        // Every role adds a block, so the union of the roles is wrapped in one pair of brackets.
        if (sb.length() > 0) {
            sb.insert(0, " ( ").append(" ) ");
        }
        return sb;
    }

    protected StringBuffer calculateDataRight(int menuid, int userid,
            String elementCode) throws AppException {
        // Element-code variant, again starting with an empty manager chain.
        return calculateDataRight(menuid, userid, elementCode, new HashSet());
    }

    /**
     * Same steps as the table variant above, but grant and role rules are resolved with
     * executeElementCodeRule against the element code instead of a table name and code.
     */
    protected StringBuffer calculateDataRight(int menuid, int userid,
            String elementCode, Set visited) throws AppException {
        UserDTO user = userBO.find(userid);
        if (user != null && user.getType() == 2) {
            return new StringBuffer("(1=1)");
        }
        if (!visited.add(new Integer(userid))) {
            return new StringBuffer("( 1!=1 )");
        }

        StringBuffer sb = new StringBuffer();

        StringBuffer query = new StringBuffer();
        query.append("select distinct dr,role from DataRightDTO dr,");
        query.append(" RoleDTO role where dr.roleid = role.roleid ");
        query.append(" and dr.accreditid is null and role.state = 1  ");
        query.append(" and dr.userid = ?");
        List list = dataDAO.find(query.toString(), new Integer(userid));

        if (menuid > 0) {
            list = dataRightBO.filterRole(menuid, list);
        }

        if ((list.size() == 0)) {
            sb.append("( 1!=1 )");
            return sb;
        }

        // 找角色的管理者用户
        String querym = "select user from UserDTO user, RoleDTO role where user.userid = role.managerid and role.roleid = ?";

        Iterator it = list.iterator();
        while (it.hasNext()) {
            StringBuffer rule1 = null;
            String rule2 = null;
            String rule3 = null;

            Object[] obj = (Object[]) it.next();
            DataRightDTO dr = (DataRightDTO) obj[0];
            RoleDTO role = (RoleDTO) obj[1];

            int ruleid2 = 0;
            int ruleid3 = 0;
            /*
             * 处理dR与role中的业务规则
             */

            if (dr.getRuleid() != null) {
                
                ruleid2 = dr.getRuleid().intValue();
                rule2 = dataRightBO.executeElementCodeRule(ruleid2, elementCode);
            }

            if (role.getRuleid() != null) {
                ruleid3 = role.getRuleid().intValue();
                rule3 = dataRightBO.executeElementCodeRule(ruleid3, elementCode);
            }

            /*
             * 如果角色有管理者:
             * 类型为1的管理者递归计算其数据权限,
             * 类型为2的管理者不受限制,条件为"1=1"
             */
            Iterator ituser = dataDAO.find(querym, dr.getRoleid()).iterator();
            if (ituser.hasNext()) {
                UserDTO manager = (UserDTO) ituser.next();
                if (manager.getType() == 1) {
                    // Copies visited per role, as in the table variant, so only a loop along one
                    // manager chain is cut off.
                    rule1 = calculateDataRight(menuid, manager.getUserid(),
                            elementCode, new HashSet(visited));
                } else if (manager.getType() == 2) {
                    rule1 = new StringBuffer("1=1");
                }
            }
            andString(sb, rule1, rule2, rule3);
        }
        if (sb.length() > 0) {
            sb.insert(0, " ( ").append(" ) ");
        }
        return sb;
    }

    /**
     * 根据数据权限和 角色将生成的条件取交集
     * 
     * @param sb
     * @param rule1
     * @param rule2
     * @param rule3
     */
    private void andString(StringBuffer sb, StringBuffer rule1, String rule2,
            String rule3) {

        // Builds one role block: the manager condition goes in unbracketed, then each business
        // rule as ' and (rule) '. Example: rule1 '(1=1)', rule2 'a' and rule3 null give '(1=1) and
        // (a) ', which is wrapped to ' ((1=1) and (a) ) '.
        StringBuffer andsb = new StringBuffer();

        if (rule1 != null) {
            andsb.append(rule1);
        }

        if (rule2 != null) {
            andsb.append(" and (").append(rule2).append(") ");
        }

        if (rule3 != null) {
            andsb.append(" and (").append(rule3).append(") ");
        }
        // 角色没有管理者,也没有业务规则,不受限制
        if (andsb.length() == 0) {
            andsb.append("1=1");
        }
        // With no manager condition the text begins with ' and', and those four characters are
        // cut. Example: rule2 'a' and rule3 'b' give ' and (a)  and (b) ', trimmed to ' (a)  and
        // (b) '.
        if (andsb.indexOf(" and") == 0) {
            andsb.delete(0, 4);
        }

        andsb.insert(0, " (").append(") ");
        // ' or ' goes only between blocks, so the first role's block starts the buffer without a
        // separator.
        if (sb.length() > 0) {
            sb.append(" or ");
        }
        sb.append(andsb);

    }

    public IDataRightDAO getDataDAO() {
        return dataDAO;
    }

    /**
     * The calculation methods call dataDAO, userBO and dataRightBO without null checks, so all
     * three setters must run before use.
     */
    public void setDataDAO(IDataRightDAO dataDAO) {
        this.dataDAO = dataDAO;
    }

    public DataRightBO getDataRightBO() {
        return dataRightBO;
    }

    public void setDataRightBO(DataRightBO dataRightBO) {
        this.dataRightBO = dataRightBO;
    }

    public UserBO getUserBO() {
        return userBO;
    }

    public void setUserBO(UserBO userBO) {
        this.userBO = userBO;
    }

}
