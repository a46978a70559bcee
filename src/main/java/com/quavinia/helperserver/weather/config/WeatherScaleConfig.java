/*
 * Supplies size- and density-dependent tuning values (counts, speeds, angles and scale factors)
 * for the animated weather scenes: rain, drizzle, rain with traffic light, clouds, night sky,
 * windmill, sea and stars, snow, wild geese, and clouds with catkins. One shared instance is made
 * by getInstance, whose first call reads the display density from the Context. Screen width and
 * height live in static fields that only setScreenSize writes. Each getter builds a new HashMap by
 * picking a bucket from those fields or the density at call time, so setScreenSize has to run
 * before the getters for the size-bucketed keys to appear. Whole-number values go in boxed as
 * Integer and fractional ones as Float, so readers must cast to the matching type.
 */
package com.quavinia.helperserver.weather.config;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;

/**
 * 用来控制不同分辨率的 主页天气界面的各个动画效果的参数值
 */

public class WeatherScaleConfig {


    /**
     * Display density, read once in the constructor; 0 means not yet read. Every density-bucketed
     * branch below checks density > 0, so while it stays 0 those branches add no keys, except in
     * getters that have a final else.
     */
    private static  float density  = 0;
    /**
     * Height in the units the caller passes to setScreenSize. Before that call it is 0, and every
     * height bucket starts above 0, so height-based getters then return maps without those keys.
     */
    private static int screenHeight = 0;
    /**
     * Width counterpart of screenHeight, read by getWidthOffset and getCloudyConfig.
     */
    private static int screenWidth = 0;

    /**
     * Lazily created on the first getInstance call and then returned for every later call.
     */
    private static WeatherScaleConfig instance ;

    private WeatherScaleConfig(Context context) {
        super();
        // Density is static and only filled while still 0, so a second construction never
        // overwrites a value that is already stored.
        if (density == 0){
            density = context.getResources().getDisplayMetrics().density;
        }

    }

    /**
     * The Context is used only when no instance exists yet; on later calls the argument is ignored
     * and the stored instance is returned.
     */
    public static WeatherScaleConfig getInstance(Context context){
        if (instance == null){
            instance = new WeatherScaleConfig(context);
        }
        return instance;
    }
    /**
     * Maps the stored width to a fixed offset. For example, width 720 falls in the 481 to 1000
     * band and gives 40, and 1080 gives 50. Widths of 0 or less (including the unset default) give
     * 0. The first two bands both yield 35, so any width from 1 to 480 gets the same offset.
     */
    public int getWidthOffset(){
        int offset = 0;
        if (screenWidth > 0 && screenWidth <= 320){
            offset = 35;
        }else if(320 < screenWidth && screenWidth <= 480){
            offset = 35;
        }else if(480 < screenWidth && screenWidth <= 1000){
            offset = 40;
        }else if(screenWidth > 1000){
            offset = 50;
        }
        return offset;
    }

    /**
     * Overwrites the shared static size, so it affects every later getter call. Maps already
     * returned keep the values they were built with.
     */
    public void setScreenSize(int width , int height){
        screenWidth = width;
        screenHeight = height;
    }

