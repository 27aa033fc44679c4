/*
 * Leaf holding parallel featureIds and weights, a count and a value total.
 */
package tree.node;

public class TreeLeaf implements TreeNode {
    public int[] featureIds;
    public double[] weights;
    public int count;
    public double total;
}
