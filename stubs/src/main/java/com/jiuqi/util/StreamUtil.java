/*
 * 代用件：代替久其报表引擎（ezReport，私有库，无法取得）中的同名类，只含项目代码用到的成员。
 * 报表模板在本代用件中以简单的二进制结构（DataOutputStream）再 Base64 编码的形式保存；许可证装载总是被拒绝
 * （如同许可服务器），因此生成报表数据（ReportGenerator.generateData）总是失败，报表作业只能走到许可检查为止。
 */
package com.jiuqi.util;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 代用件内部使用：读写可为空的字符串和字节数组
 */
public class StreamUtil {
	public static void writeString(DataOutputStream out, String value) throws IOException {
		out.writeBoolean(value != null);
		if (value != null) {
			byte[] b = value.getBytes("UTF-8");
			out.writeInt(b.length);
			out.write(b);
		}
	}

	public static String readString(DataInputStream in) throws IOException {
		if (!in.readBoolean())
			return null;
		return new String(readBytes(in, in.readInt()), "UTF-8");
	}

	public static void writeBytes(DataOutputStream out, byte[] value) throws IOException {
		out.writeInt(value == null ? -1 : value.length);
		if (value != null)
			out.write(value);
	}

	public static byte[] readBytes(DataInputStream in) throws IOException {
		int len = in.readInt();
		return len < 0 ? null : readBytes(in, len);
	}

	private static byte[] readBytes(DataInputStream in, int len) throws IOException {
		if (len > in.available() && len > 64 * 1024 * 1024)
			throw new IOException("长度错误：" + len);
		byte[] b = new byte[len];
		in.readFully(b);
		return b;
	}
}
