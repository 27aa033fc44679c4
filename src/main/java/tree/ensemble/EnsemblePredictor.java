/*
 * Predicts with an ensemble of decision trees by routing one row through each root and averaging
 * what the trees return. predict calls findLeaf for each tree. A leaf adds its total and
 * per-feature weights directly. A split where routing stopped is replaced by collectLeafStats, a
 * count-weighted average over the leaves beneath it. configure must run first to set the roots and
 * the per-feature category counts that decide how each split routes.
 */
package tree.ensemble;

import matrix.rows.ValueFunction;
import tree.node.TreeLeaf;
import tree.node.TreeNode;
import tree.node.TreeSplit;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class EnsemblePredictor {
    public static double defaultRatio = 0.75d;
    private TreeNode[] roots;
    private int treeCount;
    private int[] featureCounts;
    private Random random;

    // Walks the subtree breadth-first and averages its leaves, weighted by their sample counts.
    private PredictionResult collectLeafStats(TreeNode node) {
        PredictionResult result = new PredictionResult();
        Map feature = new HashMap();

        List active = new LinkedList();
        active.add(node);

        List next = new LinkedList();

        double total = 0.0;
        int ct = 0;

        // Nodes are handled level by level. Every non-leaf is cast to TreeSplit and its children
        // are queued, so children must be non-null nodes.
        while (active.size() > 0) {
            Iterator iterator = active.iterator();
            while (iterator.hasNext()) {
                TreeNode d = (TreeNode) iterator.next();
                if (d instanceof TreeLeaf) {
                    TreeLeaf leaf = (TreeLeaf) d;

                    // A leaf counts as many times as its count: leaves (count 2, total 1.0) and
                    // (count 6, total 3.0) give (2 + 18) / 8 = 2.5.
                    total += leaf.count * leaf.total;

                    for (int i = 0; i < leaf.featureIds.length; i++) {
                        Double sum = (Double) feature.get(Integer.valueOf(leaf.featureIds[i]));
                        if (sum == null) {
                            feature.put(Integer.valueOf(leaf.featureIds[i]), leaf.weights[i] * leaf.count);
                        } else {
                            feature.put(Integer.valueOf(leaf.featureIds[i]), sum + leaf.weights[i] * leaf.count);
                        }
                    }
                    ct += leaf.count;

                } else {
                    TreeSplit split = (TreeSplit) d;
                    for (int i = 0; i < split.children.length; i++) {
                        next.add(split.children[i]);
                    }
                }
            }
            active = next;
            next = new LinkedList();
        }

        // If every leaf has count 0, ct is 0 and both the average and the weights become NaN.
        double average = total / ct;
        Iterator keys = feature.keySet().iterator();
        while (keys.hasNext()) {
            Integer key = (Integer) keys.next();
            feature.put(key, ((Double) feature.get(key)) / ct);
        }

        result.average = average;
        result.distribution = feature;
        return result;
    }

    // Categorical features pick the child by value; numeric ones use child 0 for NaN,
    // 1 up to the threshold and 2 above it. A missing child stops at the current split.
    private TreeNode findLeaf(TreeNode node, ValueFunction lookup) {
        TreeNode c;
        TreeNode tn = node;
        while (tn instanceof TreeSplit) {
            TreeSplit tsplit = (TreeSplit) tn;
            // A positive category count marks the feature as categorical. Its value is truncated
            // to int, so 2.7 looks up category 2.
            if (this.featureCounts[tsplit.featureIndex] > 0) {
                c = tsplit.childFor((int) lookup.valueAt(tsplit.featureIndex));
                if (c == null) {
                    return tsplit;
                }
                if (c instanceof TreeSplit) {
                    tn = c;
                } else {
                    return c;
                }
            } else {
                double value = lookup.valueAt(tsplit.featureIndex);
                if (Double.isNaN(value)) {
                    // The keys 0, 1 and 2 go through childFor like category values, so numeric
                    // splits need them in their categories.
                    c = tsplit.childFor(0);
                    if (c == null) {
                        return tsplit;
                    }
                    if (c instanceof TreeSplit) {
                        tn = c;
                    } else {
                        return c;
                    }
                } else if (value <= tsplit.threshold) {
                    c = tsplit.childFor(1);
                    if (c == null) {
                        return tsplit;
                    }
                    if (c instanceof TreeSplit) {
                        tn = c;
                    } else {
                        return c;
                    }
                } else {
                    c = tsplit.childFor(2);
                    if (c == null) {
                        return tsplit;
                    }
                    if (c instanceof TreeSplit) {
                        tn = c;
                    } else {
                        return c;
                    }
                }
            }
        }
        // Reached only when node itself is not a TreeSplit, because otherwise the loop exits
        // through a return; a leaf root comes back unchanged.
        return node;
    }

    public PredictionResult predict(ValueFunction lookup) {
        PredictionResult result = new PredictionResult();
        Map map = new HashMap();
        double total = 0.0d;

        for (int i = 0; i < this.roots.length; i++) {
            // The result is either a TreeLeaf or the TreeSplit where routing found no matching
            // child.
            TreeNode leaf = findLeaf(this.roots[i], lookup);
            if (leaf instanceof TreeLeaf) {
                TreeLeaf tleaf = (TreeLeaf) leaf;
                total += tleaf.total;
                for (int j = 0; j < tleaf.featureIds.length; j++) {
                    Double feature = (Double) map.get(Integer.valueOf(tleaf.featureIds[j]));
                    if (feature == null) {
                        map.put(Integer.valueOf(tleaf.featureIds[j]), Double.valueOf(tleaf.weights[j]));
                    } else {
                        map.put(Integer.valueOf(tleaf.featureIds[j]), Double.valueOf(feature.doubleValue() + tleaf.weights[j]));
                    }
                }
            } else {
                // A stopped split stands in with the count-weighted average of its subtree, so
                // each tree still adds exactly one value.
                PredictionResult stats = collectLeafStats(leaf);
                Map dist = stats.distribution;
                total += stats.average;
                Iterator keys = dist.keySet().iterator();
                while (keys.hasNext()) {
                    Integer key = (Integer) keys.next();
                    Double old = (Double) map.get(key);
                    if (old == null) {
                        map.put(key, dist.get(key));
                    } else {
                        map.put(key, Double.valueOf(((Double) dist.get(key)).doubleValue() + old.doubleValue()));
                    }
                }
            }
        }

        Iterator keys = map.keySet().iterator();
        while (keys.hasNext()) {
            Integer key = (Integer) keys.next();
            // Features are divided by the number of trees, not by how many trees mention them.
            // Weights 0.2 and 0.6 from two trees give 0.4, but 0.6 from one of two trees gives
            // 0.3.
            map.put(key, Double.valueOf(((Double) map.get(key)).doubleValue() / this.roots.length));
        }

        // With no roots both divisions are by zero: the average is NaN and the map is empty.
        result.average = total / this.roots.length;

        result.distribution = map;

        return result;
    }

    public void configure(TreeNode[] nodes, int[] featureCounts, int treeCount) {
        // The arrays are stored by reference, so later changes by the caller reach predictions.
        this.roots = nodes;
        this.treeCount = treeCount;
        this.featureCounts = featureCounts;
        this.random = new Random(0L);
    }

    /**
     * average is the predicted value; distribution maps Integer feature ids to Double weights.
     */
    public class PredictionResult {
        double average;
        public Map distribution;
    }
}
