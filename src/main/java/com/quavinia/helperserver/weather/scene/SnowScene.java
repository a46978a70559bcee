/*
 * Builds a snowy day scene. Flake counts, speeds and a base scale are read from the snow config,
 * and six groups of SnowEffect sprites are created. The groups differ by bitmap type, speed and,
 * for the second group, scale. Every flake takes its start x, start y and angle from randomX,
 * randomY and randomAngle. Each of these builds a pool lazily, refills it only when empty, and
 * removes the value it draws, so no value repeats until its pool is used up. The pools are fields
 * and keep their remaining values across setupSprites calls.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.effect.SnowEffect;

import java.util.ArrayList;
import java.util.HashMap;

public class SnowScene extends Scene {

    /**
     * Draw-without-repeat pools, emptied by the random helpers and refilled when empty.
     */
    private ArrayList<Integer> angles;
    private ArrayList<Integer> xPositions;
    private ArrayList<Integer> yPositions;

    public SnowScene(Context ctx) {
        super(ctx);
    }

    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg14_day_snow);
    }

    @Override
    protected void setupSprites() {
        // Casting each Object to int unboxes it, so a missing key throws NullPointerException.
        HashMap<String, Object> map = WeatherScaleConfig.getInstance(context).getSnowConfig();
        int SnowNum1 = (int) map.get("SnowNum1");
        int SnowNum2 = (int) map.get("SnowNum2");
        int SnowNum3 = (int) map.get("SnowNum3");
        int SnowNum4 = (int) map.get("SnowNum4");
        int SnowNum5 = (int) map.get("SnowNum5");
        int SnowNum6 = (int) map.get("SnowNum6");

        int SnowSpeed1 = (int) map.get("SnowSpeed1");
        int SnowSpeed2 = (int) map.get("SnowSpeed2");
        int SnowSpeed3 = (int) map.get("SnowSpeed3");
        int SnowSpeed4 = (int) map.get("SnowSpeed4");
        int SnowSpeed5 = (int) map.get("SnowSpeed5");
        int SnowSpeed6 = (int) map.get("SnowSpeed6");

        float SnowActorScales = (float) map.get("SnowActorScales");

        for (int i = 0; i < SnowNum1; i++) {
            SnowEffect effect = new SnowEffect(context, 0, SnowActorScales);
            effect.setSize(getWidth(), getHeight());
            effect.setPosition(randomX(), randomY());
            effect.setAngle(randomAngle());
            effect.setSpeed(SnowSpeed1);
            addSprite(effect);
        }
        for (int i = 0; i < SnowNum2; i++) {

            // The second group reuses bitmap type 0 at 0.8 times the scale. A base scale of 1.0
            // gives 0.8.
            SnowEffect effect = new SnowEffect(context, 0, 0.8f * SnowActorScales);
            effect.setSize(getWidth(), getHeight());
            effect.setPosition(randomX(), randomY());
            effect.setAngle(randomAngle());
            effect.setSpeed(SnowSpeed2);
            addSprite(effect);
        }
        for (int i = 0; i < SnowNum3; i++) {
            SnowEffect effect = new SnowEffect(context, 1, SnowActorScales);
            effect.setSize(getWidth(), getHeight());
            effect.setPosition(randomX(), randomY());
            effect.setAngle(randomAngle());
            effect.setSpeed(SnowSpeed3);
            addSprite(effect);
        }
        for (int i = 0; i < SnowNum4; i++) {
            SnowEffect effect2 = new SnowEffect(context, 2, SnowActorScales);
            effect2.setSize(getWidth(), getHeight());
            effect2.setPosition(randomX(), randomY());
            effect2.setAngle(randomAngle());
            effect2.setSpeed(SnowSpeed4);
            addSprite(effect2);
        }
        for (int i = 0; i < SnowNum5; i++) {
            SnowEffect effect2 = new SnowEffect(context, 3, SnowActorScales);
            effect2.setSize(getWidth(), getHeight());
            effect2.setPosition(randomX(), randomY());
            effect2.setAngle(randomAngle());
            effect2.setSpeed(SnowSpeed5);
            addSprite(effect2);
        }
        for (int i = 0; i < SnowNum6; i++) {
            SnowEffect effect2 = new SnowEffect(context, 4, SnowActorScales);
            effect2.setSize(getWidth(), getHeight());
            effect2.setPosition(randomX(), randomY());
            effect2.setAngle(randomAngle());
            effect2.setSpeed(SnowSpeed6);
            addSprite(effect2);
        }
    }

    /**
     * The pool runs from -10 to height - 1, so flakes can start up to 10 above the top edge. A
     * height of 1920 gives 1930 values before a refill.
     */
    protected int randomY() {
        if (yPositions == null) {
            yPositions = new ArrayList<Integer>();
        }
        if (yPositions.size() == 0) {
            for (int i = -10; i < getHeight(); i++) {
                yPositions.add(i);
            }
        }
        // remove(int) drops the drawn slot by position, not by value.
        int index = (int) (Math.random() * yPositions.size());
        int number = yPositions.get(index);
        yPositions.remove(index);
        return number;
    }

    /**
     * The pool runs from 0 to width + 19, letting flakes start just past the right edge. A width
     * of 1080 gives 1100 values.
     */
    protected int randomX() {
        if (xPositions == null) {
            xPositions = new ArrayList<Integer>();
        }
        if (xPositions.size() == 0) {
            for (int i = 0; i < getWidth() + 20; i++) {
                xPositions.add(i);
            }
        }

        int index = (int) (Math.random() * xPositions.size());
        int number = xPositions.get(index);
        xPositions.remove(index);
        return number;
    }

    /**
     * The pool runs from 75 to 105 inclusive, which is 31 angles within 15 of vertical. After 31
     * draws every angle has been used once, and the pool then refills.
     */
    protected int randomAngle() {

        if (angles == null) {
            angles = new ArrayList<Integer>();
        }
        if (angles.size() == 0) {
            for (int i = 75; i < 106; i++) {
                angles.add(i);
            }
        }
        int index = (int) (Math.random() * angles.size());
        int number = angles.get(index);
        angles.remove(index);
        return number;
    }
}