    /**
     * Picks one of four height bands, each with an inclusive upper bound: 400 lands in the first
     * band and 401 in the second. In every band the bitmap angles stay -10 and the track angles
     * stay 100. Counts, speeds and rainScale grow with height. For example, height 800 selects the
     * 501 to 1000 band, giving largeRainSpeed 1200, rainScaleX 1.5 and lightningScale 1.0.
     */
    public HashMap<String,Object> getRainConfig() {

        // A new map on each call, so changes a caller makes to it don't carry into later calls.
        HashMap<String, Object> map = new HashMap<String, Object>();

        if (screenHeight > 0 && screenHeight <=400){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",36);
            map.put("mediumRainNum",72);
            map.put("tinyRainNum",200);
            map.put("largeRainSpeed",500);
            map.put("mediumRainSpeed",250);
            map.put("tinyRainSpeed",150);
            map.put("rainScaleX",0.75f);
            map.put("rainScaleY",1.0f);
            map.put("lightningScale",0.4f);

        }else if(400 < screenHeight && screenHeight<=500){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",36);
            map.put("mediumRainNum",72);
            map.put("tinyRainNum",200);
            map.put("largeRainSpeed",800);
            map.put("mediumRainSpeed",450);
            map.put("tinyRainSpeed",250);
            map.put("rainScaleX",1.0f);
            map.put("rainScaleY",1.5f);
            map.put("lightningScale",0.6f);

        }else if(500 < screenHeight && screenHeight<=1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",36);
            map.put("mediumRainNum",72);
            map.put("tinyRainNum",200);
            map.put("largeRainSpeed",1200);
            map.put("mediumRainSpeed",700);
            map.put("tinyRainSpeed",350);
            map.put("rainScaleX",1.5f);
            map.put("rainScaleY",2.0f);
            map.put("lightningScale",1.0f);

        }else if(screenHeight > 1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",50);
            map.put("mediumRainNum",80);
            map.put("tinyRainNum",200);
            map.put("largeRainSpeed",1800);
            map.put("mediumRainSpeed",900);
            map.put("tinyRainSpeed",450);


            map.put("rainScaleX",2.0f);
            map.put("rainScaleY",3f);
            // Density bands: up to 1 gives 0.75, above 1 up to 1.5 gives 1.0, and above 1.5 gives
            // 1.5. For example, density 3.0 gives lightningScale 1.5. If density is still 0, no
            // branch matches and the map lacks lightningScale.
            if (density > 0 && density <= 1) {
                map.put("lightningScale",0.75f);
            }else if(density > 1 && density <= 1.5){
                map.put("lightningScale",1.0f);
            }else if(density > 1.5){
                map.put("lightningScale",1.5f);
            }

        }
        return map;
    }

    /**
     * Same height bands and key names as getRainConfig, but no band puts lightningScale. Compared
     * with getRainConfig, tinyRainNum is lower in every band, and the rainScale values are
     * slightly larger. For example, height 1080 gives largeRainNum 60, mediumRainNum 120 and
     * rainScaleY 3.4.
     */
    public HashMap<String,Object> getRainConfigAlt() {

        HashMap<String, Object> map = new HashMap<String, Object>();

        if (screenHeight > 0 && screenHeight <=400){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",36);
            map.put("mediumRainNum",72);
            map.put("tinyRainNum",130);
            map.put("largeRainSpeed",500);
            map.put("mediumRainSpeed",250);
            map.put("tinyRainSpeed",150);
            map.put("rainScaleX",0.8f);
            map.put("rainScaleY",1.1f);

        }else if(400 < screenHeight && screenHeight<=500){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",36);
            map.put("mediumRainNum",72);
            map.put("tinyRainNum",150);
            map.put("largeRainSpeed",800);
            map.put("mediumRainSpeed",450);
            map.put("tinyRainSpeed",250);
            map.put("rainScaleX",1.1f);
            map.put("rainScaleY",1.7f);

        }else if(500 < screenHeight && screenHeight<=1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",40);
            map.put("mediumRainNum",80);
            map.put("tinyRainNum",150);
            map.put("largeRainSpeed",1200);
            map.put("mediumRainSpeed",700);
            map.put("tinyRainSpeed",350);
            map.put("rainScaleX",1.6f);
            map.put("rainScaleY",2.2f);

        }else if(screenHeight > 1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",60);
            map.put("mediumRainNum",120);
            map.put("tinyRainNum",170);
            map.put("largeRainSpeed",1800);
            map.put("mediumRainSpeed",900);
            map.put("tinyRainSpeed",450);


            map.put("rainScaleX",2.2f);
            map.put("rainScaleY",3.4f);

        }
        return map;
    }

