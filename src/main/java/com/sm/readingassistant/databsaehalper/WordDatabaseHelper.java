package com.sm.readingassistant.databsaehalper;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/*
 * Class has two role
 * 1. to copy words dictionary in assets to database/sqlite
 * 2. Read all the words in the database for word suggestion
 * */
public class WordDatabaseHelper extends SQLiteOpenHelper {
    private Context context;
    /**
     * Column name read from each row of the ENGLISH table; getAllWords returns nothing useful if
     * the table lacks it.
     */
    private static String wordColumn = "WORD";

    public WordDatabaseHelper(Context context) {
        // Database file name and version 1; copyDatabase copies an asset of the same name into the
        // databases folder this helper opens.
        super(context, "englishword.sqlite", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

    }

    //convert cursor to list of words
    private ArrayList<String> cursorToWordList(Cursor cursor) {
        // Returns an empty list, never null, when the cursor is null, empty or throws.
        ArrayList<String> resultingList = new ArrayList<>();
        try {
            // moveToFirst is false on an empty result, which skips the loop entirely.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(wordColumn);
                while (!cursor.isAfterLast()) {
                    String resultingWord = cursor.getString(index);
                    resultingList.add(resultingWord);
                    cursor.moveToNext();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }
        return resultingList;
    }

    //copy words to database/sqlite
    public void copyDatabase() throws IOException {
        // Overwrites any existing englishword.sqlite with the asset copy each time it runs.
        InputStream myInput = context.getAssets().open("englishword.sqlite");
        Log.e("sample", "Starting copying");
        File target = context.getDatabasePath(getDatabaseName());
        File folder = target.getParentFile();
        // The databases folder may not exist before the first open, and FileOutputStream would
        // fail without it.
        if (!folder.exists())
            folder.mkdirs();
        OutputStream myOutput = new FileOutputStream(target);
        byte[] buffer = new byte[1024];
        int length;
        // read returns -1 at end of stream, so the loop stops on any non-positive count.
        while ((length = myInput.read(buffer)) > 0) {
            myOutput.write(buffer, 0, length);
        }
        Log.e("sample", "Completed");
        myOutput.flush();
        // Streams are closed only on success; an IOException mid-copy leaves both open.
        myOutput.close();
        myInput.close();
    }

    public void openDatabase() throws SQLException {
        String myPath = context.getDatabasePath(getDatabaseName()).getPath();
        SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.CREATE_IF_NECESSARY).close();
    }

    //Getting all words in sqlite
    public ArrayList<String> getAllWords() {
        // Uses the helper's own open database, which reads the copied file only if copyDatabase ran
        // first.
        SQLiteDatabase db = this.getWritableDatabase();
        return cursorToWordList(db.rawQuery("SELECT * FROM ENGLISH", null));
    }


}
