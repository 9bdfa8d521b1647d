/*
 * Holds the ChannelApi it works through, null until assigned.
 */
package webview;

public class ScriptChannel {
    public ChannelApi api;
}
