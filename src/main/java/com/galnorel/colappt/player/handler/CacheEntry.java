/*
 * Empty class body; it declares no fields or methods.
 */
package com.galnorel.colappt.player.handler;

public class CacheEntry {

}
