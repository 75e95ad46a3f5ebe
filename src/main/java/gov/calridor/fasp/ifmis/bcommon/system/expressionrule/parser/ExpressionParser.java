/*
 * Converts an infix arithmetic string built from operands, + - * / ^, parentheses and spaces into
 * a postfix token stack with the two-stack shunting-yard method, then evaluates that postfix with
 * doubles. convertToPostfix must run before either numberCalculate; both evaluators read a clone
 * of expressionStruct, so they can be called repeatedly. One evaluator resolves operand names
 * through a parameter map, the other accepts literals only. getNext is the shared tokeniser,
 * driven by the npos cursor that convertToPostfix and getParaments both reset and advance, which
 * is why both are synchronized.
 */
package gov.calridor.fasp.ifmis.bcommon.system.expressionrule.parser;

import gov.calridor.fasp.AppException;

import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 只是做了转换！
 *  1、必须保证表达式的正确性
 *  2、必须在传入数据的时候，数据必须准来，该是参数的地方，就是参数，该是数字的地方就是数字，不能把字符串传进来！
 */
public class ExpressionParser {

    public static String SIN = "SIN";

    public static String COS = "COS";

    public static String TAN = "TAN";

    public static String ASIN = "ASIN";

    public static String ACOS = "ACOS";

    public static String ATAN = "ATAN";

    public static String EXP = "EXP";

    public static String LOG = "LOG";

    public static String SQRT = "SQRT";

    public static String FABS = "FABS";

    /**
     * Returns the infix text exactly as passed to the constructor.
     */
    public String getExp() {
        return strExpressionBuf;
    }

    /**
     * Each character here ends an operand and is returned as a one-character token; the same set
     * decides isOperator, so parentheses count as operators there.
     */
    private static String strOperationTable = "+-*/^()";

    /*
    * strExpressionBuf 为中缀表达式
    * */
    private String strExpressionBuf;

    /**
     * Holds the postfix tokens with the first one on top, so popping yields them in evaluation
     * order; nothing clears it, and convertToPostfix pushes onto whatever it holds.
     */
    private Stack expressionStruct = new Stack();

    /**
     * Cursor into strExpressionBuf, advanced only by getNext.
     */
    private int npos = 0;

    /**
     * 得到表达式的下一段内容！
     *
     * @return
     */
    private String getNext() {
        // Splits on a space or an operator: "2*3/(2-1)" yields 2, *, 3, /, (, 2, -, 1, ). Once
        // npos reaches the end it returns an empty string, which stops the callers' loops.
        StringBuffer result = new StringBuffer();
        char c = 0;
        int beginPos = npos;
        while (npos < strExpressionBuf.length()) {
            c = strExpressionBuf.charAt(npos);
            // Only the space character separates; a tab becomes part of an operand.
            if (" ".indexOf(c) != -1) {
                // 空格单独作为一段返回，或结束当前段
                if (beginPos == npos) {
                    npos++;
                    result.append(c);
                }
                break;
            }
            // The first character is always taken; if it is an operator the token ends there,
            // otherwise scanning continues.
            if (beginPos == npos) {
                npos++;
                result.append(c);
                if (strOperationTable.indexOf(c) == -1) {
                    continue;
                }
                break;
            }
            // Later characters join the operand until an operator stops it, left unread for the
            // next call.
            if (strOperationTable.indexOf(c) == -1) {
                result.append(c);
                npos++;
                continue;
            } else {
                break;
            }
        }
        return result.toString();
    }

    /**
     * 构造函数：用来初始化！
     * @param _strExpressionBuf
     */
    public ExpressionParser(String _strExpressionBuf) {
        this.strExpressionBuf = _strExpressionBuf;
    }

