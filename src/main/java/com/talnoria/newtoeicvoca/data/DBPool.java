/*
 * Serves a vocabulary-study app's data through one SQLite connection, built once and shared as a
 * singleton. The constructor puts the bundled database file in place, attaches a second file under
 * the name readonly, and creates four tables of per-user state: progress, knowns, myvocas and
 * notifications. Read methods turn rows of days, vocas and coupons into Day and Voca objects,
 * counts or flags. Write methods record finished days, per-word known states, saved words and
 * notification schedules. Each user record uses a look-up-then-insert-or-update pattern. A static
 * list of selected Voca objects is shared between callers outside the database.
 */
package com.talnoria.newtoeicvoca.data;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

public class DBPool {
    /**
     * The single connection that every method queries. It is opened in the constructor and closed
     * only by disposeInstance, so using an instance after dispose reaches a closed database.
     */
    private SQLiteDatabase local;
    /**
     * Lazily created shared instance. getInstance fills it, disposeInstance clears it.
     */
    private static DBPool _dbpool = null;

    private static final String LOCAL_DB_FILENAME = "local.sqlite";
    private static final String RESOURCE_DB_FILENAME = "db2.sqlite";
    /**
     * Denominator for getDaysFinishedPercentage. Finished days are divided by this fixed 30 rather
     * than by a count of rows in days.
     */
    private static final int NUM_DAYS = 30;

    /**
     * Maps to the integers stored in knowns.known by checkVocaAsKnown: VocaNotKnown is -1,
     * VocaNotYet is 0, VocaKnown is 1. The query methods compare against those raw numbers, so
     * changing the mapping means changing those queries too.
     */
    public enum VocaKnownOrNot {
        VocaNotKnown,
        VocaNotYet,
        VocaKnown,
    }

    /**
     * Static, so it is shared by every DBPool instance and outlives a connection reset. It holds
     * the list last given to setSelectedVocas.
     */
    private static ArrayList<Voca> selectedVocas = new ArrayList<Voca>();

    /**
     * Private so that instances come only through getInstance. The Context is used only for its
     * files directory and its assets.
     */
    private DBPool(Context activity) {
        // Both paths sit in the app's private files directory, one under LOCAL_DB_FILENAME and one
        // under RESOURCE_DB_FILENAME.
        String dbfile = activity.getFilesDir().getAbsolutePath() + "/" + LOCAL_DB_FILENAME;
        String resourcedb = activity.getFilesDir().getAbsolutePath() + "/" + RESOURCE_DB_FILENAME;

        // the bundled asset database is copied into the local database file on first run
        File fdb = new File(resourcedb);
        if (fdb.exists() == false) {
            Log.v("st", "copying database files...");
            try {
                InputStream input = activity.getAssets().open(RESOURCE_DB_FILENAME);
                FileOutputStream output = new FileOutputStream(new File(dbfile));
                byte[] buffer = new byte[4*1024];
                int read;
                // Streams the asset in 4 KB chunks until read returns -1 at end of stream. Only
                // the first read bytes of each chunk are written, so a short final chunk is copied
                // exactly.
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                }
                // The streams are closed only on success. A failure in the loop leaves them to the
                // exception path.
                output.close();
                input.close();
            } catch (Exception e) {
                // Nothing is attached yet, so the next start copies again.
                throw new IllegalStateException("copying " + RESOURCE_DB_FILENAME + " failed", e);
            }
        }

