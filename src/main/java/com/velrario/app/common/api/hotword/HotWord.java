package com.velrario.app.common.api.hotword;

/**
 * One word people search for.
 */
public class HotWord {
    private final String word;

    public HotWord(String word) {
        this.word = word;
    }

    public String getWord() {
        return word;
    }
}
