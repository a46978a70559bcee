/*
 * Accepts readable, non-hidden files whose extension is wav or pcm in any letter case, and also
 * accepts directories when built with includeDir true.
 */
package com.alibaba.tv.ispeech.test;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;
import java.util.List;

/**
 * 音频文件过滤
 *
 */
public class TestFileFilter implements FileFilter {
    public final static List<String> ACCEPT_TYPES = Arrays.asList("wav", "pcm");
    final boolean includeDir;

    public TestFileFilter(boolean includeDir) {
        this.includeDir = includeDir;
    }

    @Override
    public boolean accept(File file) {
        if (file.isHidden() || !file.canRead()) {
            return false;
        }
        if (file.isDirectory() && includeDir) {
            return true;
        }
        // A name with no dot, or whose only dot is the first character, gets an empty extension
        // and is rejected; "a.WAV" yields "wav" and is accepted.
        String fn = file.getName().toLowerCase();
        int lastDot = fn.lastIndexOf(".");
        String ext = "";
        if (lastDot > 0) {
            ext = fn.substring(lastDot + 1, fn.length()).toLowerCase();
        }
        if (!ACCEPT_TYPES.contains(ext)) {
            return false;
        }
        return true;
    }
}
