// Stand-in for DanmakuFlameMaster (not served): a renderer stand-in that keeps the comments it is given
// and follows prepare/start/pause/resume/release; it draws nothing.
package master.flame.danmaku.danmaku.model.android;

/** A cache stuffer for comments whose text has spans. */
public class SpannedCacheStuffer extends BaseCacheStuffer {
}