    /**
     * Same bands and key set as getRainConfig, including the density-driven lightningScale in the
     * tallest band. largeRainNum is 0 in every band, and the medium and tiny counts are lower. For
     * example, height 900 gives mediumRainNum 32, tinyRainNum 80 and lightningScale 0.8.
     */
    public HashMap<String,Object> getDrizzleConfig() {

        HashMap<String, Object> map = new HashMap<String, Object>();

        if (screenHeight > 0 && screenHeight <=400){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",0);
            map.put("mediumRainNum",30);
            map.put("tinyRainNum",70);
            map.put("largeRainSpeed",500);
            map.put("mediumRainSpeed",250);
            map.put("tinyRainSpeed",150);
            map.put("rainScaleX",0.75f);
            map.put("rainScaleY",1.0f);
            map.put("lightningScale",0.4f);

        }else if(400 < screenHeight && screenHeight<=500){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",0);
            map.put("mediumRainNum",30);
            map.put("tinyRainNum",70);
            map.put("largeRainSpeed",800);
            map.put("mediumRainSpeed",450);
            map.put("tinyRainSpeed",250);
            map.put("rainScaleX",1.0f);
            map.put("rainScaleY",1.5f);
            map.put("lightningScale",0.5f);

        }else if(500 < screenHeight && screenHeight<=1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",0);
            map.put("mediumRainNum",32);
            map.put("tinyRainNum",80);
            map.put("largeRainSpeed",1200);
            map.put("mediumRainSpeed",700);
            map.put("tinyRainSpeed",350);
            map.put("rainScaleX",1.5f);
            map.put("rainScaleY",2.0f);
            map.put("lightningScale",0.8f);

        }else if(screenHeight > 1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",0);
            map.put("mediumRainNum",32);
            map.put("tinyRainNum",80);

            map.put("largeRainSpeed",1800);
            map.put("mediumRainSpeed",900);
            map.put("tinyRainSpeed",450);


            map.put("rainScaleX",2.0f);
            map.put("rainScaleY",3f);
            // Same density thresholds as the tallest band of getRainConfig. A density of 0 leaves
            // lightningScale out.
            if (density > 0 && density <= 1) {
                map.put("lightningScale",0.75f);
            }else if(density > 1 && density <= 1.5){
                map.put("lightningScale",1.0f);
            }else if(density > 1.5){
                map.put("lightningScale",1.5f);
            }

        }
        return map;
    }

    /**
     * Rain values plus a TrafficlightScale key in every band. For example, height 480 selects the
     * 401 to 500 band, giving mediumRainNum 50, lightningScale 0.5 and TrafficlightScale 0.5.
     * Height 0 returns an empty map.
     */
    public HashMap<String,Object> getRainTrafficLightConfig() {

        HashMap<String, Object> map = new HashMap<String, Object>();

        if (screenHeight > 0 && screenHeight <=400){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",30);
            map.put("mediumRainNum",40);
            map.put("tinyRainNum",100);
            map.put("largeRainSpeed",500);
            map.put("mediumRainSpeed",250);
            map.put("tinyRainSpeed",150);
            map.put("rainScaleX",0.75f);
            map.put("rainScaleY",1.0f);
            map.put("lightningScale",0.4f);
            map.put("TrafficlightScale",0.5f);

        }else if(400 < screenHeight && screenHeight<=500){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",30);
            map.put("mediumRainNum",50);
            map.put("tinyRainNum",100);
            map.put("largeRainSpeed",800);
            map.put("mediumRainSpeed",450);
            map.put("tinyRainSpeed",250);
            map.put("rainScaleX",1.0f);
            map.put("rainScaleY",1.5f);
            map.put("lightningScale",0.5f);
            map.put("TrafficlightScale",0.5f);

        }else if(500 < screenHeight && screenHeight<=1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",35);
            map.put("mediumRainNum",50);
            map.put("tinyRainNum",120);
            map.put("largeRainSpeed",1200);
            map.put("mediumRainSpeed",700);
            map.put("tinyRainSpeed",350);
            map.put("rainScaleX",1.5f);
            map.put("rainScaleY",2.0f);
            map.put("lightningScale",0.8f);
            map.put("TrafficlightScale",0.9f);

        }else if(screenHeight > 1000){
            map.put("largeBitmapAngle",-10);
            map.put("mediumBitmapAngle",-10);
            map.put("tinyBitmapAngle",-10);

            map.put("largeTrackAngle",100);
            map.put("mediumTrackAngle",100);
            map.put("tinyTrackAngle",100);
            map.put("largeRainNum",35);
            map.put("mediumRainNum",50);
            map.put("tinyRainNum",120);

            map.put("largeRainSpeed",1800);
            map.put("mediumRainSpeed",900);
            map.put("tinyRainSpeed",450);


            map.put("rainScaleX",2.0f);
            map.put("rainScaleY",3f);
            // In this band TrafficlightScale is fixed at 1.0, while lightningScale still depends
            // on density as in the other rain getters.
            map.put("TrafficlightScale",1.0f);
            if (density > 0 && density <= 1) {
                map.put("lightningScale",0.75f);
            }else if(density > 1 && density <= 1.5){
                map.put("lightningScale",1.0f);
            }else if(density > 1.5){
                map.put("lightningScale",1.5f);
            }

        }
        return map;
    }

