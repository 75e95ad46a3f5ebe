/*
 * Holds one filter condition and renders it as a SQL predicate fragment in toString. Callers fill
 * the fields through the setters, then call toString. toString first checks the bracket, NOT,
 * logical and column texts against fixed patterns, then picks the output by operator and by the
 * first letter of dataType. Single quotes in value text are doubled, and numeric values are
 * checked by parsing them as BigDecimal. Each fragment ends with its logicalSymbal text when set,
 * and brackets are emitted as given, so grouping across several filters depends on how the caller
 * sets these fields.
 */
package gov.calridor.fasp.ifmis.datacommon.common.dto;

import java.math.BigDecimal;

/* 
 * 一个过滤条件
 */
public class SQLFilter {
    
    private String viewCode;
    
    /*列编号*/
    private String columnCode;
    
    /**
     * Text emitted before the NOT symbol and the predicate; toString accepts only whitespace and
     * parentheses here, so "((" opens two groups.
     */
    private String leftBracket;
    
    /**
     * Emitted after the predicate and before logicalSymbal, and held to the same
     * whitespace-and-parentheses rule as leftBracket.
     */
    private String rightBracket;
    
    /*not符号*/
    private String notSymbol;
    
    /*D(Date),N(Number),S(String)*/
    private String dataType;
    
    /*运算符：=,>,>=,<,<=,<>,between,IN,NOT_IN,IS,LikeFirst,LikeLast,LikeAny*/
    private String operator;
    
    /*最小值*/
    private String minValue;
    
    /*最大值*/
    private String maxValue;
    
    /*逻辑运算符：AND,OR*/
    private String logicalSymbal;

    /**
     *获取viewCode的方法
     *@return viewCode的值
     */
    public String getViewCode() {
        return viewCode;
    }

    /**
     *设置viewCode的方法
     *@param viewCode 要设置的 viewCode
     */
    public void setViewCode(String viewCode) {
        this.viewCode = viewCode;
    }

    /**
     *获取columnCode的方法
     *@return columnCode的值
     */
    public String getColumnCode() {
        return columnCode;
    }

    /**
     *设置columnCode的方法
     *@param columnCode 要设置的 columnCode
     */
    public void setColumnCode(String columnCode) {
        this.columnCode = columnCode;
    }

    /**
     *获取leftBracket的方法
     *@return leftBracket的值
     */
    public String getLeftBracket() {
        return leftBracket;
    }

    /**
     *设置leftBracket的方法
     *@param leftBracket 要设置的 leftBracket
     */
    public void setLeftBracket(String leftBracket) {
        this.leftBracket = leftBracket;
    }

    /**
     *获取rightBracket的方法
     *@return rightBracket的值
     */
    public String getRightBracket() {
        return rightBracket;
    }

    /**
     *设置rightBracket的方法
     *@param rightBracket 要设置的 rightBracket
     */
    public void setRightBracket(String rightBracket) {
        this.rightBracket = rightBracket;
    }

    /**
     *获取notSymbol的方法
     *@return notSymbol的值
     */
    public String getNotSymbol() {
        return notSymbol;
    }

    /**
     *设置notSymbol的方法
     *@param notSymbol 要设置的 notSymbol
     */
    public void setNotSymbol(String notSymbol) {
        this.notSymbol = notSymbol;
    }

    /**
     *获取dataType的方法
     *@return dataType的值
     */
    public String getDataType() {
        return dataType;
    }

    /**
     *设置dataType的方法
     *@param dataType 要设置的 dataType
     */
    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    /**
     *获取operator的方法
     *@return operator的值
     */
    public String getOperator() {
        return operator;
    }

    /**
     *设置operator的方法
     *@param operator 要设置的 operator
     */
    public void setOperator(String operator) {
        this.operator = operator;
    }

    /**
     *获取minValue的方法
     *@return minValue的值
     */
    public String getMinValue() {
        return minValue;
    }

    /**
     *设置minValue的方法
     *@param minValue 要设置的 minValue
     */
    public void setMinValue(String minValue) {
        this.minValue = minValue;
    }

    /**
     *获取maxValue的方法
     *@return maxValue的值
     */
    public String getMaxValue() {
        return maxValue;
    }

