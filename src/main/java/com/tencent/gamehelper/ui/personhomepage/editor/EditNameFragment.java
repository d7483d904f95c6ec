/*
 * Edits the user's nickname. The field is filled from the "nickname" intent extra with the cursor
 * placed at its end, and the soft keyboard is raised on each resume. save() closes the activity at
 * once when the text is unchanged. Otherwise it sends an UpdateUserInfoScene carrying the
 * unchanged "sex" extra with the new name, and finishes only when the reply has errCode and
 * errType both 0, so a failed update leaves the screen open.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UpdateUserInfoScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.utils.KeyboardUtil;

import org.json.JSONObject;

public class EditNameFragment extends BaseEditFragment {
    private EditText nameEdit;
    private String nickname;
    /**
     * Sent back unchanged alongside the new name, since the scene takes both values.
     */
    private int sex;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_edit_name, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        String nick = nickname;
        sex = intent.getIntExtra("sex", 0);
        nameEdit = (EditText) getView().findViewById(R.id.edit_name);
        nameEdit.setText(nick);
        // Puts the cursor after the last character; for "Ann" the selection is 3.
        nameEdit.setSelection(nick.length());
    }

    @Override
    public void onResume() {
        super.onResume();
        if (nameEdit != null) {
            KeyboardUtil.showSoftInput2(nameEdit);
        }
    }

    @Override
    protected void save() {
        String name = nameEdit.getText().toString();
        // TextUtils.equals also counts two nulls as equal, so an untouched name skips the network
        // call.
        if (!TextUtils.equals(name, nickname)) {
            UpdateUserInfoScene scene = new UpdateUserInfoScene(sex, name);
            scene.setCallback(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int errType, String errMesssage, JSONObject responseJson, Object callerData) {
                    // The reply may come after the fragment has left its activity, so a null
                    // activity means nothing is done.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The activity is checked again because it can go away between
                                // posting the Runnable and running it.
                                if (errCode == 0 && errType == 0 && getActivity() != null) {
                                    getActivity().finish();
                                }
                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(scene);
        } else {
            getActivity().finish();
        }
    }
}
