package util;

public final class Platform {
    public static final int API_LEVEL = android.os.Build.VERSION.SDK_INT;
}
