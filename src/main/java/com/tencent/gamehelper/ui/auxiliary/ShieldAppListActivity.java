/*
 * onCreate reads the saved exempt packages into a set and lists every launcher activity except
 * this app's own. It then shows one checkbox per row, checked unless that row's package is exempt.
 * Every toggle rewrites the whole saved string from the set. isExempt reads the store again on
 * each call, so it always sees the latest save.
 */
package com.tencent.gamehelper.ui.auxiliary;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import com.tencent.game.pluginmanager.MultiProcessPrefUtil;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The apps whose notifications the notification shield blocks during a game: every launcher app,
 * all checked at first; the unchecked ones are kept (comma separated) as the exempt list that
 * NotificationMonitorService reads.
 */
public class ShieldAppListActivity extends BaseActivity {
    /**
     * The saved value is a comma-joined list of package names, kept through MultiProcessPrefUtil.
     */
    static final String KEY_EXEMPT = "shield_app_exempt";
    private final List<ResolveInfo> apps = new ArrayList<>();
    /**
     * Package names the user unchecked; being a set, repeated entries collapse into one.
     */
    private final Set<String> exempt = new HashSet<>();

    public static void start(Context context) {
        Intent intent = new Intent(context, ShieldAppListActivity.class);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Whether the user took this app out of the notification shield. */
    public static boolean isExempt(String pkg) {
        String saved = MultiProcessPrefUtil.getString(KEY_EXEMPT);
        // Matches whole entries only: with "a.b,c.d" saved, "c.d" is exempt but "c" is not. A null
        // package gives false.
        return !TextUtils.isEmpty(saved) && pkg != null && Arrays.asList(saved.split(",")).contains(pkg);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shield_app_list);
        setTitle(R.string.shield_app_list_title);
        String saved = MultiProcessPrefUtil.getString(KEY_EXEMPT);
        // Skipping an empty value avoids adding the blank entry that "".split(",") yields.
        if (!TextUtils.isEmpty(saved)) {
            exempt.addAll(Arrays.asList(saved.split(",")));
        }
        final PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities gets one row for each, and all of those rows
        // share a single package entry in exempt.
        for (ResolveInfo info : pm.queryIntentActivities(launcher, 0)) {
            if (!getPackageName().equals(info.activityInfo.packageName)) {
                apps.add(info);
            }
        }
        ListView list = findViewById(R.id.shield_app_list);
        list.setEmptyView(findViewById(R.id.shield_app_empty));
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return apps.size();
            }

            @Override
            public Object getItem(int position) {
                return apps.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                CheckBox box = convertView instanceof CheckBox ? (CheckBox) convertView
                        : (CheckBox) getLayoutInflater().inflate(R.layout.item_shield_app, parent, false);
                final String pkg = apps.get(position).activityInfo.packageName;
                // The listener is cleared before setChecked, so a recycled box's old listener
                // cannot fire and write the previous row's package.
                box.setOnCheckedChangeListener(null);
                box.setText(apps.get(position).loadLabel(pm));
                box.setChecked(!exempt.contains(pkg));
                box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            exempt.remove(pkg);
                        } else {
                            exempt.add(pkg);
                        }
                        // The whole set is joined and saved on each toggle, in HashSet order. An
                        // empty set saves "", which isExempt treats as no exemptions.
                        MultiProcessPrefUtil.putValue(KEY_EXEMPT, TextUtils.join(",", exempt));
                    }
                });
                return box;
            }
        });
    }
}
