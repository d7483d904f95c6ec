// Stand-in for the Tencent video download proxy SDK (native p2p/http proxy): its native library is
// never loaded here, so the play manager sees it as missing and answers its defaults.
package com.tencent.httpproxy;

/** The login cookie that the proxy sends with its requests. */
public class LoginManager {
    private static final LoginManager INSTANCE = new LoginManager();
    private String cookie = "";

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public String getCookie() {
        return cookie;
    }

    public void setCookie(String cookie) {
        this.cookie = cookie == null ? "" : cookie;
    }

    public boolean isReady() {
        return !cookie.isEmpty();
    }
}
