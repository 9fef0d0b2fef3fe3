/*
 * Holds one curve: a description, a style of colour and pixel thickness, and its points in a list
 * that starts with the given array's elements and grows at the end through appendData.
 */
package lorbenex.app.android.view.widget;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 一条曲线：说明、样式和按横坐标排列的点
 */
public class GraphViewSeries {

    /**
     * 曲线样式：颜色和线宽（像素）
     */
    public static class GraphViewSeriesStyle {
        public final int color;
        public final int thickness;

        public GraphViewSeriesStyle(int color, int thickness) {
            this.color = color;
            this.thickness = thickness;
        }
    }

    final String description;
    final GraphViewSeriesStyle style;
    final List<GraphViewData> values = new ArrayList<GraphViewData>();

    public GraphViewSeries(String description, GraphViewSeriesStyle style, GraphViewData[] values) {
        this.description = description;
        this.style = style;
        // The elements are copied into this list, so later appends never touch the caller's array,
        // and a null array throws here.
        this.values.addAll(Arrays.asList(values));
    }

    /**
     * 在末尾加一个点
     */
    void appendData(GraphViewData data) {
        values.add(data);
    }
}
