package oicq.wlogin_sdk.sharemem;

/**
 * Stand-in for the QQ sign-in SDK (wtlogin): one account signed in on this device.
 */
public class WloginLoginInfo {
    public String mAccount;
    public long mUin;

    public WloginLoginInfo(String account, long uin) {
        mAccount = account;
        mUin = uin;
    }
}
