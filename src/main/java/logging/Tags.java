package logging;

public final class Tags {
    public static final String TAG = "Work";
}