    /**************************************************************************
    *
    *  方法名称： 中缀表达式转换成後缀表达式   Convert-To-Postfix
    *  方法简述： 将中缀表达式转换成後缀表达式
    *
    **************************************************************************/
    public synchronized void convertToPostfix() throws AppException {
        // Restarts the scan from the beginning, since getParaments may have left npos at the end.
        npos = 0;
        String s = getNext();
        Stack st = new Stack();    //暂时存放运算符
        // rSt gathers output in postfix order with the last token on top; the closing loop
        // reverses it into expressionStruct.
        Stack rSt = new Stack();   //转换顺序相反
        while ((s != null) && (!"".equals(s))) {
            if (isBlank(s)) {
                s = getNext();
                continue;
            }
            if (isOpenParenthesis(s)) { //遇左括号，将入堆栈；
                st.push(s);
            } else if (isCloseParenthesis(s)) { //遇右括号，从堆栈中弹出运算符，直到遇到左括号；
                String as = null;
                // A ')' with nothing on the operator stack has no matching '(' and throws
                // AppException.
                if (st.isEmpty()) {
                    throw new AppException("0","\u9519\u8bef\uff1a\u7f3a\u5c11(");
                }
                as = (String) st.pop();
                // The matching '(' is popped and dropped, and the ')' is never pushed, so neither
                // reaches the output.
                while (!isOpenParenthesis(as)) {
                    rSt.push(as);
                    if (st.isEmpty()) {
                        throw new AppException("0","\u9519\u8bef\uff1a\u7f3a\u5c11(");
                    }
                    as = (String) st.pop();
                }
            } else if (isOperator(s)) {  //遇到运算符，如果堆栈为空，直接进栈运算符；否则， 
                //从栈顶开始，如果栈顶运算符优先级大于等于当前运算符优先级， 
                //就将此运算符弹出，直到栈空或栈顶运算符优先级较小为止，弹出运算符的顺序即为後缀表达式的尾部；
                if (!st.isEmpty()) {
                    String as = (String) st.pop();
                    // Equal priority also pops, so every operator, ^ included, groups from the
                    // left: "2^3^2" becomes 2 3 ^ 2 ^ and evaluates to 64. A '(' has priority 0
                    // and stops the popping.
                    while (priority(as) >= priority(s)) {
                        rSt.push(as);
                        if (st.isEmpty()) {
                            as = null;
                            break;
                        }
                        as = (String) st.pop();
                    }
                    // The operator that stopped the loop had lower priority, so it goes back under
                    // the new one.
                    if (as != null) {
                        st.push(as);
                    }
                }
                st.push(s);
            } else {                    //运算数字，直接输出到结果中;
                // There is no unary minus: "-5" tokenises as -, 5, and evaluation then lacks a
                // left operand.
                rSt.push(s);
            }
            s = getNext();
        }
        while (!st.isEmpty()) {
            String as = (String) st.pop();
            // An unclosed '(' left on the stack throws AppException.
            if (isOpenParenthesis(as)) {
                throw new AppException("0","\u9519\u8bef\uff1a\u7f3a\u5c11)");
            }
            if (isCloseParenthesis(as)) {
                throw new AppException("0","\u9519\u8bef\uff1a\u7f3a\u5c11(");
            }
            rSt.push(as);
        }
        // For "2*3/(2-1)+5*(4-1)" expressionStruct ends as 2 3 * 2 1 - / 5 4 1 - * + with 2 on
        // top.
        while (!rSt.empty()) {
            expressionStruct.push(rSt.pop());
        }
    }

    /**************************************************************************
    *
    *  方法名称： 计算值    Calculate
    * @param parameterMap
     * @return
     */
    public double numberCalculate(Map parameterMap) throws AppException {
        Stack tSt = new Stack();
        // Working on a clone leaves expressionStruct intact for later calls.
        Stack temp = (Stack)expressionStruct.clone();
        while(!temp.empty()){
            String a = (String) temp.pop();
            if(isOperator(a)){
                // The first pop is the right operand, so for 8 2 - d1 is 2, d2 is 8 and the result
                // is 6; too few operands make pop throw EmptyStackException.
                String str1 = (String) tSt.pop();
                String str2 = (String) tSt.pop();
                //转化数值
                double d1 = transformationNumber(str1,parameterMap);
                double d2 = transformationNumber(str2,parameterMap);
                double d3 = 0;
                if ("+".equals(a)) {
                    d3 = d2 + d1;
                } else if ("-".equals(a)) {
                    d3 = d2 - d1;
                } else if ("*".equals(a)) {
                    d3 = d2 * d1;
                } else if ("/".equals(a)) {
                    d3 = d2 / d1;
                } else if ("^".equals(a)) {
                    d3 = Math.pow(d2, d1);
                }
                // Intermediate results go back as strings and are parsed again by
                // transformationNumber when an operator consumes them.
                tSt.push(String.valueOf(d3));
            } else {
                tSt.push(a);
            }
        }
        // A single-operand expression is parsed directly here without map lookup, so a lone
        // parameter name throws NumberFormatException.
        return Double.parseDouble((String) tSt.pop());
    }

    /**
     * 获取 参数数组
     *
     * @return Set
     */
    public synchronized Set getParaments() throws AppException {
        Set result = new TreeSet();
        // Shares npos with convertToPostfix, so it resets the cursor; synchronized on the instance
        // keeps the two scans from interleaving.
        npos = 0;
        String s = getNext();
        while ((s != null) && (!"".equals(s))) {
            if (isBlank(s)) {
                s = getNext();
                continue;
            }
            // Keeps tokens that are neither operators nor numeric literals, upper-cased and
            // sorted: "A*(B+2.5)" gives {A, B}.
            if (!isOperator(s) && !isNumeric(s)) {
                result.add(s.toUpperCase());
            }
            s = getNext();
        }
        return result;
    }

