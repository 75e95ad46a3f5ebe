/*
 * Interprets single script lines by their leading keyword and returns a readable result message.
 * The init, exec and fail lines share one shape: keyword, one space, a command name and a
 * parenthesised parameter list. The name is resolved to a Command through ExplainFactory, the
 * parameters go to setParam, and then execute runs. fail inverts the outcome and reports success
 * only when execute throws, while validate lines are handed to a Validate whose validate()
 * supplies the message.
 */
package gov.calridor.fasp.bctest.script.core;

import gov.calridor.fasp.AppException;
import gov.calridor.fasp.bctest.script.explain.Command;
import gov.calridor.fasp.bctest.script.explain.ExplainFactory;
import gov.calridor.fasp.bctest.script.explain.Validate;

import org.apache.commons.lang.StringUtils;

public class Eval {

    /**
     * 执行单行脚本
     * @param cmd 脚本命令
     * @throws AppException
     */
    public static String evalCommand(String cmd) throws AppException {
        // 执行 init语句
        if (cmd.startsWith("init"))
            return evalInit(cmd);

        // 执行 exec语句
        if (cmd.startsWith("exec"))
            return evalExec(cmd);

        // 执行fail语句，并检查抛出异常
        if (cmd.startsWith("fail"))
            return evalFail(cmd);

        // 执行validate语句
        if (cmd.startsWith("validate"))
            return evalValidate(cmd);

        // 执行out输出语句
        if (cmd.startsWith("out"))
            return cmd.substring(4, cmd.length());

        // Reached when no prefix matches; prefixes are case-sensitive, so a line starting "Init"
        // lands here.
        return "无效行:";
    }

    /**
     * 执行 init语句，给参数提供值
     * 
     * @param line
     * @return String
     */
    public static String evalInit(String line) throws AppException {
        // Drops the five characters of "init "; for example "init acct(2024)" becomes
        // "acct(2024)", giving command "acct" and param "2024".
        line = line.substring(5, line.length()).trim();
        int start = line.indexOf("(");
        int end = line.lastIndexOf(")");
        // A line with no "(" makes start -1, and substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        String command = line.substring(0, start).trim();
        // lastIndexOf keeps nested parentheses inside the parameter, so "f(a(b))" yields the param
        // "a(b)".
        String param = line.substring(start + 1, end).trim();
        Command commd = ExplainFactory.getCommand(command);
        StringBuffer msg = new StringBuffer("初始化[" + command + "]");

        // Unlike exec, the whole parameter text goes to setParam in one call, with any semicolons
        // left in it.
        if (StringUtils.isNotBlank(param)) {
            commd.setParam(param);
            msg.append("参数-" + param);
        }
        commd.execute();
        msg.append(" 完成");
        return msg.toString();
    }

    /**
     * 执行 exec语句，参数以分号分隔
     * @param line
     * @throws AppException
     */
    public static String evalExec(String line) throws AppException {
        line = line.substring(5, line.length()).trim();
        int start = line.indexOf("(");
        int end = line.lastIndexOf(")");
        String command = line.substring(0, start).trim();
        String params = line.substring(start + 1, end).trim();
        StringBuffer msg = new StringBuffer("命令[" + command + "]执行...\n");

        Command commd = ExplainFactory.getCommand(command);
        if (StringUtils.isNotBlank(params)) {
            // setParam is called once per semicolon-separated piece, in order and untrimmed, so
            // "a=1; b=2" passes "a=1" and then " b=2".
            String pms[] = params.split(";");
            for (int i = 0; i < pms.length; i++) {
                commd.setParam(pms[i]);
                msg.append("参数解析 - " + pms[i].trim() + "\n");
            }
        }
        commd.execute();
        msg.append("命令执行成功");
        return msg.toString();
    }

    /**
     * 执行fail语句，并检查抛出异常
     * @param line
     * @throws AppException
     */
    public static String evalFail(String line) throws AppException {
        line = line.substring(5, line.length()).trim();
        int start = line.indexOf("(");
        int end = line.lastIndexOf(")");
        String command = line.substring(0, start).trim();
        String params = line.substring(start + 1, end).trim();
        StringBuffer msg = new StringBuffer("断言异常[" + command + "]执行...\n");

        Command commd = ExplainFactory.getCommand(command);
        if (StringUtils.isNotBlank(params)) {
            String pms[] = params.split(";");
            for (int i = 0; i < pms.length; i++) {
                commd.setParam(pms[i]);
                msg.append("参数解析 - " + pms[i].trim() + "\n");
            }
        }
        // Any Exception thrown by execute counts as the expected failure, but exceptions from
        // ExplainFactory or setParam above are not caught and propagate.
        try {
            commd.execute();
        } catch (Exception e) {
            // 期望的异常：断言成功
            msg.append("成功:异常-" + e.getMessage());
            return msg.toString();
        }
        // A normal return from execute means the assertion failed; this message leaves out the
        // parameter log gathered in msg.
        return "失败，未发现异常";
    }

    /**
     * 执行validate语句
     * @param line
     * @throws AppException
     */
    public static String evalValidate(String line) throws AppException {
        // Skips "validate" and the character after it (nine characters); the rest is passed
        // unsplit for ExplainFactory to parse.
        line = line.substring(9, line.length()).trim();
        Validate v = ExplainFactory.getValidate(line);
        String msg = v.validate();
        return msg;
    }

}
