/*
 * A VideoView whose onMeasure replaces the size computed by VideoView with the size carried in
 * each measure spec. The view takes the space its parent offers instead of a size fitted to the
 * video's aspect ratio.
 */
package br.com.selnoro.carsharing.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class FullScreenVideoView extends VideoView {  
  
    public FullScreenVideoView(Context context) {  
        super(context);  
    }  

    public FullScreenVideoView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    public FullScreenVideoView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
    }

    @Override
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