    /**
     *设置maxValue的方法
     *@param maxValue 要设置的 maxValue
     */
    public void setMaxValue(String maxValue) {
        this.maxValue = maxValue;
    }

    /**
     *获取logicalSymbal的方法
     *@return logicalSymbal的值
     */
    public String getLogicalSymbal() {
        return logicalSymbal;
    }

    /**
     *设置logicalSymbal的方法
     *@param logicalSymbal 要设置的 logicalSymbal
     */
    public void setLogicalSymbal(String logicalSymbal) {
        this.logicalSymbal = logicalSymbal;
    }

    /**
     * Returns value unchanged when it is null or when the whole string matches pattern, since
     * String.matches anchors both ends. Otherwise it throws IllegalArgumentException carrying the
     * rejected text. toString calls it for its check on five fields, and in the IS branch it also
     * appends the returned value.
     */
    private static String checked(String value, String pattern) {
        if (value != null && !value.matches(pattern)) {
            throw new IllegalArgumentException(value);
        }
        return value;
    }

    /**
     * Validates by building a BigDecimal from the trimmed text and discarding it, so "abc" or ""
     * raise NumberFormatException while " 12.5 " or "1E3" pass. It returns the original, untrimmed
     * text, and it passes null through, which callers then append as the word null.
     */
    private static String number(String value) {
        if (value != null) {
            new BigDecimal(value.trim());
        }
        return value;
    }

    /**
     * Splits on commas with limit -1 so trailing empty items are kept and checked: "1,2,3" passes,
     * but "1,2," fails because its last item is empty. Returns the whole list text as given.
     */
    private static String numberList(String value) {
        if (value != null) {
            for (String item : value.split(",", -1)) {
                number(item);
            }
        }
        return value;
    }

