package oicq.wlogin_sdk.request;

import java.util.Map;

/**
 * Stand-in for the QQ sign-in SDK (wtlogin): a ticket of the signed-in account.
 */
public class Ticket {
    public int _type;
    public byte[] _sig;
    /** The pskeys, by cookie domain. */
    public Map<String, byte[]> _pskey_map;

    public Ticket(int type, byte[] sig) {
        _type = type;
        _sig = sig;
    }
}