        // CREATE_IF_NECESSARY makes an empty database when dbfile is absent.
        // NO_LOCALIZED_COLLATORS skips Android's locale collator setup on this connection.
        local = SQLiteDatabase.openDatabase(dbfile, null, SQLiteDatabase.CREATE_IF_NECESSARY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
        // Binds the resource path as a parameter and attaches that file under the schema name
        // readonly. SQLite resolves an unqualified table name by searching the connection's
        // databases, including attached ones, so later queries name tables such as vocas, days and
        // coupons without a schema prefix.
        local.execSQL("attach database ? as readonly", new String[] {
                resourcedb
        });

        // Every create statement uses "if not exists", so it runs on each construction without
        // touching existing rows. progress holds one row per day, written by checkDayAsFinished,
        // with finished as 1 or 0.
        local.execSQL("create table if not exists progress(_id integer primary key autoincrement, day integer not null, finished integer not null)");
        local.execSQL("create index if not exists idx_progress1 on progress(day)");

        // knowns holds a copy of the word's day next to voca_id, so day-based counts and deletes
        // work without joining vocas. known holds -1, 0 or 1 per VocaKnownOrNot.
        local.execSQL("create table if not exists knowns(_id integer primary key autoincrement, day integer not null, voca_id integer not null, known integer not null)");
        local.execSQL("create index if not exists idx_knowns1 on knowns(day)");
        local.execSQL("create index if not exists idx_knowns2 on knowns(voca_id)");

        // myvocas lists saved word ids. saveVoca inserts only when the id is absent, which keeps
        // one row per id when writes go through it.
        local.execSQL("create table if not exists myvocas(_id integer primary key autoincrement, voca_id integer not null)");
        local.execSQL("create index if not exists idx_myvocas1 on myvocas(voca_id)");

        // One row per notification schedule, with is_on stored as 1 or 0 and dow, hour and minute
        // as plain integers copied from a Notification.
        local.execSQL("create table if not exists notifications(_id integer primary key autoincrement, is_on integer not null, dow integer not null, hour integer not null, minute integer not null)");
    }

    /**
     * Builds the instance on the first call only. Later calls ignore their context argument and
     * return the same object until disposeInstance runs.
     */
    public static DBPool getInstance(Context context) {
        if (_dbpool == null) {
            _dbpool = new DBPool(context);
        }
        return _dbpool;
    }

    /**
     * Closes the connection and clears the reference. The next getInstance opens the files again
     * and re-runs the attach and schema statements on a new connection. selectedVocas is static
     * and survives this.
     */
    public static void disposeInstance() {
        if (_dbpool != null) {
            _dbpool.local.close();
        }
        _dbpool = null;
    }

    /**
     * No ordering clause is given, so the rows come back in whatever order SQLite returns them
     * from days.
     */
    public ArrayList<Day> getDays() {
        ArrayList<Day> result = new ArrayList<Day>();

        Cursor cursor = local.query(false, "days", null, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(new Day(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("description"))));
        }
        cursor.close();

