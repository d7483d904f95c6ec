/*
 * Shows a scrolling comment overlay on a DanmakuView for a video. A Builder collects the view, the
 * video config and an optional line limit. setup() then builds the DanmakuContext, the
 * DanmakuPresenter and an empty parser, prepares the view, and starts drawing once the view
 * reports it is prepared. Comments arrive later one at a time through addDanmaku, which asks the
 * presenter to turn a MsgInfo into a BaseDanmaku. setup() must run before setMaxLines or
 * addDanmaku, because the context and presenter are created there.
 */
package com.tencent.gamehelper.video.uicontroller;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.text.style.ImageSpan;

import com.tencent.common.threadutil.TaskDispatcher;
import com.tencent.gamehelper.model.MsgInfo;
import com.tencent.gamehelper.utils.DisplayUtil;
import com.tencent.gamehelper.video.ConfigVideo;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.model.android.SpannedCacheStuffer;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.danmaku.util.IOUtils;
import master.flame.danmaku.ui.widget.DanmakuView;

public class DanmakuController {


    /**
     * Holds the constructor inputs. maxLines stays -1 unless setMaxLines is called, and a negative
     * value means setup applies no line limit.
     */
    public static class Builder {
        private DanmakuView danmakuView;
        private ConfigVideo config;
        private int maxLines = -1;

        public Builder(DanmakuView danmakuView, ConfigVideo config) {
            this.danmakuView = danmakuView;
            this.config = config;
        }


        public Builder setMaxLines(int maxLines) {
            this.maxLines = maxLines;
            return this;
        }

        /**
         * Each call creates a new controller that copies the builder's current values; nothing is
         * wired to the view until setup() is called.
         */
        public DanmakuController build() {
            DanmakuController instance = new DanmakuController(this);
            return instance;
        }
    }


    private DanmakuController(Builder builder) {
        danmakuView = builder.danmakuView;
        config = builder.config;
        maxLines = builder.maxLines;
    }

    private DanmakuView danmakuView;
    private ConfigVideo config;
    private int maxLines;

