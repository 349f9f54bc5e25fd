/*
 * Keeps the download history in a single SQLite table behind a singleton whose database helper is
 * created on first use. Each record is a HistoryVo, and toValues and fromCursor map it to and from
 * named columns. All reads go through query, which returns the newest rows first, so the
 * single-row lookups return the most recent match. insert stamps the creation time and an
 * in-progress state, stores the row, writes the new row id back into the object, and then posts a
 * HistoryAddEvent so open screens can add the record.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dralavia.videodownloaderforinstagram.util.DownloadHelper;
import com.dralavia.videodownloaderforinstagram.vo.HistoryVo;
import com.dralavia.videodownloaderforinstagram.vo.HtmlVo;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * The download history: one HistoryVo row per parsed post or direct file, in the app's SQLite
 * database. The date (creation time in ms) identifies a row for the screens; downloadState
 * (backInt1) is 1 downloading (from the record's creation, or restarted from the list), 2 finished.
 */
public class DownloadChecker {
    /**
     * The table name is shared by the schema in DbHelper and by every query, update and delete.
     */
    private static final String TABLE = "history";
    /**
     * The order must match the ints array in toValues, index for index, and DbHelper creates each
     * of these with DEFAULT 0. Reordering one list without the other stores values in the wrong
     * columns without any error.
     */
    private static final String[] INT_COLUMNS = {"type", "backInt1", "backInt2", "backInt3", "backInt4",
            "backInt5", "backInt6", "backInt7", "backInt8"};
    /**
     * The order must match the texts array in toValues, index for index.
     */
    private static final String[] TEXT_COLUMNS = {"title", "imgUrl", "videoUrl", "hashTags", "url", "resLink",
            "backStr1", "backStr2", "backStr3", "backStr4", "backStr5", "backStr6", "backStr7", "backStr8"};
    private static final DownloadChecker INSTANCE = new DownloadChecker();
    /**
     * Created on the first db call from the application context, so the singleton holds no
     * activity.
     */
    private DbHelper helper;

    private DownloadChecker() {
    }

    public static DownloadChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so that two threads cannot each create a helper. The first getWritableDatabase
     * call opens or creates the database file, and DbHelper.onCreate runs on a new file.
     */
    private synchronized SQLiteDatabase db(Context context) {
        if (helper == null) {
            helper = new DbHelper(context.getApplicationContext());
        }
        return helper.getWritableDatabase();
    }

    /**
     * Stores a parsed post: username, avatar, full name and folder go to backStr1, 2, 5 and 6, the
     * file name to backStr4 (as BaseParseFragment.toHistoryVo and the readers expect).
     */
    public void addRecord(Context context, HtmlVo htmlVo) {
        HistoryVo vo = new HistoryVo();
        vo.setUrl(htmlVo.url);
        vo.setImgUrl(htmlVo.imageUrl);
        vo.setVideoUrl(htmlVo.videoUrl);
        vo.setTitle(htmlVo.title);
        vo.setHashTags(htmlVo.hashTag);
        vo.setResLink(htmlVo.resLink);
        vo.setType(htmlVo.getType());
        vo.setFileName(htmlVo.fileName);
        vo.setBackStr1(htmlVo.username);
        vo.setBackStr2(htmlVo.profile_pic_url);
        vo.setBackStr5(htmlVo.fullname);
        vo.setBackStr6(htmlVo.beginDir);
        insert(context, vo);
    }

    /**
     * Stores a direct file download: url is the file's link, link its referer, fileName the name
     * in the download folder (also shown as title).
     */
    public void addRecord(Context context, String url, String link, int fileType, String fileName) {
        HistoryVo vo = new HistoryVo();
        vo.setUrl(url);
        vo.setResLink(link);
        vo.setType(fileType);
        vo.setTitle(fileName);
        vo.setFileName(fileName);
        insert(context, vo);
    }

    /**
     * The date is set here, so it is always the creation time. The id returned by SQLite is
     * written back, so update can later find the row.
     */
    private void insert(Context context, HistoryVo vo) {
        vo.setDate(System.currentTimeMillis());
        // every caller starts the record's download right after, so the list shows its status
        vo.setDownloadState(1);
        long id = db(context).insert(TABLE, null, toValues(vo));
        vo.setId((int) id);
        EventBus.getDefault().post(new HistoryAddEvent(vo));
    }

