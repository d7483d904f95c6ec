/*
 * A child page that shows one achievement image for the current role and opens a linked page when
 * the image is tapped. Creating the view and each of the three refresh hooks all call requestData,
 * which sends a DNFGetSimpleAchieveScene for roleId. The response is checked against the
 * fragment's lifecycle and then handled on the main thread. On success the image URL is loaded
 * into the ImageView and the click target is rebound to the returned link; on failure the server
 * message goes to showError.
 */
package com.tencent.gamehelper.ui.personhomepage.view.dnfview;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.common.log.TLog;
import com.tencent.common.threadutil.BackgroundExecutor;
import com.tencent.gamehelper.netscene.DNFGetSimpleAchieveScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.RoleCardUtil;

import org.json.JSONObject;

public class DNFSimpleAchieveChileFragment extends DNFBaseChileFragment {
    private static final String TAG = "devuser|" + DNFSimpleAchieveChileFragment.class.getSimpleName();

    private ImageView simpleAchieveImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_dnf_simple_achieve, container, false);

        // Looked up before requestData so the image view is already set when the response is
        // handled.
        simpleAchieveImage = (ImageView) root.findViewById(R.id.iv_simple_achieve);

        requestData();

        return root;
    }

    @Override
    public void onRefreshRole() {
        requestData();
    }

    @Override
    public void onRefreshData() {
        requestData();
    }

    @Override
    public void onRefreshPage() {
        requestData();
    }


    private void requestData() {
        // roleId comes from the base fragment. At 0 no request is sent and the image stays as the
        // layout left it.
        if (roleId == 0) {
            TLog.e(TAG, "role id = 0");
            return;
        }
        DNFGetSimpleAchieveScene scene = new DNFGetSimpleAchieveScene(roleId);
        scene.setListener(sceneCallback);
        TLog.d(TAG, "DNFGetSimpleAchieveScene begin request, roleid=" + roleId);
        NetSceneQueue.getInstance().send(scene);
    }

    NetSceneCallback sceneCallback = new NetSceneCallback() {
        @Override
        public void onNetEnd(int flag, int errCode, String errMsg, JSONObject responseJson, Object triggerObject) {
            // Checked before posting, so a response that arrives after the page is gone is
            // dropped.
            if (isDestroyedOrFinishing()) {
                return;
            }

            // View updates must run on the UI thread, hence the post to the main looper.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (flag == 0 && errCode == 0) {
                        JSONObject data = responseJson.optJSONObject("data");
                        if (data == null) {
                            TLog.w(TAG, "DNFGetSimpleAchieveScene rsp, data is null");
                        } else {
                            TLog.d(TAG, "DNFGetSimpleAchieveScene rsp, data="+data.toString());
                            // optString returns an empty string for a missing key, so url and pic
                            // are never null here.
                            final String url = data.optString("url");
                            String pic = data.optString("pic");

                            // Rebound on every successful response, so a tap opens the most recent
                            // url.
                            simpleAchieveImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A standalone page opens the url without a host activity;
                                    // otherwise hostActivity is passed along.
                                    if (isStandalone()) {
                                        RoleCardUtil.openUrl(url, roleId);
                                    } else {
                                        RoleCardUtil.openUrl(hostActivity, url, roleId);
                                    }
                                }
                            });

                            ImageLoader.getInstance().displayImage(pic, simpleAchieveImage);

                        }
                    } else {
                        showError(errMsg);
                    }
                }
            });
        }
    };
}
