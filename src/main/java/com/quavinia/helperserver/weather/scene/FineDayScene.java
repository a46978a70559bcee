/*
 * Fine daytime scene: a sun, three dewdrops, a kite and its line over a fixed background. Every
 * scale and speed is written into this code rather than read from WeatherScaleConfig. Sprites are
 * added from the sun to the kite line, so the line paints over everything else.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.Dewdrop;
import com.quavinia.helperserver.weather.effect.Kite;
import com.quavinia.helperserver.weather.effect.KiteLine;
import com.quavinia.helperserver.weather.effect.SunEffect;

/**
 * 晴朗白天
 */
public class FineDayScene extends Scene {

    public FineDayScene(Context context) {
        super(context);
    }


    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg0_fine_day);
    }


    @Override
    protected void setupSprites() {
        //太阳
        SunEffect sun = new SunEffect(context,2f);
        // Sun x is 62% of the width minus the sun's width, halved, plus 10; a width of 1080 and a
        // 400 px bitmap give (669.6 - 400) / 2 + 10 = 144.8. Sun y, with height 1920, is (1401.6 -
        // 400) / 2 - 100 = 400.8.
        float startx = ((getWidth() * 0.62f) - sun.getDefaultBitmap().getWidth())/2 + 10;
        float starty = ((getHeight() * 0.73f) - sun.getDefaultBitmap().getHeight())/2 -100;
        // The pivot is the centre of the sun bitmap in scene coordinates, so it must use the same
        // startx and starty as setPosition.
        sun.setPivot(sun.getDefaultBitmap().getWidth()/2 + startx,sun.getDefaultBitmap().getHeight()/2 + starty);
        sun.setPosition(startx,starty);
        sun.setSpeed(15);
        addSprite(sun);

        //露珠
        Dewdrop dewdrop1 = new Dewdrop(context,1,1.0f);
        // x = width - 0.8 × bitmap width leaves 20% of this dewdrop past the right edge. All three
        // dewdrops are bottom-aligned.
        dewdrop1.setPosition(getWidth()-0.8f*dewdrop1.getDefaultBitmap().getWidth() , getHeight() - dewdrop1.getDefaultBitmap().getHeight() );
        dewdrop1.setRange(10f,-10f);
        dewdrop1.setSpeed(15);
        addSprite(dewdrop1);

        Dewdrop dewdrop2 = new Dewdrop(context,0,1.0f);
        // The other two dewdrops both sit at the left edge and differ only in index and range
        // values.
        dewdrop2.setPosition(0 , getHeight() - dewdrop2.getDefaultBitmap().getHeight() );
        dewdrop2.setRange(-10f,-30f);
        dewdrop2.setSpeed(15);
        addSprite(dewdrop2);

        Dewdrop dewdrop3 = new Dewdrop(context,2,1.0f);
        dewdrop3.setPosition(0 , getHeight() - dewdrop3.getDefaultBitmap().getHeight() );
        dewdrop3.setRange(-20f,-40f);
        dewdrop3.setSpeed(15);
        addSprite(dewdrop3);

        //风筝
        Kite kite = new Kite(context,0,1.0f);
        // The kite sits at a fixed 200 px across and a quarter of the way down; the 4f keeps the
        // division in float.
        kite.setPosition(200,getHeight()/4f);
        kite.setPivotOffset(8.0f);
        kite.setSpeed(4);
        addSprite(kite);

        // The trailing -43 is passed to KiteLine unchanged.
        KiteLine kitelin = new KiteLine(context,0,1.0f,-43);
        kitelin.setSpeed(20);
        // The line starts 95 px left of the scene edge, at the kite's height.
        kitelin.setPosition(-95,getHeight()/4f);
        addSprite(kitelin);
    }

}
