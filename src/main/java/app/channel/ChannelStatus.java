/*
 * Holds one shared constant, the default status code of zero.
 */
package app.channel;

public class ChannelStatus {

    public static final int DEFAULT_CODE = 0;
}
