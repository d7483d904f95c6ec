/*
 * Checks how SkeyUtil builds page URLs with account and role query parameters, and how it looks up
 * a key per cookie domain. buildUrl adds the game id, uin, openid and the role's ids to the
 * existing query. buildUrlWithPassword also adds an access token and leaves the role ids out when
 * no role is given. The key test first initializes the app and records a login, because the lookup
 * is made for that logged-in account.
 */
package com.tencent.gamehelper.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.ui.login.LoginManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import oicq.wlogin_sdk.request.TypedLoginActivity;
import oicq.wlogin_sdk.request.WtloginHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SkeyUtilTest {

    @Test
    public void aPageOpenedForARoleGetsTheAccountAndRoleParameters() {
        GameItem game = new GameItem();
        game.f_gameId = 20005;
        Role role = new Role();
        role.f_roleId = 7;
        role.f_areaId = 2;
        role.f_serverId = 3;

        // The existing x=1 parameter is kept and the new ones are added beside it; with the last
        // flag false, parameters are added.
        Uri url = Uri.parse(SkeyUtil.buildUrl(game, "http://h5.example/page?x=1", "10001", "o1", role, false, false));

        assertEquals("1", url.getQueryParameter("x"));
        assertEquals("20005", url.getQueryParameter("gameId"));
        assertEquals("10001", url.getQueryParameter("uin"));
        assertEquals("o1", url.getQueryParameter("openid"));
        assertEquals("7", url.getQueryParameter("roleId"));
        assertEquals("2", url.getQueryParameter("areaId"));
        assertEquals("3", url.getQueryParameter("serverId"));

        Uri withToken = Uri.parse(SkeyUtil.buildUrlWithPassword(game, "http://h5.example/page", "10001", "o1", "tok", null, false, false));
        assertEquals("tok", withToken.getQueryParameter("access_token"));
        // With a null role, no roleId is added.
        assertEquals(null, withToken.getQueryParameter("roleId"));
    }

    @Test
    public void aPageThatWantsNoParametersIsLeftAsItIs() {
        // Setting the last flag to true makes buildUrl return the URL unchanged. An empty URL
        // comes back empty even with a null role.
        assertEquals("http://h5.example/page", SkeyUtil.buildUrl(new GameItem(), "http://h5.example/page", "1", "2", new Role(), false, true));
        assertEquals("", SkeyUtil.buildUrl(new GameItem(), "", "1", "2", null, false, false));
    }

    @Test
    public void eachCookieDomainGetsItsOwnPskey() {
        // Initialization and a quick-login result for account 10001 come first, so that the login
        // helper holds that account when keys are asked for.
        GameInitializer.getInstance().init(RuntimeEnvironment.getApplication());
        LoginManager.getInstance().getHelper().onQuickLoginActivityResultData(new WtloginHelper.QuickLoginParam(),
                new Intent().putExtra(TypedLoginActivity.EXTRA_ACCOUNT, "10001"));

        String pskey = SkeyUtil.getPsKey("10001", "game.qq.com");
        assertNotNull(pskey);
        // Two domains for the same account give two different keys.
        assertNotEquals(pskey, SkeyUtil.getPsKey("10001", "bangbang.qq.com"));
    }
}
