/*
 * Music search result type used for the KALA_OK domain, adding no fields of its own.
 */
package com.alibaba.tv.ispeech.model.nlu;

public class KalaokResult extends MusicSearchResult {
}
