// Stand-in for the skin library's resolver from a game or skin type to a skin pack: no skin packs
// exist here, so everything resolves to the default skin, 0.
package com.tencent.skin;

public class SkinResolver {
    public static final int DEFAULT_SKIN = 0;

    public static int getSkinForGame(int gameId) {
        return DEFAULT_SKIN;
    }

    public static int getSkinId(int skinType) {
        return DEFAULT_SKIN;
    }

    public static int resolveSkinId(int gameId) {
        return DEFAULT_SKIN;
    }
}
