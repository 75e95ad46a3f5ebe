/*
 * 代用件：代替 jspSmartUpload（com.jspsmart.upload，任何仓库都不提供）中的同名类。
 * 解析 multipart 请求交给 commons-fileupload；只含项目代码用到的成员和几个常用成员。
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

/**
 * 上传的文件字段（按表单中的顺序）
 */
public class Files {
	private List files = new ArrayList();

	void addFile(File file) {
		files.add(file);
	}

	public int getCount() {
		return files.size();
	}

	public File getFile(int index) {
		if (index < 0 || index >= files.size())
			throw new IllegalArgumentException("文件序号越界：" + index);
		return (File) files.get(index);
	}

	/**
	 * 全部文件的字节数
	 */
	public long getSize() {
		long size = 0;
		for (int i = 0; i < files.size(); i++)
			size += ((File) files.get(i)).getSize();
		return size;
	}
}
