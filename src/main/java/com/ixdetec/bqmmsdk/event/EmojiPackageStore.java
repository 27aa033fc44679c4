/*
 * Keeps the downloaded packages in one process-wide list, read lazily from a serialized file in
 * the app's files directory and rewritten after every change. The recommended list is filled by
 * refresh from the /packages endpoint, leaving out packages that already have stored emojis, and
 * addPackage removes a package from it once downloaded. Reads and writes of both lists lock on the
 * instance. Observers are notified on the main thread after each change, outside the lock.
 */
package com.ixdetec.bqmmsdk.event;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixdetec.bqmmsdk.bean.Emoji;
import com.ixdetec.bqmmsdk.bean.EmojiPackage;
import com.ixdetec.bqmmsdk.core.SdkContext;
import com.ixdetec.bqmmsdk.util.StoreDataParser;
import com.valnezo.store.StoreController;
import com.valnezo.store.api.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/**
 * The packages downloaded to this device, in the user's order, kept in a file of the app. Also
 * holds the recommended packages the server offers. Observers hear of every change.
 */
public class EmojiPackageStore extends Observable {
    /**
     * Created eagerly, so every caller shares the same lists and lock.
     */
    private static final EmojiPackageStore INSTANCE = new EmojiPackageStore();
    private final ArrayList<EmojiPackage> packages = new ArrayList<>();
    private final List<EmojiPackage> recommended = new ArrayList<>();
    /**
     * Set on the first load with a context, even when no file exists yet, so the file is never
     * read twice and a later read cannot overwrite in-memory changes.
     */
    private boolean loaded;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EmojiPackageStore getInstance() {
        return INSTANCE;
    }

    /** Reads the saved packages once. */
    @SuppressWarnings("unchecked")
    public synchronized void load() {
        File file = file();
        // With no application context yet, file() is null and loaded stays false, so a later call
        // tries again.
        if (loaded || file == null) return;
        loaded = true;
        if (!file.exists()) return;
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            packages.clear();
            packages.addAll((List<EmojiPackage>) in.readObject());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A copy of the downloaded packages, in the user's order. */
    public synchronized List<EmojiPackage> getDownloadedPackages() {
        load();
        // Callers get a copy, so iterating or changing it cannot disturb the stored list or need
        // the lock.
        return new ArrayList<>(packages);
    }

    public synchronized List<Emoji> getEmojis(String packageGuid) {
        load();
        for (EmojiPackage p : packages) {
            // Packages with a null guid never match, and a null packageGuid matches nothing, so
            // the result is an empty list.
            if (p.getGuid() != null && p.getGuid().equals(packageGuid)) {
                return p.getEmojis() == null ? new ArrayList<Emoji>() : new ArrayList<>(p.getEmojis());
            }
        }
        return new ArrayList<>();
    }

    public List<Emoji> getDownloadedEmojis(String packageGuid) {
        return getEmojis(packageGuid);
    }

    /** Adds a downloaded package in front, or replaces the one with the same guid. */
    public void addPackage(EmojiPackage pkg) {
        synchronized (this) {
            load();
            // Removes any existing entry with the same guid, then inserts at the front. For
            // example, [A, B, C] plus a new B gives [B, A, C].
            for (int i = 0; i < packages.size(); i++) {
                if (packages.get(i).getGuid() != null && packages.get(i).getGuid().equals(pkg.getGuid())) {
                    packages.remove(i);
                    break;
                }
            }
            packages.add(0, pkg);
            // Walks backwards so removing an element does not shift the ones still to be checked.
            for (int i = recommended.size() - 1; i >= 0; i--) {
                if (pkg.getGuid() != null && pkg.getGuid().equals(recommended.get(i).getGuid())) recommended.remove(i);
            }
            save();
        }
        // Notification is posted outside the synchronized block, so observers never run while the
        // lock is held.
        changed();
    }

    public void removePackage(String packageGuid) {
        synchronized (this) {
            load();
            for (int i = packages.size() - 1; i >= 0; i--) {
                if (packages.get(i).getGuid() != null && packages.get(i).getGuid().equals(packageGuid)) packages.remove(i);
            }
            save();
        }
        changed();
    }

    /** Keeps the packages in the given order. */
    public void saveSortedPackages(List<EmojiPackage> sorted) {
        synchronized (this) {
            packages.clear();
            packages.addAll(sorted);
            save();
        }
        changed();
    }

    public synchronized List<EmojiPackage> getRecommendPackages() {
        return new ArrayList<>(recommended);
    }

    /** Asks the server for the recommended packages the user has not downloaded yet. */
    public void refresh() {
        if (StoreController.getApiRequest() == null) return;
        java.util.Map<String, String> params = new java.util.HashMap<>();
        // Asks for up to 100 packages in one request.
        params.put("size", "100");
        ResultCallback.get("/packages", params, new ResultCallback() {
            @Override
            public void onSuccess(Object data, long cost) {
                JSONArray array = (JSONArray) data;
                // getEmojis below also locks this instance. Java monitors are reentrant, so the
                // nested call does not block.
                synchronized (EmojiPackageStore.this) {
                    recommended.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.optJSONObject(i);
                        if (item == null) continue;
                        EmojiPackage pkg = StoreDataParser.parsePackage(item);
                        // A package counts as downloaded only when its stored emoji list is
                        // non-empty, so one stored with no emojis is offered again.
                        if (getEmojis(pkg.getGuid()).isEmpty()) {
                            pkg.setDownstate("0");
                            recommended.add(pkg);
                        }
                    }
                }
                changed();
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /** Observers hear of the change on the main thread, where they update their views. */
    private void changed() {
        // setChanged and notifyObservers run together on the main looper, so observers may touch
        // views whichever thread changed the store.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                setChanged();
                notifyObservers();
            }
        });
    }

    private File file() {
        Context context = SdkContext.getInstance().getApplicationContext();
        return context == null ? null : new File(context.getFilesDir(), "bqmm_packages");
    }

    private void save() {
        File file = file();
        if (file == null) return;
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // A snapshot ArrayList is written, so the file holds a plain list that load can cast
            // back to List<EmojiPackage>.
            out.writeObject(new ArrayList<>(packages));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
