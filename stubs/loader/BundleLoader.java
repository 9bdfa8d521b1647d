// Stand-in for Flutter's bundle loader: its settings name the default assets folder.
package loader;

public class BundleLoader {
    public static class Settings {
        public Object bundlePath = "flutter_assets";
    }

    public final Settings settings = new Settings();
}
