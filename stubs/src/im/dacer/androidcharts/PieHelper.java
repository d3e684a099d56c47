/*
 * Stand-in for the AndroidCharts library (im.dacer.androidcharts), which no registry here serves:
 * only the members this app calls, written from its callers.
 */
package im.dacer.androidcharts;

/**
 * One slice of a PieView: its share in percent and its colour.
 */
public class PieHelper {
    final float percent;
    final int color;

    public PieHelper(float percent, int color) {
        this.percent = percent;
        this.color = color;
    }
}
