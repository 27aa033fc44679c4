/*
 * Exercises the on-device message database. Fan messages are inserted, listed newest first,
 * updated and read back by uid. An official message is stored and read back by its timeline. Both
 * tables are then cleared and checked.
 */
package com.netease.nim.uikit.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenroro.club.sv.bean.Feed;
import com.zenroro.club.sv.bean.MatchMessageBean;
import com.zenroro.club.sv.bean.OfficialBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** LIB-8: official and fans messages kept on the device, newest fan first, updated and deleted by key. */
@RunWith(RobolectricTestRunner.class)
public class KitDBHelperTest {

    /**
     * Builds a fan message whose nickname is derived from the uid, so uid 7 gives "n7".
     */
    private static MatchMessageBean fan(int uid, String content, long timeline) {
        MatchMessageBean b = new MatchMessageBean();
        b.setUid(uid);
        b.setContent(content);
        b.setNickname("n" + uid);
        b.setTimeline(timeline);
        return b;
    }

    @Test
    public void storesQueriesUpdatesAndDeletes() {
        KitDBHelper db = new KitDBHelper(RuntimeEnvironment.getApplication());
        db.insertFansMessageTable(db.buildFansMessageTableContentValues(fan(7, "old", 100)));
        db.insertFansMessageTable(db.buildFansMessageTableContentValues(fan(8, "new", 200)));
        List<MatchMessageBean> fans = db.queryFansMessageAll();
        // Newest first: uid 8 with timeline 200 comes before uid 7 with 100.
        assertEquals(8, fans.get(0).getUid());
        assertEquals(2, fans.size());
        // Raising uid 7's timeline to 300 moves it to the front. This shows the order follows the
        // stored timeline, not the order of insertion.
        db.updateFansMessageById("7", db.buildFansMessageTableContentValues(fan(7, "again", 300)));
        assertEquals("again", db.queryFansMessageById("7").getContent());
        assertEquals(7, db.queryFansMessageAll().get(0).getUid());

        OfficialBean o = new OfficialBean();
        Feed f = new Feed();
        f.setContent("welcome");
        f.setTitle("hi");
        f.setUrl("u");
        o.setFeed(f);
        o.setUid("1");
        o.setTimeline(55);
        db.insertOfficalTable(db.buildOfficialMessageTableContentValues(o));
        // Looked up by timeline 55, the nested feed comes back with its content.
        assertEquals("welcome", db.queryOfficialMessageByTimeline(55).getFeed().getContent());
        db.deleteOfficialAll();
        // Once the table is cleared, a lookup gives null rather than an empty bean.
        assertNull(db.queryOfficialMessageByTimeline(55));
        db.deleteFansAll();
        assertEquals(0, db.queryFansMessageAll().size());
    }
}
