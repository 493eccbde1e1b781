/*
 * Lets the user pick a .txt or .pdf file from external storage and returns its path to the calling
 * activity. onCreate shows a loading message in the list's empty view, attaches a
 * DocumentSelectAdapter over the files list, and starts DocumentLoaderTask. That task walks
 * storage in scanFiles on a pool thread and hands the result to showFiles on the main thread.
 * Back, whether from the system or the ivBack icon, cancels the task, and scanFiles reads the same
 * loadTask field to stop. Choosing an item sets RESULT_OK and finishes.
 */
package com.sm.readingassistant.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.OnClick;

import com.common.module.view.CustomRecyclerView;
import com.sm.readingassistant.R;
import com.sm.readingassistant.adapters.DocumentSelectAdapter;
import com.sm.readingassistant.interfaces.Refreshable;
import com.sm.readingassistant.models.DocumentItem;
import com.sm.readingassistant.common.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class DocumentListingScreen extends BillingConsentActivity {

    @BindView(R.id.ivBack)
    AppCompatImageView ivBack;
    @BindView(R.id.tbMain)
    Toolbar tbMain;
    @BindView(R.id.rvFileData)
    CustomRecyclerView rvFileData;
    @BindView(R.id.ivEmptyImage)
    AppCompatImageView ivEmptyImage;
    @BindView(R.id.pbLoader)
    ProgressBar pbLoader;
    @BindView(R.id.tvEmptyTitle)
    AppCompatTextView tvEmptyTitle;
    @BindView(R.id.tvEmptyDescription)
    AppCompatTextView tvEmptyDescription;
    @BindView(R.id.btnEmpty)
    AppCompatButton btnEmpty;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * The running scan, or null before the first start or after back cancels it; startLoading
     * creates a new task only while this is null.
     */
    private AsyncTask loadTask;
    /**
     * The list the adapter is first built on; showFiles replaces it with the scan result.
     */
    private List<DocumentItem> files = new ArrayList<>();
    private DocumentSelectAdapter adapter;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_document_listing_screen;
    }

    @Override
    public void onBackPressed() {
        // Cancelling flags the task so the scan loop stops at its next entry, and AsyncTask then
        // calls onCancelled instead of onPostExecute, so no result is shown.
        if (loadTask != null) {
            loadTask.cancel(true);
            loadTask = null;
        }
        super.onBackPressed();
    }

    @OnClick(R.id.ivBack)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivBack:
                onBackPressed();
                break;
        }
    }

    @Override
    protected Refreshable getConsentCallback() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initScreen();
    }

    private void initScreen() {
        setUpFileList();

    }

    private void setUpFileList() {
        showLoadingState();
        // The anonymous subclass routes each selection to returnSelectedFile, which ends this
        // screen with the chosen path.
        adapter = new DocumentSelectAdapter(files) {
            @Override
            protected void onDocumentSelected(DocumentItem item) {
                returnSelectedFile(item);
            }
        };
        rvFileData.setAdapter(adapter);
        startLoading();
    }

    private void startLoading() {
        if (loadTask == null) {
            // Assigned before it starts, as scanFiles reads loadTask from the background thread.
            loadTask = new DocumentLoaderTask();
            // Runs on the shared thread pool rather than the serial default executor, so the scan
            // is not queued behind other AsyncTasks.
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class DocumentLoaderTask extends AsyncTask<Void, Void,
            List<DocumentItem>> {

        @Override
        protected List<DocumentItem> doInBackground(Void... voids) {
            return loadFiles(voids);
        }

        @Override
        protected void onPostExecute(List<DocumentItem> files) {
            showFiles(files);
        }

        protected List<DocumentItem> loadFiles(Void... voids) {
            return scanFiles(Environment.getExternalStorageDirectory());
        }


        protected void showFiles(List<DocumentItem> files) {
            // A result that arrives after the activity began finishing, for example after a
            // selection, is dropped so the views are not touched.
            if (isFinishing()) {
                return;
            }
            DocumentListingScreen.this.files.clear();
            DocumentListingScreen.this.files = files;
            // Replaces the loading text from showLoadingState with the no-data text, passing false
            // where the loading state passed true.
            rvFileData.setEmptyData(getString(R.string.no_data_found), false);
            adapter.setItems(DocumentListingScreen.this.files);
        }
    }

    // Walks the directory tree breadth-first, collecting .txt and .pdf files until the task is cancelled
    private ArrayList<DocumentItem> scanFiles(File scanningPath) {
        ArrayList<DocumentItem> documentItems = new ArrayList<>();
        // The queue starts with the root's direct children, so the root itself is never tested as
        // a document.
        Queue<File> files = new LinkedList<>(Arrays.asList(scanningPath.listFiles()));
        while (!files.isEmpty()) {
            // Cancellation is checked once per dequeued entry, so a cancelled scan returns the
            // documents found up to that point.
            if (!loadTask.isCancelled()) {
                File file = files.remove();
                String fileName = file.getName();
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    // listFiles gives null for a directory that cannot be listed; such a directory
                    // is skipped rather than queued.
                    if (children != null) {
                        files.addAll(Arrays.asList(children));
                    }
                } else if (fileName.endsWith(".txt") || (fileName.endsWith(".pdf"))) {
                    DocumentItem documentItem = new DocumentItem();
                    documentItem.setName(fileName);
                    documentItem.setPath(file.getPath());
                    if (fileName.endsWith(".txt")) {
                        documentItem.setIcon(getResources().getDrawable(R.drawable.ic_text_file));
                    } else if (fileName.endsWith(".pdf")) {
                        documentItem.setIcon(getResources().getDrawable(R.drawable.ic_pdf_file));
                    }
                    // The size is the file's length in bytes, formatted for display by
                    // FileUtils.formatFileSize.
                    documentItem.setSize(FileUtils.formatFileSize(file.length()));
                    documentItems.add(documentItem);
                }
            } else {
                break;
            }
        }
        return documentItems;
    }

    private void showLoadingState() {
        // This runs before the adapter is set and the scan starts, so the empty view already
        // carries the loading text when the empty list is first attached.
        rvFileData.setEmptyView(llEmptyViewMain);
        rvFileData.setEmptyData(getString(R.string.loading), true);
    }

    private void returnSelectedFile(DocumentItem item) {
        Intent returnIntent = new Intent();
        // The caller reads the chosen file's path from the result intent under this key.
        returnIntent.putExtra("PASS_DATA_WITH_INTENT", item.getPath());
        setResult(Activity.RESULT_OK, returnIntent);
        finish();
    }
}
