/*
 * Overcast scene: four clouds and then four catkins over a fixed background, so the catkins paint
 * over the clouds. Scales come from the cloud-and-catkin config map. Speeds, angles and positions
 * are fixed in this code as fractions of the scene size.
 */
package com.quavinia.helperserver.weather.scene;

import android.content.Context;

import com.quavinia.helperserver.R;
import com.quavinia.helperserver.weather.config.WeatherScaleConfig;
import com.quavinia.helperserver.weather.core.Scene;
import com.quavinia.helperserver.weather.effect.Catkin;
import com.quavinia.helperserver.weather.effect.Cloud;

import java.util.HashMap;

public class OvercastScene extends Scene {
    public OvercastScene(Context context) {
        super(context);
    }

    @Override
    protected void setupBackground() {
        setBackgroundRes(R.drawable.bg_overcast);
    }

    @Override
    protected void setupSprites() {
        HashMap<String, Object> cloudandcatkin = WeatherScaleConfig.getInstance(context).getCloudAndCatkinConfig();
        // Each key is unboxed as a Float, and a missing key throws NullPointerException before any
        // sprite is added.
        float cloudlarge = (Float) cloudandcatkin.get("cloudylargescale");
        float cloudnormal = (Float) cloudandcatkin.get("cloudynormalscale");
        float cloudsmall = (Float) cloudandcatkin.get("cloudysmallscale");

        float catkinlarge = (Float) cloudandcatkin.get("CatkinLargeScale");
        float catkinnormal = (Float) cloudandcatkin.get("CatkinNromalScale");
        float catkinsmall = (Float) cloudandcatkin.get("CatkinSmallScale");

        //云朵
        Cloud cloudnormalF = new Cloud(context, 2, cloudnormal);
        cloudnormalF.setSize(getWidth(), getHeight());
        int cloudnormalFspeed = 100;
        cloudnormalF.setSpeed(cloudnormalFspeed);
        // The index-2 cloud sits at the top-left and is the fastest cloud, at speed 100.
        cloudnormalF.setPosition(0, 0);
        addSprite(cloudnormalF);
        int cloudspeed = 60;
        // The index-3 cloud uses cloudnormal, the same scale as the first cloud; cloudlarge is
        // used only by the index-10 cloud.
        Cloud cloudlargeF = new Cloud(context, 3, cloudnormal);
        cloudlargeF.setSize(getWidth(), getHeight());
        cloudlargeF.setSpeed(cloudspeed);
        // Its bottom edge sits at 56% of the height: 1920 × 0.56 = 1075.2, minus a 300 px bitmap,
        // gives y = 775.2.
        cloudlargeF.setPosition(0, getHeight() * 0.56f - cloudlargeF.getDefaultBitmap().getHeight());
        addSprite(cloudlargeF);
        int cloudspeedforward = 40;
        Cloud cloudsmalstandF = new Cloud(context, 4, cloudsmall);
        cloudsmalstandF.setSize(getWidth(), getHeight());
        cloudsmalstandF.setSpeed(cloudspeedforward);
        cloudsmalstandF.setPosition(0, getHeight() * 0.63f);
        // This is the only cloud with looping turned off. The index-10 cloud sets looping on
        // explicitly, and the other two keep Cloud's default.
        cloudsmalstandF.setLooping(false);
        addSprite(cloudsmalstandF);
        int cloudnormalspeed = 50;
        Cloud cloudsmallstand = new Cloud(context, 10, cloudlarge);
        cloudsmallstand.setSize(getWidth(), getHeight());
        cloudsmallstand.setPosition(0, getHeight() * 0.78f);
        cloudsmallstand.setSpeed(cloudnormalspeed);
        // The index-10 cloud is the lowest cloud, at 78% of the height, and gets alpha 0.0f.
        cloudsmallstand.setAlpha(0.0f);
        cloudsmallstand.setLooping(true);
        addSprite(cloudsmallstand);
//      柳絮.
        Catkin catkinLF = new Catkin(context, 0, catkinlarge);//初始化
        catkinLF.setSize(getWidth(), getHeight());
        // Of the four catkins, only this one has a positive angle (15); the other three use -20.
        catkinLF.setPosition(0, getHeight() * 0.75f);
        catkinLF.setAngle(15);
        catkinLF.setSpeed(200);
        addSprite(catkinLF);
        Catkin catkinFs = new Catkin(context, 1, catkinsmall);//初始化
        catkinFs.setSize(getWidth(), getHeight());
        // getWidth() / 2 is integer division, so a width of 1081 gives x = 540.
        catkinFs.setPosition(getWidth() / 2, getHeight() * 0.85f);
        catkinFs.setAngle(-20);
        catkinFs.setSpeed(200);
        addSprite(catkinFs);


        Catkin catkinLB = new Catkin(context, 0, catkinnormal);//初始化
        catkinLB.setSize(getWidth(), getHeight());
        // This catkin starts at the bottom-left corner (y = height) and is the fastest, at speed
        // 300.
        catkinLB.setPosition(0, getHeight());
        catkinLB.setAngle(-20);
        catkinLB.setSpeed(300);
        addSprite(catkinLB);
        Catkin catkinLBs = new Catkin(context, 1, catkinsmall);//初始化
        catkinLBs.setSize(getWidth(), getHeight());
        // This catkin starts a third of the way across, with the same truncating integer division.
        catkinLBs.setPosition(getWidth() / 3, getHeight() * 0.85f);
        catkinLBs.setAngle(-20);
        catkinLBs.setSpeed(200);
        addSprite(catkinLBs);
    }
}
