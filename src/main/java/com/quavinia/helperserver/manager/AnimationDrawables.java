/*
 * Fills a caller-supplied MyAnimationDrawable with one of three fixed frame sequences: a one-shot
 * start sequence, a looping recording sequence and a one-shot end sequence. Each static method
 * sets the repeat mode first, then adds numbered drawable resources in order with one shared frame
 * duration, and returns the same object it was given. A null drawable gives back null, and any
 * exception while loading frames is printed and swallowed, so callers get back either null or the
 * drawable they passed in.
 */
package com.quavinia.helperserver.manager;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.view.MyAnimationDrawable;

/**
 * Holds no state; each method works only on its two arguments.
 */
public class AnimationDrawables {

    /**
     * Builds the start sequence: 19 frames, anim_start1 through anim_start19, each with a duration
     * argument of 10, so one pass totals 19 × 10 = 190. Nothing here clears frames already in the
     * drawable, so passing one that was filled before adds a second copy after the old frames.
     */
    public static MyAnimationDrawable addStartFrames(Context context,MyAnimationDrawable drawable){
        // No drawable is created here; construction stays with the caller and a null simply passes
        // through.
        if(drawable==null){
            return null;
        }
        try {
            // The mode is set before any frame is added, so it is in place even if a later frame
            // fails to load.
            drawable.setOneShot(true);
            // Frames are added in resource order 1 to 19; adding or removing one means editing
            // this list by hand and keeping the numbers in sequence.
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start1),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start2),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start3),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start4),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start5),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start6),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start7),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start8),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start9),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start10),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start11),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start12),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start13),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start14),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start15),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start16),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start17),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start18),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_start19),10);
        }catch (Exception e){
            e.printStackTrace();
        }
        // The same instance that came in goes back out, whether or not every frame loaded.
        return drawable;
    }



    /**
     * Builds the recording sequence: 34 frames, anim_recoriding1 through anim_recoriding34, each
     * with a duration argument of 40, so one pass totals 34 × 40 = 1360, with four times the
     * per-frame duration of the start and end sequences.
     */
    public static MyAnimationDrawable addRecordingFrames(Context context,MyAnimationDrawable drawable){
        if(drawable==null){
            return null;
        }
        try {
            // Unlike the other two sequences, this one is set to repeat rather than stop after its
            // last frame.
            drawable.setOneShot(false);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding1),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding2),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding3),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding4),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding5),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding6),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding7),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding8),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding9),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding10),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding11),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding12),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding13),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding14),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding15),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding16),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding17),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding18),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding19),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding20),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding21),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding22),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding23),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding24),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding25),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding26),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding27),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding28),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding29),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding30),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding31),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding32),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding33),40);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_recoriding34),40);
        }catch (Exception e){
            e.printStackTrace();
        }
        return drawable;
    }

    /**
     * Builds the end sequence: 17 frames, anim_end1 through anim_end17, each with a duration
     * argument of 10, totalling 17 × 10 = 170 for its single pass.
     */
    public static MyAnimationDrawable addEndFrames(Context context,MyAnimationDrawable drawable){
        if(drawable==null){
            return null;
        }
        try {
            drawable.setOneShot(true);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end1),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end2),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end3),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end4),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end5),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end6),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end7),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end8),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end9),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end10),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end11),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end12),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end13),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end14),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end15),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end16),10);
            drawable.addFrame(ContextCompat.getDrawable(context,R.drawable.anim_end17),10);
        }catch (Exception e){
            // As in the other two methods, the error is only printed, and the return value does
            // not show whether the sequence is full or partial.
            e.printStackTrace();
        }
        return drawable;
    }
}
