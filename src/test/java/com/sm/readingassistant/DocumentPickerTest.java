/*
 * Robolectric tests of the document picker screen. Its file scan runs as an AsyncTask whose work
 * is caught in the scans list instead of being run. Each test can therefore check the loading
 * state first, then either run the held work and idle the main looper to deliver the result, or
 * cancel the scan by going back. Files are created in the external storage folder that Environment
 * reports.
 */
package com.sm.readingassistant;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sm.readingassistant.activities.DocumentListingScreen;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class DocumentPickerTest {

    /**
     * Filled by the executor override set in holdScans; a scan left here never runs.
     */
    private final List<Runnable> scans = new ArrayList<>();

    /** Butterknife's click debounce is static; a test that ended before its re-enable ran leaves clicks dead. */
    @Before
    public void holdScans() throws Exception {
        TestSupport.enableClicks();
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
    }

    @After
    public void releaseScans() {
        // Removes the override set in holdScans.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    private DocumentListingScreen start() {
        DocumentListingScreen a = Robolectric.buildActivity(DocumentListingScreen.class).setup().get();
        // Before the scan runs, the screen shows the loader and the loading title.
        assertEquals(View.VISIBLE, a.findViewById(R.id.pbLoader).getVisibility());
        assertEquals(a.getString(R.string.loading), text(a, R.id.tvEmptyTitle));
        return a;
    }

    /**
     * Runs every held task on this thread, then idles the main looper so the result posted back to
     * the screen is applied.
     */
    private void finishScan() {
        for (Runnable scan : scans) scan.run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    private static File file(File dir, String name) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        // createNewFile returns false for a file that already exists, so a leftover file fails the
        // test here.
        assertTrue(f.createNewFile());
        return f;
    }

    /** The scan finds .txt and .pdf files (subfolders too), lists icon, name and path, and a tap returns the path. */
    @Test
    public void listsDocumentsAndReturnsTappedPath() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File txt = file(root, "notes.txt");
        File pdf = file(new File(root, "books"), "novel.pdf");
        // Neither .txt nor .pdf, so it must not be listed.
        file(root, "photo.jpg");
        DocumentListingScreen a = start();
        finishScan();

        RecyclerView list = a.findViewById(R.id.rvFileData);
        assertEquals(View.VISIBLE, list.getVisibility());
        // Two rows: the text file in the root folder and the PDF in the books subfolder; the JPEG
        // is skipped.
        assertEquals(2, list.getAdapter().getItemCount());
        View txtRow = list.getChildAt(0);
        View pdfRow = list.getChildAt(1);
        assertEquals("notes.txt", text(txtRow, R.id.tvFileName));
        assertEquals(txt.getPath(), text(txtRow, R.id.tvFilePath));
        assertEquals("novel.pdf", text(pdfRow, R.id.tvFileName));
        assertNotNull(((ImageView) pdfRow.findViewById(R.id.ivFileIcon)).getDrawable());

        pdfRow.performClick();
        // A tap finishes the picker with RESULT_OK and the tapped file's path under
        // PASS_DATA_WITH_INTENT.
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals(pdf.getPath(), shadowOf(a).getResultIntent().getStringExtra("PASS_DATA_WITH_INTENT"));
    }

    /** A storage without documents ends the loading state with "no data". */
    @Test
    public void emptyStorageShowsNoData() throws Exception {
        // The only file is an MP3 in a subfolder, so the scan finds no document.
        file(new File(Environment.getExternalStorageDirectory(), "music"), "song.mp3");
        DocumentListingScreen a = start();
        finishScan();
        assertEquals(a.getString(R.string.no_data_found), text(a, R.id.tvEmptyTitle));
        assertEquals(View.GONE, a.findViewById(R.id.pbLoader).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.ivEmptyImage).getVisibility());
    }

    /** Back during the scan cancels it and closes the picker. */
    @Test
    public void backCancelsTheScan() {
        DocumentListingScreen a = start();
        a.findViewById(R.id.ivBack).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
        // The held task is a Future, so its cancelled state shows that back stopped the scan.
        assertTrue(((Future<?>) scans.get(0)).isCancelled());
    }
}
