/*
 * Maps an Android package name to a QQ app ID string and, separately, to a WeChat app ID string,
 * by exact string comparison. Both methods test the same sixteen package names in the same order.
 * Both return the gamehelper value for any other input, including null.
 */
package com.tencent.wegame.app;

public class AppIdResolver {

    //根据包名获取对应的appID
    public static String getGameAppId(String packageName) {

        // The literal is on the left, so a null packageName makes equals return false instead of
        // throwing, and the call falls through to the final else.
        if ("com.tencent.gamehelper".equals(packageName)) {
            return "YOUR_QQ_APP_ID_GAMEHELPER";
        } else if ("com.tencent.gamehelper.wuxia".equals(packageName)) {
            return "YOUR_QQ_APP_ID_WUXIA";
        } else if ("com.tencent.gamehelper.nz".equals(packageName)) {
            return "YOUR_QQ_APP_ID_NZ";
        } else if ("com.tencent.gamehelper.xw".equals(packageName)) {
            return "YOUR_QQ_APP_ID_XW";
        } else if ("com.tencent.gamehelper.smoba".equals(packageName)) {
            return "YOUR_QQ_APP_ID_SMOBA";
        } else if ("com.tencent.gamehelper.speed".equals(packageName)) {
            return "YOUR_QQ_APP_ID_SPEED";
        } else if ("com.tencent.gamehelper.nfsol".equals(packageName)) {
            return "YOUR_QQ_APP_ID_NFSOL";
        } else if ("com.tencent.gamehelper.cfm".equals(packageName)) {
            return "YOUR_QQ_APP_ID_CFM";
        } else if ("com.tencent.gamehelper.dnf".equals(packageName)) {
            return "YOUR_QQ_APP_ID_DNF";
        } else if ("com.tencent.gamehelper.x52".equals(packageName)) {
            return "YOUR_QQ_APP_ID_X52";
        } else if ("com.tencent.gamehelper.codol".equals(packageName)) {
            return "YOUR_QQ_APP_ID_CODOL";
        } else if ("com.tencent.gamehelper.qhyx".equals(packageName)) {
            return "YOUR_QQ_APP_ID_QHYX";
        } else if ("com.tencent.wegame.mangod".equals(packageName)) {
            return "YOUR_QQ_APP_ID_MANGOD";
        } else if ("com.tencent.gamehelper.pg".equals(packageName)) {
            return "YOUR_QQ_APP_ID_PG";
        } else if ("com.tencent.gamehelper.h1z1".equals(packageName)) {
            return "YOUR_QQ_APP_ID_H1Z1";
        } else if("com.tencent.gamehelper.pubgm".equals(packageName)){
            return "YOUR_QQ_APP_ID_PUBGM";
        } else {
            return "YOUR_QQ_APP_ID_GAMEHELPER";
        }

    }

    //根据包名获取对应的微信AppID
    public static final String getWeChatAppId(String packageName){

        // Uses the same package list and order as getGameAppId. A package added to only one method
        // gets its own value there and the gamehelper default from the other.
        if ("com.tencent.gamehelper".equals(packageName)){
            return "YOUR_WX_APP_ID_GAMEHELPER";
        }else if ("com.tencent.gamehelper.wuxia".equals(packageName)){
            return "YOUR_WX_APP_ID_WUXIA";
        }else if("com.tencent.gamehelper.nz".equals(packageName)){
            return "YOUR_WX_APP_ID_NZ";
        }else if("com.tencent.gamehelper.xw".equals(packageName)){
            return "YOUR_WX_APP_ID_XW";
        }else if("com.tencent.gamehelper.smoba".equals(packageName)){
            return "YOUR_WX_APP_ID_SMOBA";
        }else if("com.tencent.gamehelper.speed".equals(packageName)){
            return "YOUR_WX_APP_ID_SPEED";
        }else if("com.tencent.gamehelper.nfsol".equals(packageName)){
            return "YOUR_WX_APP_ID_NFSOL";
        }else if("com.tencent.gamehelper.cfm".equals(packageName)){
            return "YOUR_WX_APP_ID_CFM";
        }else if("com.tencent.gamehelper.dnf".equals(packageName)){
            return "YOUR_WX_APP_ID_DNF";
        }else if("com.tencent.gamehelper.x52".equals(packageName)){
            return "YOUR_WX_APP_ID_X52";
        }else if("com.tencent.gamehelper.codol".equals(packageName)){
            return "YOUR_WX_APP_ID_CODOL";
        }else if("com.tencent.gamehelper.qhyx".equals(packageName)){
            return "YOUR_WX_APP_ID_QHYX";
        }else if("com.tencent.wegame.mangod".equals(packageName)){
            return "YOUR_WX_APP_ID_MANGOD";
        }else if("com.tencent.gamehelper.pg".equals(packageName)){
            return "YOUR_WX_APP_ID_PG";
        }else if("com.tencent.gamehelper.h1z1".equals(packageName)){
            return "YOUR_WX_APP_ID_H1Z1";
        }else if("com.tencent.gamehelper.pubgm".equals(packageName)){
            return "YOUR_WX_APP_ID_PUBGM";
        }

        // Reached for null or any unlisted name. Here the fallback sits after the if chain rather
        // than in an else, which has the same effect as in getGameAppId.
        return "YOUR_WX_APP_ID_GAMEHELPER";
    }

}
