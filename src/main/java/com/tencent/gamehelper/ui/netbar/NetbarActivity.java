/*
 * Hosts a list of internet bars and a map of them in one content frame, and swaps between the two
 * from a title-bar button. The list fragment is added on first creation under the tag "list". The
 * map fragment is created only on the first toggle and added under "map". On re-creation both are
 * looked up by those tags, and the showingMap flag and the button icon are rebuilt from whether
 * the map fragment exists and is visible.
 */
package com.tencent.gamehelper.ui.netbar;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.tencent.gamehelper.map.BaseMapActivity;
import com.tencent.gamehelper.pubgm.R;

public class NetbarActivity extends BaseMapActivity implements View.OnClickListener {
    
    /**
     * True while the list is on screen and the button offers the map; toggleView flips it after
     * each swap.
     */
    private boolean showingMap = true;
    
    private NetbarFragment listFragment;
    private NetbarMapFragment mapFragment;
    
    private ImageView moreButton;
    
    public static final void launch(Context context) {
        Intent intent = new Intent(context, NetbarActivity.class);
        context.startActivity(intent);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        
        setTitle(R.string.netbar_map);
    
        if (savedInstanceState == null) {
            listFragment = new NetbarFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.content_frame, listFragment, "list").commitAllowingStateLoss();
        } else {
            listFragment = (NetbarFragment) getSupportFragmentManager().findFragmentByTag("list");
            mapFragment = (NetbarMapFragment) getSupportFragmentManager().findFragmentByTag("map");
            // No map fragment, or a hidden one, means the list was the visible view, so the flag
            // is restored as true.
            showingMap = mapFragment == null || mapFragment.isHidden();
        }
    
        moreButton = (ImageView) findViewById(R.id.more_menu);
        moreButton.setImageResource(showingMap ? R.drawable.netclub_titlebar_icon_map : R.drawable.netclub_titlebar_icon_list);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.more_menu:
                toggleView();
                break;
        }
    }
    
    private void toggleView() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (showingMap) {
            moreButton.setImageResource(R.drawable.netclub_titlebar_icon_list);
            transaction.hide(listFragment);
            if (mapFragment == null) {
                mapFragment = new NetbarMapFragment();
            }
            
            // A map fragment restored from state or added by an earlier toggle is already
            // attached, so it is only shown; the fragment manager rejects adding an attached
            // fragment a second time.
            if (mapFragment.isAdded()) {
                transaction.show(mapFragment);
            } else {
                transaction.add(R.id.content_frame, mapFragment, "map");
            }
        } else {
            moreButton.setImageResource(R.drawable.netclub_titlebar_icon_map);
            transaction.hide(mapFragment).show(listFragment);
        }
        
        try {
            transaction.commitAllowingStateLoss();
            // Runs the swap at once, so isAdded and isHidden already reflect it when the next tap
            // arrives.
            getSupportFragmentManager().executePendingTransactions();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        
        showingMap = !showingMap;
    }
}
