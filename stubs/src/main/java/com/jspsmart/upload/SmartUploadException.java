/*
 * 代用件：代替 jspSmartUpload（com.jspsmart.upload，任何仓库都不提供）中的同名类。
 * 解析 multipart 请求交给 commons-fileupload；只含项目代码用到的成员和几个常用成员。
 */
package com.jspsmart.upload;

/**
 * 上传出错（请求不是 multipart、文件超过大小限制或类型不允许等）
 */
public class SmartUploadException extends Exception {
	private static final long serialVersionUID = 1L;

	public SmartUploadException(String message) {
		super(message);
	}
}
