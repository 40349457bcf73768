package com.galnorel.colappt.core;

/**
 * The meaning of value depends on code; it is 0 for codes that carry nothing.
 */
public interface EventListener {
	/**
	 * 提供一种监听回调方法。
	 * 
	 * @param code
	 *            消息码。
	 * @param value
	 *            具体的消息内容（可选）。
	 * */
	void onEvent(int code, int value);
}
