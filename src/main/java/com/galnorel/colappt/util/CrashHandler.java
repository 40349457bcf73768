/*
 * Prints a fixed message for any uncaught exception, then passes it to the default handler that
 * was installed when this object was constructed.
 */
package com.galnorel.colappt.util;

public final class CrashHandler implements
		java.lang.Thread.UncaughtExceptionHandler {
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CrashHandler() {
		super();
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public final void uncaughtException(Thread thread, Throwable ex) {
		System.out.println("应用程序异常");
		defaultHandler.uncaughtException(thread, ex);
	}

}
