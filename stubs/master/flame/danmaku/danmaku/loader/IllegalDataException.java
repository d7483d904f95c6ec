// Stand-in for DanmakuFlameMaster (not served): a renderer stand-in that keeps the comments it is given
// and follows prepare/start/pause/resume/release; it draws nothing.
package master.flame.danmaku.danmaku.loader;

public class IllegalDataException extends Exception {
    public IllegalDataException(Throwable cause) {
        super(cause);
    }
}
