package oicq.wlogin_sdk.request;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the QQ sign-in SDK (wtlogin): the signature info of a sign-in, with the cookie
 * domains the tickets are for.
 */
public class WUserSigInfo {
    public List<String> _domains = new ArrayList<>();
}
