/*
 * Holds the literal word null in lowercase and uppercase as shared constants.
 */
package com.tencent.ysdk.shell.framework.constant;

public class ConstantString {
	/*
	 * 常量字符串定义
	 * 
	 */
	public static final String CONSTANT_STRING_NULL_LOWERCASE="null";
	public static final String CONSTANT_STRING_NULL_CAPITAL="NULL";
}
