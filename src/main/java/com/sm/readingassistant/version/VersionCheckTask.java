/*
 * Fetches the store's public details page for the installed package on a background thread and
 * reads the store version and last update date out of its HTML. It then classifies the outcome as
 * an integer code. The values are scraped by finding divs whose whole text is a known label and
 * taking the first span under that label's parent. fetchVersion fills the storeVersion and
 * updateDate fields and returns the code. dispatchResult then runs on the main thread, reads those
 * fields and calls the matching VersionListener method with the package info and callback given to
 * the constructor.
 */
package com.sm.readingassistant.version;

import android.content.pm.PackageInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import com.sm.readingassistant.common.DateUtils;

import java.io.IOException;
import java.net.UnknownHostException;

import org.jsoup.HttpStatusException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

class VersionCheckTask extends AsyncTask<String, Integer, Integer> {

    /**
     * Outcome codes passed from fetchVersion to dispatchResult; only this class reads them.
     */
    private final int resultOk = 0;
    private final int resultIgnored = 1;
    private final int resultNetworkError = 2;
    private final int resultUnpublished = 3;
    private final int resultStoreError = 4;


    private VersionListener listener;
    private PackageInfo packageInfo;
    private String storeVersion;
    private String updateDate;
    private VersionCallback callback;

    /**
     * One task serves one check, since an AsyncTask can execute only once. listener, packageInfo
     * and callback are carried through unchanged to the listener call.
     */
    public VersionCheckTask(VersionListener listener, PackageInfo packageInfo, VersionCallback callback){
        this.listener = listener;
        this.packageInfo = packageInfo;
        this.callback = callback;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Runs off the main thread. params are passed on, but fetchVersion builds its address from
        // packageInfo alone.
        return fetchVersion(params);
    }

    protected Integer fetchVersion(String... params) {
        // The store's details page address; the "store.url" system property points it at another server.
        String packageNameBase = System.getProperty("store.url", "https://play.google.com/store/apps/details?id=");
        String packageName = packageInfo.packageName;
        String packageURLString = packageNameBase + packageName;

        try {

            // Jsoup's get performs the request and parses the reply. A non-success HTTP status
            // raises HttpStatusException and a failed host lookup raises UnknownHostException;
            // both are handled below.
            Document doc = Jsoup.connect(packageURLString).get();
            String updateString = "updated";
            String versionTitle = "current version";

            // A label matches only when a div's entire text equals it, ignoring case. Each value
            // is then read from a span under the label's parent.
            Elements elements = doc.getElementsByTag("div");

            final Element[] updateElement = new Element[1];//Use array so can be edited from lambda block
            final Element[] versionElement = new Element[1];
            int []elemFound = new int[]{0};

            // parallelStream needs API 24 (N). Older devices use the loop below, which stops once
            // two matches have been counted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                elements.parallelStream().forEach(element -> findVersionElements(updateElement, elemFound, versionElement, element));
            }
            else {
                for(Element element : elements){
                    if (element.text().equalsIgnoreCase(updateString)) {
                        updateElement[0] = element.parent();
                        elemFound[0]++;
                    }
                    if (element.text().equalsIgnoreCase(versionTitle)) {
                        versionElement[0] = element.parent();
                        elemFound[0]++;
                    }
                    if(elemFound[0] == 2)
                        break;
                }
            }

            // If either label or its span is missing, this throws, and the page is reported as a
            // store error.
            String updateDate = updateElement[0].getElementsByTag("span").get(0).text();
            storeVersion = versionElement[0].getElementsByTag("span").get(0).text();

            // The raw date stays local. Only the result of DateUtils.formatDateString is stored in
            // the field that is passed on to the listener.
            if (updateDate != null)
                this.updateDate = DateUtils.formatDateString(updateDate);

            // Once a store version is found, the outcome depends on the formatted date: null gives
            // a store error, and any other value gives OK. A null store version reports the app as
            // unpublished.
            if(storeVersion != null) {
                if(this.updateDate == null) {
                    return resultStoreError;
                }
                else if(this.updateDate != null) {
                    return resultOk;
                }
                else if (storeVersion != null){

                    if(isVersionFormat(storeVersion))
                        return resultOk;
                    else
                        return resultStoreError;
                }
                else {
                    return resultOk;
                }
            }
            return resultUnpublished;
        } catch (NullPointerException | IndexOutOfBoundsException e) {
            return resultStoreError;
        } catch (UnknownHostException e) {
            return resultNetworkError;
        } catch (HttpStatusException e) {
            return resultUnpublished;
        } catch (IOException e) {
            return resultNetworkError;
        }
    }

    /**
     * Applies the same matching as the pre-N loop to one div, called from the parallel stream. Its
     * results go into the caller's one-slot arrays and counter.
     */
    private static void findVersionElements(Element[] updateElement, int[] elemFound, Element[] versionElement, Element element) {
        if (element.text().equalsIgnoreCase("updated")) {
            updateElement[0] = element.parent();
            elemFound[0]++;
        }
        if (element.text().equalsIgnoreCase("current version")) {
            versionElement[0] = element.parent();
            elemFound[0]++;
        }

        if(elemFound[0] == 2)
            return;
    }


    @Override
    protected void onPostExecute(Integer versionResult) {
        // onPostExecute runs on the main thread after doInBackground, so listener methods may
        // touch views.
        dispatchResult(versionResult);

    }

    /**
     * Runs on the main thread. A version that is non-numeric once dots are removed is sent as "0",
     * e.g. "Varies with device" becomes "0". The digits are read as a long, so long versions pass.
     */
    protected void dispatchResult(Integer versionResult) {
        if (versionResult == resultOk) {
                if (!TextUtils.isEmpty(storeVersion)) {
                    try {
                        Long.parseLong(storeVersion.replace(".", ""));
                        listener.onVersionChecked(packageInfo, storeVersion, updateDate, callback);
                    } catch (NumberFormatException ex) {
                        listener.onVersionChecked(packageInfo, "0", updateDate, callback);
                    }
                } else {
                    listener.onVersionChecked(packageInfo, "0", updateDate, callback);
                }
        }
        else if (versionResult == resultNetworkError) {
            // Each error code passes only the package info and callback; storeVersion and
            // updateDate are not sent.
            listener.onNetworkError(packageInfo, callback);
        } else if (versionResult == resultIgnored){
            listener.onNoCheck(packageInfo, callback);
        }else if (versionResult == resultUnpublished){
            listener.onUnpublished(packageInfo, callback);
        }else if (versionResult == resultStoreError){
            listener.onStoreError(packageInfo, callback);
        }
    }

    private boolean isVersionFormat(String storeVersion) {
        // matches requires the whole string to fit: exactly five characters with a digit in the
        // middle. So 1.2.3 passes and 1.10.2 does not.
        return storeVersion.matches("..[0-9]..");
    }

}
