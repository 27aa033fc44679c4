/*
 * Internal tree node that picks a child by binary-searching a value in categories.
 */
package tree.node;

import java.util.Arrays;

public class TreeSplit implements TreeNode {
    public double threshold;
    public TreeNode[] children;
    private int[] categories;
    public int featureIndex = -1;

    public TreeNode childFor(int value) {
        // categories must be sorted ascending and children[i] belongs to categories[i]; an absent
        // value returns null.
        int i = Arrays.binarySearch(this.categories, value);
        if (i < 0) {
            return null;
        }
        return this.children[i];
    }
}
