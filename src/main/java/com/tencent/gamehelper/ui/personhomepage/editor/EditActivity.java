/*
 * Hosts one profile editor fragment picked by the intent's "type" extra (1 builds the name editor,
 * 2 the sex editor) and titles the screen from the "title" extra. The function view becomes a save
 * button, and its click calls save() on whichever fragment is held. The fragments read their own
 * inputs from this activity's intent and finish it themselves.
 */
package com.tencent.gamehelper.ui.personhomepage.editor;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

public class EditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays null when "type" is neither 1 nor 2, so no fragment is added and save clicks do
     * nothing.
     */
    private BaseEditFragment fragment = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_editor);
        // Only a fresh start builds the editor; after recreation the fragment manager restores the
        // fragment, and this field is pointed at the restored one.
        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        // The save button is set up only when a function view exists.
        if (getFunctionView() != null) {
            getFunctionView().setVisibility(View.VISIBLE);
            getFunctionView().setOnClickListener(this);
            getFunctionView().setText(getResources().getString(R.string.private_save));
        }
        if (savedInstanceState != null) {
            fragment = (BaseEditFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        } else {
            int type = intent.getIntExtra("type", 0);
            switch (type) {
                case 1:
                    fragment = new EditNameFragment();
                    break;

                case 2:
                    fragment = new EditSexFragment();
                    break;

                default:
                    break;
            }
            if (fragment != null) {
                // commitAllowingStateLoss lets the add go through even if the activity state was
                // already saved.
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commitAllowingStateLoss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.funcation:
                // Guards the case where no editor fragment was created or restored.
                if (fragment != null) {
                    fragment.save();
                }
                break;

            default:
                break;
        }
    }
}
