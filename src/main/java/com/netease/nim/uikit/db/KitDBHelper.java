/*
 * Stores four kinds of system message (official notices, fans, matches and super likes) in a local
 * SQLite database, one table per kind. Each table has a column-name array, and its indexes drive
 * the create statement, the per-table builder that turns a bean into ContentValues, and the
 * readers that copy cursor columns back into OfficialBean or MatchMessageBean objects. Callers
 * build values first, then pass them to the matching insert or update method. Every data method
 * opens a handle through the helper, stores it in the shared db field and closes it before
 * returning, so no connection stays open between calls.
 */
package com.netease.nim.uikit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.zenroro.club.sv.bean.Feed;
import com.zenroro.club.sv.bean.MatchMessageBean;
import com.zenroro.club.sv.bean.OfficialBean;

import java.util.ArrayList;
import java.util.List;

public class KitDBHelper extends SQLiteOpenHelper {

    /**
     * Shared handle reassigned by onCreate and by every data method. Each method closes it before
     * returning, so whatever is left here is a closed database and must not be reused by another
     * method.
     */
    private SQLiteDatabase db;
    /**
     * Database file opened on the first getReadableDatabase or getWritableDatabase call; if it has
     * no tables yet, onCreate runs at that moment.
     */
    private static final String DB_NAME = "system_message.db";
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which drops
     * all four tables together with their rows.
     */
    private static final int DB_VERSION = 1;

    /**
     * Table names shared by the create SQL, the drop statements in onUpgrade and every query
     * method.
     */
    private final String OFFICIAL_MESSAGE_TABLE = "official_table";
    private final String FANS_MESSAGE_TABLE = "fans_table";
    private final String MATCH_MESSAGE_TABLE = "match_table";
    private final String SUPER_LIKE_TABLE = "super_like_table";
    //官方消息
    public final String[] OFFICIAL_MESSAGE_TABLE_COLUMNS = new String[]{"id","cat", "uid","timeline", "content", "title", "url"};
    /**
     * Each column's position in OFFICIAL_MESSAGE_TABLE_COLUMNS fixes its type here, and the
     * builder and readers use the same indexes, so reordering the array changes both the schema
     * and the bean mapping. The type "long" matches no SQLite affinity keyword, so the column gets
     * NUMERIC affinity and whole-number timelines are stored as integers.
     */
    private final String OFFICIAL_MESSAGE_TABLE_SQL = "create table " + OFFICIAL_MESSAGE_TABLE + "("
            + OFFICIAL_MESSAGE_TABLE_COLUMNS[0] + " integer primary key autoincrement,"
            + OFFICIAL_MESSAGE_TABLE_COLUMNS[1] + " text,"
            + OFFICIAL_MESSAGE_TABLE_COLUMNS[2] + " text,"
            + OFFICIAL_MESSAGE_TABLE_COLUMNS[3] + " long,"
            + OFFICIAL_MESSAGE_TABLE_COLUMNS[4] + " text,"
            + OFFICIAL_MESSAGE_TABLE_COLUMNS[5] + " text,"
            + OFFICIAL_MESSAGE_TABLE_COLUMNS[6] + " text)";
    
    //喜欢我的消息
    public final String[] FANS_MESSAGE_TABLE_COLUMNS = new String[]{"_id","content","cat", "nickname", "appface", "sex", "age","level", "timeline", "uid"};
    /**
     * Same layout as the match table except that the key column is named _id. Index 9, uid, is
     * declared integer here, unlike the text uid of the official table, and it is the key used by
     * queryFansMessageById and updateFansMessageById.
     */
    private final String FANS_MESSAGE_TABLE_SQL = "create table " + FANS_MESSAGE_TABLE + "("
            + FANS_MESSAGE_TABLE_COLUMNS[0] + " integer primary key autoincrement,"
            + FANS_MESSAGE_TABLE_COLUMNS[1] + " text,"
            + FANS_MESSAGE_TABLE_COLUMNS[2] + " integer,"
            + FANS_MESSAGE_TABLE_COLUMNS[3] + " text,"
            + FANS_MESSAGE_TABLE_COLUMNS[4] + " text,"
            + FANS_MESSAGE_TABLE_COLUMNS[5] + " integer,"
            + FANS_MESSAGE_TABLE_COLUMNS[6] + " integer,"
            + FANS_MESSAGE_TABLE_COLUMNS[7] + " integer,"
            + FANS_MESSAGE_TABLE_COLUMNS[8] + " long,"
            + FANS_MESSAGE_TABLE_COLUMNS[9]+" integer)";

