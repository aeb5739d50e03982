// Stand-in for InfiniteIndicator's BaseSliderView: one slide of InfiniteIndicatorLayout, an image
// bound with xUtils. The app implements OnSliderClickListener but registers none, so no tap is reported.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.xutils.x;

public abstract class BaseSliderView {
    public enum ScaleType {
        FitCenterCrop
    }

    public interface OnSliderClickListener {
        void onSliderClick(BaseSliderView slider);
    }

    private final Context context;
    private final Bundle bundle = new Bundle();
    private String url;

    protected BaseSliderView(Context context) {
        this.context = context;
    }

    public BaseSliderView image(String url) {
        this.url = url;
        return this;
    }

    public BaseSliderView setScaleType(ScaleType scaleType) {
        return this;
    }

    public Bundle getBundle() {
        return bundle;
    }

    /** A new view of this slide, for InfiniteIndicatorLayout's pager. */
    public View getView() {
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        x.image().bind(imageView, url);
        return imageView;
    }
}
