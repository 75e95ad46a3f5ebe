/*
 * Turns one recorded call argument into pieces of generated Java source. The name is either a
 * literal expression for simple values or a variable name for containers and beans. instanceExp is
 * the declaration to emit first, and it is empty for literals. The flags tell the generator what
 * kind of value it has, so it can fill collections, maps, sets or bean properties afterwards. The
 * first matching branch in the constructor wins, so the order of the type checks decides the
 * result.
 */
package gov.calridor.framework.profiler.script;

import gov.calridor.framework.dto.CommonDTO;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * 
 * 代码生成器用
 * 
 */
public class Parameter {

    private Object target; // 指向参数
    private String name; // 变量名

    private String instanceExp;// 变量实例化语句

    private boolean collection = false;// 是否list

    private boolean map = false; // 是否 map

    private boolean bean = false;// 是否DTO

    private boolean integer = false;
    
    private boolean bool=false;
    
    private boolean set;

    /**
     * index keeps variable names unique; for example, index 3 gives l3, m3 or dto3.
     */
    public Parameter(final Object param, final int index) {
        this.target = param;

        // A null argument becomes the literal null with no declaration and every flag false, and
        // instanceExp stays null.
        if (param == null) {
            this.setName("null");
            return ;
        }
        if (param instanceof Integer) {
            this.setName(param.toString());
            this.setInteger(true);
            this.setInstanceExp("");
        }else if(param instanceof Long){
            // Example: a Long 7 gives 7L, and the suffix keeps the literal a long.
            this.setName(param.toString()+"L");
            this.setInteger(true);
            this.setInstanceExp("");
        }
        else if (param instanceof String) {
            // Escaping keeps quotes and control characters valid; for example, a"b becomes the
            // literal "a\"b".
            this.setName("\""+StringEscapeUtils.escapeJava(param.toString())+"\"");
            this.setInstanceExp("");
        }else if(param instanceof Byte){
            // The cast makes the literal a byte; for example, 3 gives (byte)3.
            this.setName("(byte)"+param);
            this.setInstanceExp("");
        }
        else if (param instanceof BigDecimal) {

            // Built from the string form so the exact digits and scale are kept, e.g. new
            // BigDecimal("0.10").
            this.setName("new BigDecimal(\"" + param + "\")");
            this.setInstanceExp("");
        } else if (param instanceof Date) {
            // Rebuilt from epoch milliseconds, e.g. new Date(1000L).
            this.setName("new Date(" + ((Date) param).getTime() + "L)");
            this.setInstanceExp("");
        }
        else if (param instanceof Double || param instanceof Float || param instanceof Short) {
            // 由字符串构造，如 new java.lang.Double("1.5")
            this.setName("new " + param.getClass().getName() + "(\"" + param + "\")");
            this.setInstanceExp("");
        } else if (param instanceof Character) {
            // The character is written as its numeric code, e.g. 'A' gives new
            // Character((char)65), so no quoting or escaping is needed.
            this.setName("new Character((char)" + (int) ((Character) param).charValue() + ")");
            this.setInstanceExp("");
        }
        else if (param instanceof Vector) {
            // Vector is tested before List because a Vector is also a List, and the declaration
            // keeps the Vector type.
            this.setName("l" + index);
            this.setCollection(true);
            // name is read here, so setName must run before the declaration is built; the same
            // order holds in the later branches.
            this.setInstanceExp("Vector " + name + " = new Vector();");
        }else if (param instanceof List) {
            this.setName("l" + index);
            this.setCollection(true);
            this.setInstanceExp("List " + name + " = new ArrayList();");
        } else if (param instanceof Map) {
            this.setName("m" + index);
            this.setMap(true);
            this.setInstanceExp("Map " + name + " = new HashMap();");
        } else if (param instanceof CommonDTO
                || param.getClass().getName().lastIndexOf("DTO") > 0) {
            // Any class whose full name contains DTO after its first character also counts as a
            // bean, e.g. a.b.UserDTO; the emitted declaration calls a no-argument constructor.
            this.setName("dto" + index);
            this.setBean(true);
            final String clzName = param.getClass().getName();// 全路径
            final StringBuffer buf = new StringBuffer();
            buf.append(clzName + " " + name + " = new " + clzName + "();");
            this.setInstanceExp(buf.toString());
        } else if(param instanceof Boolean){
            // Boolean yields the bare literal true or false.
            this.setName(""+param+"");
            this.setBool(true);
            this.setInstanceExp("");
        }else if(param instanceof Set){
            // Sets use the same m prefix as maps.
            this.setName("m" + index);
            this.setSet(true);
            this.setInstanceExp("HashSet " + name + " = new HashSet();");
        }
        else if ("com.zenmelin.rpt.dto.ReportTemplet".equalsIgnoreCase(param.getClass().getName())){
            //报表模板
        	//保存起来
        	try {
        		// An argument whose class matches the report-template name is serialized to this
        		// relative path instead of being rebuilt in source. The path resolves against the
        		// working directory, and each such argument overwrites the file.
        		String filePath = "ltrpt.template";
            	FileOutputStream fs = new FileOutputStream(filePath);
            	try {
            	ObjectOutputStream os =
            	 new ObjectOutputStream(fs);
            	os.writeObject(param);
            	os.close();
            	} finally {
            		fs.close();
            	}
        	} catch (Exception ex) {
        		// Write failures are printed and ignored, so the variable is still declared below.
        		ex.printStackTrace();
        	}
        	
        	this.setName("ltrpt_template");
        	this.setBean(true);
        	// 变量的实例化语句
            final String clzName = param.getClass().getName();
            // The variable is declared as null, and the object itself exists only in the saved
            // file.
            this.setInstanceExp(clzName + " " + name + " = null;");
        }
        else if(param.getClass().getName().startsWith("[")){
            //数组，暂不处理
            
        }
        else{
            // Any other type is reported on standard output and treated as a bean with a
            // no-argument constructor. Array arguments, whose class names start with [, match an
            // earlier empty branch and keep a null name and declaration.
            System.out.println("未实现的类型：" + param.getClass());
            this.setName("dto" + index);
            this.setBean(true);
            // 变量的实例化语句
            final String clzName = param.getClass().getName();
            final StringBuffer buf = new StringBuffer();
            buf.append(clzName + " " + name + " = new " + clzName + "();");
            this.setInstanceExp(buf.toString());
            
        }
    }