    /**
     * Buckets on width rather than height. The final else catches widths above 1280 and also
     * widths of 0 or less, so unlike the height-based getters this one always returns all five
     * keys. For example, width 720 falls in 641 to 800, giving CloudyLargeSpeed 50, CloudyScalesX
     * 3.1 and CloudyScalesY 2.8.
     */
    public HashMap<String,Object> getCloudyConfig(){


        HashMap<String,Object> map = new HashMap<String,Object>();

        // Logs the current width at info level under the tag test_cloud on every call.
        Log.i("test_cloud", "width:"+screenWidth);

        if (screenWidth > 0 && screenWidth <= 320){
            map.put("CloudyLargeSpeed", 30);
            map.put("CloudyNormalSpeed", 25);
            map.put("CloudySmallSpeed", 20);


            map.put("CloudyScalesX", 0.8f);
            map.put("CloudyScalesY", 0.8f);
        }else if(320<screenWidth && screenWidth <= 500){
            map.put("CloudyLargeSpeed", 40);
            map.put("CloudyNormalSpeed", 20);
            map.put("CloudySmallSpeed", 20);

            map.put("CloudyScalesX", 1.8f);
            map.put("CloudyScalesY", 1.8f);
        }else if(500<screenWidth && screenWidth<=640){
            map.put("CloudyLargeSpeed", 40);
            map.put("CloudyNormalSpeed", 35);
            map.put("CloudySmallSpeed", 25);

            map.put("CloudyScalesX", 2.8f);
            map.put("CloudyScalesY", 2.2f);
        }else if(640<screenWidth && screenWidth<=800){
            map.put("CloudyLargeSpeed", 50);

            map.put("CloudyNormalSpeed", 40);

            map.put("CloudySmallSpeed", 25);


            map.put("CloudyScalesX", 3.1f);
            map.put("CloudyScalesY", 2.8f);
        }else if(800<screenWidth && screenWidth<=1280){
            map.put("CloudyLargeSpeed", 40);
            map.put("CloudyNormalSpeed", 35);
            map.put("CloudySmallSpeed", 25);
            map.put("CloudyScalesX", 2.0f);
            map.put("CloudyScalesY", 2.0f);
        }else{
            map.put("CloudyLargeSpeed", 40);
            map.put("CloudyNormalSpeed", 35);
            map.put("CloudySmallSpeed", 25);
            map.put("CloudyScalesX", 2.0f);
            map.put("CloudyScalesY", 2.0f);

        }

        return map;
    }

    /**
     * Fixed values that ignore screen size and density, so the result is the same on every call.
     */
    public HashMap<String,Object> getNightSkyConfig(){

        HashMap<String,Object> map = new HashMap<String,Object>();

        map.put("CloudyScale", 2.0f);
        map.put("MoonScale", 0.75f);
        map.put("Firefly_Scale", 1.0f);

        return map;
    }


    /**
     * Fixed speed and scale regardless of screen size or density.
     */
    public HashMap<String,Object> getWindmillConfig(){

        HashMap<String,Object> map = new HashMap<String,Object>();

        map.put("WindmillSpeed", 150);
        map.put("WindmillScales", 0.3f);

        return map;
    }

