package com.tencent.wegame.common.downloader;

import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;

/**
 * The downloader's HTTP client over its own connection manager.
 */
@SuppressWarnings("deprecation")
class ManagedHttpClient extends DefaultHttpClient {

    ManagedHttpClient(ClientConnectionManager connectionManager, HttpParams params) {
        super(connectionManager, params);
    }
}
