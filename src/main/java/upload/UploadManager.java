/*
 * Holds the Holder used as its transport, null until assigned.
 */
package upload;

import bridge.Holder;

public class UploadManager {
    public Holder transport;
}
