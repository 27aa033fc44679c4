/*
 * Walks the rows of a SparseRows by advancing its shared position. next returns the same lookup
 * object every time, and that object reads whichever row is current.
 */
package matrix.rows;

import java.util.Iterator;

class RowCursor implements Iterator {
    final SparseRows owner;

    RowCursor(SparseRows owner) {
        this.owner = owner;
    }

    public ValueFunction nextRow() {
        owner.position++;
        return owner.valueFn;
    }

    @Override
    public boolean hasNext() {
        return owner.position < owner.weights.length - 1;
    }

    @Override
    public Object next() {
        return nextRow();
    }

    @Override
    public void remove() {
    }
}
