/*
 * Serializable marker type shared by tree leaves and splits.
 */
package tree.node;

import java.io.Serializable;

public interface TreeNode extends Serializable {
}
