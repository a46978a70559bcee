/*
 * Recipe result whose data is an ordered list of steps, each pairing an instruction with an
 * optional picture, plus the recipe name and picture.
 */
package com.alibaba.tv.ispeech.model.nlu;

import java.util.ArrayList;
import java.util.List;

public class CookeryResult extends NluResult<List<CookeryResult.Step>> {
    public String name;
    public String pic;

    public CookeryResult() {
        // The list is created here so parsers can append steps without a null check.
        data = new ArrayList<>();
    }

    /**
     * The index counts only the steps that were kept, so it can differ from the position in the
     * source array.
     */
    public static class Step {
        public final int index;
        public final String instruction;
        public final String pic;

        public Step(int index, String instruction, String pic) {
            this.index = index;
            this.instruction = instruction;
            this.pic = pic;
        }
    }
}
