/*
 * Extends Role with the data a personal homepage shows, filled from server JSON. parse and
 * parseSpeedModel write into a passed-in model or a new one and return it, so callers can refresh
 * an existing model in place. parse ends by running parseHonorModelList and parseNzRoleBottomList
 * on the same object, which build the styled honor links and the titled key/value panels.
 * getRoleModelFromRole and getRoleModelFromContact create a model that holds only identity and
 * display fields. The animation flags such as haveShowMvpAnim are plain state, and none of these
 * parsers touches them.
 */
package com.tencent.gamehelper.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.tencent.gamehelper.entity.RoleBottomModel;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.personhomepage.entity.BattleOption;
import com.tencent.gamehelper.ui.personhomepage.entity.NameValue;
import com.tencent.gamehelper.ui.personhomepage.entity.SpannableText;
import com.tencent.gamehelper.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RoleModel extends Role {

    /*是否没有绑定角色*/
    public boolean isNoRole = false;
    /*如果是素人角色是否需要经过换皮*/
    public boolean isDecorcated = false;
    /*是否是默认角色，在我创建一个新角色过程中，暂时用默认角色，故不适用本地角色头像等信息*/
    public boolean isDefaultRole = false;

    // 个人主页
    public String roleCardJSon = ""; // 角色展示卡片
    public String extraData = ""; // 起战力接口新增字段
    public boolean isAddRole = false; // 是否是添加角色，在添加/增加绑定使用
    public int totalGrade;//角色分数
    /**
     * Starts at -1, but parse, parseSpeedModel and getRoleModelFromContact store 0 when the key is
     * absent, so haveJobId, not this value, tells whether a job was sent.
     */
    public int jobId = -1;

    public String totalMvpNum; //综合数据的mvp次数
    public String totalSuperGodNum; //综合数据的超神次数

    public String weaponName; //角色的武器名
    public String weaponUrl; //角色的武器头像url
    public String weaponClickUrl; //角色的武器跳转url
    public String roleJobUrl; //角色的职业头像url
    public String roleJobClickUrl;//角色的职业跳转url

    public String roleBigIcon;

    public JSONArray roleDescArray;

    public List<SpannableText> mHonorModelList;
    public List<RoleBottomModel> mRoleBottomModelList;

    public List<NameValue> mDNFTabModelList;
    public boolean haveJobId;
    public boolean canMatchHidden;

    public String areaServer;

    public String roleSummary = ""; // 竞速角色描述

    public int gameOnline;

    public String[] roleTextArray;

    public boolean haveGameOnline;

    public boolean isMatchHidden;

    public List<BattleOption> mBattleTypeOptionsList;

    public boolean haveShowBattleAnim;

    public int nobilityLevel; // DNF贵族等级

    public String gradeUrl; // 段位头像

    public String toolCount; // 素质-收集
    public String achCnt; // 成就勋章数量
    public String achTotal; // 成就勋章总数量
    public String equipmentEnhance; // 强化
    public String equipment; // 装备
    public String jx; // 炼制
    public String gameAge; // 游戏年代

    public int rankingStar; // 天梯星级 和 DNF勇者等级
    public int allStar; // 和平精英总星级
    public String equipQuality; // 和平精英认证等级

    public String closeTips; // 完善资料/个人认证success
    public String openTips; // 完善资料/个人认证/未认证

    public int moment;

    public boolean havePostMvpAnimRunnable;

    public boolean haveShowMvpAnim;

    public boolean haveShowGradeAnim;

    public boolean isGradeAnimShowing;

    public boolean haveShowWinAnim;

    public boolean isMvpAnimShowing;

    public boolean isWinAnimShowing;

    public boolean mCanAddGameFriend;

    public int straightWin;
    public int straightLose;

    public JSONArray fiveStar;

    public String title; // 章节名称（和平精英）

    public String titleQuality;// 头衔品质（和平精英）

    /**
     * Variant of parse for a different response layout. The server id is filled from "areaId",
     * f_roleJob from "teamName", roleJobUrl from "rolePic" and weaponUrl from "equUrl", and no
     * honor or bottom lists are parsed. A null model is replaced by a new one; null JSON returns
     * the model unchanged.
     */
    public static RoleModel parseSpeedModel(RoleModel roleModel, JSONObject jsonObject) {
        if (roleModel == null) {
            roleModel = new RoleModel();
        }

        if (jsonObject != null) {
            // An id already on the model wins over the one in the JSON; only an unset id (0 or
            // negative) is taken from it.
            if (roleModel.f_roleId <= 0) {
                roleModel.f_roleId = JsonUtils.getLong(jsonObject, "roleId");
            }
            if (jsonObject.has("originalRoleId")) {
                roleModel.f_newOriginalRoleId = jsonObject.optString("originalRoleId");
            }
            // uinType is applied only when present, so a missing key keeps the account type from
            // an earlier parse.
            if (jsonObject.has("uinType")) {
                roleModel.f_accountType = jsonObject.optInt("uinType");
            }
            // These reads are unconditional: absent keys become "" for strings and 0 for ints,
            // which clears what an earlier parse stored.
            roleModel.f_roleName = jsonObject.optString("roleName");
            roleModel.f_roleIcon = jsonObject.optString("roleIcon");
            roleModel.roleBigIcon = jsonObject.optString("roleBigIcon");
            roleModel.f_serverId = jsonObject.optInt("areaId");
            roleModel.f_areaName = jsonObject.optString("areaName");
            roleModel.f_serverName = jsonObject.optString("serverName");
            roleModel.areaServer = jsonObject.optString("areaServerText");
            roleModel.jobId = jsonObject.optInt("job");
            // Falls back to the current value, so a missing key keeps the known original role id.
            roleModel.f_newOriginalRoleId = jsonObject.optString("originalRoleId", roleModel.f_newOriginalRoleId);
            roleModel.roleSummary = jsonObject.optString("roleSummary");
            roleModel.f_roleJob = jsonObject.optString("teamName");
            roleModel.roleJobUrl = jsonObject.optString("rolePic");
            roleModel.weaponUrl = jsonObject.optString("equUrl");
            // Presence is recorded separately because gameOnline reads as 0 both when the server
            // sends 0 and when the key is missing.
            roleModel.haveGameOnline = jsonObject.has("gameOnline");
            roleModel.gameOnline = jsonObject.optInt("gameOnline");
        }
        return roleModel;
    }

    /**
     * Fills the model from the homepage JSON in place and returns it; a null model is replaced by
     * a new one and null JSON returns the model as passed. The role id and uinType follow the same
     * rules as in parseSpeedModel, but the server id comes from "serverId" and job and weapon data
     * from their own keys.
     */
    public static RoleModel parse(RoleModel roleModel, JSONObject jsonObject) {
        if (roleModel == null) {
            roleModel = new RoleModel();
        }

        if (jsonObject != null) {
            if (roleModel.f_roleId <= 0) {
                roleModel.f_roleId = JsonUtils.getLong(jsonObject, "roleId");
            }
            if (jsonObject.has("originalRoleId")) {
                roleModel.f_newOriginalRoleId = jsonObject.optString("originalRoleId");
            }
            if (jsonObject.has("uinType")) {
                roleModel.f_accountType = jsonObject.optInt("uinType");
            }
            roleModel.totalMvpNum = jsonObject.optString("mvpNum");
            roleModel.totalSuperGodNum = jsonObject.optString("godNum");
            roleModel.f_roleName = jsonObject.optString("roleName");
            roleModel.f_roleIcon = jsonObject.optString("roleIcon");
            roleModel.roleBigIcon = jsonObject.optString("roleBigIcon");
            roleModel.f_serverId = jsonObject.optInt("serverId");
            roleModel.f_areaName = jsonObject.optString("areaName");
            roleModel.f_serverName = jsonObject.optString("serverName");
            roleModel.areaServer = jsonObject.optString("areaServerText");
            roleModel.jobId = jsonObject.optInt("job");
            // Falls back to the current value, so a missing key keeps the known original role id.
            roleModel.f_newOriginalRoleId = jsonObject.optString("originalRoleId", roleModel.f_newOriginalRoleId);
            roleModel.roleSummary = jsonObject.optString("roleSummary");
            roleModel.f_roleJob = jsonObject.optString("jobName");
            roleModel.roleJobUrl = jsonObject.optString("jobIcon");
            roleModel.weaponName = jsonObject.optString("weaponName");
            roleModel.weaponUrl = jsonObject.optString("weaponIcon");
            roleModel.weaponClickUrl = jsonObject.optString("weaponUrl");
            roleModel.roleJobClickUrl = jsonObject.optString("jobUrl");
            // optJSONArray gives null when the key is missing or is not an array, so roleDescArray
            // and fiveStar may be null after parsing.
            roleModel.roleDescArray = jsonObject.optJSONArray("roleDesc");
            roleModel.haveGameOnline = jsonObject.has("gameOnline");
            roleModel.gameOnline = jsonObject.optInt("gameOnline");

            roleModel.toolCount = jsonObject.optString("toolCount");
            roleModel.achCnt = jsonObject.optString("achCnt");
            roleModel.achTotal = jsonObject.optString("achTotal");
            roleModel.jx = jsonObject.optString("jx");
            roleModel.gameAge = jsonObject.optString("gameAge");
            roleModel.rankingStar = jsonObject.optInt("rankingStar");
            roleModel.allStar = jsonObject.optInt("allStar");
            // Set from presence because jobId becomes 0, not -1, when "job" is missing.
            roleModel.haveJobId = jsonObject.has("job");

            roleModel.nobilityLevel = jsonObject.optInt("nobilityLevel");
            roleModel.totalGrade = jsonObject.optInt("totalGrade");
            roleModel.gradeUrl = jsonObject.optString("gradeUrl");

            roleModel.mCanAddGameFriend = jsonObject.optBoolean("canAddGf");

            roleModel.fiveStar = jsonObject.optJSONArray("fiveStar");

            // Guarded so that a missing key keeps the previous moment value.
            if (jsonObject.has("moment")) {
                roleModel.moment = jsonObject.optInt("moment");
            }

            // Both helpers return the non-null model they receive, so these reassignments keep the
            // same object.
            roleModel = parseHonorModelList(roleModel, jsonObject);
            roleModel = parseNzRoleBottomList(roleModel, jsonObject);
        }
        return roleModel;
    }

    /**
     * Builds mHonorModelList from the "links" array and replaces an earlier list only when that
     * key holds an array. Each link's "name" parts are joined into one string and styled part by
     * part, and its "url" goes into the text field. Each element of "links" must be an object with
     * a "name" array.
     */
    public static RoleModel parseHonorModelList(RoleModel roleModel, JSONObject jsonObject) {
        RoleModel temp = null;
        if (roleModel == null) {
            temp = new RoleModel();
        } else {
            temp = roleModel;
        }
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("links");
            if (jsonArray != null) {
                List<SpannableText> hList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    SpannableText spannableText = new SpannableText();
                    JSONArray jsonArray1 = jsonObj.optJSONArray("name");
                    // start/end offsets of every name part, in pairs
                    List<Integer> list = new ArrayList<>();
                    StringBuilder stringBuilder = new StringBuilder();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        String name = jsonArray1.optString(j);
                        // Example: the parts ["A","BC","D"] make the text "ABCD" and the offsets
                        // [0,1, 1,3, 3,4].
                        list.add(stringBuilder.length());
                        list.add(stringBuilder.length() + name.length());
                        stringBuilder.append(name);
                        spannableText.names.add(name);
                    }
                    SpannableString string = new SpannableString(stringBuilder);
                    // Styling needs at least three parts; with one or two the text stays plain.
                    // Part 0 gets color c3 and part 1 color c2, both at 16.
                    if (list.size() >= 6) {
                        string.setSpan(new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3)), list.get(0), list.get(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // The true flag makes the size 16dp rather than 16 pixels.
                        string.setSpan(new AbsoluteSizeSpan(16, true), list.get(0), list.get(1), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c2)), list.get(2), list.get(3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        string.setSpan(new AbsoluteSizeSpan(16, true), list.get(2), list.get(3), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        // With exactly three parts the third looks like the first (c3, 16dp); with
                        // four or more it is drawn smaller, in c5 at 10dp.
                        if (jsonArray1.length() == 3) {
                            string.setSpan(new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c3)), list.get(4), list.get(5), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(new AbsoluteSizeSpan(16, true), list.get(4), list.get(5), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        } else {
                            string.setSpan(new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c5)), list.get(4), list.get(5), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(new AbsoluteSizeSpan(10, true), list.get(4), list.get(5), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                        // A fourth part is styled (c4, 16dp) only when there are exactly four;
                        // with five or more, every part from the fourth on stays plain.
                        if (jsonArray1.length() == 4 && list.size() >= 8) {
                            string.setSpan(new ForegroundColorSpan(GameInitializer.getInstance().getContext().getResources().getColor(R.color.c4)), list.get(6), list.get(7), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                            string.setSpan(new AbsoluteSizeSpan(16, true), list.get(6), list.get(7), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }
                    }
                    spannableText.spannable = string;
                    spannableText.text = jsonObj.optString("url");
                    hList.add(spannableText);
                }
                temp.mHonorModelList = hList;
            }
        }
        return temp;
    }

    /**
     * Rebuilds mRoleBottomModelList whenever "rcListNew" holds an array, even an empty one, and
     * keeps the old list when it does not. Items that are not objects are skipped; each object
     * gives a panel with title "t", "url" and entries from "data".
     */
    public static RoleModel parseNzRoleBottomList(RoleModel roleModel, JSONObject jsonObject) {
        RoleModel temp = null;
        if (roleModel == null) {
            temp = new RoleModel();
        } else {
            temp = roleModel;
        }
        if (jsonObject != null) {
            JSONArray jsonArray = jsonObject.optJSONArray("rcListNew");
            if (jsonArray != null) {
                temp.mRoleBottomModelList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObj = jsonArray.optJSONObject(i);
                    if (jsonObj != null) {
                        RoleBottomModel rbm = new RoleBottomModel();
                        rbm.title = jsonObj.optString("t");
                        rbm.url = jsonObj.optString("url");
                        JSONArray dataArr = jsonObj.optJSONArray("data");
                        if (dataArr != null) {
                            for (int k = 0; k < dataArr.length(); k++) {
                                // Each data item is a [key, value] array: ["a","1"] becomes key
                                // "a" and value "1". Items that are not arrays are skipped, and a
                                // missing second element yields "".
                                JSONArray innerArr2 = dataArr.optJSONArray(k);
                                if (innerArr2 != null) {
                                    RoleBottomModel.RoleBottomEntry en = new RoleBottomModel.RoleBottomEntry();
                                    en.key = innerArr2.optString(0);
                                    en.value = innerArr2.optString(1);
                                    rbm.entries.add(en);
                                }
                            }
                        }
                        temp.mRoleBottomModelList.add(rbm);
                    }
                }
            }
        }
        return temp;
    }

    /**
     * Copies only eight identity and display fields from the role into a new model. Game, area and
     * server ids, chat data and all homepage fields keep their defaults. Returns null for a null
     * role.
     */
    public static RoleModel getRoleModelFromRole(Role role) {
        if(role == null) {
            return null;
        }
        RoleModel roleModel = new RoleModel();
        roleModel.f_isMainRole = role.f_isMainRole;
        roleModel.f_accountType = role.f_accountType;
        roleModel.f_newOriginalRoleId = role.f_newOriginalRoleId;
        roleModel.f_roleId = role.f_roleId;
        roleModel.f_roleName = role.f_roleName;
        roleModel.f_roleIcon = role.f_roleIcon;
        roleModel.f_areaName = role.f_areaName;
        roleModel.f_serverName = role.f_serverName;
        return roleModel;
    }

    /**
     * Builds a model from a contact JSON object with the same kind of fields. The role id is read
     * as a string and converted with JsonUtils.toLong, and the job comes from "roleJobId", which
     * becomes 0 when absent. Returns null for null input.
     */
    public static RoleModel getRoleModelFromContact(JSONObject contact) {
        if(contact == null) {
            return null;
        }
        RoleModel roleModel = new RoleModel();
        roleModel.f_accountType = contact.optInt("uinType");
        roleModel.f_newOriginalRoleId = contact.optString("originalRoleId");
        roleModel.f_roleId = JsonUtils.toLong(contact.optString("roleId"));
        roleModel.f_roleName = contact.optString("roleName");
        roleModel.f_roleIcon = contact.optString("roleIcon");
        roleModel.f_areaName = contact.optString("areaName");
        roleModel.f_serverName = contact.optString("serverName");
        roleModel.jobId = contact.optInt("roleJobId");
        return roleModel;
    }
}