    private List<String> keywords = Arrays.asList("大傻逼", "你真的是想多了", "666",
            "主播大傻逼", "我要给你生猴子", "你咋不上天呢", "你怎么知道是这个样子的", "你他妈是全世界最帅的男人啊，你知道不");
    private DanmakuContext context;
    private BaseDanmakuParser parser;
    private Random random = new Random(47);
    private DanmakuPresenter presenter;
    /**
     * Cache-stuffer hook that the context calls while preparing each danmaku for drawing,
     * registered in setup together with a SpannedCacheStuffer.
     */
    private BaseCacheStuffer.Proxy cacheStufferProxy = new BaseCacheStuffer.Proxy() {

        // Icon shared by every danmaku this proxy handles; it is set on the first successful
        // download and reused after that.
        private Drawable mDrawable;

        @Override
        public void prepareDrawing(final BaseDanmaku danmaku, boolean fromWorkerThread) {
            // Only danmaku whose text is already Spanned get the image. The network fetch runs as
            // a low-priority background task, so prepareDrawing returns at once and the danmaku is
            // redrawn after its text is replaced.
            if (danmaku.text instanceof Spanned) {
                // 网络图片在后台任务中加载
                TaskDispatcher.getInstance().postLowPriority(new Runnable() {
                    @Override
                    public void run() {
                        Drawable drawable = mDrawable;
                        InputStream is = null;
                        // If the download throws, the exception is only printed and drawable stays
                        // null, so the danmaku keeps its original text; the next Spanned danmaku
                        // tries the download again.
                        if (drawable == null) {
                            try {
                                URL url = new URL("http://www.bilibili.com/favicon.ico");
                                is = url.openConnection().getInputStream();
                                drawable = BitmapDrawable.createFromStream(is, "bitmap");
                                mDrawable = drawable;
                            } catch (MalformedURLException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
                                IOUtils.closeQuietly(is);
                            }
                        }
                        if (drawable != null) {
                            // Fixes the image at 100 by 100 pixels; an ImageSpan draws its
                            // drawable at the drawable's bounds.
                            drawable.setBounds(0, 0, 100, 100);
                            SpannableStringBuilder spannable = buildImageSpannable(drawable);
                            danmaku.text = spannable;
                            // Copies the field into a local because release() may set danmakuView
                            // to null while this task is pending; a null view just skips the
                            // redraw.
                            DanmakuView view = danmakuView;
                            if (view != null) {
                                view.invalidateDanmaku(danmaku, false);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public void releaseResource(BaseDanmaku danmaku) {
        }
    };

    /**
     * For example, maxLines 3 gives the map {TYPE_SCROLL_RL: 3}, while the default -1 passes null,
     * so no line limit is set.
     */
    public void setup() {
        Integer maxLineNum = null;
        if (maxLines >= 0) {
            maxLineNum = maxLines;
        }
        HashMap<Integer, Integer> maxLinesPair = null;
        if (maxLineNum != null) {
            maxLinesPair = new HashMap<>();
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxLineNum);
        }
        // Overlap prevention is turned on only for right-to-left scrolling danmaku.
        HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<>();
        overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
        context = DanmakuContext.create();
        context.setDanmakuStyle(2, 3)
                .setDuplicateMergingEnabled(false)
                .setScrollSpeedFactor(1.6f)
                .setScaleTextSize(1.2f)
                .setCacheStuffer(new SpannedCacheStuffer(), cacheStufferProxy)
                .setMaximumLines(maxLinesPair)
                .setDanmakuMargin(DisplayUtil.dp2px(danmakuView.getContext(), 14))
                .preventOverlapping(overlappingEnablePair);
        presenter = new DanmakuPresenter(context, danmakuView);
        // Danmaku are shown only when f_videoType is 1 or 2; any other type creates the presenter
        // with display turned off.
        boolean showDanmaku = config.f_videoType == 1
                || config.f_videoType == 2;
        presenter.setShowDanmaku(showDanmaku);

        // A null stream gives a parser that returns an empty Danmakus, so the view starts with
        // nothing and is filled only through addDanmaku.
        parser = createParser(null);

        // prepare() reports back through this callback, and drawing starts from prepared(), so
        // start is never called on a view that is not yet prepared.
        danmakuView.setCallback(new DrawHandler.Callback() {
            @Override
            public void prepared() {
                danmakuView.start();
            }

            @Override
            public void updateTimer(DanmakuTimer timer) {
            }

            @Override
            public void danmakuShown(BaseDanmaku danmaku) {
            }

            @Override
            public void drawingFinished() {
            }
        });
        danmakuView.prepare(parser, context);
        danmakuView.enableDanmakuDrawingCache(true);
    }

    /**
     * Rebuilds the max-lines map the same way setup does and applies it to the existing context,
     * so setup must have run. A negative max passes null and removes the limit.
     */
    public void setMaxLines(int max) {
        maxLines = max;
        Integer maxLineNum = null;
        if (maxLines >= 0) {
            maxLineNum = maxLines;
        }
        HashMap<Integer, Integer> maxLinesPair = null;
        if (maxLineNum != null) {
            maxLinesPair = new HashMap<>();
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, maxLineNum);
        }
        context.setMaximumLines(maxLinesPair);
    }

    /**
     * The isPrepared check keeps pause and resume from acting before prepare finishes; resume also
     * acts only when the view is actually paused.
     */
    public void pause() {
        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    public void resume() {
        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
    }

    /**
     * Sets the view and context to null, so later addDanmaku calls and pending image tasks skip
     * the view. A second call does nothing because of the null check.
     */
    public void release() {
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
            context = null;
        }
    }

    /**
     * danmakuTime is passed straight to the presenter; nothing is added if the presenter returns
     * null or the controller has been released.
     */
    public void addDanmaku(MsgInfo danmakuItem, int danmakuTime) {
        BaseDanmaku danmaku = presenter.createDanmaku(danmakuItem, danmakuTime);
        if (danmaku != null && danmakuView != null) {
            danmakuView.addDanmaku(danmaku);
        }
    }

    /**
     * With a stream, the library loader reads the data and a BiliDanmukuParser loads the loader's
     * data source. An IllegalDataException is only printed, and the parser still loads whatever
     * data source the loader holds.
     */
    private BaseDanmakuParser createParser(InputStream stream) {

        if (stream == null) {
            return new BaseDanmakuParser() {

                @Override
                protected IDanmakus parse() {
                    return createDanmakus();
                }

                protected Danmakus createDanmakus() {
                    return new Danmakus();
                }
            };
        }

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);
        // DanmakuLoaderFactory.create can return null for a tag it does not know; that case is
        // raised as a NullPointerException with a message.
        if (loader == null) {
            throw new NullPointerException("DanmakuLoader is null");
        }

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * The ImageSpan covers the six-character placeholder "bitmap", so the drawable replaces those
     * characters on screen and the appended text follows it. The background span is set after the
     * append so that it covers the whole string, the image included.
     */
    private SpannableStringBuilder buildImageSpannable(Drawable d) {
        Drawable drawable = d;
        SpannableStringBuilder spannable = new SpannableStringBuilder("bitmap");
        spannable.setSpan(new ImageSpan(drawable), 0, "bitmap".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannable.append("图文混排");
        // Color.parseColor reads an eight-digit value as #AARRGGBB, so the first two digits are
        // the alpha.
        BackgroundColorSpan span = new BackgroundColorSpan(Color.parseColor("#8A2233B1"));
        spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        return spannable;
    }
}
