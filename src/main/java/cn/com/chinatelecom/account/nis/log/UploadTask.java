/*
 * Uploads queued log records on a background thread. It merges the given records with the cache
 * through UploadManager.mergeRecords, hands the merged queue to UploadManager.buildPayload and
 * parses the returned text as JSON. It then either clears the cache or writes the records back
 * with the same reportMode.
 */
package cn.com.chinatelecom.account.nis.log;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Queue;

import org.json.JSONObject;

final class UploadTask implements Runnable {
    private Context context;
    private List<String> records;
    /**
     * Passed unchanged to both mergeRecords and cacheRecords.
     */
    private int reportMode = 0;

    UploadTask(Context context, List<String> records, int reportMode) {
        this.context = context;
        this.records = records;
        this.reportMode = reportMode;
    }

    @Override
    public final void run() {
        try {
            // mergeRecords has already emptied the cache, so a failed upload has to write the
            // records back.
            Queue<String> records = UploadManager.mergeRecords(this.context, this.records, this.reportMode);
            // An empty merged queue skips buildPayload and changes no cache.
            if (!records.isEmpty()) {
                String result = UploadManager.buildPayload(this.context, records);
                JSONObject object = null;
                // Stays -1 when the reply is empty or has no readable code, so the record is
                // re-cached.
                int resultCode = -1;

                try {
                    if (!TextUtils.isEmpty(result)) {
                        object = new JSONObject(result);
                        resultCode = object.getInt("code");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Only a JSON reply with code 0 counts as success; an empty or unparsable reply
                // re-caches the records.
                if (object != null && resultCode == 0) {
                    UploadManager.clearCache(this.context);
                    records.clear();
                } else {
                    UploadManager.cacheRecords(this.context, records, this.reportMode);
                }
            }
        } catch (Throwable t) {
            // Any failure is printed and swallowed so the runnable ends quietly.
            t.printStackTrace();
        }

    }
}
