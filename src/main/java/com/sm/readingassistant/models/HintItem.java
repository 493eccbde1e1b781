package com.sm.readingassistant.models;

/**
 * One page of the hint tour, as string resource ids for its title and content.
 */
public class HintItem {

    private int title;
    private int content;

    public HintItem(int title, int content) {
        this.title = title;
        this.content = content;
    }

    public int getTitle() {
        return title;
    }

    public int getContent() {
        return content;
    }
}
