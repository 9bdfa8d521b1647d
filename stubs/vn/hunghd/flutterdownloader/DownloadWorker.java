// Stand-in for the downloader plugin's worker: its lock, shared engine, context, channel and log.
package vn.hunghd.flutterdownloader;

import android.content.Context;
import android.util.Log;

import channels.CallChannel;

import engine.Engine;

public class DownloadWorker {
    public static final Object M = new Object();
    public static Engine O;

    public final Context n;
    public CallChannel v;

    public DownloadWorker(Context n) {
        this.n = n;
    }

    public void u(String message) {
        Log.d("DownloadWorker", message);
    }
}
