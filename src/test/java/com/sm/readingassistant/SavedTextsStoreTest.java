/*
 * Exercises the favourite-texts DAO directly against a Room database in Robolectric's application
 * context, with no screen involved. Three rows are inserted with out-of-order dates. Listing
 * order, lookup by saved text, update and delete are then checked on the same DAO.
 */
package com.sm.readingassistant;

import static org.junit.Assert.assertEquals;

import com.sm.readingassistant.databsaehalper.roomdatabase.AppDatabase;
import com.sm.readingassistant.databsaehalper.roomdatabase.dao.FavTextDao;
import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SavedTextsStoreTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetDatabase();
    }

    /** Insert, getAll newest first, countBySavedData (duplicate id or 0), update and delete. */
    @Test
    public void storesListsFindsUpdatesAndDeletes() {
        // Because resetDatabase ran in setUp, this is a fresh instance and the table starts empty.
        FavTextDao dao = AppDatabase.getInstance(RuntimeEnvironment.getApplication()).favTextDao();
        // Dates are inserted out of order so getAll's newest-first order shows: 3000 (text1), then
        // 2000 (text2), then 1000 (text0).
        long[] dates = {1000, 3000, 2000};
        for (int i = 0; i < dates.length; i++) {
            FavTextModel m = new FavTextModel();
            m.setFileName("title" + i);
            m.setSavedData("text" + i);
            m.setFileType("Spell check");
            m.setFileSavedDate(dates[i]);
            m.setSelected(i == 0);
            dao.insert(m);
        }
        List<FavTextModel> all = dao.getAll();
        assertEquals(3, all.size());
        assertEquals("text1", all.get(0).getSavedData());
        assertEquals("text2", all.get(1).getSavedData());
        FavTextModel oldest = all.get(2);
        assertEquals("title0", oldest.getFileName());
        assertEquals("Spell check", oldest.getFileType());
        // Only the first insert had selected set to true, and that row is the oldest.
        assertEquals(true, oldest.isSelected());

        // Per this assertion, countBySavedData returns the matching row's id rather than a count;
        // an absent text yields 0.
        assertEquals(all.get(1).getId(), dao.countBySavedData("text2"));
        assertEquals(0, dao.countBySavedData("absent"));

        oldest.setFileName("renamed");
        dao.update(oldest);
        // Deletes the newest row (text1), which leaves text2 first and the renamed oldest row last
        // of two.
        dao.delete(all.get(0));
        all = dao.getAll();
        assertEquals(2, all.size());
        assertEquals("text2", all.get(0).getSavedData());
        assertEquals("renamed", all.get(1).getFileName());
        assertEquals(0, dao.countBySavedData("text1"));
    }
}
