package com.sm.readingassistant.databsaehalper.roomdatabase.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One saved text: its title (fileName), the text itself (savedData), the time it was saved in
 * millis (fileSavedDate), the tool that saved it (fileType) and its selection flag in the list.
 */
@Entity(tableName = "FavTextModel")
public class FavTextModel {

    @PrimaryKey(autoGenerate = true)
    private int id;
    private String fileName;
    private String savedData;
    private long fileSavedDate;
    private String fileType;
    private boolean isSelected;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getSavedData() {
        return savedData;
    }

    public void setSavedData(String savedData) {
        this.savedData = savedData;
    }

    public long getFileSavedDate() {
        return fileSavedDate;
    }

    public void setFileSavedDate(long fileSavedDate) {
        this.fileSavedDate = fileSavedDate;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
