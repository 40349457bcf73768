/*
 * Holds the status and, after a successful Packet.parse, the decoded packet.
 */
package com.galnorel.ppt.net.packet;

public final class ParseResult {

    public int status = 0;
    public Packet packet = null;

    public ParseResult() {
    }
}
