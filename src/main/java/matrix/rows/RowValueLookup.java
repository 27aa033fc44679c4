/*
 * Reads column i of the owner's current row, so the result follows the cursor's position.
 */
package matrix.rows;

class RowValueLookup implements ValueFunction {
    final SparseRows owner;

    RowValueLookup(SparseRows owner) {
        this.owner = owner;
    }

    @Override
    public double valueAt(int i) {
        return owner.weights[owner.position][i];
    }
}
