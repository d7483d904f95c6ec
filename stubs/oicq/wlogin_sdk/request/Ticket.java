package oicq.wlogin_sdk.request;

/**
 * Stand-in for the QQ sign-in SDK (wtlogin): a ticket of the signed-in account.
 */
public class Ticket {
    public int _type;
    public byte[] _sig;

    public Ticket(int type, byte[] sig) {
        _type = type;
        _sig = sig;
    }
}
