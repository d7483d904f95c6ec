/*
 * Lets the user pick male (1) or female (2), starting from the "sex" intent extra, and confirms
 * any change through DialogConfirmSex before sending it. Ticks on the two items show the current
 * choice, and onClick keeps them in step with selectedSex. save() compares selectedSex with
 * originalSex. A change is sent only if the contact looked up by "userId" exists and its
 * f_sexTimes is above zero, and the activity finishes once the scene's callback runs.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.UpdateUserInfoScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.DialogConfirmSex;
import com.tencent.gamehelper.utils.JsonUtils;

import org.json.JSONObject;

public class EditSexFragment extends BaseEditFragment implements View.OnClickListener {

    /**
     * The value from the intent, used by save() to tell whether anything changed.
     */
    private int originalSex;
    private int selectedSex;
    private String nickname;
    private String userId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_private_edit_sex, container, false);
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        nickname = intent.getStringExtra("nickname");
        originalSex = intent.getIntExtra("sex", 0);
        userId = intent.getStringExtra("userId");
        // Starting equal to the original means saving without a tap just closes the screen.
        selectedSex = originalSex;

        getActivity().findViewById(R.id.male_item).setOnClickListener(this);
        getActivity().findViewById(R.id.female_item).setOnClickListener(this);

        // Any value other than 1 or 2, such as the default 0, shows no tick.
        switch (selectedSex) {
            case 1:
                getView().findViewById(R.id.male_selected).setVisibility(View.VISIBLE);
                break;
            case 2:
                getView().findViewById(R.id.female_selected).setVisibility(View.VISIBLE);
                break;

            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.male_item:
                getView().findViewById(R.id.male_selected).setVisibility(View.VISIBLE);
                // Hiding the other tick keeps exactly one choice visible after a tap.
                getView().findViewById(R.id.female_selected).setVisibility(View.GONE);
                selectedSex = 1;
                break;

            case R.id.female_item:
                getView().findViewById(R.id.male_selected).setVisibility(View.GONE);
                getView().findViewById(R.id.female_selected).setVisibility(View.VISIBLE);
                selectedSex = 2;
                break;

            default:
                break;
        }
    }

    @Override
    protected void save() {
        if (selectedSex != originalSex) {
            // userId is converted with JsonUtils.toLong; if no contact is found, nothing happens
            // and the screen stays open.
            final AppContact contact = AppContactManager.getInstance().getAppContact(JsonUtils.toLong(userId));
            if (contact != null) {
                DialogConfirmSex dialog = new DialogConfirmSex();
                // The dialog is given the new choice and the contact's remaining f_sexTimes count.
                dialog.setSexInfo(selectedSex, contact.f_sexTimes, new DialogConfirmSex.SexConfirmListener() {
                    @Override
                    public void onConfirm(DialogFragment dialog) {
                        // With f_sexTimes at 0 or below, confirming sends nothing and the screen
                        // stays open.
                        if (contact.f_sexTimes > 0) {
                            UpdateUserInfoScene scene = new UpdateUserInfoScene(selectedSex, nickname);
                            scene.setCallback(new NetSceneCallback() {
                                @Override
                                public void onNetEnd(int errCode, int errType, String errMesssage, JSONObject responseJson, Object callerData) {
                                    if (getActivity() != null) {
                                        getActivity().runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Finishes once the callback runs, whatever errCode
                                                // and errType say.
                                                getActivity().finish();
                                            }
                                        });
                                    }
                                }
                            });
                            SceneCenter.getInstance().send(scene);
                        }
                    }

                    @Override
                    public void onCancel(DialogFragment dialog) {

                    }
                });
                // Shown under the tag "sex_confirm" in the activity's fragment manager.
                dialog.show(getActivity().getSupportFragmentManager(), "sex_confirm");
            }
        } else {
            getActivity().finish();
        }
    }
}
