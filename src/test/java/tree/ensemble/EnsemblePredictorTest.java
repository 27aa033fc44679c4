/*
 * Tests EnsemblePredictor on small hand-built trees, with TreeSplit fields set directly and its
 * private categories field set by reflection. Each test configures the predictor, predicts, and
 * checks the averaged value and the per-feature distribution. The numeric case reads its rows from
 * a SparseRows iterator, and the categorical case passes lambdas as the value function.
 */
package tree.ensemble;

import static org.junit.Assert.assertEquals;

import java.lang.reflect.Field;
import java.util.Iterator;

import matrix.rows.SparseRows;
import matrix.rows.ValueFunction;
import org.junit.Test;
import tree.node.TreeLeaf;
import tree.node.TreeNode;
import tree.node.TreeSplit;

public class EnsemblePredictorTest {

    /**
     * Each leaf carries one feature id with one weight, so it feeds a single distribution entry.
     */
    private static TreeLeaf leaf(double total, int count, int feature, double weight) {
        TreeLeaf leaf = new TreeLeaf();
        leaf.total = total;
        leaf.count = count;
        leaf.featureIds = new int[] {feature};
        leaf.weights = new double[] {weight};
        return leaf;
    }

    // A model's splits come deserialized; categories has no setter, so it is set the same way.
    private static TreeSplit split(int featureIndex, double threshold, int[] categories, TreeNode... children)
            throws Exception {
        TreeSplit split = new TreeSplit();
        split.featureIndex = featureIndex;
        split.threshold = threshold;
        split.children = children;
        // getDeclaredField only finds fields declared on TreeSplit itself, and setAccessible lets
        // the non-public field be written.
        Field f = TreeSplit.class.getDeclaredField("categories");
        f.setAccessible(true);
        f.set(split, categories);
        return split;
    }

    @Test
    public void predictsEachSparseRowByAveragingTheTrees() throws Exception {
        // tree 1: numeric on feature 0 (NaN / <= 0.5 / above); tree 2: a single leaf
        TreeSplit numeric = split(0, 0.5, new int[] {0, 1, 2},
                leaf(9.0, 1, 7, 1.0), leaf(1.0, 1, 7, 0.2), leaf(3.0, 1, 8, 0.6));
        EnsemblePredictor predictor = new EnsemblePredictor();
        predictor.configure(new TreeNode[] {numeric, leaf(5.0, 4, 7, 0.4)}, new int[] {0}, 2);

        SparseRows rows = new SparseRows(null, new double[][] {{0.2}, {0.9}, {Double.NaN}}, null, "rows");
        double[] expected = {3.0, 4.0, 7.0};
        Iterator it = rows.iterator();
        // Traced: 0.2 is at most 0.5, so it reaches the leaf with total 1.0, and averaging with
        // the single leaf's 5.0 gives 3.0. 0.9 gives (3 + 5) / 2 = 4, and NaN takes the first
        // child, giving (9 + 5) / 2 = 7. The single leaf counts as its total 5.0, not 5.0 / 4.
        for (double e : expected) {
            EnsemblePredictor.PredictionResult r = predictor.predict((ValueFunction) it.next());
            assertEquals(e, r.average, 1e-9);
        }
        // feature 7 is in both trees for the first row: (0.2 + 0.4) / 2
        rows.iterator();
        EnsemblePredictor.PredictionResult first = predictor.predict((ValueFunction) it.next());
        assertEquals(0.3, (Double) first.distribution.get(7), 1e-9);
    }

    @Test
    public void unknownCategoryStopsAtTheSplitAndAveragesItsLeavesByCount() throws Exception {
        // categorical on feature 1; categories 1 and 4 only
        TreeSplit categorical = split(1, 0, new int[] {1, 4}, leaf(1.0, 2, 3, 0.5), leaf(2.0, 3, 3, 1.0));
        EnsemblePredictor predictor = new EnsemblePredictor();
        predictor.configure(new TreeNode[] {categorical}, new int[] {0, 5}, 1);

        // 4.7 is expected to land on category 4, the second entry, and so on its leaf with total
        // 2.0.
        EnsemblePredictor.PredictionResult known = predictor.predict(i -> 4.7);
        assertEquals(2.0, known.average, 1e-9);

        // 2.0 matches neither category, so both leaves are weighted by their counts 2 and 3.
        EnsemblePredictor.PredictionResult unknown = predictor.predict(i -> 2.0);
        assertEquals((2 * 1.0 + 3 * 2.0) / 5, unknown.average, 1e-9);
        assertEquals((2 * 0.5 + 3 * 1.0) / 5, (Double) unknown.distribution.get(3), 1e-9);
    }
}