    /**
     * @return Returns the collection.
     */
    public boolean isCollection() {
        return this.collection;
    }

    /**
     * @param list
     *            The collection to set.
     */
    public void setCollection(final boolean list) {
        this.collection = list;
    }

    /**
     * @return Returns the map.
     */
    public boolean isMap() {
        return this.map;
    }

    /**
     * @param map
     *            The map to set.
     */
    public void setMap(final boolean map) {
        this.map = map;
    }

    /**
     * Returns the declaration to emit: empty for literals, and null for null or array arguments.
     */
    public String instanceExp() {
        return this.instanceExp;
    }

    /**
     * @return Returns the name.
     */
    public String getName() {
        return this.name;
    }

    /**
     * @param exp
     *            The instanceExp to set.
     */
    public void setInstanceExp(final String exp) {
        this.instanceExp = exp;
    }

    /**
     * @param name
     *            The name to set.
     */
    public void setName(final String name) {
        this.name = name;
    }

    /**
     * @return Returns the param.
     */
    public Object getTarget() {
        return this.target;
    }
    /**
     * @return the bean
     */
    public boolean isBean() {
        return this.bean;
    }
    /**
     * @param dto the bean to set
     */
    public void setBean(final boolean dto) {
        this.bean = dto;
    }
    /**
     * @return the integer
     */
    public boolean isInteger() {
        return this.integer;
    }
    /**
     * @param integer the integer to set
     */
    public void setInteger(final boolean integer) {
        this.integer = integer;
    }

    /**
     * @return the bool
     */
    public boolean isBool() {
        return this.bool;
    }

    /**
     * @param bool the bool to set
     */
    public void setBool(final boolean bool) {
        this.bool = bool;
    }

    /**
     * @return the set
     */
    public boolean isSet() {
        return this.set;
    }

    /**
     * @param set the set to set
     */
    public void setSet(final boolean set) {
        this.set = set;
    }

}
