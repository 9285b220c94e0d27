// Stand-in for JPush SDK (push service): the result of an alias operation.
package cn.jpush.android.api;

public class JPushMessage {
    private final int sequence, errorCode;
    private final String alias;

    public JPushMessage(int sequence, String alias, int errorCode) {
        this.sequence = sequence;
        this.alias = alias;
        this.errorCode = errorCode;
    }

    public int getSequence() { return sequence; }
    public String getAlias() { return alias; }
    public int getErrorCode() { return errorCode; }
}
