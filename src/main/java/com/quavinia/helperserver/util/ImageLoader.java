/*
 * Points a Fresco SimpleDraweeView at an image URL and decodes the image resized to the given
 * width and height. Progressive rendering, EXIF auto-rotation and autoplay of animations are all
 * turned on. The overload that takes a Callback reports final success or failure through it and
 * ignores intermediate and release events.
 */
package com.quavinia.helperserver.util;

import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

/**
 *
 * fresco定向显示工具
 */
public class ImageLoader {

/**
 * Passing the view's current controller through setOldController lets Fresco reuse it instead of
 * allocating a new one each time the view is rebound.
 */
public static void loadImage(SimpleDraweeView draweeView, String url, int widh, int height){

    ImageRequest request= com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(new ResizeOptions(widh,height))
            .setProgressiveRenderingEnabled(true)
            .setAutoRotateEnabled(true)
            .build();

    PipelineDraweeController controller= (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
            .setImageRequest(request).setOldController(draweeView.getController()).setAutoPlayAnimations(true).build();

    draweeView.setController(controller);

}

/**
 * Builds the same request as the four-argument overload and adds a listener. A null callback is
 * accepted and then simply receives nothing.
 */
public static void loadImage(SimpleDraweeView draweeView, String url, int widh, int height, final Callback callback){

    ImageRequest request= com.facebook.imagepipeline.request.ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
            .setResizeOptions(new ResizeOptions(widh,height))//宽高
            .setProgressiveRenderingEnabled(true)
            .setAutoRotateEnabled(true)
            .build();

    PipelineDraweeController controller= (PipelineDraweeController) Fresco.newDraweeControllerBuilder()
            .setImageRequest(request).setOldController(draweeView.getController()).setAutoPlayAnimations(true).setControllerListener(new ControllerListener<ImageInfo>() {
        @Override
        public void onSubmit(String id, Object callerContext) {

        }

        // Fires once the full image is in place, not for the progressive intermediate frames
        // handled by onIntermediateImageSet.
        @Override
        public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
            if(callback != null){
                callback.onSuccess();
            }
        }

        @Override
        public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {

        }

        @Override
        public void onIntermediateImageFailed(String id, Throwable throwable) {

        }

        @Override
        public void onFailure(String id, Throwable throwable) {
            if(callback != null){
                callback.onFail();
            }
        }

        @Override
        public void onRelease(String id) {

        }
    }).build();
    draweeView.setController(controller);
}
/**
 * Implemented by callers of the listener overload: onSuccess follows the final image being set,
 * and onFail follows a failed load.
 */
public interface Callback{
    void onSuccess();
    void onFail();
}
}
