package oicq.wlogin_sdk.tools;

/**
 * Stand-in for the QQ sign-in SDK (wtlogin): the message of a failed sign-in step.
 */
public class ErrMsg {
    private final String message;

    public ErrMsg(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return message;
    }
}
