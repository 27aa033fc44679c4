/*
 * A serializable source of raw iterators over rows.
 */
package matrix.rows;

import java.io.Serializable;
import java.util.Iterator;

public interface RowIterable extends Serializable {
    public Iterator iterator();
}