    //匹配消息
    public final String[] MATCH_MESSAGE_TABLE_COLUMNS = new String[]{"id","content","cat", "nickname", "appface", "sex", "age","level", "timeline", "uid"};
    /**
     * Identical to the fans table apart from the key column being named id. Index 9, uid, is the
     * lookup key for the by-uid query and update.
     */
    private final String MATCH_MESSAGE_TABLE_SQL = "create table " + MATCH_MESSAGE_TABLE + "("
            + MATCH_MESSAGE_TABLE_COLUMNS[0] + " integer primary key autoincrement,"
            + MATCH_MESSAGE_TABLE_COLUMNS[1] + " text,"
            + MATCH_MESSAGE_TABLE_COLUMNS[2] + " integer,"
            + MATCH_MESSAGE_TABLE_COLUMNS[3] + " text,"
            + MATCH_MESSAGE_TABLE_COLUMNS[4] + " text,"
            + MATCH_MESSAGE_TABLE_COLUMNS[5] + " integer,"
            + MATCH_MESSAGE_TABLE_COLUMNS[6] + " integer,"
            + MATCH_MESSAGE_TABLE_COLUMNS[7] + " integer,"
            + MATCH_MESSAGE_TABLE_COLUMNS[8] + " long,"
            + MATCH_MESSAGE_TABLE_COLUMNS[9]+" integer)";

    //超级喜欢消息
    public final String[] SUPER_LIKE_TABLE_COLUMNS = new String[]{"id","content","cat", "nickname", "appface", "sex", "age","level", "timeline", "uid","who_send"};
    /**
     * Index 10, who_send, exists only in this table. The builder writes it, and both super-like
     * readers copy it back into the bean.
     */
    private final String SUPER_LIKE_TABLE_SQL = "create table " + SUPER_LIKE_TABLE + "("
            + SUPER_LIKE_TABLE_COLUMNS[0] + " integer primary key autoincrement,"
            + SUPER_LIKE_TABLE_COLUMNS[1] + " text,"
            + SUPER_LIKE_TABLE_COLUMNS[2] + " integer,"
            + SUPER_LIKE_TABLE_COLUMNS[3] + " text,"
            + SUPER_LIKE_TABLE_COLUMNS[4] + " text,"
            + SUPER_LIKE_TABLE_COLUMNS[5] + " integer,"
            + SUPER_LIKE_TABLE_COLUMNS[6] + " integer,"
            + SUPER_LIKE_TABLE_COLUMNS[7] + " integer,"
            + SUPER_LIKE_TABLE_COLUMNS[8] + " long,"
            + SUPER_LIKE_TABLE_COLUMNS[9]+" integer,"
            + SUPER_LIKE_TABLE_COLUMNS[10]+" integer)";

