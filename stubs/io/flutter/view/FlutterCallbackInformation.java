// Stand-in for Flutter's callback lookup: handle 0 means nothing was saved.
package io.flutter.view;

public class FlutterCallbackInformation {
    public static FlutterCallbackInformation lookupCallbackInformation(long handle) {
        // Any nonzero handle gives information here, while Flutter gives null for a handle with no
        // saved callback.
        return handle == 0L ? null : new FlutterCallbackInformation();
    }
}
