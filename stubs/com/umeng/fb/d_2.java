package com.umeng.fb;

/** Stand-in for the outside feedback library's notice kinds. */
public enum d_2 {
	NotificationBar
}