    /**
     * Passes only the file name and version; no database is opened until a data method asks for
     * one.
     */
    public KitDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs once, when the file has no schema yet, and again from onUpgrade. SQLiteOpenHelper wraps
     * the call in its own transaction, so if one create statement fails, none of the four tables
     * is kept.
     */
    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // Keeps the handle in the shared field, but every data method overwrites it with its own
        // handle before use.
        db = sqLiteDatabase;
        sqLiteDatabase.execSQL(OFFICIAL_MESSAGE_TABLE_SQL);
        sqLiteDatabase.execSQL(FANS_MESSAGE_TABLE_SQL);
        sqLiteDatabase.execSQL(MATCH_MESSAGE_TABLE_SQL);
        sqLiteDatabase.execSQL(SUPER_LIKE_TABLE_SQL);
    }

    /**
     * Called by SQLiteOpenHelper when the stored version is lower than DB_VERSION. All stored
     * messages are discarded, and the four tables are rebuilt empty.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        if (newVersion != oldVersion) {
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + OFFICIAL_MESSAGE_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + FANS_MESSAGE_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + MATCH_MESSAGE_TABLE);
            sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + SUPER_LIKE_TABLE);
            // Recreates the tables after the drops so an upgraded install ends with the same
            // schema as a fresh one.
            onCreate(sqLiteDatabase);
        }
    }

    /**
     * Clears the four tables one after another, each delete opening and closing its own
     * connection. They are not grouped in one transaction, so an exception partway leaves the
     * earlier tables empty and the later ones untouched.
     */
    public void deleteAll(){
        deleteFansAll();
        deleteMatchAll();
        deleteOfficialAll();
        deleteSuperAll();
    }

    //_______________________________________官方消息________________________________________________
    //构造官方消息
    public ContentValues buildOfficialMessageTableContentValues(OfficialBean officialBean){
        // Maps bean fields to columns 1 through 6. id, at index 0, is left out so SQLite assigns
        // it. getFeed() is dereferenced three times below, so the bean must carry a non-null Feed
        // or this method throws a NullPointerException.
        ContentValues values = new ContentValues();
        values.put(OFFICIAL_MESSAGE_TABLE_COLUMNS[1],officialBean.getCat());
        values.put(OFFICIAL_MESSAGE_TABLE_COLUMNS[2],officialBean.getUid());
        values.put(OFFICIAL_MESSAGE_TABLE_COLUMNS[3],officialBean.getTimeline());
        values.put(OFFICIAL_MESSAGE_TABLE_COLUMNS[4],officialBean.getFeed().getContent());
        values.put(OFFICIAL_MESSAGE_TABLE_COLUMNS[5],officialBean.getFeed().getTitle());
        values.put(OFFICIAL_MESSAGE_TABLE_COLUMNS[6],officialBean.getFeed().getUrl());
        return values;
    }

    //插入数据到官方消息表
    public void insertOfficalTable(ContentValues values) {
        // Opens a writable handle for this call alone. insert returns the new row id, or -1 when
        // the row could not be written, and that value is only logged, not returned.
        db = this.getWritableDatabase();
        long id = db.insert(OFFICIAL_MESSAGE_TABLE, null, values);
        Log.i("lhq",id+"");
        db.close();
    }

    //根据id值删除官方消息数据
    public int deleteOfficalById(int id){
        db = this.getWritableDatabase();
        // Deletes by the autoincrement primary key, with the int bound as text. The result is the
        // number of rows removed: 1 for an existing id, 0 when no row has it.
        int i = db.delete(OFFICIAL_MESSAGE_TABLE, OFFICIAL_MESSAGE_TABLE_COLUMNS[0]+ " = ? " , new String[]{id+""});
        db.close();
        return i;

    }
    /**
     * Reads every row with no order clause, so rows come back in SQLite's storage order. Each row
     * becomes a new OfficialBean holding a fresh Feed with content, title and url, and the id
     * column is not copied. An empty table yields an empty list, never null.
     */
    public List<OfficialBean> queryOfficalMessageAll(){
        db = this.getReadableDatabase();
        OfficialBean officialBean = null;
        List<OfficialBean> list = new ArrayList<>();
        Cursor cursor = db.query(OFFICIAL_MESSAGE_TABLE,null,null,null,null,null,null);
        while(cursor.moveToNext()){
            officialBean = new OfficialBean();
            // cat sits in a text column but is read with getInt, which converts numeric text such
            // as "3" to 3.
            officialBean.setCat(cursor.getInt(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[1])));
            officialBean.setUid(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[2])));
            officialBean.setTimeline(cursor.getLong(cursor.getColumnIndex((OFFICIAL_MESSAGE_TABLE_COLUMNS[3]))));
            Feed feed = new Feed();
            feed.setContent(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[4])));
            feed.setTitle(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[5])));
            feed.setUrl(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[6])));
            officialBean.setFeed(feed);
            list.add(officialBean);
        }
        cursor.close();
        db.close();
        return list;
    }
    /**
     根据时间线查询数据
     */
    public OfficialBean queryOfficialMessageByTimeline(long timeline){
        db = this.getReadableDatabase();
        OfficialBean officialBean = null;
        // Matches on timeline with the value bound as text. The column's numeric affinity makes
        // "1500" compare equal to a stored 1500.
        Cursor cursor = db.query(OFFICIAL_MESSAGE_TABLE,null,OFFICIAL_MESSAGE_TABLE_COLUMNS[3] + " = ?",new String[]{timeline+""},null,null,null);
        // Each matching row replaces officialBean, so when several rows share a timeline the last
        // one read is returned; with no match the result stays null.
        while(cursor.moveToNext()){
            officialBean = new OfficialBean();
            officialBean.setCat(cursor.getInt(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[1])));
            officialBean.setUid(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[2])));
            officialBean.setTimeline(cursor.getLong(cursor.getColumnIndex((OFFICIAL_MESSAGE_TABLE_COLUMNS[3]))));
            Feed feed = new Feed();
            feed.setContent(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[4])));
            feed.setTitle(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[5])));
            feed.setUrl(cursor.getString(cursor.getColumnIndex(OFFICIAL_MESSAGE_TABLE_COLUMNS[6])));
            officialBean.setFeed(feed);
        }

        cursor.close();
        db.close();
        return officialBean;
    }
    /**
    删除全部官方消息数据
     */
    public void deleteOfficialAll(){
        // A null where clause deletes every row in the table.
        db = this.getReadableDatabase();
        db.delete(OFFICIAL_MESSAGE_TABLE,null,null);
        db.close();
    }

    //------------------------------------喜欢我的消息----------------------------------------------

    /**
     * 构造存储喜欢我的消息值
     */
    public ContentValues buildFansMessageTableContentValues(MatchMessageBean bean){
        // Writes columns 1 through 9 from a MatchMessageBean and omits _id so SQLite numbers new
        // rows. The same values can go either to insertFansMessageTable or to
        // updateFansMessageById, which overwrites rows keyed by uid.
        ContentValues values = new ContentValues();
        values.put(FANS_MESSAGE_TABLE_COLUMNS[1],bean.getContent());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[2],bean.getCat());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[3],bean.getNickname());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[4],bean.getAppface());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[5],bean.getSex());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[6],bean.getAge());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[7],bean.getLevel());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[8],bean.getTimeline());
        values.put(FANS_MESSAGE_TABLE_COLUMNS[9],bean.getUid());
        return values;
    }

    /**
     * 插入喜欢我的消息值
     */
    public void insertFansMessageTable(ContentValues values){
        // The row id returned by insert is not passed back, so callers cannot tell whether the
        // write succeeded.
        db=this.getWritableDatabase();
        db.insert(FANS_MESSAGE_TABLE,null,values);
        db.close();
    }

    /**
     * 根据id 查询喜欢我消息数据
     */
    public MatchMessageBean queryFansMessageById(String uid){
        db= this.getReadableDatabase();
        // Filters the integer uid column with a text argument. SQLite applies the column's integer
        // affinity to the argument, so "42" matches a stored 42.
        Cursor cursor= db.query(FANS_MESSAGE_TABLE,null,FANS_MESSAGE_TABLE_COLUMNS[9]+" = ?",new String[]{uid},null,null,null);
        MatchMessageBean bean = null;
        // Each matching row replaces bean, so the last row wins when a uid appears more than once,
        // and null comes back when it never appears. Unlike the match and super-like readers, this
        // one also fills id, from _id.
        while (cursor.moveToNext()){
            bean=new MatchMessageBean();
            bean.setId(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[0])));
            bean.setContent(cursor.getString(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[1])));
            bean.setCat(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[2])));
            bean.setNickname(cursor.getString(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[3])));
            bean.setAppface(cursor.getString(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[4])));
            bean.setSex(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[5])));
            bean.setAge(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[6])));
            bean.setLevel(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[7])));
            bean.setTimeline(cursor.getLong(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[8])));
            bean.setUid(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[9])));

        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * 根据uid 更新数据
     */
    public void updateFansMessageById(String uid, ContentValues values){
        db=this.getWritableDatabase();
        // Updates every row whose uid matches, writing only the keys present in values. When no
        // row matches, nothing is written and no row is inserted.
        db.update(FANS_MESSAGE_TABLE,values,FANS_MESSAGE_TABLE_COLUMNS[9]+" = ?",new String[]{uid});
        db.close();
    }


    /**
     * 查询喜欢我的消息数据表内全部数据
     */
    public List<MatchMessageBean> queryFansMessageAll() {
        List<MatchMessageBean> list = new ArrayList<>();
        MatchMessageBean matchMessageBean;
        db = this.getReadableDatabase();
        // Sorted newest first by timeline: rows with timelines 100, 300 and 200 come back as 300,
        // 200, 100. The _id column is copied into each bean.
        Cursor cursor = db.query(FANS_MESSAGE_TABLE, null, null, null, null, null, FANS_MESSAGE_TABLE_COLUMNS[8]+" DESC");
        while (cursor.moveToNext()) {
            matchMessageBean = new  MatchMessageBean();
            matchMessageBean.setId(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[0])));
            matchMessageBean.setContent(cursor.getString(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[1])));
            matchMessageBean.setCat(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[2])));
            matchMessageBean.setNickname(cursor.getString(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[3])));
            matchMessageBean.setAppface(cursor.getString(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[4])));
            matchMessageBean.setSex(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[5])));
            matchMessageBean.setAge(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[6])));
            matchMessageBean.setLevel(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[7])));
            matchMessageBean.setTimeline(cursor.getLong(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[8])));
            matchMessageBean.setUid(cursor.getInt(cursor.getColumnIndex(FANS_MESSAGE_TABLE_COLUMNS[9])));
            list.add(matchMessageBean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 删除喜欢我的消息数据
     */
    public void deleteFansAll(){
        // A null where clause clears the whole fans table.
        db=this.getReadableDatabase();
        db.delete(FANS_MESSAGE_TABLE,null,null);
        db.close();
    }

    //-----------------------------------------匹配消息--------------------------------------------

    /**
     * 构造存储匹配消息值
     */
    public ContentValues buildMatchMessageTableContentValues(MatchMessageBean bean){
        // Same mapping as the fans builder, but keyed to the match table's column array. id is
        // omitted so SQLite assigns it on insert.
        ContentValues values = new ContentValues();
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[1],bean.getContent());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[2],bean.getCat());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[3],bean.getNickname());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[4],bean.getAppface());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[5],bean.getSex());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[6],bean.getAge());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[7],bean.getLevel());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[8],bean.getTimeline());
        values.put(MATCH_MESSAGE_TABLE_COLUMNS[9],bean.getUid());
        return values;
    }

    /**
     * 插入匹配消息值
     */
    public void insertMatchTable(ContentValues values){
        db=this.getWritableDatabase();
        // The row id from insert is discarded, as in the other table-specific inserts.
        db.insert(MATCH_MESSAGE_TABLE,null,values);
        db.close();
    }
    /**
     * 查询匹配消息数量
     */
    public long queryMatchMessageCount(){
        // count(*) always returns exactly one row, so moveToFirst succeeds and getLong(0) reads 0
        // for an empty table.
        long count;
        db= this.getReadableDatabase();
        Cursor cursor=db.rawQuery("select count(*) from " + MATCH_MESSAGE_TABLE,null);
        cursor.moveToFirst();
        count=cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }
    /**
     * 根据id 查询匹配消息数据
     */
    public MatchMessageBean queryMatchMessageById(String uid){
        db= this.getReadableDatabase();
        // Matches on uid with the same integer-affinity comparison as the fans lookup. Only
        // content is copied into the bean, so a non-null result shows that a row with this uid
        // exists and carries its content; the other fields stay at the bean's defaults.
        Cursor cursor= db.query(MATCH_MESSAGE_TABLE,null,MATCH_MESSAGE_TABLE_COLUMNS[9]+" = ? ",new String[]{uid},null,null,null);
        MatchMessageBean bean = null;
        while (cursor.moveToNext()){
            bean=new MatchMessageBean();
            bean.setContent(cursor.getString(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[1])));
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * 根据uid 更新数据
     */
    public void updateMatchMessageById(String uid, ContentValues values){
        db=this.getWritableDatabase();
        // Writes values into every row with the given uid; a uid with no row changes nothing and
        // adds nothing.
        db.update(MATCH_MESSAGE_TABLE,values,MATCH_MESSAGE_TABLE_COLUMNS[9]+" = ?",new String[]{uid});
        db.close();
    }

    /**
     * 查询匹配消息数据表内全部数据
     */
    public List<MatchMessageBean> queryMatchMessageAll() {
        List<MatchMessageBean> list = new ArrayList<>();
        MatchMessageBean matchMessageBean;
        db = this.getReadableDatabase();
        // Newest first by timeline, as in the fans list. id is not read here, so beans from this
        // list carry no row id.
        Cursor cursor = db.query(MATCH_MESSAGE_TABLE, null, null, null, null, null, MATCH_MESSAGE_TABLE_COLUMNS[8]+" DESC");
        while (cursor.moveToNext()) {
            matchMessageBean = new MatchMessageBean();
            matchMessageBean.setContent(cursor.getString(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[1])));
            matchMessageBean.setCat(cursor.getInt(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[2])));
            matchMessageBean.setNickname(cursor.getString(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[3])));
            matchMessageBean.setAppface(cursor.getString(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[4])));
            matchMessageBean.setSex(cursor.getInt(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[5])));
            matchMessageBean.setAge(cursor.getInt(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[6])));
            matchMessageBean.setLevel(cursor.getInt(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[7])));
            matchMessageBean.setTimeline(cursor.getLong(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[8])));
            matchMessageBean.setUid(cursor.getInt(cursor.getColumnIndex(MATCH_MESSAGE_TABLE_COLUMNS[9])));
            list.add(matchMessageBean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 删除匹配消息数据
     */
    public void deleteMatchAll(){
        db=this.getReadableDatabase();
        // A null where clause clears the whole match table.
        db.delete(MATCH_MESSAGE_TABLE,null,null);
        db.close();
    }

    //-----------------------------------------超级喜欢消息--------------------------------------------
    //构造存储超级喜欢消息值
    public ContentValues buildSuperTableContentValues(MatchMessageBean bean){
        // Same nine columns as the match builder, plus who_send at index 10, which only this table
        // stores.
        ContentValues values = new ContentValues();
        values.put(SUPER_LIKE_TABLE_COLUMNS[1],bean.getContent());
        values.put(SUPER_LIKE_TABLE_COLUMNS[2],bean.getCat());
        values.put(SUPER_LIKE_TABLE_COLUMNS[3],bean.getNickname());
        values.put(SUPER_LIKE_TABLE_COLUMNS[4],bean.getAppface());
        values.put(SUPER_LIKE_TABLE_COLUMNS[5],bean.getSex());
        values.put(SUPER_LIKE_TABLE_COLUMNS[6],bean.getAge());
        values.put(SUPER_LIKE_TABLE_COLUMNS[7],bean.getLevel());
        values.put(SUPER_LIKE_TABLE_COLUMNS[8],bean.getTimeline());
        values.put(SUPER_LIKE_TABLE_COLUMNS[9],bean.getUid());
        values.put(SUPER_LIKE_TABLE_COLUMNS[10],bean.getWhoSend());
        return values;
    }
    /**
     * 插入超级喜欢消息值
     */
    public void insertSuperLikeTable(ContentValues values){
        db=this.getWritableDatabase();
        // Inserts a new row every time, so calling this twice with the same uid leaves two rows.
        // The by-uid reader then returns the later-read one.
        db.insert(SUPER_LIKE_TABLE,null,values);
        db.close();
    }

    /**
     * 查询超级喜欢消息数量
     */
    public long querySuperLikeCount(){
        long count;
        db= this.getReadableDatabase();
        // Same single-row count query as the match count; an empty table gives 0.
        Cursor cursor=db.rawQuery("select count(*) from " + SUPER_LIKE_TABLE,null);
        cursor.moveToFirst();
        count=cursor.getLong(0);
        cursor.close();
        db.close();
        return count;
    }
    /**
     * 根据id 查询超级喜欢消息数据
     */
    public MatchMessageBean querySuperLikeById(String uid){
        db= this.getReadableDatabase();
        // Looks up by uid and fills every field except id, including who_send. A repeated uid
        // returns the last row read, and an absent uid returns null.
        Cursor cursor= db.query(SUPER_LIKE_TABLE,null,SUPER_LIKE_TABLE_COLUMNS[9]+" = ? ",new String[]{uid},null,null,null);
        MatchMessageBean bean = null;
        while (cursor.moveToNext()){
            bean=new MatchMessageBean();
            bean.setContent(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[1])));
            bean.setCat(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[2])));
            bean.setNickname(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[3])));
            bean.setAppface(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[4])));
            bean.setSex(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[5])));
            bean.setAge(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[6])));
            bean.setLevel(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[7])));
            bean.setTimeline(cursor.getLong(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[8])));
            bean.setUid(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[9])));
            bean.setWhoSend(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[10])));
        }
        cursor.close();
        db.close();
        return bean;
    }

    /**
     * 根据uid 更新数据
     */
    public void updateSuperLikeById(String uid, ContentValues values){
        db=this.getWritableDatabase();
        // Overwrites the columns present in values for every row with that uid. Values from
        // buildSuperTableContentValues also rewrite who_send.
        db.update(SUPER_LIKE_TABLE,values,SUPER_LIKE_TABLE_COLUMNS[9]+" = ?",new String[]{uid});
        db.close();
    }
    /**
     * 查询超级喜欢消息数据表内全部数据
     */
    public List<MatchMessageBean> querySuperLikeAll() {
        List<MatchMessageBean> list = new ArrayList<>();
        MatchMessageBean matchMessageBean;
        db = this.getReadableDatabase();
        // Unlike the fans and match lists, no order clause is given, so rows come back in storage
        // order rather than by timeline.
        Cursor cursor = db.query(SUPER_LIKE_TABLE, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            matchMessageBean = new MatchMessageBean();
            matchMessageBean.setContent(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[1])));
            matchMessageBean.setCat(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[2])));
            matchMessageBean.setNickname(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[3])));
            matchMessageBean.setAppface(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[4])));
            matchMessageBean.setSex(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[5])));
            matchMessageBean.setAge(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[6])));
            matchMessageBean.setLevel(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[7])));
            matchMessageBean.setTimeline(cursor.getLong(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[8])));
            matchMessageBean.setUid(cursor.getInt(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[9])));
            matchMessageBean.setWhoSend(cursor.getString(cursor.getColumnIndex(SUPER_LIKE_TABLE_COLUMNS[10])));
            list.add(matchMessageBean);
        }
        cursor.close();
        db.close();
        return list;
    }

    /**
     * 删除超级喜欢消息数据
     */
    public void deleteSuperAll(){
        // A null where clause removes every super-like row, leaving the count at 0.
        db=this.getReadableDatabase();
        db.delete(SUPER_LIKE_TABLE,null,null);
        db.close();
    }
}
