// Stand-in for the Flutter engine: no Dart VM runs here, it only holds its executor.
package engine;

import android.content.Context;

import executor.CallbackExecutor;

public class Engine {
    public final CallbackExecutor executor = new CallbackExecutor();

    public Engine(Context context, String[] args, boolean registerPlugins) {
    }
}