        return result;
    }

    /**
     * All words of a day in seq order: a limit of -1 means no limit, and false means seq ordering.
     */
    public ArrayList<Voca> getVocas(int day) {
        return getVocas(day, -1, false);
    }

    /**
     * With isRandom the rows are ordered by SQLite's random(), so each call can return a different
     * subset and order. For example, getVocas(3, 10, true) returns up to 10 random words from day
     * 3.
     */
    public ArrayList<Voca> getVocas(int day, int limit, boolean isRandom) {
        ArrayList<Voca> result = new ArrayList<Voca>();
        String limitStr = null;
        // Zero or a negative limit leaves limitStr null, which the query treats as no LIMIT
        // clause.
        if (limit > 0) {
            limitStr = String.valueOf(limit);
        }
        String col;
        if (isRandom) {
            col = "random()";
        } else {
            col = "seq";
        }
        // The ordering string goes straight into the ORDER BY clause, which is why random() can be
        // passed as a column name here.
        Cursor cursor = local.query(false, "vocas", null, "day = ?", new String[] {
                String.valueOf(day)
        }, null, null, col, limitStr);
        while (cursor.moveToNext()) {
            // Reads each column by name, so the result set must contain every listed column. The
            // constructor argument order must match Voca's parameter order exactly.
            result.add(new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor"))));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the first days row whose day column equals the argument, or null when there is none.
     */
    public Day getDay(int day) {
        Day result = null;
        Cursor cursor = local.query(false, "days", null, "day = ?", new String[] {
                String.valueOf(day)
        }, null, null, null, "1");
        if (cursor.moveToFirst()) {
            result = new Day(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getString(cursor.getColumnIndex("title")),
                    cursor.getString(cursor.getColumnIndex("description")));
        }
        cursor.close();
        return result;
    }

    /**
     * Looks up by the pair of day and position in that day. Returns null when no row matches.
     */
    public Voca getVoca(int day, int seq) {
        Voca result = null;
        Cursor cursor = local.query(false, "vocas", null, "day = ? and seq = ?", new String[] {
                String.valueOf(day), String.valueOf(seq)
        }, null, null, null, "1");
        if (cursor.moveToFirst()) {
            result = new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor")));
        }
        cursor.close();
        return result;
    }

    /**
     * Looks up by primary key. checkVocaAsKnown and getAnswerCandidates depend on it, and it
     * returns null for an unknown id.
     */
    public Voca getVoca(int vocaId) {
        Voca result = null;
        Cursor cursor = local.query(false, "vocas", null, "_id = ?", new String[] {
                String.valueOf(vocaId)
        }, null, null, null, "1");
        if (cursor.moveToFirst()) {
            result = new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor")));
        }
        cursor.close();
        return result;
    }

    /**
     * Picks one word uniformly across all days by ordering the whole vocas table by random() and
     * keeping one row. Returns null only when the table is empty.
     */
    public Voca getVocaForRandom() {
        Voca result = null;

        Cursor cursor = local.query(false, "vocas", null, null, null, null, null,
                "random()", "1");
        if (cursor.moveToNext()) {
            result = new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor")));
        }
        cursor.close();
        return result;
    }

    /**
     * Builds a multiple-choice question. The map holds "answers", a list of up to four meaning
     * strings, and "correctIndex", the position in that list of the meaning that belongs to
     * vocaId. correctIndex starts at 0 and keeps that value unless a row's word matches.
     */
    public HashMap getAnswerCandidates(int vocaId) {
        Voca correctVoca = getVoca(vocaId);
        HashMap result = new HashMap();
        result.put("correctIndex", 0);
        result.put("answers", new ArrayList<String>());

        // The first inner select takes the word itself. The second takes three other random words.
        // The outer "order by random()" shuffles all four, so the correct meaning can land in any
        // slot. In SQLite a || concatenation with a NULL operand yields NULL, so a missing type or
        // value makes the whole label NULL.
        Cursor cursor = local
                .rawQuery(
                        "select * from (select * from (select word, (wholeMeaningType1 || '. ' || wholeMeaningValue1) as long_answer1, (wholeMeaningType2 || '. ' || wholeMeaningValue2) as long_answer2, (partialMeaningType1 || '. ' || partialMeaningValue1) as short_answer1, (partialMeaningType2 || '. ' || partialMeaningValue2) as short_answer2 from vocas where _id = ? limit 1) union all select * from (select word, (wholeMeaningType1 || '. ' || wholeMeaningValue1) as long_answer1, (wholeMeaningType2 || '. ' || wholeMeaningValue2) as long_answer2, (partialMeaningType1 || '. ' || partialMeaningValue1) as short_answer1, (partialMeaningType2 || '. ' || partialMeaningValue2) as short_answer2 from vocas where _id != ? order by random() limit 3)) order by random()",
                        new String[] {
                                String.valueOf(vocaId), String.valueOf(vocaId)
                        });
        String answer = null;
        int i = 0;
        while (cursor.moveToNext()) {
            String word = cursor.getString(cursor.getColumnIndex("word"));
            String answer1 = cursor.getString(cursor.getColumnIndex("long_answer1"));
            String answer2 = cursor.getString(cursor.getColumnIndex("long_answer2"));
            String answer3 = cursor.getString(cursor.getColumnIndex("short_answer1"));
            String answer4 = cursor.getString(cursor.getColumnIndex("short_answer2"));
            // Prefers the partial meanings over the whole ones, in the order short_answer1,
            // short_answer2, long_answer1, long_answer2. For example, a row with only
            // wholeMeaningType1 and wholeMeaningValue1 set yields long_answer1.
            if (answer3 != null) {
                answer = answer3;
            } else if (answer4 != null) {
                answer = answer4;
            } else if (answer1 != null) {
                answer = answer1;
            } else if (answer2 != null) {
                answer = answer2;
            }
            // Finds the correct slot by comparing words, not ids. If the shuffle puts the target
            // row third, i is 2 there and correctIndex becomes 2. A distractor with the same word
            // text would also match, and the later match wins.
            if (word.compareTo(correctVoca.word) == 0) {
                result.put("correctIndex", i);
            }
            ((ArrayList<String>) result.get("answers")).add(answer);
            i++;
        }
        cursor.close();
        return result;
    }

    /**
     * A count aggregate without GROUP BY always returns one row, giving 0 for a day with no words.
     */
    public int getNumVocas(int day) {
        int result = 0;
        Cursor cursor = local.query(false, "vocas", new String[] {
                "count(_id) as cnt"
        }, "day = ?", new String[] {
                String.valueOf(day)
        }, null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("cnt"));
        }
        cursor.close();

        return result;
    }

    /**
     * Turns the ids into a comma-joined IN list, for example [3, 7, 12] into "_id in (3,7,12)". No
     * ordering clause is given, so the result order is not tied to the order of ids, and an id
     * repeated in the list still yields one row.
     */
    public ArrayList<Voca> getVocas(ArrayList<Integer> ids) {
        ArrayList<Voca> result = new ArrayList<Voca>();

        StringBuffer idstr = new StringBuffer("");
        // Ids are appended as formatted ints, which keeps the text of the built clause numeric.
        for (Integer id : ids) {
            if (idstr.length() > 0) {
                idstr.append(",");
            }
            idstr.append(String.valueOf(id.intValue()));
        }
        Cursor cursor = local.query(false, "vocas", null, String.format("_id in (%s)", idstr),
                null, null, null, null, null);
        while (cursor.moveToNext()) {
            result.add(new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor"))));
        }
        cursor.close();
        return result;
    }

    /**
     * Inner join, so it returns only words of the day that have a knowns row with known = -1
     * (VocaNotKnown), ordered by id.
     */
    public ArrayList<Voca> getNotKnownVocas(int day) {
        ArrayList<Voca> result = new ArrayList<Voca>();

        // Selects only v.*, so the column names match the Voca mapping below even though knowns is
        // joined.
        Cursor cursor = local.query(false, "vocas as v, knowns as k", new String[] {
                "v.*"
        }, "v.day = ? and v._id = k.voca_id and k.known = ?", new String[] {
                String.valueOf(day), String.valueOf(-1)
        }, null, null, "v._id", null);
        while (cursor.moveToNext()) {
            result.add(new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor"))));
        }
        cursor.close();
        return result;
    }

    /**
     * Returns a day's words that are not marked known: known -1, known 0, or no knowns row at all.
     */
    public ArrayList<Voca> getNotKnownAndNotYetVocas(int day) {
        ArrayList<Voca> result = new ArrayList<Voca>();

        // The left outer join gives a NULL known to words without a knowns row. The "known is
        // null" test keeps them, because "known != 1" alone is not true for NULL in SQL.
        Cursor cursor = local
                .rawQuery(
                        "select * from (select v.* , k.known as known from vocas as v left outer join knowns as k on v._id = k.voca_id order by v._id) where day = ? and (known != 1 or known is null)",
                        new String[] {
                            String.valueOf(day)
                        });
        while (cursor.moveToNext()) {
            result.add(new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor"))));
        }
        cursor.close();
        return result;
    }

    /**
     * Counts from knowns alone, using the day copied into each row at insert time. Only -1
     * (VocaNotKnown) entries are counted.
     */
    public int getNumNotKnownVocas(int day) {
        int result = 0;

        Cursor cursor = local.query(false, "knowns", new String[] {
                "count(_id) as cnt"
        }, "day = ? and known = ?", new String[] {
                String.valueOf(day), String.valueOf(-1)
        }, null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getInt(cursor.getColumnIndex("cnt"));
        }
        cursor.close();

        return result;
    }

    /**
     * Inserts a progress row for the day the first time, then updates finished on later calls, so
     * a day keeps one row when it is only written here.
     */
    public void checkDayAsFinished(int day, boolean finished) {
        Cursor cursor = local.query(false, "progress", null, "day = ?", new String[] {
                String.valueOf(day)
        }, null, null, null, "1");
        // The update binds finished as the text "1" or "0". It is stored in an integer column, so
        // isDayFinished still reads 1 or 0.
        if (cursor.moveToFirst()) {
            local.execSQL("update progress set finished = ? where day = ?", new String[] {
                    finished ? String.valueOf(1) : String.valueOf(0), String.valueOf(day)
            });
        } else {
            ContentValues values = new ContentValues();
            values.put("day", day);
            values.put("finished", finished ? 1 : 0);
            local.insert("progress", null, values);
        }
        cursor.close();
    }

    /**
     * True only when a progress row exists with finished = 1. A missing row or finished = 0 gives
     * false.
     */
    public boolean isDayFinished(int day) {
        Cursor cursor = local.query(false, "progress", null, "day = ?", new String[] {
                String.valueOf(day)
        }, null, null, null, "1");
        boolean result = false;

        if (cursor.moveToFirst()) {
            if (cursor.getInt(cursor.getColumnIndex("finished")) == 1) {
                result = true;
            } else {
                result = false;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Counts distinct finished days and scales by NUM_DAYS. For example, 6 finished days give 6 /
     * 30 * 100 = 20.0.
     */
    public float getDaysFinishedPercentage() {
        Cursor cursor = local.query(false, "progress", new String[] {
                "count(distinct day) as cnt"
        }, "finished = ?", new String[] {
                String.valueOf(1)
        }, null, null, null, null);
        // The count aggregate always yields one row, so the result of moveToFirst is not needed to
        // read cnt.
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndex("cnt"));
        cursor.close();
        return (((float) count) / ((float) NUM_DAYS)) * 100.0f;
    }

    /**
     * Same count as getDaysFinishedPercentage, returned unscaled.
     */
    public int getDaysFinishedCount() {
        Cursor cursor = local.query(false, "progress", new String[] {
                "count(distinct day) as cnt"
        }, "finished = ?", new String[] {
                String.valueOf(1)
        }, null, null, null, null);
        cursor.moveToFirst();
        int count = cursor.getInt(cursor.getColumnIndex("cnt"));
        cursor.close();
        return count;
    }

    /**
     * Clears every day's progress, so afterwards isDayFinished is false for all days and both
     * counts are 0.
     */
    public void deleteDaysFinished() {
        local.delete("progress", null, null);
    }

    /**
     * Upserts a word's known state into knowns by voca_id. The day stored on insert is read from
     * the word's own row.
     */
    public void checkVocaAsKnown(int vocaId, VocaKnownOrNot known) {
        int known_value = 0;
        switch (known) {
        case VocaNotKnown:
            known_value = -1;
            break;
        case VocaNotYet:
            known_value = 0;
            break;
        case VocaKnown:
            known_value = 1;
            break;
        }
        // The Voca supplies day and _id, which only the insert branch uses.
        Voca voca = getVoca(vocaId);
        Cursor cursor = local.query(false, "knowns", null, "voca_id = ?", new String[] {
                String.valueOf(vocaId)
        }, null, null, null, "1");
        // An existing row has only its known column changed. Its day is left as first recorded.
        if (cursor.moveToFirst()) {
            ContentValues values = new ContentValues();
            values.put("known", known_value);
            local.update("knowns", values, "voca_id = ?", new String[] {
                String.valueOf(vocaId)
            });
        } else {
            // First mark for this word: a row is created with its day copied from vocas, which
            // lets the day-based knowns queries and deleteVocaKnowns(day) work without a join.
            ContentValues values = new ContentValues();
            values.put("day", voca.day);
            values.put("voca_id", voca._id);
            values.put("known", known_value);
            local.insert("knowns", null, values);
        }
        cursor.close();
    }

    /**
     * Only known = 1 counts as known. -1, 0 or no knowns row all return false.
     */
    public boolean isVocaKnown(int vocaId) {
        boolean result = false;
        Cursor cursor = local.query(false, "knowns", null, "voca_id = ?", new String[] {
                String.valueOf(vocaId)
        }, null, null, null, "1");
        if (cursor.moveToFirst()) {
            if (cursor.getInt(cursor.getColumnIndex("known")) == 1) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Removes every known mark for every day. Afterwards getNotKnownAndNotYetVocas returns all of
     * a day's words.
     */
    public void deleteVocaKnowns() {
        local.delete("knowns", null, null);
    }

    /**
     * Removes marks by the day stored in knowns, which checkVocaAsKnown copied from vocas.
     */
    public void deleteVocaKnowns(int day) {
        local.delete("knowns", "day = ?", new String[] {
                String.valueOf(day)
        });
    }

    /**
     * Despite the method name, only words of the day with no knowns row at all are counted. Words
     * marked 0 (VocaNotYet) or -1 are not counted.
     */
    public int getNotYetVocasForDay(int day) {
        int count = 0;
        // "select *" with count() and no GROUP BY gives one aggregate row, so cnt is 0 when
        // nothing matches.
        Cursor cursor = local
                .rawQuery(
                        "select * , count(_id) as cnt from (select v.* , k.known as known from vocas as v left outer join knowns as k on v._id = k.voca_id order by v._id) where day = ? and known is null",
                        new String[] {
                            String.valueOf(day)
                        });
        if (cursor.moveToFirst()) {
            count = cursor.getInt(cursor.getColumnIndex("cnt"));
        }
        cursor.close();
        return count;
    }

    /**
     * Inserts only when voca_id is not already saved, so a repeated call with the same id adds
     * nothing.
     */
    public void saveVoca(int vocaId) {
        Cursor cursor = local.query(false, "myvocas", null, "voca_id = ?", new String[] {
                String.valueOf(vocaId)
        }, null, null, null, "1");
        if (cursor.moveToFirst() == false) {
            ContentValues values = new ContentValues();
            values.put("voca_id", vocaId);
            local.insert("myvocas", null, values);
        }
        cursor.close();
    }

    /**
     * Uses a count rather than a row fetch, and any count above zero means saved.
     */
    public boolean isSavedVoca(int vocaId) {
        boolean result = false;
        Cursor cursor = local.query(false, "myvocas", new String[] {
                "count(*) as cnt"
        }, "voca_id = ?", new String[] {
                String.valueOf(vocaId)
        }, null, null, null, null);
        if (cursor.moveToFirst() == true) {
            if (cursor.getInt(cursor.getColumnIndex("cnt")) > 0) {
                result = true;
            }
        }
        cursor.close();
        return result;
    }

    /**
     * Deletes by voca_id, so every row for that word goes, even if several exist.
     */
    public void deleteSavedVoca(int vocaId) {
        local.delete("myvocas", "voca_id = ?", new String[] {
                String.valueOf(vocaId)
        });
    }

    /**
     * Returns saved words ordered by day, then by seq within the day.
     */
    public ArrayList<Voca> getSavedVocas() {
        ArrayList<Voca> result = new ArrayList<Voca>();

        // Inner join on voca_id, so a saved id with no matching vocas row drops out of the result.
        Cursor cursor = local.query(false, "vocas as v, myvocas as m", new String[] {
                "v.*"
        }, "m.voca_id = v._id", null, null, null, "v.day, v.seq", null);
        while (cursor.moveToNext()) {
            result.add(new Voca(cursor.getInt(cursor.getColumnIndex("_id")),
                    cursor.getInt(cursor.getColumnIndex("day")),
                    cursor.getInt(cursor.getColumnIndex("seq")),
                    cursor.getString(cursor.getColumnIndex("word")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("wholeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("partialMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("img")),
                    cursor.getString(cursor.getColumnIndex("tip")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("derivativeMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("antonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue1")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningWord2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningType2")),
                    cursor.getString(cursor.getColumnIndex("synonymMeaningValue2")),
                    cursor.getString(cursor.getColumnIndex("example")),
                    cursor.getString(cursor.getColumnIndex("exampleKor"))));
        }
        cursor.close();
        return result;
    }

    /**
     * Clears the whole saved list.
     */
    public void deleteSavedVocas() {
        local.delete("myvocas", null, null);
    }

    /**
     * Normalizes the code by removing hyphens and upper-casing it, then checks its MD5 hex against
     * the coupons table. "ab-cd" and "ABCD" therefore produce the same hash.
     */
    @SuppressLint("DefaultLocale")
    public boolean isCouponValid(String couponCode) {
        boolean result = false;

        // The lint suppression applies to this toUpperCase call, which uses the default locale.
        String hash = md5sum(couponCode.replaceAll("-", "").toUpperCase());
        Log.v("st", "Coupon Check");

        // Valid when at least one coupons row has this hash. If md5sum returned null, the bound
        // argument is null.
        Cursor c = local.query(false, "coupons", new String[] {
                "count(*) as cnt"
        }, "hash = ?", new String[] {
                hash
        }, null, null, null, null);
        if (c.moveToFirst()) {
            if (c.getInt(c.getColumnIndex("cnt")) > 0) {
                result = true;
            }
        }
        c.close();

        return result;
    }

    /**
     * Returns every notification ordered by _id, converting is_on back to a boolean by comparing
     * with 1.
     */
    public ArrayList<Notification> getAllNotifications() {
        ArrayList<Notification> notificationList = new ArrayList<Notification>();

        Cursor c = local.query(false, "notifications", null, null, null, null, null, "_id", null);
        while (c.moveToNext()) {
            // The Notification constructor takes id, on flag, dow, hour and minute in that order.
            Notification notif = new Notification(c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("is_on")) == 1,
                    c.getInt(c.getColumnIndex("dow")),
                    c.getInt(c.getColumnIndex("hour")),
                    c.getInt(c.getColumnIndex("minute")));
            notificationList.add(notif);
        }
        c.close();

        return notificationList;
    }

    /**
     * Returns null when no row has this id.
     */
    public Notification getNotification(int notificationId) {
        Notification notif = null;
        Log.d("stn", "get notification by id: " + notificationId);
        Cursor c = local.query(false, "notifications", null, "_id = ?", new String[] {
                String.valueOf(notificationId)
        }, null, null, null, "1");
        if (c.moveToFirst()) {
            notif = new Notification(c.getInt(c.getColumnIndex("_id")),
                    c.getInt(c.getColumnIndex("is_on")) == 1,
                    c.getInt(c.getColumnIndex("dow")),
                    c.getInt(c.getColumnIndex("hour")),
                    c.getInt(c.getColumnIndex("minute")));
        }
        c.close();

        return notif;
    }

    /**
     * The id is left to the autoincrement column. Any id held by notif is not written.
     */
    public void addNotification(Notification notif) {
        ContentValues values = new ContentValues();
        values.put("is_on", notif.isOn() ? 1 : 0);
        values.put("dow", notif.getDaysOfWeek());
        values.put("hour", notif.getHour());
        values.put("minute", notif.getMinute());
        local.insert("notifications", null, values);
    }

    /**
     * Overwrites all four stored fields of the row with this id. When no row matches, the update
     * changes nothing.
     */
    public void updateNotification(int notificationId, boolean isOn, int daysOfWeek, int hour,
            int minutes) {
        ContentValues values = new ContentValues();
        // Writing _id to its current value leaves the key unchanged.
        values.put("_id", notificationId);
        values.put("is_on", isOn ? 1 : 0);
        values.put("dow", daysOfWeek);
        values.put("hour", hour);
        values.put("minute", minutes);
        local.update("notifications", values, "_id = ?", new String[] {
                String.valueOf(notificationId)
        });
    }

    /**
     * Empties the notifications table. New rows keep increasing ids, because the column is
     * autoincrement.
     */
    public void deleteAllNotifications() {
        local.delete("notifications", null, null);
    }

    /**
     * Deletes the single row with this primary key, if present.
     */
    public void deleteNotification(int notificationId) {
        local.delete("notifications", "_id = ?", new String[] {
                String.valueOf(notificationId)
        });
    }

    /**
     * Returns the MD5 digest as 32 lowercase hex digits, or null if MD5 is unavailable.
     */
    private static String md5sum(byte[] original) {
        String hashtext = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(original, 0, original.length);
            byte[] digest = md.digest();
            // Signum 1 makes the 16 digest bytes read as a non-negative number. toString(16) then
            // drops leading zero digits, which the loop below restores.
            BigInteger bigInt = new BigInteger(1, digest);
            StringBuffer md5 = new StringBuffer(bigInt.toString(16));
            // left-pad with zeros to the full 32 hex digits
            while (md5.length() < 32) {
                md5.insert(0, "0");
            }
            // For example, a digest whose first byte is 0x0a prints as 31 digits and gets one zero
            // prepended.
            hashtext = md5.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return hashtext;
    }

    private static String md5sum(String original) {
        // getBytes() uses the platform default charset, so non-ASCII input hashes by that
        // encoding.
        byte[] bytes = original.getBytes();
        return md5sum(bytes);
    }
    
    /**
     * Copies the given elements into the shared static list, replacing its previous contents. The
     * caller's list object itself is not kept.
     */
    public void setSelectedVocas(ArrayList<Voca> array) {
        selectedVocas.clear();
        selectedVocas.addAll(array);
    }
    
    /**
     * Returns the shared list itself, not a copy, so changes a caller makes are seen by every
     * other caller.
     */
    public ArrayList<Voca> getSelectedVocas() {
        return selectedVocas;
    }
}
