/*
 * Checks that points are read from a bundled asset through the context's class loader, and that
 * the parsed list is cached by path. A context wrapper returns a class loader rooted at src/main/,
 * so the asset for 520 resolves there. A second load must return the cached instance.
 */
package com.king.view.giftsurfaceview.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PointListLoaderTest {
    @Test
    public void loadsPointsFromAssetAndCachesThem() throws Exception {
        // In an APK the class loader sees assets/ at the root; here src/main plays that part.
        final ClassLoader apk = new URLClassLoader(new URL[]{new File("src/main/").toURI().toURL()}, null);
        Context context = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public ClassLoader getClassLoader() {
                return apk;
            }
        };
        // The same path string serves as both the asset location and the cache key.
        String path = PointListCache.assetPathFor(520);
        List<Point> points = PointListLoader.loadPoints(context, path);
        assertEquals(new Point(0, 0), points.get(0));
        assertEquals(34, points.size());
        assertSame(points, PointListCache.getCachedPoints(path));
        // assertSame, not assertEquals: the second load must return the cached list object, not a
        // re-parsed copy.
        assertSame(points, PointListLoader.loadPoints(context, path));
    }
}
