// Stand-in for InfiniteIndicator's DefaultSliderView: a slide that is just its image.
package cn.lightsky.infiniteindicator.slideview;

import android.content.Context;

public class DefaultSliderView extends BaseSliderView {
    public DefaultSliderView(Context context) {
        super(context);
    }
}
