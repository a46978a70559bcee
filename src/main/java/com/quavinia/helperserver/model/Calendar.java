package com.quavinia.helperserver.model;

/**
 * A date or holiday question with its ready answer.
 */
public class Calendar extends Model {
    private String answer;

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