    /**
     * Builds the map from two independent choices: seawater keys by height and star keys by
     * density. Either half can be missing while its input is 0. For example, height 800 with
     * density 3.0 gives SeawaterScale 1.1, SeawaterPosyScaleTop 1.2, StarScale 0.5 and meteorscale
     * 1.0.
     */
    public HashMap<String,Object> getSeaAndStarConfig(){

        HashMap<String,Object> map = new HashMap<String,Object>();

        if (screenHeight > 0 && screenHeight <= 400){
            map.put("SeawaterPosyScaleMid", 0.7f);
            map.put("SeawaterPosyScaleTop", 0.9f);
            map.put("SeawaterScale", 0.5f);
        }else if(400 < screenHeight && screenHeight <= 500){
            map.put("SeawaterPosyScaleMid", 0.9f);
            map.put("SeawaterPosyScaleTop", 1.1f);
            map.put("SeawaterScale", 0.6f);
        }else if(500 < screenHeight && screenHeight <= 1000){
            map.put("SeawaterPosyScaleMid", 1.1f);
            map.put("SeawaterPosyScaleTop", 1.2f);
            map.put("SeawaterScale", 1.1f);
        }else if(screenHeight > 1000){
            map.put("SeawaterPosyScaleMid", 1.4f);
            map.put("SeawaterPosyScaleTop", 1.7f);
            map.put("SeawaterScale", 1.3f);
        }

        // Density bands share the thresholds 1 and 1.5 used elsewhere. StarScale is 0.4 in both
        // lower bands, while the flicker-star and meteor scales rise in each band.
        if (density > 0 && density <= 1) {
            map.put("StarScale",0.4f);
            map.put("FickerStarLargeScale", 0.25f);
            map.put("FickerStarNormalScale", 0.2f);
            map.put("FickerStarSmallScale", 0.15f);
            map.put("meteorscale",0.5f);
        }else if(density > 1 && density <= 1.5){
            map.put("StarScale",0.4f);
            map.put("FickerStarLargeScale", 0.3f);
            map.put("FickerStarNormalScale", 0.25f);
            map.put("FickerStarSmallScale", 0.2f);
            map.put("meteorscale",0.6f);
        }else if(density > 1.5){
            map.put("StarScale",0.5f);
            map.put("FickerStarLargeScale", 0.4f);
            map.put("FickerStarNormalScale", 0.35f);
            map.put("FickerStarSmallScale", 0.3f);
            map.put("meteorscale",1.0f);
        }

        return map;
    }