    /**
     * 转换数串
     * @param str1
     * @param parameterMap
     * @return
     */
    private double transformationNumber(String str1,Map parameterMap) throws AppException {
        double d = 0;
        // Tokens are looked up exactly as written, so keys must match their case. A present key
        // with a null or empty value yields 0, and a non-numeric value throws AppException.
        if (parameterMap.containsKey(str1)) {
            String value = (String) parameterMap.get(str1);
            if (null != value && !"".equals(value)) {
                try {
                    //数字参数，不能传一个字符串过来，只能是数字，带小数的那种
                    d = Double.valueOf(value);
                } catch (NumberFormatException nfE) {
                    throw new AppException("0","\u6570\u503c\u8f6c\u6362\u51fa\u9519\uff01");
                }
            }
        } else {
            // A token absent from the map must itself be a number such as "3" or "2.5", otherwise
            // AppException is thrown.
            try {
                d = Double.valueOf(str1);
            } catch (NumberFormatException nfE) {
                throw new AppException("0","\u6570\u503c\u8f6c\u6362\u51fa\u9519\uff01");
            }
        }
        return d;
    }

    /**************************************************************************
    *
    *  方法名称： 是否为空	is-Blank
    *  方法简述： 检测字符是否为空【字符串/字符】
    *
    **************************************************************************/
    private boolean isBlank(String s) {
        if (" ".equals(s)) {
            return true;
        }
        return false;
    }

    /**************************************************************************
    *
    *  方法名称： 是否是(	is-Open-Parenthesis
    *  方法简述： 检测当前字符是否是"("
    *
    **************************************************************************/
    private boolean isOpenParenthesis(String s) {
        return "(".equals(s);
    }

    /**************************************************************************
    *
    *  方法名称： 是否是)	is-Close-Parenthesis
    *  方法简述： 检测当前字符是否是")"
    *
    **************************************************************************/
    private boolean isCloseParenthesis(String s) {
        return ")".equals(s);
    }

    /**************************************************************************
    *
    *  方法名称： 是否是运算符	is-Operator
    *  方法简述： 检测当前字符是否是运算符
    *
    **************************************************************************/
    private boolean isOperator(String s) {
        // Tests only the first character; since getNext returns operator characters as
        // one-character tokens, an operand never starts with one.
        char c = s.charAt(0);
        if (strOperationTable.indexOf(c) == -1) {
            return false;
        }
        return true;
    }

    /**
     * 是否是数字
     * @param s
     * @return
     */
    private boolean isNumeric(String s) {
        // Accepts digits with an optional fraction, e.g. "12" or "3.25"; "-1", ".5" and "1e3" do
        // not match and so count as parameters in getParaments.
        Pattern pattern = Pattern.compile("\\d+(\\.\\d+)?$");
        Matcher isNum = pattern.matcher(s);
        if( !isNum.matches() ) {
            return false;
        }
        return true;
    }

    /**************************************************************************
    *
    *  方法名称： 优先级	priority
    *  方法简述： 获取当前字符的优先级
    *
    **************************************************************************/
    private int priority(String s) throws AppException {
        // Higher numbers bind tighter: ^ 3, * / % 2, + - 1; '(' and anything else 0, and null -1.
        if (s == null) {
            return -1;
        }
        char c = s.charAt(0);
        if (c == '^') {
            return 3;
        }
        if ((c == '*') || (c == '/') || (c == '%')) {
            return 2;
        }
        if ((c == '+') || (c == '-')) {
            return 1;
        }
        if (c == '(') {
            return 0;
        }
        return 0;
    }

    /**************************************************************************
    *
    *  方法名称： 计算值    Calculate
     * @return
    *
    **************************************************************************/
    public Double numberCalculate() throws AppException {
        Stack tSt = new Stack();
        Stack temp = (Stack)expressionStruct.clone();
        while(!temp.empty()){
            String a = (String) temp.pop();
            if(isOperator(a)){
                String str1 = (String) tSt.pop();
                String str2 = (String) tSt.pop();
                // Every operand must already be a numeric literal; a parameter name throws
                // NumberFormatException.
                double d1 = Double.parseDouble(str1);
                double d2 = Double.parseDouble(str2);
                double d3 = 0;
                if ("+".equals(a)) {
                    d3 = d2 + d1;
                } else if ("-".equals(a)) {
                    d3 = d2 - d1;
                } else if ("*".equals(a)) {
                    d3 = d2 * d1;
                } else if ("/".equals(a)) {
                    d3 = d2 / d1;
                } else if ("^".equals(a)) {
                    d3 = Math.pow(d2, d1);
                }
                tSt.push(String.valueOf(d3));
            } else {
                tSt.push(a);
            }
        }
        return new Double((String) tSt.pop());
    }

    /**
     * 测试
     *
     * @param arg
     */
    public static void main(String[] arg) {
        // The postfix is 2 3 * 2 1 - / 5 4 1 - * +, so this prints 21.0.
        ExpressionParser exp = new ExpressionParser("2*3/(2-1)+5*(4-1)");
        try {
            exp.convertToPostfix();
            System.out.println(exp.numberCalculate());
        } catch (AppException e) {
            e.printStackTrace();
        }
    }
}