    /**
     * Builds a fresh fragment on each call from the current fields, so setters called between
     * calls change the next result. A null or empty dataType fails at charAt. An unknown dataType
     * letter, or an operator/type pair not handled below, throws RuntimeException.
     */
    public String toString() { 
        StringBuffer sb = new StringBuffer();
        // All pattern checks run before anything is appended, so a rejected field stops the call
        // before any of the fragment is built.
        checked(leftBracket, "[\\s()]*");
        checked(rightBracket, "[\\s()]*");
        // Accepts null, blank or NOT in any case; the logicalSymbal check below likewise accepts
        // only AND or OR, padded, or blank.
        checked(notSymbol, "(?i)\\s*(not)?\\s*");
        checked(logicalSymbal, "(?i)\\s*(and|or)?\\s*");
        // Column text must start with a letter or underscore, followed by letters, digits, _, $, #
        // or dots. A qualified name such as T.AMT passes, but a name with a space inside does not.
        checked(columnCode, "\\s*[\\p{L}_][\\p{L}\\p{N}_$#.]*\\s*");
        
        if(null != leftBracket){
            sb.append(" "+leftBracket+" ");
        }
        
        if(null != notSymbol){
            sb.append(" "+notSymbol+" ");
        }
        
        // Only the first character decides the type, so "Number" is read as N. The locals shadow
        // the fields, so the quote doubling below leaves the stored values untouched.
        char dataType = this.dataType.charAt(0);
        String minValue = this.minValue;
        String maxValue = this.maxValue;
        
        // Doubling each single quote keeps a value like O'Neil inside one quoted literal, rendered
        // as 'O''Neil'.
        if(minValue != null){
            minValue = minValue.replaceAll("'", "''");
        }
        if(maxValue != null){
            maxValue = maxValue.replaceAll("'", "''");
        }
        
        // Operators are matched case-insensitively in this order; any operator not listed, null
        // included, falls to the final else and renders as equality.
        if("between".equalsIgnoreCase(operator)){
            // A range needs both ends, so a missing upper bound throws before any of this
            // predicate is written.
            if(maxValue == null)
                throw new RuntimeException();
            // Example: column AMT, type N, values 1 and 9, leftBracket "(", rightBracket ")" and
            // logicalSymbal AND yield " ( AMT between 1 and 9 )  AND ".
            switch (dataType){
                case 'N':{
                    sb.append(columnCode);
                    sb.append(" between ");
                    sb.append(number(minValue));
                    sb.append(" and ");
                    sb.append(number(maxValue));
                    break;
                }
                case 'S':{
                    sb.append(columnCode);
                    sb.append(" between ");
                    sb.append("'"+minValue+"'");
                    sb.append(" and ");
                    sb.append("'"+maxValue+"'");
                    break;
                }
                // Date values are wrapped in to_date with a yyyy-mm-dd mask; the text is not
                // parsed in Java, so its format is checked only when the database evaluates the
                // expression.
                case 'D':{
                    sb.append(columnCode);
                    sb.append(" between ");
                    sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
                    sb.append(" and ");
                    sb.append(" to_date('"+maxValue+"', 'yyyy-mm-dd') ");
                    break;
                }
                default:
                    throw new RuntimeException();
            }
            
        }else if("<>".equalsIgnoreCase(operator)){//<>
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" <> ");
                sb.append(number(minValue));
                break;
            }
            case 'S':{
                sb.append(columnCode);
                sb.append(" <> ");
                sb.append(" '" + minValue +"' ");
                break;
            }
            case 'D':{
                sb.append(columnCode);
                sb.append(" <> ");
                sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
                break;
            }
            default:
                throw new RuntimeException();
            }
        }else if("=".equalsIgnoreCase(operator)){
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" = ");
                // Unlike the other numeric branches, this one trims the value before appending,
                // and a null minValue throws NullPointerException here rather than printing null.
                sb.append(number(minValue).trim());
                break;
            }
            case 'S':{
                sb.append(columnCode);
                sb.append(" = ");
                sb.append(" '" + minValue +"' ");
                break;
            }
            case 'D':{
                sb.append(columnCode);
                sb.append(" = ");
                sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
                break;
            }                                                                
            default:
                throw new RuntimeException();
            }
        }else if(">".equalsIgnoreCase(operator)){// >
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" > ");
                sb.append(number(minValue));
                break;
            }
            case 'S':{
                sb.append(columnCode);
                sb.append(" > ");
                sb.append(" '" + minValue +"' ");
                break;
            }
            case 'D':{
                sb.append(columnCode);
                sb.append(" > ");
                sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
                break;
            }
            default:
                throw new RuntimeException();
            }
        }else if(">=".equalsIgnoreCase(operator)){// >=
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" >= ");
                sb.append(number(minValue));
                break;
            }
            case 'S':{
                sb.append(columnCode);
                sb.append(" >= ");
                sb.append(" '" + minValue +"' ");
                break;
            }
            case 'D':{
                sb.append(columnCode);
                sb.append(" >= ");
                sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
                break;
            }
            default:
                throw new RuntimeException();
            }
        }else if("<".equalsIgnoreCase(operator)){// less than
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" < ");
                sb.append(number(minValue));
                break;
            }
            case 'S':{
                sb.append(columnCode);
                sb.append(" < ");
                sb.append(" '" + minValue +"' ");
                break;
            }
            case 'D':{
                sb.append(columnCode);
                sb.append(" < ");
                sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
                break;
            }
            default:
                throw new RuntimeException();
            }
        }else if("<=".equalsIgnoreCase(operator)){// less than or equal
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" <= ");
                sb.append(number(minValue));
                break;
            }
            case 'S':{
                sb.append(columnCode);
                sb.append(" <= ");
                sb.append(" '" + minValue +"' ");
                break;
            }
            case 'D':{
                sb.append(columnCode);
                sb.append(" <= ");
                sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
                break;
            }
            default:
                throw new RuntimeException("未知的数据类型");
            }
        }else if("IN".equalsIgnoreCase(operator)){
            switch (dataType){
            case 'N':{
                    sb.append(columnCode);
                    sb.append(" in ");
                    // Once every comma-separated item parses as a number, the list is written as
                    // given, so "1, 2" becomes " (1, 2) ".
                    sb.append(" (" + numberList(minValue) +") ");
                    break;
            }
            case 'S':{
                    sb.append(columnCode);
                    sb.append(" in ");
                    // Each comma becomes quote-comma-quote, so "a,b" renders as ('a','b'). Spaces
                    // around commas stay inside the literals, and a null minValue throws
                    // NullPointerException.
                    sb.append(" ('" + 
                    minValue.replaceAll(",","','") +"') ");
                    break;
            }
            case 'D':                                       
            default:
                throw new RuntimeException();
            }
        }else if("LikeFirst".equalsIgnoreCase(operator)){
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" like ");
                sb.append(" '" + minValue +"%' ");
                break;
            }
            case 'S':{
                // String prefix matching wraps both sides in upper, so the comparison ignores
                // case: minValue ab on column NAME gives upper(NAME) like upper( 'ab%') . Any % or
                // _ inside minValue is left as is and acts as a LIKE wildcard. The numeric branch
                // compares the column to a quoted pattern without upper.
                sb.append("upper("+columnCode+")");
                sb.append(" like upper(");
                sb.append(" '" + minValue +"%') ");
                break;
            }
            case 'D':
            default:
                throw new RuntimeException();
            }
        }else if("LikeLast".equalsIgnoreCase(operator)){
            // Same shape as LikeFirst with the wildcard moved to the front, matching values that
            // end with minValue.
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" like ");
                sb.append(" '%" + minValue +"' ");
                break;
            }
            case 'S':{
                sb.append("upper("+columnCode+")");
                sb.append(" like upper(");
                sb.append(" '%" + minValue +"') ");
                break;
            }
            case 'D':
            default:
                throw new RuntimeException();
            }
        }else if("LikeAny".equalsIgnoreCase(operator)){
            // LikeAny has no explicit D case; a date type reaches default and throws, like the
            // other unsupported pairs.
            switch (dataType){
            case 'N':{
                sb.append(columnCode);
                sb.append(" like ");
                sb.append(" '%" + minValue +"%' ");
                break;
            }
            case 'S':{
                sb.append("upper("+columnCode+")");
                sb.append(" like upper(");
                sb.append(" '%" + minValue +"%') ");
                break;
            }
            default:
                throw new RuntimeException();
            }
        }else if("NOT_IN".equalsIgnoreCase(operator)){//not in
            // Mirrors IN with uppercase keywords; the same numeric list check and comma-to-quote
            // expansion apply.
            switch (dataType) {
            case 'N':{
                sb.append(columnCode);
                sb.append(" NOT IN (");
                sb.append(numberList(minValue)+") ");
                break;
            }
            case 'S':{
                sb.append(columnCode);
                sb.append(" NOT IN (");
                sb.append("'" + minValue.replaceAll(",","','") +"') ");
                break;
            }
            case 'D':
            default:
                throw new RuntimeException();
            }
       }else if("IS".equalsIgnoreCase(operator)){//IS            
           switch (dataType){
           case 'S':{
                   sb.append(columnCode);
                   sb.append(" IS ");
                   // Only string-typed IS is supported. minValue must be null or not null, in any
                   // case and with optional spacing, and is appended as given, for example " IS
                   // not null ".
                   sb.append(checked(minValue, "(?i)\\s*(not\\s+)?null\\s*")+" ");
                   break;
           }
           case 'N':
           case 'D':                                       
           default:
               throw new RuntimeException();
           }
       }else{ 
           // Fallback equality for unlisted operators. It matches the = branch, except that
           // numeric values are appended untrimmed and a null numeric value is written as null.
           switch (dataType){
           case 'N':{
               sb.append(columnCode);
               sb.append(" = ");
               sb.append(number(minValue));
               break;
           }
           case 'S':{
               sb.append(columnCode);
               sb.append(" = ");
               sb.append(" '" + minValue +"' ");
               break;
           }
           case 'D':{
               sb.append(columnCode);
               sb.append(" = ");
               sb.append(" to_date('"+minValue+"', 'yyyy-mm-dd') ");
               break;
           }
           default:
               throw new RuntimeException();
           }
       }
                
        // Closing brackets and the logical symbol follow the predicate, so a filter whose
        // logicalSymbal is AND leaves its fragment open for the next fragment to supply the other
        // operand.
        if(null != rightBracket){
            sb.append(" "+rightBracket+" ");
        } 
        
        if(null != logicalSymbal){
            sb.append(" "+logicalSymbal+" ");
        }
        return sb.toString();
    }
    
}
