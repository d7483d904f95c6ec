/*
 * Page with two switches, for notifications and calls, and a button that starts a game. The
 * notification switch mirrors whether this app is an enabled notification listener. Tapping it
 * opens the system listener settings, and onResume reads the real state again, sending SetPlaying
 * and a stat report when that state changed. The call switch is stored in GlobalPrefs. The playing
 * value sent to the server is 1 when either switch is on. The start button starts HelperService
 * with the game's package name, read from the home button config or the launching intent, then
 * launches that package.
 */
package com.tencent.gamehelper.ui.window;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.common.log.TLog;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.global.GlobalPrefs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.netscene.NetSceneQueue;
import com.tencent.gamehelper.netscene.SetPlaying;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.report.GameStatReporter;
import com.tencent.gamehelper.service.HelperService;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.main.HomeConfigManager;
import com.tencent.gamehelper.ui.main.MainActivity;
import com.tencent.gamehelper.view.TitleNavMenu;
import com.tencent.gamehelper.webview.WebViewActivity;

import org.json.JSONObject;

public class PreventFragment
  extends BaseContentFragment
  implements View.OnClickListener
{
  private String packageName = null;
  private CheckBox notifyCheckBox = null;
  private CheckBox callCheckBox = null;
  private Button startGameButton = null;
  private String userId = null;
  private int gameId = 0;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    return inflater.inflate(R.layout.activity_start_game, null);
  }
  
  @Override
  public void onViewCreated(View view, Bundle savedInstanceState)
  {
    super.onViewCreated(view, savedInstanceState);
    ((BaseActivity)getActivity()).getSupportActionBar().hide();
    ((TextView)view.findViewById(android.support.design.R.id.title)).setText(R.string.assist_function);
    // Inside MainActivity the page shows the shared nav menu; elsewhere it shows a back button
    // that finishes the hosting activity.
    if ((getActivity() instanceof MainActivity))
    {
      view.findViewById(R.id.back).setVisibility(View.GONE);
      TitleNavMenu titleNavMenu = (TitleNavMenu)view.findViewById(R.id.tgt_title_nav_menu);
      titleNavMenu.setVisibility(View.VISIBLE);
      titleNavMenu.bindActivity(getActivity());
    }
    else
    {
      view.findViewById(R.id.back).setVisibility(View.VISIBLE);
      view.findViewById(R.id.tgt_title_nav_menu).setVisibility(View.GONE);
      view.findViewById(R.id.back).setOnClickListener(new View.OnClickListener()
      {
        @Override
        public void onClick(View v)
        {
          PreventFragment.this.getActivity().finish();
        }
      });
    }
    this.notifyCheckBox = ((CheckBox)view.findViewById(R.id.prevent_notification));
    this.callCheckBox = ((CheckBox)view.findViewById(R.id.prevent_call));
    this.startGameButton = ((Button)view.findViewById(R.id.bt_start_game));
    this.notifyCheckBox.setOnClickListener(this);
    this.callCheckBox.setOnClickListener(this);
    this.startGameButton.setOnClickListener(this);
    TextView feedbackView = (TextView)view.findViewById(R.id.tv_function_feedback);
    SpannableString feedbackText = new SpannableString(feedbackView.getText());
    feedbackText.setSpan(new ClickableSpan()
    {
      @Override
      public void onClick(View widget)
      {
        PreventFragment.this.openFeedbackPage();
      }
    }, 0, feedbackView.getText().length(), 33);
    feedbackView.setText(feedbackText);
    // Without LinkMovementMethod the ClickableSpan would not receive taps.
    feedbackView.setMovementMethod(LinkMovementMethod.getInstance());
    this.userId = AccountMgr.getInstance().getPlatformAccountInfo().userId;
    this.gameId = AccountMgr.getInstance().getCurrentGameInfo().f_gameId;
    ButtonInfo buttonInfo = HomeConfigManager.getInstance().getButtonInfo(this.gameId, this.buttonId);
    String param;
    // The button config for this page wins; the KEY_HOMEPAGEFUNCTION_PARAM intent extra is used
    // only when there is no config or no param.
    if ((buttonInfo != null) && (buttonInfo.param != null)) {
      param = buttonInfo.param.toString();
    } else {
      param = getActivity().getIntent().getStringExtra("KEY_HOMEPAGEFUNCTION_PARAM");
    }
    try
    {
      // Expects a JSON object with a packageName string. On any failure packageName stays null and
      // only a warning is logged.
      this.packageName = new JSONObject(param).getString("packageName");
    }
    catch (Exception e)
    {
      TLog.w("PreventFragment", "Get gamePackageName has err: " + e.getMessage());
    }
  }
  
  @Override
  public void onResume()
  {
    super.onResume();
    boolean listenerEnabled = isNotificationListenerEnabled(getContext());
    // The checkbox still holds the value from before the user left for the system settings, so
    // only a real change is sent and reported.
    if (listenerEnabled != this.notifyCheckBox.isChecked())
    {
      // Playing is 1 when either switch is on. For example, the listener now disabled but the call
      // box checked still sends 1.
      int playing = ((listenerEnabled) || (this.callCheckBox.isChecked())) ? 1 : 0;
      SetPlaying setPlaying = new SetPlaying(this.userId, this.gameId, playing);
      NetSceneQueue.getInstance().send(setPlaying);
      GameStatReporter.reportSwitchEvent("20905", listenerEnabled ? 1 : 0);
    }
    this.notifyCheckBox.setChecked(listenerEnabled);
    this.callCheckBox.setChecked(GlobalPrefs.getInstance().getBooleanOrDefault("preventCall", false));
  }
  
  @Override
  public void onPageHidden() {}
  
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.prevent_notification: 
      // A CheckBox toggles itself before onClick, so this undoes the toggle. The box then follows
      // the system setting, which onResume reads on return.
      this.notifyCheckBox.setChecked(!this.notifyCheckBox.isChecked());
      try
      {
        startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
        // If this app is still not a listener, the guide activity is started 500 ms later.
        if (!isNotificationListenerEnabled(getContext())) {
          this.startGameButton.postDelayed(new Runnable()
          {
            @Override
            public void run()
            {
              Intent intent = new Intent(PreventFragment.this.getContext(), AuthorityGuideActivity.class);
              intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
              PreventFragment.this.startActivity(intent);
            }
          }, 500L);
        }
      }
      catch (Exception e)
      {
        // Reached, for example, when no activity handles the settings action and startActivity
        // throws ActivityNotFoundException.
        Toast.makeText(getContext(), R.string.no_support_function, Toast.LENGTH_LONG).show();
      }
      break;
    case R.id.prevent_call: 
    {
      // Here the box has already toggled itself, so isChecked is the new value, and that value is
      // saved, sent and reported.
      GlobalPrefs.getInstance().putBoolean2("preventCall", this.callCheckBox.isChecked());
      int playing = ((this.notifyCheckBox.isChecked()) || (this.callCheckBox.isChecked())) ? 1 : 0;
      SetPlaying setPlaying = new SetPlaying(this.userId, this.gameId, playing);
      NetSceneQueue.getInstance().send(setPlaying);
      GameStatReporter.reportSwitchEvent("20906", this.callCheckBox.isChecked() ? 1 : 0);
      break;
    }
    case R.id.bt_start_game: 
    {
      // The service is started before the launch, and also when the launch then fails.
      Intent serviceIntent = new Intent(getContext(), HelperService.class);
      serviceIntent.putExtra("gamePackageName", this.packageName);
      getContext().startService(serviceIntent);
      try
      {
        // getLaunchIntentForPackage returns null for a package that isn't installed; putExtra then
        // throws and the need-install toast is shown.
        Intent launchIntent = getContext().getPackageManager().getLaunchIntentForPackage(this.packageName);
        launchIntent.putExtra("startFrom", getContext().getPackageName());
        getContext().startActivity(launchIntent);
        Log.i("PreventFragment", "Launch game: " + this.packageName);
      }
      catch (Exception e)
      {
        Toast.makeText(getContext(), R.string.need_install_game, Toast.LENGTH_LONG).show();
        Log.w("PreventFragment", "Launch game has exception: " + e.getMessage());
      }
      // The launch event is reported as 1 whether or not the game started.
      GameStatReporter.reportSwitchEvent("20907", 1);
      break;
    }
    default: 
      break;
    }
  }
  
  private void openFeedbackPage()
  {
    try
    {
      Intent intent = new Intent(getActivity(), WebViewActivity.class);
      intent.putExtra("open_url", "http://community.example/app/community/topicdetail/yxzj?tid=2435035");
      intent.putExtra("game_ID", this.gameId);
      intent.putExtra("key_webview_title", getString(R.string.prevent_feedback_posts));
      startActivity(intent);
    }
    catch (Exception e) {}
  }
  
  /**
   * Reads the colon-separated enabled_notification_listeners setting and returns true for the
   * first component that belongs to this package. An empty or missing value, or entries that fail
   * to parse, count as disabled.
   */
  public static boolean isNotificationListenerEnabled(Context context)
  {
    boolean enabled = false;
    String ownPackage = context.getPackageName();
    String listeners = Settings.Secure.getString(context.getContentResolver(), "enabled_notification_listeners");
    if (!TextUtils.isEmpty(listeners))
    {
      String[] components = listeners.split(":");
      int i = 0;
      while (i < components.length)
      {
        ComponentName component = ComponentName.unflattenFromString(components[i]);
        if ((component != null) && (TextUtils.equals(ownPackage, component.getPackageName()))) {
          return true;
        }
        i += 1;
      }
      return enabled;
    }
    return enabled;
  }
}
