/*
 * Abstract chart base. Setters store state and invalidate, while onDraw does all the work. onDraw
 * scans every series for the data ranges, applies any manual Y bounds, and lays out the title,
 * label column and grid. It then maps each point to pixels and hands the coordinates to the
 * subclass's drawSeries, and can write each series' newest value. The X range always comes from
 * the data. Style changes made through getGraphViewStyle do not invalidate and show on the next
 * draw.
 */
package lorbenex.app.android.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 折线图的底图：网格、横纵坐标刻度和标题；曲线本身由子类画
 */
public abstract class GraphView extends View {

    /**
     * 网格和刻度的样式
     */
    public static class GraphViewStyle {
        private int gridColor = Color.LTGRAY;
        private int horizontalLabelsColor = Color.GRAY;
        private int verticalLabelsColor = Color.GRAY;
        /**
         * Number of vertical grid lines and X labels; values below 1 are treated as 1.
         */
        private int numHorizontalLabels = 5;
        /**
         * Used only when no verticalLabels array is set; 0 draws no horizontal lines and no Y
         * labels.
         */
        private int numVerticalLabels = 5;
        /**
         * Set to 12sp in pixels by the GraphView constructor.
         */
        private float textSize;
        /**
         * 0, the default, turns off the newest-value text for every series.
         */
        private float textSizeDot;
        /**
         * Also decides where in the label column each Y label is anchored: the left edge, the
         * middle or the right edge.
         */
        private Paint.Align verticalLabelsAlign = Paint.Align.LEFT;
        /**
         * 0 means the column is three text heights wide.
         */
        private int verticalLabelsWidth;

        public void setGridColor(int gridColor) {
            this.gridColor = gridColor;
        }

        public void setHorizontalLabelsColor(int color) {
            this.horizontalLabelsColor = color;
        }

        public void setVerticalLabelsColor(int color) {
            this.verticalLabelsColor = color;
        }

        public void setNumHorizontalLabels(int count) {
            this.numHorizontalLabels = count;
        }

        public void setNumVerticalLabels(int count) {
            this.numVerticalLabels = count;
        }

        public void setTextSize(float textSize) {
            this.textSize = textSize;
        }

        /**
         * 最新一点（最后一个点）旁边数值的字号
         */
        public void setTextSizeDot(float textSizeDot) {
            this.textSizeDot = textSizeDot;
        }

        public void setVerticalLabelsAlign(Paint.Align align) {
            this.verticalLabelsAlign = align;
        }

        public void setVerticalLabelsWidth(int width) {
            this.verticalLabelsWidth = width;
        }
    }

    private final String title;
    private final GraphViewStyle style = new GraphViewStyle();
    private final List<GraphViewSeries> seriesList = new ArrayList<GraphViewSeries>();
    /**
     * Boxed so that null means not set; while null the data minimum is used.
     */
    private Double manualMinY;
    private Double manualMaxY;
    /**
     * When set, its length replaces numVerticalLabels and its strings replace the computed values,
     * top row first.
     */
    private String[] verticalLabels;
    private boolean showVerticalLabels = true;
    private CustomLabelFormatter labelFormatter;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gives two to four decimals: 3.5 becomes "3.50" and 3.14159 becomes "3.1416".
     */
    private final DecimalFormat numberFormat = new DecimalFormat("0.00##");

    public GraphView(Context context, String title) {
        super(context);
        this.title = title;
        // 12sp in pixels; at scaledDensity 3 this is 36px.
        style.textSize = 12 * getResources().getDisplayMetrics().scaledDensity;
    }

    public GraphViewStyle getGraphViewStyle() {
        return style;
    }

    /**
     * 设置纵轴下限（不设时取数据最小值）
     */
    public void getMinY(double minY) {
        // Overrides the data minimum on every later draw; nothing here sets it back to null.
        manualMinY = minY;
        invalidate();
    }

