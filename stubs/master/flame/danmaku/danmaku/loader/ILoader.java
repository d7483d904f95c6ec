// Stand-in for DanmakuFlameMaster (not served): a renderer stand-in that keeps the comments it is given
// and follows prepare/start/pause/resume/release; it draws nothing.
package master.flame.danmaku.danmaku.loader;

import java.io.InputStream;

/** Reads a comment file. */
public interface ILoader {
    void load(InputStream stream) throws IllegalDataException;

    Object getDataSource();
}
