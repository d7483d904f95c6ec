/*
 * Lists the members of one circle page by page for multi-selection, then submits the selected
 * users as circle admins. It builds on the inherited contact-selector state (members,
 * selectedList, hasMore, pageIndex, loading). reload and onSearchTextChanged reset that paging
 * state. fetchMembers sends one guarded request, parses the reply in the network callback and
 * applies it to the list on the UI thread. onConfirm joins the selected user ids with commas,
 * sends them, and finishes with RESULT_OK when the call succeeds.
 */
package com.tencent.gamehelper.ui.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.tencent.common.threadutil.ActivityHelper;
import com.tencent.gamehelper.model.Contact;
import com.tencent.gamehelper.netscene.CircleUsersScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SetCircleAdminScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.view.TGTToast;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CircleAdminSettingActivity extends BaseContactSelectorActivity {

    private long circleId;

    @Override
    protected void initViews() {
        super.initViews();
    }

    /**
     * A null context is ignored, and a non-Activity context gets FLAG_ACTIVITY_NEW_TASK. A result
     * is requested only when code is positive and the context is an Activity; code 0 falls through
     * to a plain startActivity.
     */
    public static void start(Context context, long circleId, int code) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, CircleAdminSettingActivity.class);
        intent.putExtra("circleId", circleId);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        if (code > 0 && context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, code);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void reload() {
        // circleId is read again on every reload, and paging goes back to page 1 before the base
        // reload runs.
        circleId = getIntent().getLongExtra("circleId", 0);
        hasMore = true;
        pageIndex = 1;
        super.reload();
    }

    @Override
    protected void fetchMembers() {
        // Sends nothing while a request is in flight or after the server has reported no more
        // pages.
        if (hasMore && !loading) {
            loading = true;
            CircleUsersScene circleUsersScene = new CircleUsersScene(circleId, pageIndex, 3, getSearchText());
            circleUsersScene.setListener(new NetSceneCallback() {
                @Override
                public void onNetEnd(int errCode, int errSubCode, String msg, JSONObject response, Object args) {
                    // Cleared as soon as any reply arrives, including an error, so a later call
                    // can send again.
                    loading = false;
                    final List<Contact> list = new ArrayList<>();
                    if (errCode == 0 && errSubCode == 0) {
                        if (response != null) {
                            JSONObject dataObj = response.optJSONObject("data");
                            if (dataObj != null) {
                                // True only when data.hasMore equals 1, and a missing field reads
                                // as 0. If "data" itself is absent, hasMore keeps its previous
                                // value.
                                hasMore = (dataObj.optInt("hasMore") == 1);
                                JSONArray listArr = dataObj.optJSONArray("list");
                                if (listArr != null && listArr.length() > 0) {
                                    for (int i = 0; i < listArr.length(); i++) {
                                        Contact c = Contact.parseCircleContact(listArr.optJSONObject(i));
                                        list.add(c);
                                    }
                                }
                            }
                        }
                    } else {
                        // The concatenation always yields a String, even when msg is null.
                        TGTToast.showToast("" + msg);
                    }
                    // The list is not touched once the activity is destroyed.
                    if (!ActivityHelper.isDestroyed(CircleAdminSettingActivity.this)) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingFooter.setVisibility(View.GONE);

                                boolean dataChanged = false;
                                // Page 1 always replaces the list, even with zero items, so an
                                // empty result clears old rows and updates the empty state. A
                                // later page with zero items changes nothing.
                                if (pageIndex == 1) {
                                    dataChanged = true;
                                    members.clear();
                                } else if (list.size() > 0) {
                                    dataChanged = true;
                                }
                                if (dataChanged) {
                                    members.addAll(list);
                                    notifyMembersChanged();
                                    updateEmptyState();
                                }

                            }
                        });
                    }
                }
            });
            SceneCenter.getInstance().send(circleUsersScene);
        }
    }

    @Override
    protected List<Long> getInitialSelectedIds() {
        return null;
    }

    @Override
    protected long getChatId() {
        return 0;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.circle_set_admin);
    }

    @Override
    protected String getEmptyTipText() {
        return getString(R.string.circle_empty_member);
    }

    @Override
    protected void onConfirm() {
        // With nothing selected, no request is sent.
        if (selectedList.size() == 0) {
            return;
        }
        StringBuilder idBuilder = new StringBuilder();
        // Entries that are not Contact objects are skipped.
        for (Object o : selectedList) {
            if (!(o instanceof Contact)) {
                continue;
            }
            Contact c = (Contact) o;
            idBuilder.append(c.f_userId).append(",");
        }
        // Drops the trailing comma, so users 11 and 22 give "11,22".
        String ids = idBuilder.substring(0, idBuilder.length() - 1);
        SetCircleAdminScene setCircleAdminScene = new SetCircleAdminScene(circleId, ids, 1);
        setCircleAdminScene.setListener(new NetSceneCallback() {
            @Override
            public void onNetEnd(int errCode, int errSubCode, String msg, JSONObject response, Object args) {
                if (errCode == 0 && errSubCode == 0) {
                    TGTToast.showToast(getString(R.string.setting_success));
                    // Tells a caller that used startActivityForResult that the admin set changed.
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    TGTToast.showToast("" + msg);
                }
            }
        });
        SceneCenter.getInstance().send(setCircleAdminScene);
    }

    @Override
    protected boolean supportsPaging() {
        return true;
    }

    @Override
    protected void onSearchTextChanged() {
        // Restarts paging for the new query. loading is forced to false so an in-flight request
        // for the old query does not block this fetch.
        pageIndex = 1;
        hasMore = true;
        loading = false;
        resetData();
        fetchMembers();
    }

}
