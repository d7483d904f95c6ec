/*
 * Fetches a player's honor info for one role and shows it in a layout that is inflated from a
 * ViewStub on the first successful response. requestHonor queues a DnfHonorPicScene. Its callback
 * moves to the main thread and drops the result if the fragment has gone away. On success it
 * builds a HonorInfo from the response's data object and passes it to showHonor, which inflates
 * once, caches the two text views, binds a click that opens the jump URL in a web view, and fills
 * in the date and description. Server errors are shown as a toast with the returned message.
 */
package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.netscene.DnfHonorPicScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.DateUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;

public class DNFAchieveHonorView {
    private static final String TAG = DNFAchieveHonorView.class.getSimpleName();

    /**
     * Cached after the first inflate. A non-null value means the stub is already inflated, so
     * later responses only update the text.
     */
    private TextView honourTimeView;
    private TextView honourDescView;

    private ViewStub viewStub;

    private BaseFragment fragment;

    public DNFAchieveHonorView(@NonNull BaseFragment fragment, ViewStub viewStub) {
        this.fragment = fragment;
        this.viewStub = viewStub;
    }

    public void requestHonor(long userId, long roleId) {
        DnfHonorPicScene scene = new DnfHonorPicScene(userId, roleId);
        scene.setListener(sceneCallback);
        TLog.d(TAG, "DNFGetAchieveHornorScene begin request, userid =" + userId + ",roleid=" + roleId);
        NetSceneQueue.getInstance().send(scene);
    }

    /**
     * Posts to the main looper so all view and toast work runs on the UI thread. The fragment is
     * checked again inside the runnable because it may have been detached between the request and
     * the post running.
     */
    NetSceneCallback sceneCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object triggerObject) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {

                    if (fragment == null || fragment.isDetached() || fragment.isDestroyedOrFinishing()) {
                        return;
                    }

                    // Both the transport flag and the server error code must be zero. A missing
                    // data object is only logged and leaves the view as it was.
                    if (flag == 0 && errCode == 0) {
                        JSONObject data = responseJson.optJSONObject("data");
                        if (data == null) {
                            TLog.w(TAG, "DNFGetAchieveEntranceScene rsp, data is null");
                        } else {
                            TLog.d(TAG, "DNFGetAchieveEntranceScene rsp, data="+data.toString());
                            showHonor(new HonorInfo(data));
                        }
                    } else {
                        TGTToast.showToast(fragment.getActivity(), errMsg, Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };

    private void showHonor(final HonorInfo info) {
        if (info != null) {
            if (viewStub != null && honourTimeView == null) {
                View view = viewStub.inflate();
                honourTimeView = (TextView) view.findViewById(R.id.tv_honour_time);
                honourDescView = (TextView) view.findViewById(R.id.tv_honour_desc);

                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WebViewActivity.startWebView(fragment.getContext(), info.jumpUrl, false);
                    }
                });
            }

            // Once inflated, a ViewStub forwards visibility to the inflated layout, so this shows
            // the honor block on every successful response.
            viewStub.setVisibility(View.VISIBLE);
            // timestamp is in milliseconds. A missing field gives 0 and is skipped, so the time
            // view keeps its previous text. A server value of 5 becomes 5000 and also fails this
            // test.
            if (info.timestamp > 1000) {
                String time = DateUtils.format(info.timestamp, "MM-dd");
                honourTimeView.setText(time);
            }

            // optString yields an empty string for a missing key, so both an absent and an empty
            // showMsg fall back to a fixed placeholder text.
            if (TextUtils.isEmpty(info.showMsg)) {
                honourDescView.setText("暂无荣耀截图");
            } else {
                honourDescView.setText(info.showMsg);
            }
        } else {
            if (viewStub != null) {
                viewStub.setVisibility(View.GONE);
            }
        }
    }


    private static class HonorInfo {
        long timestamp;
        String showMsg;
        String jumpUrl;

        public HonorInfo(JSONObject jsonObject) {
            if (jsonObject != null) {
                // The server value is in seconds and is multiplied by 1000 for DateUtils. A null
                // JSON object leaves every field at its default of 0 or null.
                timestamp = jsonObject.optLong("timestamp") * 1000;
                showMsg = jsonObject.optString("showMsg");
                jumpUrl = jsonObject.optString("jumpUrl");
            }
        }
    }
}
