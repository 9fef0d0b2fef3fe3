/*
 * isValueX is true for horizontal-axis labels and false otherwise.
 */
package lorbenex.app.android.view.widget;

/**
 * 坐标轴刻度文字；返回null时用默认的数字格式
 */
public interface CustomLabelFormatter {
    String formatLabel(double value, boolean isValueX);
}
