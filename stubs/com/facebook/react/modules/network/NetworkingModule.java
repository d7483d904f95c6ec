// Stand-in for the React Native host (obfuscated build names kept as the app calls them): no JS engine runs here.
package com.facebook.react.modules.network;

/** The JS networking module; keeps the data handler that requests go through. */
public class NetworkingModule {
    private static a_2 dataHandler;

    /** Rewrites a request's url and bodies before it is sent. */
    public interface a_2 {
        String a(long requestKey, String url);

        byte[] b(long requestKey, String body);

        /** Rewrites a response body before it reaches JS; unchanged unless a handler does. */
        default byte[] a(long requestKey, okhttp3.Headers headers, byte[] body) {
            return body;
        }
    }

    public static void setDataHandler(a_2 handler) {
        dataHandler = handler;
    }

    public static a_2 getDataHandler() {
        return dataHandler;
    }
}
