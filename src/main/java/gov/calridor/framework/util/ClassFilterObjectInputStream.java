/*
 * Deserializes objects but refuses, before loading, any class whose name is outside a fixed
 * allow-list. ObjectInputStream calls resolveClass for each class descriptor it meets, and
 * isAllowed decides by name alone.
 */
package gov.calridor.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * 读取外部传来的序列化数据（适配器事件、数据迁移的导出数据、HTTP Invoker 的远程调用），
 * 只接受这些数据里出现的类：本系统的类（gov.calridor）、java.lang/java.util/java.math/java.sql 包中的类、
 * 实体上的 Hibernate 集合、远程调用 RemoteInvocation，以及它们的数组和基本类型；其他类拒绝读取
 */
public class ClassFilterObjectInputStream extends ObjectInputStream {

	private static final String[] PACKAGES = { "java.lang", "java.util", "java.math", "java.sql",
			"net.sf.hibernate.collection" };

	/**
	 * Exact names; the primitive names let primitive class descriptors through.
	 */
	private static final String[] CLASSES = { "net.sf.hibernate.impl.SessionImpl$CollectionEntry",
			"org.springframework.remoting.support.RemoteInvocation", "boolean", "byte", "char", "short", "int",
			"long", "float", "double", "void" };

	public ClassFilterObjectInputStream(InputStream in) throws IOException {
		super(in);
	}

	protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
		if (!isAllowed(desc.getName()))
			throw new InvalidClassException(desc.getName(), "不允许读取的类");
		return super.resolveClass(desc);
	}

	/**
	 * Example: "[[Ljava.util.Date;" has two brackets, is unwrapped to java.util.Date and passes by
	 * its package, while "[[I" is two brackets plus one character and passes at once. Packages
	 * must match exactly, so java.util.concurrent classes fail, while the gov.calridor. prefix
	 * matches at any depth.
	 */
	static boolean isAllowed(String name) {
		// 数组按元素类判断（[I、[Ljava.lang.String;）
		int dims = 0;
		while (name.startsWith("[", dims))
			dims++;
		if (dims > 0) {
			if (name.length() == dims + 1)
				return true;
			if (!name.startsWith("L", dims) || !name.endsWith(";"))
				return false;
			name = name.substring(dims + 1, name.length() - 1);
		}
		if (name.startsWith("gov.calridor."))
			return true;
		String pkg = name.lastIndexOf('.') < 0 ? "" : name.substring(0, name.lastIndexOf('.'));
		for (int i = 0; i < PACKAGES.length; i++) {
			if (PACKAGES[i].equals(pkg))
				return true;
		}
		for (int i = 0; i < CLASSES.length; i++) {
			if (CLASSES[i].equals(name))
				return true;
		}
		return false;
	}
}
