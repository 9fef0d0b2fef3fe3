/*
 * Appends one point to the series given at construction, then invalidates the graph so its next
 * onDraw recomputes the axes with the new point.
 */
package lorbenex.app.android.view.widget;

/**
 * 往图表的一条曲线上追加点并重画
 */
public class ChartService {

    private final GraphView graphView;
    private final GraphViewSeries series;

    public ChartService(GraphView graphView, GraphViewSeries series) {
        this.graphView = graphView;
        this.series = series;
    }

    public void updateChart(int x, double y) {
        series.appendData(new GraphViewData(x, y));
        graphView.invalidate();
    }
}
