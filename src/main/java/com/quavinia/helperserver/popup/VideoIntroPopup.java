/*
 * A full-screen popup that shows intro text: the constructor inflates window_video_intro as the
 * content, and showIntro sets the text before running the base show checks.
 */
package com.quavinia.helperserver.popup;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavinia.helperserver.R;

public class VideoIntroPopup extends AutoDismissPopup {

    private TextView introText;

    public VideoIntroPopup(ViewGroup anchor) {
        super(anchor, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.window_video_intro, null);
        setContentView(view);
        introText = view.findViewById(R.id.tvIntro);
    }

    public void showIntro(String intro) {
        introText.setText(intro);
        super.show();
    }

}