    /**
     * Matches on id, so vo must come from insert or a query. Every column is rewritten, including
     * date.
     */
    public void update(Context context, HistoryVo vo) {
        db(context).update(TABLE, toValues(vo), "id = ?", new String[]{String.valueOf(vo.getId())});
    }

    /**
     * Deletes every row that has this date. If two records were created in the same millisecond,
     * both are removed.
     */
    public void removeRecord(Context context, long date) {
        db(context).delete(TABLE, "date = ?", new String[]{String.valueOf(date)});
    }

    /**
     * String.valueOf turns a null url into the text "null", so a null link only matches a row
     * holding that text. The limit of "1" stops the scan at the first match.
     */
    public boolean hasRecord(Context context, String url) {
        return !query(context, "url = ?", new String[]{String.valueOf(url)}, "1").isEmpty();
    }

    /**
     * The newest record of the link, or null.
     */
    public HistoryVo findHistory(Context context, String url) {
        // Because query sorts by date DESC, a link stored several times yields its most recent
        // row.
        List<HistoryVo> list = query(context, "url = ?", new String[]{String.valueOf(url)}, "1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * True when the link has a record whose files are all on disk.
     */
    public boolean isDownloaded(Context context, String url) {
        return DownloadHelper.isDownloaded(context, findHistory(context, url));
    }

    /**
     * Every record of the link, newest first.
     */
    public List<HistoryVo> queryHistory(Context context, String url) {
        return query(context, "url = ?", new String[]{String.valueOf(url)}, null);
    }

    /**
     * The newest records, at most limit; type 0 means all file types, any other value that type.
     */
    public List<HistoryVo> queryHistory(Context context, int limit, int type) {
        // For example, type 0 with limit 20 returns the 20 newest rows of any type. Type 3 adds
        // the filter "type = 3".
        if (type == 0) {
            return query(context, null, null, String.valueOf(limit));
        }
        return query(context, "type = ?", new String[]{String.valueOf(type)}, String.valueOf(limit));
    }

    public List<HistoryVo> queryByDate(Context context, long date) {
        return query(context, "date = ?", new String[]{String.valueOf(date)}, null);
    }

    /**
     * Records whose download is not marked finished.
     */
    public List<HistoryVo> getUnfinishedList(Context context) {
        // Matches every state except 2, so rows still at 0 or 1 are returned.
        return query(context, "backInt1 != ?", new String[]{"2"}, null);
    }

    /**
     * True when a record uses the name, as its own file or as an album item's file.
     */
    public boolean isFileNameTaken(Context context, String fileName) {
        // A type 8 row also matches when its videoUrl text contains the name in double quotes. For
        // example, the name a.mp4 gives the pattern %"a.mp4"%. The limit of 1 suffices because
        // only existence matters.
        return !query(context, "backStr4 = ? OR (type = ? AND videoUrl LIKE ?)",
                new String[]{fileName, "8", "%\"" + fileName + "\"%"}, "1").isEmpty();
    }

    /**
     * A shared link that is already downloaded is shown in the history tab; returns true then.
     */
    public boolean handleSharedUrl(Activity activity, String url) {
        // Returns false when there is no record or its files are not all on disk, leaving the link
        // to the caller.
        if (isDownloaded(activity, url)) {
            EventBus.getDefault().post(new MainTabEvent(1));
            return true;
        }
        return false;
    }

    /**
     * A null selection means all rows, and a null limit means no limit. The finally block closes
     * the cursor even when fromCursor throws, for example because getColumnIndexOrThrow finds no
     * such column.
     */
    private List<HistoryVo> query(Context context, String selection, String[] args, String limit) {
        List<HistoryVo> list = new ArrayList<>();
        Cursor cursor = db(context).query(TABLE, null, selection, args, null, null, "date DESC", limit);
        try {
            while (cursor.moveToNext()) {
                list.add(fromCursor(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * id is not written, so insert gets a new autoincrement key and update leaves the key
     * unchanged.
     */
    private static ContentValues toValues(HistoryVo vo) {
        ContentValues values = new ContentValues();
        values.put("date", vo.getDate());
        // Built in the same order as INT_COLUMNS, so ints[i] goes into column INT_COLUMNS[i]. For
        // example, index 1 is getBackInt1 into backInt1.
        int[] ints = {vo.getType(), vo.getBackInt1(), vo.getBackInt2(), vo.getBackInt3(), vo.getBackInt4(),
                vo.getBackInt5(), vo.getBackInt6(), vo.getBackInt7(), vo.getBackInt8()};
        for (int i = 0; i < INT_COLUMNS.length; i++) {
            values.put(INT_COLUMNS[i], ints[i]);
        }
        // Built in the same order as TEXT_COLUMNS. For example, index 9 is getBackStr4 into
        // backStr4, the file-name column that isFileNameTaken searches.
        String[] texts = {vo.getTitle(), vo.getImgUrl(), vo.getVideoUrl(), vo.getHashTags(), vo.getUrl(),
                vo.getResLink(), vo.getBackStr1(), vo.getBackStr2(), vo.getBackStr3(), vo.getBackStr4(),
                vo.getBackStr5(), vo.getBackStr6(), vo.getBackStr7(), vo.getBackStr8()};
        for (int i = 0; i < TEXT_COLUMNS.length; i++) {
            values.put(TEXT_COLUMNS[i], texts[i]);
        }
        return values;
    }

    /**
     * Columns are found by name rather than position, so the column order of the table does not
     * matter here.
     */
    private static HistoryVo fromCursor(Cursor c) {
        HistoryVo vo = new HistoryVo();
        vo.setId(c.getInt(c.getColumnIndexOrThrow("id")));
        vo.setDate(c.getLong(c.getColumnIndexOrThrow("date")));
        vo.setType(c.getInt(c.getColumnIndexOrThrow("type")));
        vo.setBackInt1(c.getInt(c.getColumnIndexOrThrow("backInt1")));
        vo.setBackInt2(c.getInt(c.getColumnIndexOrThrow("backInt2")));
        vo.setBackInt3(c.getInt(c.getColumnIndexOrThrow("backInt3")));
        vo.setBackInt4(c.getInt(c.getColumnIndexOrThrow("backInt4")));
        vo.setBackInt5(c.getInt(c.getColumnIndexOrThrow("backInt5")));
        vo.setBackInt6(c.getInt(c.getColumnIndexOrThrow("backInt6")));
        vo.setBackInt7(c.getInt(c.getColumnIndexOrThrow("backInt7")));
        vo.setBackInt8(c.getInt(c.getColumnIndexOrThrow("backInt8")));
        vo.setTitle(c.getString(c.getColumnIndexOrThrow("title")));
        vo.setImgUrl(c.getString(c.getColumnIndexOrThrow("imgUrl")));
        vo.setVideoUrl(c.getString(c.getColumnIndexOrThrow("videoUrl")));
        vo.setHashTags(c.getString(c.getColumnIndexOrThrow("hashTags")));
        vo.setUrl(c.getString(c.getColumnIndexOrThrow("url")));
        vo.setResLink(c.getString(c.getColumnIndexOrThrow("resLink")));
        vo.setBackStr1(c.getString(c.getColumnIndexOrThrow("backStr1")));
        vo.setBackStr2(c.getString(c.getColumnIndexOrThrow("backStr2")));
        vo.setBackStr3(c.getString(c.getColumnIndexOrThrow("backStr3")));
        vo.setBackStr4(c.getString(c.getColumnIndexOrThrow("backStr4")));
        vo.setBackStr5(c.getString(c.getColumnIndexOrThrow("backStr5")));
        vo.setBackStr6(c.getString(c.getColumnIndexOrThrow("backStr6")));
        vo.setBackStr7(c.getString(c.getColumnIndexOrThrow("backStr7")));
        vo.setBackStr8(c.getString(c.getColumnIndexOrThrow("backStr8")));
        return vo;
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Database file history.db at schema version 1. Because onUpgrade does nothing,
            // raising the version would not change the table.
            super(context, "history.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Builds "CREATE TABLE history (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER,
            // type INTEGER DEFAULT 0, …, title TEXT, …)" from the two column lists, so the schema
            // always matches the mapping.
            StringBuilder sql = new StringBuilder("CREATE TABLE " + TABLE
                    + " (id INTEGER PRIMARY KEY AUTOINCREMENT, date INTEGER");
            for (String column : INT_COLUMNS) {
                sql.append(", ").append(column).append(" INTEGER DEFAULT 0");
            }
            for (String column : TEXT_COLUMNS) {
                sql.append(", ").append(column).append(" TEXT");
            }
            db.execSQL(sql.append(")").toString());
            // The index serves the "url = ?" lookups of hasRecord, findHistory and queryHistory.
            db.execSQL("CREATE INDEX history_url ON " + TABLE + " (url)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
