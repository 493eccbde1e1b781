/*
 * Carries the consent dialog's texts, with one getter per field and no setters, so each value is
 * only what the object was built with. learnMore holds a title and a link text joined by '#'.
 */
package com.common.module.model;

/**
 * The consent dialog's texts; learnMore is "title#link text", button2 and button3 may be empty.
 */
public class ConsentAccount {

    /**
     * Each getter returns its string exactly as stored; none trims, splits or checks it.
     */
    private String title;
    private String careData;
    private String askContinueData;
    private String description;
    private String learnMore;
    private String button1;
    private String button2;
    private String button3;
    private String urlPp;

    public String getTitle() {
        return title;
    }

    public String getCareData() {
        return careData;
    }

    public String getAskContinueData() {
        return askContinueData;
    }

    public String getDescription() {
        return description;
    }

    public String getLearnMore() {
        return learnMore;
    }

    public String getButton1() {
        return button1;
    }

    public String getButton2() {
        return button2;
    }

    public String getButton3() {
        return button3;
    }

    public String getUrlPp() {
        return urlPp;
    }
}
