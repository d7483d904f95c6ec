package com.tencent.gamehelper.upload;

import org.json.JSONObject;

/**
 * Hears an upload's steps. The callers use different subsets, so every method does nothing
 * unless overridden; onFinish and onResponse both get the server's answer (null on failure).
 */
public interface UploadListener {
    default void onStart() {
    }

    default void onCancel() {
    }

    default void onFinish(JSONObject response) {
    }

    default void onResponse(JSONObject response) {
    }

    default void onSuccess() {
    }

    default void onFailure() {
    }
}
