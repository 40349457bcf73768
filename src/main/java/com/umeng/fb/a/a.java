/*
 * Declares a public interface with no members.
 */
package com.umeng.fb.a;

public interface a
{
}
