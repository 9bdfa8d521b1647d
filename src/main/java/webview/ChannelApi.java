/*
 * Holds the Holder used as its registrar, null until assigned.
 */
package webview;

import bridge.Holder;

public class ChannelApi {
    public Holder registrar;
}
