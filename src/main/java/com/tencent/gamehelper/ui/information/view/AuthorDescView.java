/*
 * Shows the author strip of an information item: avatar, name, VIP badge and a follow or subscribe
 * button, all driven by the "recommend" object inside the item's f_param JSON. setPageContext
 * looks up the child views and must be called before bindData. The recommend type picks the
 * variant: type 1 uses a userId with unfollow or friend-add requests, type 2 a columnId with a
 * column subscribe request. The click handlers reparse f_param through getRecommendJson, and on
 * success write the new isF back into f_param with saveFollowState, so a later bind shows the new
 * state.
 */
package com.tencent.gamehelper.ui.information.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.gamehelper.ColumnSubscribeScene;
import com.tencent.gamehelper.action.ButtonActionHandler;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.ColumnInfo;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.AddFriendScene;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.NetSceneCallback;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.UnfollowUserScene;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.storage.ColumnInfoStorage;
import com.tencent.gamehelper.ui.information.ColumnInfoDetailActivity;
import com.tencent.gamehelper.ui.information.InfoConfig;
import com.tencent.gamehelper.ui.information.InfoData;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.utils.JsonUtils;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup;

import org.json.JSONObject;

public class AuthorDescView extends LinearLayout {

    private TextView descText;
    private CircleImageView avatarView;
    private ComAvatarViewGroup avatarGroup;
    private TextView focusButton;
    private ImageView vipView;

    private InfoConfig itemData;
    private Context context;

    /**
     * The item currently bound; request callbacks compare it with the item they were sent for to
     * tell whether the view has since been rebound.
     */
    private InfoData infoItem;

    public AuthorDescView(Context context) {
        super(context);

        setGravity(Gravity.CENTER_VERTICAL);
        // Inflating with this as root attaches the layout's children straight to this
        // LinearLayout.
        LayoutInflater.from(context).inflate(R.layout.info_author_desc, this);

        this.context = context;
    }

    public void setPageContext(InfoConfig itemData){
        this.itemData = itemData;

        this.avatarView = (CircleImageView) findViewById(R.id.author_avatar);
        this.avatarGroup = (ComAvatarViewGroup) findViewById(R.id.author_avatarViewGroup);
        // One pixel size is used for both width and height, so the avatar group is square.
        int avatar30 = DisplayUtil.dp2px(context, 30);
        avatarGroup.setAvatarSize(avatar30,avatar30);
        this.descText = (TextView) findViewById(R.id.author_desc);
        this.focusButton = (TextView) findViewById(R.id.author_focus);
        this.vipView = (ImageView) findViewById(R.id.vip_view);

        int padding_top_bottom = DisplayUtil.dp2px(context,12);
        int padding_left_right = DisplayUtil.dp2px(context,16);

        // Only the top and the sides get padding; the bottom is 0.
        setPadding(padding_left_right,padding_top_bottom,padding_left_right,0);

        setBackgroundResource(R.drawable.information_item_selector);

        focusButton.setOnClickListener(clickListener);
    }

