package webview;

public class ResultCallback {
    public String error;
    public boolean called;

    public ResultCallback(int kind) {
    }

    /** Takes the outcome: the error message, or null for success. */
    public void onResult(String error) {
        this.error = error;
        called = true;
    }
}
