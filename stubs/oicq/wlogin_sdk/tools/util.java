package oicq.wlogin_sdk.tools;

/**
 * Stand-in for the QQ sign-in SDK (wtlogin) helpers.
 */
public class util {
    /** Error code of a sign-in whose stored data is no longer valid. */
    public static final int E_LOGIN_EXPIRED = -1000;

    /** The bytes as lower-case hex. */
    public static String buf_to_string(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : buf) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    /** Whether a sign-in result means the stored sign-in must be dropped. */
    public static boolean shouldKick(int ret) {
        return ret == E_LOGIN_EXPIRED;
    }
}
