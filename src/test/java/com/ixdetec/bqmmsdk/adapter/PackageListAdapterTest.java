/*
 * Checks that the delete button on a row of the downloaded-packages list removes that package from
 * both the adapter and the shared package store. The test empties the store and adds two packages.
 * It then builds the adapter on a real activity, clicks the first button found in row 1, and waits
 * for the removal, which finishes asynchronously.
 */
package com.ixdetec.bqmmsdk.adapter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.event.EmojiPackageStore;
import com.valnezo.store.StoreTestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** BQMM-2: deleting a package from "my packages". */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PackageListAdapterTest {

    /**
     * Depth-first search that checks a view before its children and returns the first Button in
     * the tree, or null when there is none.
     */
    static Button findButton(View v) {
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = findButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    @Test
    public void deletesAPackage() throws Exception {
        SdkContext.getInstance().init(RuntimeEnvironment.getApplication());
        EmojiPackageStore store = EmojiPackageStore.getInstance();
        // Starts from an empty saved list, so packages left in the singleton store by earlier
        // tests do not change the counts.
        store.saveSortedPackages(new ArrayList<EmojiPackage>());
        for (String guid : new String[]{"p2", "p1"}) {
            EmojiPackage p = new EmojiPackage();
            p.setGuid(guid);
            p.setName("package " + guid);
            store.addPackage(p);
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PackageListAdapter adapter = new PackageListAdapter(store.getDownloadedPackages(), activity);
        // The adapter shows one row more than the two stored packages.
        assertEquals(3, adapter.getCount());
        // The packages were added as p2 then p1, and only p2 remains afterwards. So the button in
        // row 1 deletes p1.
        View row = adapter.getView(1, null, new FrameLayout(activity));
        findButton(row).performClick();
        // Polls until the adapter drops to two rows, because the deletion is not finished when
        // performClick returns.
        StoreTestEnv.await(10, () -> adapter.getCount() == 2);
        assertEquals(1, store.getDownloadedPackages().size());
        assertEquals("p2", store.getDownloadedPackages().get(0).getGuid());
    }
}