    /**
     * 设置纵轴上限（不设时取数据最大值）
     */
    public void getMaxY(double maxY) {
        // Overrides the data maximum on every later draw; nothing here sets it back to null.
        manualMaxY = maxY;
        invalidate();
    }

    /**
     * 纵轴刻度文字，从上到下
     */
    public void setVerticalLabels(String[] labels) {
        verticalLabels = labels;
        invalidate();
    }

    public void setShowVerticalLabels(boolean show) {
        showVerticalLabels = show;
        invalidate();
    }

    public void addSeries(GraphViewSeries series) {
        seriesList.add(series);
        invalidate();
    }

    public void setCustomLabelFormatter(CustomLabelFormatter formatter) {
        labelFormatter = formatter;
        invalidate();
    }

    /**
     * 画一条曲线；xs、ys为各点的像素坐标，graphBottom为图表区底边
     */
    protected abstract void drawSeries(Canvas canvas, float[] xs, float[] ys, GraphViewSeries.GraphViewSeriesStyle seriesStyle, float graphBottom);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Prefers 200dp of height. resolveSize keeps an exact spec as given and caps the height at
        // an AT_MOST limit, for example 150px.
        int height = (int) (200 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ranges start at the opposite extremes so the first point replaces them.
        // -Double.MAX_VALUE is used because Double.MIN_VALUE is the smallest positive double, not
        // the most negative.
        double minX = Double.MAX_VALUE, maxX = -Double.MAX_VALUE;
        double minY = Double.MAX_VALUE, maxY = -Double.MAX_VALUE;
        for (GraphViewSeries series : seriesList) {
            for (GraphViewData d : series.values) {
                minX = Math.min(minX, d.valueX);
                maxX = Math.max(maxX, d.valueX);
                minY = Math.min(minY, d.valueY);
                maxY = Math.max(maxY, d.valueY);
            }
        }
        // If no series holds a point, min stays above max and the method returns without drawing
        // anything, not even the grid or title.
        if (minX > maxX) {
            return;
        }
        if (manualMinY != null) {
            minY = manualMinY;
        }
        if (manualMaxY != null) {
            maxY = manualMaxY;
        }
        // A flat line still needs a range to be drawn in.
        if (maxY <= minY) {
            // A flat line, with every Y at 5, gets the range 5..6 so the division below never hits
            // zero. This also covers a manual maximum set at or below the minimum.
            maxY = minY + 1;
        }
        if (maxX <= minX) {
            // A single point or equal X values get a width-1 range for the same reason.
            maxX = minX + 1;
        }

        paint.setTextSize(style.textSize);
        Paint.FontMetrics fm = paint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        // Half a text height of padding around the chart area.
        float border = textHeight / 2;
        float titleHeight = title == null || title.length() == 0 ? 0 : textHeight;
        // With a 40px text height and no width set, the label column is 120px.
        float labelsWidth = showVerticalLabels ? (style.verticalLabelsWidth > 0 ? style.verticalLabelsWidth : textHeight * 3) : 0;
        float graphLeft = labelsWidth + border;
        float graphRight = getWidth() - border;
        float graphTop = titleHeight + border;
        // Leaves one text line plus the border below the chart for the X labels.
        float graphBottom = getHeight() - textHeight - border;
        float graphWidth = graphRight - graphLeft;
        float graphHeight = graphBottom - graphTop;

        if (titleHeight > 0) {
            paint.setColor(style.verticalLabelsColor);
            paint.setTextAlign(Paint.Align.CENTER);
            // A baseline at -ascent puts the top of the title at the top of the view.
            canvas.drawText(title, getWidth() / 2f, -fm.ascent, paint);
        }

        // Horizontal grid lines with the vertical labels, from top to bottom.
        int rows = verticalLabels != null ? verticalLabels.length : style.numVerticalLabels;
        for (int i = 0; i < rows; i++) {
            // Rows are spaced evenly from top to bottom: five rows over 400px sit at offsets 0,
            // 100, 200, 300 and 400. A single row sits at the top.
            float y = rows == 1 ? graphTop : graphTop + graphHeight * i / (rows - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(graphLeft, y, graphRight, y, paint);
            if (showVerticalLabels) {
                // Row i reads verticalLabels[i], which always exists because rows equals the
                // array's length.
                String label = verticalLabels != null ? verticalLabels[i]
                        : formatLabel(maxY - (maxY - minY) * i / Math.max(1, rows - 1), false);
                paint.setColor(style.verticalLabelsColor);
                paint.setTextAlign(style.verticalLabelsAlign);
                // The anchor x matches the alignment so the text stays inside the label column.
                float x = style.verticalLabelsAlign == Paint.Align.RIGHT ? labelsWidth
                        : style.verticalLabelsAlign == Paint.Align.CENTER ? labelsWidth / 2 : 0;
                // Centres the label vertically on its grid line.
                canvas.drawText(label, x, y - (fm.ascent + fm.descent) / 2, paint);
            }
        }

        // Vertical grid lines with the horizontal labels, from left to right.
        int columns = Math.max(1, style.numHorizontalLabels);
        for (int i = 0; i < columns; i++) {
            // Columns are spaced evenly from left to right; a single column sits at graphLeft.
            float x = columns == 1 ? graphLeft : graphLeft + graphWidth * i / (columns - 1);
            paint.setColor(style.gridColor);
            canvas.drawLine(x, graphTop, x, graphBottom, paint);
            String label = formatLabel(minX + (maxX - minX) * i / Math.max(1, columns - 1), true);
            paint.setColor(style.horizontalLabelsColor);
            // The first label is left-aligned and the last right-aligned, so neither hangs past
            // the chart's side edges.
            paint.setTextAlign(i == 0 ? Paint.Align.LEFT : i == columns - 1 ? Paint.Align.RIGHT : Paint.Align.CENTER);
            // Places the label's top a border's distance below the chart's bottom edge.
            canvas.drawText(label, x, graphBottom + border - fm.ascent, paint);
        }

        for (GraphViewSeries series : seriesList) {
            int n = series.values.size();
            if (n == 0) {
                continue;
            }
            float[] xs = new float[n];
            float[] ys = new float[n];
            for (int i = 0; i < n; i++) {
                GraphViewData d = series.values.get(i);
                // With X from 0 to 10, graphLeft 50 and width 300, x = 4 maps to 50 + 0.4 * 300 =
                // 170.
                xs[i] = (float) (graphLeft + (d.valueX - minX) / (maxX - minX) * graphWidth);
                // Pixel Y grows downward, so values are subtracted from the bottom. With Y from 0
                // to 10, bottom 400 and height 300, y = 2.5 maps to 325. Values outside manual
                // bounds map outside the chart area and are not clipped here.
                ys[i] = (float) (graphBottom - (d.valueY - minY) / (maxY - minY) * graphHeight);
            }
            drawSeries(canvas, xs, ys, series.style, graphBottom);
            if (style.textSizeDot > 0) {
                // The newest value is written above its point.
                paint.setColor(series.style.color);
                paint.setTextSize(style.textSizeDot);
                paint.setTextAlign(Paint.Align.RIGHT);
                // Right-aligned so the text ends at the last point's x. Its baseline sits a border
                // above the point, but never higher than -ascent, so the text stays inside the
                // view.
                canvas.drawText(formatLabel(series.values.get(n - 1).valueY, false), xs[n - 1],
                        Math.max(ys[n - 1] - border, -paint.ascent()), paint);
                // Restores the label size so every series starts from the same paint state.
                paint.setTextSize(style.textSize);
            }
        }
    }

    private String formatLabel(double value, boolean isValueX) {
        if (labelFormatter != null) {
            // A null from the formatter falls back to numberFormat for that one value only.
            String label = labelFormatter.formatLabel(value, isValueX);
            if (label != null) {
                return label;
            }
        }
        return numberFormat.format(value);
    }
}
