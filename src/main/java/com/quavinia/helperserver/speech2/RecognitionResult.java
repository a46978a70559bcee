package com.quavinia.helperserver.speech2;

/**
 * One recognition: the text heard, the engine's domain or skill name (group) and the engine's NLU
 * JSON. Group and JSON are "" when the engine gave none.
 */
public class RecognitionResult {

    private String text;
    private String group;
    private String nluJson;

    public RecognitionResult(String text, String group, String nluJson) {
        this.text = text;
        this.group = group;
        this.nluJson = nluJson;
    }

    public String getText() {
        return text;
    }

    public String getGroup() {
        return group;
    }

    public String getNluJson() {
        return nluJson;
    }

    @Override
    public String toString() {
        return "RecognitionResult{text='" + text + "', group='" + group + "', nluJson='" + nluJson + "'}";
    }
}
