package com.tencent.gamehelper.ui.league.leaguemodel;

import com.tencent.gamehelper.entity.ButtonInfo;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A menu button of a league or hall page: a ButtonInfo parsed from the server's JSON, with the
 * game, owner and position it was listed under.
 */
public class MenuInfo extends ButtonInfo implements Serializable {
    public int gameId;
    public long ownerId;
    public int position;
    public int state;

    public MenuInfo() {
    }

    public MenuInfo(JSONObject json, int gameId, long ownerId, int position, int state) {
        super(json);
        this.gameId = gameId;
        this.ownerId = ownerId;
        this.position = position;
        this.state = state;
    }
}
