/*
 * Holds weight rows together with keys, values and a label. Callers walk the weight rows through
 * one cursor and one lookup that share a position.
 */
package matrix.rows;

import java.util.Iterator;

public class SparseRows implements RowIterable {
    RowIterable self = this;
    boolean hasPairs;
    int[] keys;
    int[][] values;
    double[][] weights;
    String label;

    int position;
    ValueFunction valueFn;
    Iterator rowIterator;

    public SparseRows(int[] keys, double[][] weights, int[][] values, String label) {
        hasPairs = values != null;
        this.keys = keys;
        this.values = values;
        this.weights = weights;
        this.label = label;

        position = -1;
        valueFn = new RowValueLookup(this);
        rowIterator = new RowCursor(this);
    }

    @Override
    public Iterator iterator() {
        // Resetting to -1 restarts any walk already in progress, since every caller gets the same
        // cursor.
        position = -1;
        return rowIterator;
    }
}
