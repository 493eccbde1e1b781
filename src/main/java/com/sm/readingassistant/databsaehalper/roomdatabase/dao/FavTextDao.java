package com.sm.readingassistant.databsaehalper.roomdatabase.dao;

import com.sm.readingassistant.databsaehalper.roomdatabase.model.FavTextModel;

import java.util.List;

public interface FavTextDao {

    List<FavTextModel> getAll();

    void insert(FavTextModel favTextModel);

    void delete(FavTextModel favTextModel);

    void update(FavTextModel favTextModel);

    // Returns the id of the first row whose savedData matches, or 0 if there is none.
    int countBySavedData(String text);

}
