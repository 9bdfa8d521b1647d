// Stand-in for Flutter's injector: it holds the one bundle loader.
package injection;

import loader.BundleLoader;

public final class Injector {
    private static final Injector INSTANCE = new Injector();

    public final Object loader = new BundleLoader();

    public static Injector instance() {
        return INSTANCE;
    }
}
