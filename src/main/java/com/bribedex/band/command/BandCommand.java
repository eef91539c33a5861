/*
 * Base for band commands. It holds the command type, the connection and the response parser, and
 * each subclass sets these in its constructor. Subclasses implement toBytes to produce the packet
 * for their command.
 */
package com.bribedex.band.command;

import com.smart.band.CommandType;
import com.smart.band.connection.BandConnection;
import com.smart.band.protocol.ResponseParser;

public abstract class BandCommand {
    private CommandType type;

    private BandConnection connection;

    private ResponseParser parser;

    public ResponseParser getParser() {
        return parser;
    }

    public void setParser(ResponseParser parser) {
        this.parser = parser;
    }

    public BandConnection getConnection() {
        return connection;
    }

    public void setConnection(BandConnection connection) {
        this.connection = connection;
    }

    public CommandType getType() {
        return type;
    }

    public void setType(CommandType type) {
        this.type = type;
    }

    /**
     * Returns the outgoing packet; the subclasses here build it from constructor fields and never
     * read params.
     */
    public abstract byte[] toBytes(Object... params);
}