    /**
     * Height bands are tested in a different order here, with the smallest band last. The ranges
     * don't overlap, so the result is the same as checking from small to large. SnowNum and
     * SnowSpeed keys pair by their trailing index 1 to 6. For example, height 1200 gives SnowNum1
     * 120 with SnowSpeed1 180, and SnowNum6 10 with SnowSpeed6 350.
     */
    public HashMap<String,Object> getSnowConfig(){

        HashMap<String,Object> map = new HashMap<String,Object>();


        if (400 < screenHeight && screenHeight<=500){
            map.put("SnowNum1",80);
            map.put("SnowNum2",50);
            map.put("SnowNum3",30);
            map.put("SnowNum4",20);
            map.put("SnowNum5",10);
            map.put("SnowNum6",10);

            map.put("SnowSpeed1",160);
            map.put("SnowSpeed2",220);
            map.put("SnowSpeed3",280);
            map.put("SnowSpeed4",280);
            map.put("SnowSpeed5",300);
            map.put("SnowSpeed6",330);

        }else if (500 < screenHeight && screenHeight<=1000){
            map.put("SnowNum1",100);
            map.put("SnowNum2",60);
            map.put("SnowNum3",40);
            map.put("SnowNum4",20);
            map.put("SnowNum5",10);
            map.put("SnowNum6",10);

            map.put("SnowSpeed1",160);
            map.put("SnowSpeed2",220);
            map.put("SnowSpeed3",280);
            map.put("SnowSpeed4",300);
            map.put("SnowSpeed5",310);
            map.put("SnowSpeed6",330);

        }else if(screenHeight > 1000){
            map.put("SnowNum1",120);
            map.put("SnowNum2",70);
            map.put("SnowNum3",50);
            map.put("SnowNum4",30);
            map.put("SnowNum5",20);
            map.put("SnowNum6",10);

            map.put("SnowSpeed1",180);
            map.put("SnowSpeed2",220);
            map.put("SnowSpeed3",280);
            map.put("SnowSpeed4",320);
            map.put("SnowSpeed5",330);
            map.put("SnowSpeed6",350);

        }else if(screenHeight > 0 && screenHeight <= 400){
            map.put("SnowNum1",60);
            map.put("SnowNum2",45);
            map.put("SnowNum3",20);
            map.put("SnowNum4",10);
            map.put("SnowNum5",5);
            map.put("SnowNum6",5);

            map.put("SnowSpeed1",120);
            map.put("SnowSpeed2",200);
            map.put("SnowSpeed3",260);
            // In this smallest band SnowSpeed4 (250) is lower than SnowSpeed3 (260), so the speeds
            // do not rise strictly with the index here.
            map.put("SnowSpeed4",250);
            map.put("SnowSpeed5",270);
            map.put("SnowSpeed6",330);
        }



        // SnowActorScales follows the density bands: 0.8, 1.0 or 1.5. It is left out while density
        // is 0.
        if (density > 0 && density <= 1) {
            map.put("SnowActorScales",0.8f);
        }else if(density > 1 && density <= 1.5){
            map.put("SnowActorScales",1.0f);
        }else if(density > 1.5){
            map.put("SnowActorScales",1.5f);
        }

        return map;
    }
    /**
     * The second branch already covers density above 1 up to 2, so the third branch is reached
     * only for density above 2, and the else only for density of 0 or less. For example, density
     * 1.75 gives wildgooseScale 2.0 and CloudyScale 1.0, while density 3.0 gives 1.0 and 1.2. Both
     * keys are present in every case.
     */
    public HashMap<String,Object> getWildGooseConfig(){

        HashMap<String,Object> map = new HashMap<String,Object>();

        if (density > 0 && density <= 1) {
            map.put("wildgooseScale",2.0f);
            map.put("CloudyScale",0.8f);
        }else if(density > 1 && density <= 2){
            map.put("wildgooseScale",2.0f);
            map.put("CloudyScale",1.0f);
        }else if(density > 1.5){
            map.put("wildgooseScale",1.0f);
            map.put("CloudyScale",1.2f);
        }else{
            map.put("wildgooseScale",2.0f);
            map.put("CloudyScale",1.0f);
        }

        return map;
    }
    /**
     * Three density bands set cloud and catkin scales that grow with density. The else branch,
     * reached only for density of 0 or less, repeats the middle band's values, so all six keys are
     * always present. Key names must be read exactly as spelled here, including CatkinNromalScale.
     * For example, density 2.75 gives cloudylargescale 2.5 and CatkinSmallScale 0.8.
     */
    public HashMap<String,Object> getCloudAndCatkinConfig(){

        HashMap<String,Object> map = new HashMap<String,Object>();

        if (density > 0 && density <= 1) {
            map.put("cloudylargescale",1.8f);
            map.put("cloudynormalscale",1.6f);
            map.put("cloudysmallscale",0.8f);
            map.put("CatkinLargeScale",0.8f);
            map.put("CatkinNromalScale",0.6f);
            map.put("CatkinSmallScale",0.4f);
        }else if(density > 1 && density <= 1.5){
            map.put("cloudylargescale",2.0f);
            map.put("cloudynormalscale",1.8f);
            map.put("cloudysmallscale",1.0f);
            map.put("CatkinLargeScale",1.0f);
            map.put("CatkinNromalScale",0.8f);
            map.put("CatkinSmallScale",0.6f);
        }else if(density > 1.5){
            map.put("cloudylargescale",2.5f);
            map.put("cloudynormalscale",2.4f);
            map.put("cloudysmallscale",1.2f);
            map.put("CatkinLargeScale",1.2f);
            map.put("CatkinNromalScale",1.0f);
            map.put("CatkinSmallScale",0.8f);
        }else{
            map.put("cloudylargescale",2.0f);
            map.put("cloudynormalscale",1.8f);
            map.put("cloudysmallscale",1.0f);
            map.put("CatkinLargeScale",1.0f);
            map.put("CatkinNromalScale",0.8f);
            map.put("CatkinSmallScale",0.6f);
        }

        return map;
    }

}
