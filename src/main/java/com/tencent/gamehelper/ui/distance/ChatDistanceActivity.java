package com.tencent.gamehelper.ui.distance;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.widget.TextView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.ui.chat.ChatUtil;

import org.json.JSONObject;

/**
 * The distance between the two people of a chat, from the locations their location messages
 * carry (latitude and longitude in the message's link info). A location message is sent only
 * after the user agrees in showDistanceConfirm.
 */
public class ChatDistanceActivity extends BaseActivity {
    private static final String KEY_LATITUDE = "KEY_DISTANCE_LATITUDE";
    private static final String KEY_LONGITUDE = "KEY_DISTANCE_LONGITUDE";
    private static final String KEY_PEER_LATITUDE = "KEY_DISTANCE_PEER_LATITUDE";
    private static final String KEY_PEER_LONGITUDE = "KEY_DISTANCE_PEER_LONGITUDE";

    /** The answer to the question whether to share one's location. */
    public interface DistanceCallback {
        void onConfirm();

        void onCancel();
    }

    public static void showDistanceConfirm(BaseActivity activity, final DistanceCallback callback) {
        new AlertDialog.Builder(activity)
                .setMessage("发送你的位置，查看你们之间的距离？")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onCancel();
                    }
                })
                .setPositiveButton("发送", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .show();
    }

    /**
     * Shows the distance from a location message. The chat it belongs to (a RoleFriendShip, or the
     * sender, role, target and contact of a one-to-one chat) is not needed for the figure.
     */
    public static void launch(BaseActivity activity, MsgInfo msg, Object chat) {
        JSONObject info = msg != null ? ChatUtil.parseMsgLinkInfo(msg) : null;
        if (info == null) {
            return;
        }
        Intent intent = new Intent(activity, ChatDistanceActivity.class);
        intent.putExtra(KEY_LATITUDE, info.optDouble("latitude", Double.NaN));
        intent.putExtra(KEY_LONGITUDE, info.optDouble("longitude", Double.NaN));
        intent.putExtra(KEY_PEER_LATITUDE, info.optDouble("peerLatitude", Double.NaN));
        intent.putExtra(KEY_PEER_LONGITUDE, info.optDouble("peerLongitude", Double.NaN));
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("距离");
        TextView text = new TextView(this);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        Intent intent = getIntent();
        double lat = intent.getDoubleExtra(KEY_LATITUDE, Double.NaN);
        double lng = intent.getDoubleExtra(KEY_LONGITUDE, Double.NaN);
        double peerLat = intent.getDoubleExtra(KEY_PEER_LATITUDE, Double.NaN);
        double peerLng = intent.getDoubleExtra(KEY_PEER_LONGITUDE, Double.NaN);
        if (Double.isNaN(lat) || Double.isNaN(lng)) {
            text.setText("位置未知");
        } else if (Double.isNaN(peerLat) || Double.isNaN(peerLng)) {
            text.setText("位置：" + lat + ", " + lng + "\n对方尚未发送位置");
        } else {
            float[] meters = new float[1];
            Location.distanceBetween(lat, lng, peerLat, peerLng, meters);
            text.setText(meters[0] < 1000 ? "相距 " + Math.round(meters[0]) + " 米"
                    : String.format("相距 %.1f 公里", meters[0] / 1000));
        }
        setContentView(text);
    }
}
