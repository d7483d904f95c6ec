/*
 * Base for chat bubbles whose look is driven by numeric style codes in the message, looked up
 * through ChatItemStyle. f_globalStyle styles the outer container with a background image or
 * colour and a width. f_style picks the header mode (avatar, nickname, description) and styles
 * each text view, both the main text and the optional tail message parsed from f_extroInfo.
 * Subclasses supply the layout and isRightAligned, which selects side-specific backgrounds and
 * text gravity. initViews resolves the view fields and must run before bindData.
 */
package com.tencent.gamehelper.ui.chat.itemview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.MainApplication;
import com.tencent.gamehelper.entity.CommonHeaderItem;
import com.tencent.gamehelper.global.GameInitializer;
import com.tencent.gamehelper.model.ChatItemStyle;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.pubgm.R;
import com.tencent.gamehelper.ui.chat.ChatMsgHelper;
import com.tencent.gamehelper.ui.chat.ChatUtil;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.EmojiTextView;
import com.tencent.gamehelper.ui.chat.emoji.OutgoingMessage;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public abstract class RemoteChatItemView extends ChatItemView {

	private LinearLayout msgContentView;
	private ViewGroup textContentContainer;

	private View imageStateView;
	private View nickDescLayout;
	private Context context;

	public RemoteChatItemView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void bindData() {
		// The container is reset to no background and full width before any style is applied. A
		// message without container keys therefore gets neither, and values from an earlier bind
		// do not remain.
		textContentContainer.setBackgroundDrawable(null);
		ViewGroup.LayoutParams lp = textContentContainer.getLayoutParams();
		if (lp != null) {
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
			textContentContainer.setLayoutParams(lp);
		}

		// The reset happens before this check, so even an empty item leaves a bare, full-width
		// container.
		if (chatItem == null || chatItem.msgInfo == null) {
			return;
		}
		MsgInfo msgInfo = chatItem.msgInfo;

		// Keys are compared against ChatItemStyle short names. Each value is an index into that
		// style's table, not a raw colour or URL.
		HashMap<String, Integer> messageMap = ChatUtil.parseDimensionMap(msgInfo.f_globalStyle);
		Iterator<Map.Entry<String, Integer>> msgIterator = messageMap.entrySet().iterator();
		while (msgIterator.hasNext()) {
			Map.Entry<String, Integer> entry = msgIterator.next();
			String key = entry.getKey();
			Integer value = entry.getValue();
			if (ChatItemStyle.get().getSimpleName("background").equals(key)) {
				String background = ChatItemStyle.get().getBackground(value, 0, isRightAligned());
				textContentContainer.setBackgroundDrawable(null);
				if (!TextUtils.isEmpty(background)) {
					// The background is an image URL loaded through ImageLoader with the container
					// as target. An empty URL leaves no background.
					ImageLoader.getInstance().displayImage(background,
							new BackgroundImageAware(background, textContentContainer),
							DisplayUtil.imageOptions);
				}
			} else if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(key)) {
				String bgColor = ChatItemStyle.get().getBackgroundColor(value, 0);
				if (TextUtils.isEmpty(bgColor)) {
					textContentContainer.setBackgroundDrawable(null);
				} else {
					// A non-empty colour string is parsed and drawn with OutgoingMessage. An empty
					// one clears the background.
					textContentContainer.setBackgroundDrawable(new OutgoingMessage(Color.parseColor(bgColor)));
				}
			} else if (key.equals("w")) {
				int width = DisplayUtil.dpToPx(MainApplication.getMainApplication().getApplication(), value);
				if (lp == null) {
					lp = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
				} else {
					lp.width = width;
				}
				textContentContainer.setLayoutParams(lp);
			}
		}

		HashMap<String, Integer> globalMap = ChatUtil.parseDimensionMap(msgInfo.f_style);
		Integer infoTypeVal = globalMap.get(ChatItemStyle.get().getSimpleName("infoType"));
		// A missing infoType key falls back to style index 0.
		if (infoTypeVal == null) infoTypeVal = new Integer(0);
		String infoTypeStyle = ChatItemStyle.get().getInfoType(infoTypeVal, 0);
		boolean show = false;
		// Header modes: infoClick shows nickname and description with a clickable avatar, and
		// infoUnclick shows them with a non-clickable avatar. onlyAvatar shows a clickable avatar
		// without nickname or description. Any other value hides the whole header.
		if ("infoClick".equalsIgnoreCase(infoTypeStyle)
				|| "infoUnclick".equalsIgnoreCase(infoTypeStyle)
				|| "onlyAvatar".equalsIgnoreCase(infoTypeStyle)) {
			show = true;
		}
		if (show) {
			imageStateView.setVisibility(View.VISIBLE);
			CommonHeaderItem item = CommonHeaderItem.createItem(msgInfo);
			bindAvatar(item, avatarGroup);
			boolean showInf = false;
			if ("infoClick".equalsIgnoreCase(infoTypeStyle)
					|| "infoUnclick".equalsIgnoreCase(infoTypeStyle)) {
				showInf = true;
			}
			boolean showPort = false;
			if ("infoClick".equalsIgnoreCase(infoTypeStyle)
					|| "onlyAvatar".equalsIgnoreCase(infoTypeStyle)) {
				showPort = true;
			}
			avatarGroup.setAvatarClickable(showPort);
			if (showInf) {
				nickDescLayout.setVisibility(View.VISIBLE);
				nickNameGroup.bind(context, item);
				// The online indicator is always hidden in these bubbles.
				nickNameGroup.setOnlineLayoutVisibility(View.GONE);
				roleDescGroup.bind(context, item);
			} else {
				nickDescLayout.setVisibility(View.GONE);
			}
		} else {
			imageStateView.setVisibility(View.GONE);
			nickDescLayout.setVisibility(View.GONE);
		}

		TextView msgView = (TextView) msgContentView.findViewById(R.id.textView1);
		applyMessageText(msgView, msgInfo, false);
		TextView extroView = (TextView) msgContentView.findViewById(R.id.textView2);
		// The tail is a JSON message shown under the main text. It takes the parent's f_svrId
		// before emoji parsing. On a parse failure only a log line is written, and the tail view
		// stays visible with its previous text.
		if (!TextUtils.isEmpty(msgInfo.f_extroInfo)) {
			extroView.setVisibility(View.VISIBLE);
			try {
				MsgInfo extroMsgInfo = ChatMsgHelper.parseMsgInfoWithFlag(
						new JSONObject(msgInfo.f_extroInfo), true);
				extroMsgInfo.f_svrId = msgInfo.f_svrId;
				applyMessageText(extroView, extroMsgInfo, true);
			} catch (Exception e) {
				TLog.i("RemoteChatItemView", "解析尾巴消息错误");
			}
		} else {
			extroView.setVisibility(View.GONE);
		}
	}

	/**
	 * Resets any emoji offset to zero before text is parsed into the view.
	 */
	private void applyEmojiDefaults(TextView messageView) {
		if (messageView instanceof EmojiTextView) {
			((EmojiTextView) messageView).setEmojiOffset(0, 0);
		}
	}

	/**
	 * Styles one text view. Defaults come from style index 0: font size and colour, horizontal
	 * padding and align. Keys in the message's f_style then override them. Text gravity, layout
	 * gravity, a default background, padding and emoji-parsed text are applied last.
	 */
	private void applyMessageText(TextView messageView, MsgInfo msgInfo, boolean isExtrMsg) {
		applyEmojiDefaults(messageView);
		messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ChatItemStyle.get().getFontSize(0, 0));
		messageView.setTextColor(Color.parseColor(ChatItemStyle.get().getFontColor(0, 0)));
		HashMap<String, Integer> messageMap = ChatUtil.parseDimensionMap(msgInfo.f_style);
		messageView.setMovementMethod(LinkMovementMethod.getInstance());
		// New params on each call, so width and gravity from an earlier message are not carried
		// over.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		int padding = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), ChatItemStyle.get().getPadding(0, 0));
		// Vertical padding is a fixed 6dp. Only horizontal padding follows the style.
		int imgPadding = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 6);
		String gravity = ChatItemStyle.get().getAlign(0, 0, isRightAligned());
		boolean isBgSet = false;
		Iterator<Map.Entry<String, Integer>> entryIterator = messageMap.entrySet().iterator();
		for (; entryIterator.hasNext(); ) {
			Map.Entry<String, Integer> entry = entryIterator.next();
			String key = entry.getKey();
			Integer value = entry.getValue();
			if (ChatItemStyle.get().getSimpleName("background").equals(key)) {
				String background = ChatItemStyle.get().getBackground(value, 0, isRightAligned());
				messageView.setBackgroundDrawable(null);
				if (!TextUtils.isEmpty(background)) {
					ImageLoader.getInstance().displayImage(background,
							new BackgroundImageAware(background, messageView),
							DisplayUtil.imageOptions);
				}
				// Set even when the URL is empty, so a background key with no image still
				// suppresses the default background below.
				isBgSet = true;
			} else if (ChatItemStyle.get().getSimpleName("backgroundColor").equals(key)) {
				String bgColor = ChatItemStyle.get().getBackgroundColor(value, 0);
				if (TextUtils.isEmpty(bgColor)) {
					messageView.setBackgroundDrawable(null);
				} else {
					messageView.setBackgroundDrawable(new OutgoingMessage(Color.parseColor(bgColor)));
				}
				isBgSet = true;
			} else if (ChatItemStyle.get().getSimpleName("fontColor").equals(key)) {
				messageView.setTextColor(Color.parseColor(ChatItemStyle.get().getFontColor(value, 0)));
			} else if (ChatItemStyle.get().getSimpleName("fontSize").equals(key)) {
				// Unit 1 is COMPLEX_UNIT_DIP, matching the default size set above.
				messageView.setTextSize(1,
						Integer.valueOf(ChatItemStyle.get().getFontSize(value, 0)));
			} else if (ChatItemStyle.get().getSimpleName("underline").equals(key)) {
				// Underline is only ever added. A false value leaves the paint flags as they were.
				boolean underline = ChatItemStyle.get().isUnderLine(value);
				if (underline) {
					messageView.getPaint().setFlags(TextPaint.UNDERLINE_TEXT_FLAG);
				}
			} else if (ChatItemStyle.get().getSimpleName("padding").equals(key)) {
				Integer paddingDp = ChatItemStyle.get().getPadding(value, 0);
				padding = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), paddingDp);
			} else if (ChatItemStyle.get().getSimpleName("align").equals(key)) {
				gravity = ChatItemStyle.get().getAlign(value, 0, isRightAligned());
			}
		}
		// Text gravity inside the view follows the bubble side. The align style only affects the
		// view's position within its parent.
		if (isRightAligned()) {
			messageView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		} else {
			messageView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		}
		if ("left".equalsIgnoreCase(gravity)) {
			lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
		} else if ("right".equalsIgnoreCase(gravity)) {
			lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
		} else if ("center".equalsIgnoreCase(gravity)) {
			lp.gravity = Gravity.CENTER;
		} else if ("justify".equalsIgnoreCase(gravity)) {
			lp.gravity = Gravity.CENTER;
			lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		// Without a background or backgroundColor key, the side's default background at index 0 is
		// loaded.
		if (!isBgSet) {
			messageView.setBackgroundDrawable(null);
			String background = ChatItemStyle.get().getBackground(0, 0, isRightAligned());
			if (!TextUtils.isEmpty(background)) {
				ImageLoader.getInstance().displayImage(background,
						new BackgroundImageAware(background, messageView),
						DisplayUtil.imageOptions);
			}
		}
		messageView.setPadding(padding, imgPadding, padding, imgPadding);
		messageView.setLayoutParams(lp);
		int width = DisplayUtil.dpToPx(GameInitializer.getInstance().getContext(), 18);
		// Emoji icons are drawn at 18dp square. The side and server id are passed through to the
		// parser.
		messageView.setText(EmojiParser.parseEmojiMessage(context, messageView, msgInfo.f_content + "",
				msgInfo.f_emojiLinks, width, width, isRightAligned(), msgInfo.f_svrId));
	}


	@Override
	protected void initViews() {
		// Header views are resolved first, so avatarGroup, nickNameGroup and roleDescGroup are
		// ready for bindData.
		findHeaderViews();
		msgContentView = (LinearLayout) findViewById(R.id.msg_content_view);
		imageStateView = findViewById(R.id.tgt_image_state_view);
		nickDescLayout = findViewById(R.id.nick_desc_layout);
		textContentContainer = (ViewGroup) findViewById(R.id.text_content_conatiner);
	}

	/**
	 * Selects right- or left-side backgrounds and text gravity throughout bindData and
	 * applyMessageText.
	 */
	public abstract boolean isRightAligned();
}
