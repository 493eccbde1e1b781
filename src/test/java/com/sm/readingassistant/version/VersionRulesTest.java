/*
 * Robolectric tests for update checking: VersionComparator deciding between an installed and a
 * store version, with a date fallback; DateUtils formatting and parsing dates; and VersionChecker
 * turning store answers and failures into VersionCallback calls. installed builds the PackageInfo
 * each check needs. The callback appends one "version|date|available" string per call to reports,
 * so the assertions see the calls in order.
 */
package com.sm.readingassistant.version;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.sm.readingassistant.TestSupport;
import com.sm.readingassistant.common.DateUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VersionRulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> reports = new ArrayList<>();
    /**
     * String concatenation prints null as "null". The expected "|NetworkError|false" therefore
     * shows the version comes as an empty string, with the error name in the date slot.
     */
    private final VersionCallback callback =
            (info, version, date, available) -> reports.add(version + "|" + date + "|" + available);

    private static PackageInfo installed(String version, long lastUpdate) {
        PackageInfo info = new PackageInfo();
        info.packageName = "com.sm.readingassistant";
        info.versionName = version;
        info.lastUpdateTime = lastUpdate;
        return info;
    }

    private boolean newer(String installedVersion, String storeVersion) {
        // The install time is 0 and the store date is null, so only the version strings can
        // decide.
        return VersionComparator.isUpdateAvailable(context, installed(installedVersion, 0), storeVersion, null);
    }

    /** An unreachable store (proxied to a closed local port) is reported as NetworkError. */
    @Test
    public void unreachableStoreReportsNetworkError() throws Exception {
        int closedPort;
        // Binding port 0 gets a free port, and closing the socket leaves nothing listening there.
        // HTTPS sent through that proxy fails to connect.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(closedPort));
        try {
            new VersionChecker(context).checkVersion(installed("1.0.0", 0), callback);
            // The check reports on a different call path than checkVersion's return, so the test
            // polls until the first report arrives.
            TestSupport.waitFor(() -> !reports.isEmpty());
        } finally {
            // The proxy properties are JVM-wide and are cleared in finally, so later tests are not
            // routed to the dead port.
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        assertEquals("|NetworkError|false", reports.get(0));
    }

    /** Rule: version comparison part by part, newer / older / equal and parts of unequal length. */
    @Test
    public void comparesVersions() {
        assertTrue(newer("1.0.0", "1.0.1"));
        assertTrue(newer("2.9.9", "3.0"));
        // Parts compare as numbers: 2 < 10, so "1.10" is newer than "1.2", though a string
        // comparison would say otherwise.
        assertTrue(newer("1.2", "1.10"));
        // A version with fewer parts is older when its shared parts are equal: "1.0" against
        // "1.0.1".
        assertTrue(newer("1.0", "1.0.1"));
        assertTrue(newer("1.0.0", "1.1"));
        assertTrue(newer("1.9", "1.10.1"));
        assertFalse(newer("1.0.1", "1.0.0"));
        assertFalse(newer("1.1", "1.0.5"));
        assertFalse(newer("1.0.0", "1.0.0"));
    }

    /** Rule: a non-numeric store version falls back to the store date against the install date. */
    @Test
    public void fallsBackToDates() {
        Calendar installDay = Calendar.getInstance();
        installDay.set(2021, Calendar.JUNE, 15, 12, 0);
        PackageInfo info = installed("1.0.0", installDay.getTimeInMillis());
        // "Varies with device" has no numeric parts, so the store date (1 July) is compared with
        // the install time (15 June 2021, noon) and counts as newer.
        assertTrue(VersionComparator.isUpdateAvailable(context, info, "Varies with device",
                DateUtils.formatDateString("July 1, 2021")));
        assertFalse(VersionComparator.isUpdateAvailable(context, info, "0",
                DateUtils.formatDateString("June 15, 2021")));
        // A store date that cannot be parsed gives no update.
        assertFalse(VersionComparator.isUpdateAvailable(context, info, "0", "not a date"));
    }

    /** Rule: DateUtils turns the store date into the form it parses back, and formats saved times. */
    @Test
    public void dateFormats() throws Exception {
        assertEquals("05 Mar 2020", DateUtils.formatDateString("March 5, 2020"));
        // A date not in "Month d, yyyy" form gives null, not an exception.
        assertNull(DateUtils.formatDateString("yesterday"));
        long millis = DateUtils.parseDateToMillis("05 Mar 2020");
        assertEquals("05 Mar 2020", DateUtils.formatDate(millis));
        // (16 × 60 + 30) × 60000 = 59,400,000 ms past midnight, shown in 12-hour form as 04:30 PM.
        assertEquals("05 Mar 2020, 04:30 PM", DateUtils.formatDateTime(millis + (16 * 60 + 30) * 60000L));
    }

    /** The checker maps each store answer to the callback (newer, older, Unpublished, StoreError). */
    @Test
    public void checkerMapsAnswersToCallback() {
        VersionChecker checker = new VersionChecker(context);
        PackageInfo info = installed("1.0.0", 0);
        // Each call reports once: 1.0.1 is newer than 1.0.0 (true) and 0.9 is older (false). The
        // store date passes through unchanged.
        checker.onVersionChecked(info, "1.0.1", "05 Mar 2020", callback);
        checker.onVersionChecked(info, "0.9", "05 Mar 2020", callback);
        // Unpublished and store errors put their names in the date slot with an empty version and
        // false.
        checker.onUnpublished(info, callback);
        checker.onStoreError(info, callback);
        assertEquals(List.of("1.0.1|05 Mar 2020|true", "0.9|05 Mar 2020|false",
                "|Unpublished|false", "|StoreError|false"), reports);
    }
}
