/*
 * Records a result or an exception; setting one does not clear the other.
 */
package tasks;

public class TaskCompletion {
    public Object result;
    public Exception exception;

    public void setResult(Object result) {
        this.result = result;
    }

    public void setException(Exception exception) {
        this.exception = exception;
    }
}
