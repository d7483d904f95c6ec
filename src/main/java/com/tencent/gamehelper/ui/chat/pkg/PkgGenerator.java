/*
 * Builds random PkgFlyItem descriptions for PkgFlyAnimator. create picks one of two dp sizes and
 * random start and end horizontal offsets within the screen width. It sets a fall distance of the
 * full screen height and a duration derived from the image height. generate repeats create total
 * times. Sequence numbers come from a static counter shared by every instance.
 */
package com.tencent.gamehelper.ui.chat.pkg;

import android.content.Context;

import com.tencent.gamehelper.device.DeviceInfo;
import com.tencent.gamehelper.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PkgGenerator {

    private Context context;

    // 红包图的大小
    private int[][] sizeOptions = {{33, 20}, {49, 30}};

    /**
     * Shared by all instances; nextSequence pre-increments it, so the first item gets 1, and
     * nothing here resets it.
     */
    public static int sequence = 0;

    // 计算坠落时间用的除数（dp）
    private int[] durationOptions = {6, 7};

    /**
     * Read once when the generator is built: index 0 is used as the screen width, index 1 as the
     * fall distance.
     */
    private int[] screenMetrics = DeviceInfo.getInstance().getScreenSize();

    public PkgGenerator(Context context) {
        this.context = context;
    }

    public List<PkgFlyItem> generate(int total) {
        List<PkgFlyItem> items = new ArrayList<>();
        for (int i = 0; i < total; i++) {
            items.add(create());
        }
        return items;
    }

    // 构建一个红包动画项
    public PkgFlyItem create() {
        PkgFlyItem item = new PkgFlyItem();
        // 序号
        item.sequence = nextSequence();
        // 高宽
        item.sizeIndex = randomSizeIndex();
        item.width = dpWidth(item.sizeIndex);
        item.height = dpHeight(item.sizeIndex);
        // 开始偏移量
        item.startMargin = randomLeftMargin(item.width);
        // 结束偏移量
        item.endMargin = randomLeftMargin(item.width);
        // translate x轴方向
        item.translateX = item.endMargin - item.startMargin;
        // translate y轴方向
        item.translateY = screenMetrics[1];
        // 飞行时间
        item.duration = durationFor(item.height);
        return item;
    }

    private int nextSequence() {
        return ++sequence;
    }

    private int randomSizeIndex() {
        // 产生随机数
        return new Random().nextInt(sizeOptions.length);
    }

    private int dpWidth(int sizeIndex) {
        return DisplayUtil.dpToPx(context, sizeOptions[sizeIndex][0]);
    }

    private int dpHeight(int sizeIndex) {
        return DisplayUtil.dpToPx(context, sizeOptions[sizeIndex][1]);
    }

    /**
     * Returns a value from width/2 to screenWidth - width/2 inclusive. For a width of 66 px on a
     * 1080 px screen, the range is 33 to 1047.
     */
    private int randomLeftMargin(int width) {
        int startMargin = width / 2;
        int endMargin = screenMetrics[0] - width / 2;
        return startMargin + new Random().nextInt(endMargin - startMargin + 1);
    }

    /**
     * Milliseconds = 1000 * heightPx / dpToPx(6 or 7), using integer division. Both values scale
     * with density, so at density 3 a 20 dp image gives 1000*60/18 = 3333 ms with divisor 6, and a
     * 30 dp image gives 1000*90/21 = 4285 ms with divisor 7.
     */
    private int durationFor(int height) {
        int index = new Random().nextInt(durationOptions.length);
        return 1000 * height / DisplayUtil.dpToPx(context, durationOptions[index]);
    }
}
