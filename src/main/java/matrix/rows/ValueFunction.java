/*
 * Maps an integer index to a double value, such as one column of a row.
 */
package matrix.rows;

public interface ValueFunction {
    public double valueAt(int i);
}