    public void bindData(InfoData item){
        this.infoItem = item;

        // When the item, its bean or f_param is missing nothing is rebound, so the views keep the
        // previous item's content.
        if(item != null && item.infoBean != null && !TextUtils.isEmpty(item.infoBean.f_param)){
            // Any exception while parsing or binding is printed, and the rest of the bind is
            // skipped.
            try{
                JSONObject recommendJson = getRecommendJson();

                if(recommendJson!=null){
                    JSONObject infoJson = recommendJson.optJSONObject("info");

                    if (infoJson != null) {
                        ImageLoader.getInstance().displayImage(infoJson.optString("avatar"), avatarView, DisplayUtil.defaultOptions);
                    }

                    int type = recommendJson.optInt("type");

                    // Flags are ints in the JSON; only the value 1 counts as true, and a missing
                    // key reads as 0.
                    boolean isF = (recommendJson.optInt("isF") == 1);
                    boolean isShowF = (recommendJson.optInt("isShowF") == 1);
                    if(isShowF){
                        focusButton.setVisibility(VISIBLE);
                        focusButton.setOnClickListener(clickListener);

                        // Type 1 shows the subscribe texts and type 2 the league reserve texts;
                        // any other type keeps the previous text but still gets the selected
                        // state.
                        if(type == 1){
                            focusButton.setText(context.getString(isF ? R.string.subscribe_success : R.string.subscribe));
                            focusButton.setSelected(isF);

                        } else if(type == 2){
                            focusButton.setText(context.getString(isF ? R.string.league_reserved : R.string.league_reserve));
                            focusButton.setSelected(isF);
                        }

                        focusButton.setSelected(isF);

                    } else {
                        focusButton.setVisibility(GONE);
                    }

                    // Type 1 shows the composite avatar group and hides the plain avatar; its
                    // avatar click goes to onAvatarClick only when a button object is present.
                    if(type == 1){

                        avatarGroup.setVisibility(VISIBLE);
                        avatarView.setVisibility(GONE);
                        avatarView.setOnClickListener(null);

                        // infoJson may be null here, so item1 may be null, which the next lines
                        // allow for.
                        CommonHeaderItem item1 = CommonHeaderItem.createItem(infoJson);
                        avatarGroup.bind(context,item1);

                        if(recommendJson.has("button")){
                            avatarGroup.setAvatarClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onAvatarClick();
                                }
                            });
                        }

                        // Falls back to empty strings for the VIP tip and image when no header
                        // item was created.
                        String rankTip = item1 != null ? item1.vipTip : "";
                        String rankUrl = item1 != null ? item1.avatar : "";
                        ComNickNameGroup.setVipView(context,vipView,rankTip,rankUrl,false);

                    } else if(type == 2){
                        // Type 2 hides the VIP badge but keeps its space (INVISIBLE), and shows
                        // the plain avatar instead of the group.
                        this.vipView.setVisibility(View.INVISIBLE);

                        avatarGroup.setVisibility(GONE);
                        avatarView.setVisibility(VISIBLE);

                        // The listener captures this bind's recommendJson and infoJson, so a click
                        // acts on the data from bind time, not on the current f_param.
                        avatarView.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // With a button object the click dispatches that button; otherwise
                                // it opens the column detail page.
                                if(recommendJson.has("button")){
                                    onAvatarClick();

                                } else {
                                    if(infoJson!=null){
                                        long columnId = JsonUtils.getLong(infoJson, "columnId");

                                        ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);

                                        // A column not yet stored is built from the JSON with an
                                        // empty description and a subscriber count of "0" and gets
                                        // shouldUpdate true; a stored column gets false.
                                        boolean shouldUpdate = columnInfo == null;
                                        if(columnInfo == null ){
                                            columnInfo = new ColumnInfo();
                                            columnInfo.f_columnId = columnId;
                                            columnInfo.f_name = infoJson.optString("nickname");
                                            columnInfo.f_desc = "";
                                            columnInfo.f_subTotal = "0";
                                        }

                                        columnInfo.shouldUpdate = shouldUpdate;
                                        ColumnInfoDetailActivity.start(AuthorDescView.this.context, columnInfo);
                                    }
                                }
                            }
                        });
                    }

                    // The name comes from info.nickname; empty when there is no info object.
                    descText.setText( infoJson!=null ? infoJson.optString("nickname") : "" );
                }

            }catch (Throwable e){e.printStackTrace();}
        }
    }

    /**
     * Reparses f_param on every click; the button value is whatever optJSONObject returns, null
     * when the key is absent.
     */
    private void onAvatarClick(){
        try{
            JSONObject param = getRecommendJson();

            if(param!=null){
                JSONObject buttonJson = param.optJSONObject("button");
                ButtonInfo buttonInfo = new ButtonInfo(buttonJson);

                GameItem gameItem =  AccountMgr.getInstance().getCurrentGameInfo();

                // Dispatches the button with the game the account currently has selected.
                ButtonActionHandler.dispatchAction(context, gameItem, buttonInfo);
            }
        }catch (Throwable e){e.printStackTrace();}
    }

    private View.OnClickListener clickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Routes by view id; ids other than the two listed are ignored.
            switch (v.getId()){
                case R.id.author_avatar:
                    onAvatarClick();

                    break;
                case R.id.author_focus:
                    onFocusClick();
                    break;
            }
        }
    };

    private void onFocusClick(){
        // Reads isF from f_param as it is now, so after a successful toggle has been saved the
        // next click sends the opposite request.
        JSONObject recommendJson = getRecommendJson();

        if(recommendJson!=null){
            boolean isF = (recommendJson.optInt("isF") == 1);

            JSONObject infoJson = recommendJson.optJSONObject("info");

            if(infoJson!=null){
                int type = recommendJson.optInt("type");

                if(type == 1){
                    long userId = JsonUtils.getLong(infoJson, "userId");

                    BaseNetScene netScene = null;
                    // Currently following sends an unfollow; otherwise a friend-add with the user
                    // id as a string.
                    if(isF){
                        netScene = new UnfollowUserScene(userId);
                    } else {
                        netScene = new AddFriendScene(userId + "",-1L);
                    }

                    // Final copies for the callback: fFlag is the state before the request,
                    // clickedItem the item it was sent for.
                    final boolean fFlag = isF;
                    final InfoData clickedItem = infoItem;
                    netScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject responseDataJson, Object userData) {
                            if(errCode == 0 && subErrorCode == 0) {
                                // onNetEnd may run off the main thread, so the view and state
                                // changes are posted to the main handler.
                                GameInitializer.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Stores the inverted state into the clicked item's
                                        // f_param: following (1) becomes 0 and the reverse.
                                        saveFollowState(clickedItem, fFlag ? 0 : 1);

                                        // The button is only updated if the view still shows the
                                        // same item; otherwise the new state lives only in the
                                        // saved f_param and shows on the next bind.
                                        if (infoItem == clickedItem) {
                                            focusButton.setText(context.getString(fFlag ? R.string.subscribe : R.string.subscribe_success));

                                            focusButton.setSelected(!fFlag);
                                            focusButton.setSelected(!fFlag);
                                        }

                                        TGTToast.showToast(context.getString(fFlag ? R.string.un_subscribe_success : R.string.subscribe_success));
                                    }
                                });
                            } else {
                                // On failure the server message is shown and no state is saved.
                                TGTToast.showToast(errMsg);
                            }
                        }
                    });

                    // Queues the request; the result arrives later through onNetEnd.
                    NetSceneQueue.getInstance().send(netScene);

                } else if(type == 2){

                    long columnId = JsonUtils.getLong(infoJson, "columnId");

                    ColumnInfo columnInfo = ColumnInfoStorage.getInstance().getColumnInfoByColumnId(columnId);

                    // Makes sure a stored ColumnInfo exists before subscribing, building one from
                    // the JSON and the current game id when the column is missing.
                    if(columnInfo == null){
                        columnInfo = new ColumnInfo();
                        columnInfo.f_columnId = columnId;
                        columnInfo.f_name = infoJson.optString("nickname");
                        columnInfo.f_icon = infoJson.optString("avatar");
                        columnInfo.f_gameId = AccountMgr.getInstance().getCurrentGameId();
                    }

                    ColumnInfoStorage.getInstance().addOrUpdate(columnInfo);

                    // The requested state is the opposite of the current one: 1 subscribes, 0
                    // cancels.
                    int subscribeState = isF ? 0 : 1;

                    ColumnSubscribeScene netScene = new ColumnSubscribeScene(columnInfo,subscribeState);

                    final boolean fFlag = isF;
                    final InfoData clickedItem = infoItem;

                    netScene.setListener(new NetSceneCallback() {
                        @Override
                        public void onNetEnd(int errCode, int subErrorCode, String errMsg, JSONObject responseDataJson, Object userData) {
                            if(errCode == 0 && subErrorCode == 0) {
                                // As in the type 1 branch, the state and view updates are posted
                                // to the main handler.
                                GameInitializer.getInstance().getHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveFollowState(clickedItem, fFlag ? 0 : 1);

                                        if (infoItem == clickedItem) {
                                            String titleStr = context.getString(fFlag ? R.string.league_reserve : R.string.league_reserved);
                                            focusButton.setText(titleStr);
                                            focusButton.setSelected(!fFlag);
                                        }
                                        TGTToast.showToast(fFlag ? R.string.league_alarm_cancel : R.string.league_alarm_success);
                                    }
                                });
                            } else {
                                // Appending an empty string gives a non-null text, "null" when
                                // errMsg is null.
                                TGTToast.showToast(errMsg + "");
                            }
                        }
                    });

                    NetSceneQueue.getInstance().send(netScene);
                }
            }
        }
    }

    // 从 f_param 中取出 recommend 节点
    private JSONObject getRecommendJson(){
        // Returns null when there is no item, no f_param, the text is not valid JSON, or it has no
        // recommend object.
        JSONObject recommendJson = null;
        if(infoItem != null && infoItem.infoBean != null && !TextUtils.isEmpty(infoItem.infoBean.f_param)){
            try{
                JSONObject dataJson = new JSONObject(infoItem.infoBean.f_param);

                recommendJson = dataJson.optJSONObject("recommend");

            }catch (Throwable e){e.printStackTrace();};
        }

        return recommendJson;
    }

    // 将关注状态写回 f_param
    private void saveFollowState(int state){
        // Applies the state to the item bound right now.
        saveFollowState(infoItem, state);
    }

    /**
     * Rewrites f_param with recommend.isF set to state; a missing recommend object makes put fail,
     * which the catch prints, leaving f_param unchanged.
     */
    private void saveFollowState(InfoData item, int state){
        if(item != null && item.infoBean != null && !TextUtils.isEmpty(item.infoBean.f_param)){
            try{
                JSONObject dataJson = new JSONObject(item.infoBean.f_param);

                JSONObject recommendJson = dataJson.optJSONObject("recommend");

                recommendJson.put("isF", state);

                dataJson.put("recommend",recommendJson);

                // Assigning the reserialized string is what makes the new state visible to later
                // getRecommendJson and bindData calls.
                item.infoBean.f_param = dataJson.toString();

            }catch (Throwable e){e.printStackTrace();};

        }
    }
}
