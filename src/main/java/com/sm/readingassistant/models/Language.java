package com.sm.readingassistant.models;

/**
 * One entry of the language list: a code such as "en-US" and its display name.
 */
public class Language {

    private String name;
    private String code;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
