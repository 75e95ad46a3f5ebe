/*
 * Renders a list of row maps as CSV text and signs it. getHead builds the column line from the
 * first row's keys, and getStringContent adds one line per row in each map's key order.
 * getValidatecode returns an MD5 digest of that text instead of a stored code. Header and text are
 * cached until clearContent, and setting a new list does not reset them.
 */
package com.zenmelin.framework.rpc.protocol;

import com.zenmelin.framework.util.StringUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HttpEtlCsvResponse extends HttpEtlCsvHead {
    private final static String ENCRYPT_TYPE_MD5 = "MD5";
    private String head = null;
    private String stringcontent = null;
    private List content = null;

    protected HttpEtlCsvResponse() {
        super();
    }

    public void setListContent(List list) {
        this.content = list;
    }

    /**
     * Overrides the inherited getter, so a value set through setValidatecode is never returned by
     * this method.
     */
    public String getValidatecode() {
        return getValidatecode(ENCRYPT_TYPE_MD5);
    }

    /*
    * csv文件的第一行，是列名。
    * */
    public String getHead() {
        if (head == null) {
            head = "";
            if (content != null && content.size() > 0) {
                // Columns come only from the first row's keys; later rows are written in their own
                // key order, so they must iterate their keys in the same order to line up.
                Map map = (Map) content.get(0);
                Iterator iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    // Keys id and name give the line ID,NAME.
                    head += iterator.next().toString().toUpperCase();
                    if (iterator.hasNext()) head += ",";
                }
            }
        }
        return head;
    }

    public String getStringContent() {
        StringBuffer sb = new StringBuffer(getHead());
        // When the header is empty, no rows are written and the previous stringcontent is
        // returned, which is null unless text was built before.
        if (sb.length() != 0) {
            for (int i = 0; i < content.size(); i++) {
                // Rows are separated by CRLF; a value holding a comma, a double quote or a line
                // break is written in double quotes with its double quotes doubled, others as-is.
                sb.append("\r\n");
                Map map = (Map) content.get(i);
                Iterator iterator = map.keySet().iterator();
                while (iterator.hasNext()) {
                    // A null value is written as the text null.
                    String value = String.valueOf(map.get(iterator.next()));
                    if (value.indexOf(',') >= 0 || value.indexOf('"') >= 0 || value.indexOf('\r') >= 0 || value.indexOf('\n') >= 0)
                        value = '"' + value.replaceAll("\"", "\"\"") + '"';
                    sb.append(value);
                    if (iterator.hasNext()) sb.append(',');
                }
            }
            stringcontent = sb.toString();
        }
        return stringcontent;
    }

    /**
     * Only the caches are reset; the list stays, so the next call rebuilds the text from it.
     */
    public void clearContent() {
        head = null;
        stringcontent = null;
    }

    public String getValidatecode(String encrypttype) {
        if (ENCRYPT_TYPE_MD5.equalsIgnoreCase(encrypttype)) {
            String data = getStringContent();
            // Null content is hashed as an empty string.
            return "MD5:" + StringUtil.encryptMD5(data == null ? "" : data);
        }
        // Any type other than MD5, compared case-insensitively, gives an empty string.
        return "";
    }
}
