/*
 * An immutable point on a curve, holding its x and y values as doubles.
 */
package lorbenex.app.android.view.widget;

/**
 * 曲线上的一个点
 */
public class GraphViewData {

    public final double valueX;
    public final double valueY;

    public GraphViewData(double valueX, double valueY) {
        this.valueX = valueX;
        this.valueY = valueY;
    }
}
