package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.main.BaseContentFragment;

/**
 * Opens a moments page. sourceType 5 is the moments hall with its tabs (or the lobby alone),
 * 1 the user's own moments, 2 another user's moments; userId names whose moments are shown.
 */
public class MomentMainActivity extends BaseActivity {
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_SOURCE_TYPE = "sourceType";
    private static final String KEY_LOBBY = "lobby";
    private static final String KEY_MOMENT_SOURCE = "momentSource";

    public static void launch(Context context, long userId, int sourceType, int flags) {
        context.startActivity(buildIntent(context, userId, sourceType, false, null, flags));
    }

    public static void launchLobby(Context context, long userId, int sourceType, int flags) {
        context.startActivity(buildIntent(context, userId, sourceType, true, null, flags));
    }

    public static void startMoment(Activity activity, long userId, int sourceType, String momentSource) {
        activity.startActivity(buildIntent(activity, userId, sourceType, false, momentSource, 0));
    }

    public static void startLobbyMoment(Activity activity, long userId, int sourceType, String momentSource) {
        activity.startActivity(buildIntent(activity, userId, sourceType, true, momentSource, 0));
    }

    private static Intent buildIntent(Context context, long userId, int sourceType, boolean lobby,
            String momentSource, int flags) {
        Intent intent = new Intent(context, MomentMainActivity.class);
        intent.putExtra(KEY_USER_ID, userId);
        intent.putExtra(KEY_SOURCE_TYPE, sourceType);
        intent.putExtra(KEY_LOBBY, lobby);
        intent.putExtra(KEY_MOMENT_SOURCE, momentSource);
        if (!(context instanceof Activity)) {
            flags |= Intent.FLAG_ACTIVITY_NEW_TASK;
        }
        intent.addFlags(flags);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_moment_main);
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            BaseContentFragment fragment = createFragment(intent.getLongExtra(KEY_USER_ID, 0),
                    intent.getIntExtra(KEY_SOURCE_TYPE, 5), intent.getBooleanExtra(KEY_LOBBY, false));
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    private BaseContentFragment createFragment(long userId, int sourceType, boolean lobby) {
        if (lobby) {
            return new LobbyFragment();
        }
        if (sourceType == 1 || sourceType == 2) {
            ContextWrapper wrapper = new ContextWrapper();
            wrapper.init(userId, 0, sourceType);
            MomentBaseFragment fragment = sourceType == 1 ? new MineMomentFragment() : new ContactMomentFragment();
            fragment.setContextWrapper(wrapper);
            return fragment;
        }
        return new MomentMainFragment();
    }
}
