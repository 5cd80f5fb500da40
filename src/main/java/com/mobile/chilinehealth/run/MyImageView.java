/*
 * An ImageView whose onDraw clips the image to a fixed badge outline, with a cut top-left corner,
 * a straight top and straight sides, and a rounded point near the bottom middle.
 */
package com.mobile.chilinehealth.run;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.mobile.chilinehealth.utils.DensityUtil;

public class MyImageView extends ImageView
{

	public MyImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public MyImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MyImageView(Context context)
	{
		super(context);
	}

    // Clips the image to a badge outline with a pointed bottom edge
    protected void onDraw(Canvas canvas)
    {
        // The save and restore calls bracket the clips, so they apply only to this image's drawing
        // and not to whatever is drawn on the canvas afterwards.
        canvas.save();

        // This bound is in dp, like the path. It intersects with the path clip below.
        canvas.clipRect(0, 0, DensityUtil.dip2px(getContext(), 200), DensityUtil.dip2px(getContext(), 200));

        Path path = new Path();

        // The outline is traced clockwise in dp: a cut corner from (0,3) to (3,0), the top edge to
        // (68,0), the right edge down to (68,35), a curve to (63,45), a slope to (41,57), a
        // rounded tip near (36,60) ending at (31,57), a slope to (7,43), a curve to (3,37), the
        // left edge up to (3,3), then back to the start.
        path.moveTo(0, DensityUtil.dip2px(getContext(), 3));
        path.lineTo(DensityUtil.dip2px(getContext(), 3), 0);

        path.lineTo(DensityUtil.dip2px(getContext(), 68), 0);

        path.lineTo(DensityUtil.dip2px(getContext(), 68), DensityUtil.dip2px(getContext(), 35));
        path.quadTo(DensityUtil.dip2px(getContext(), 67), DensityUtil.dip2px(getContext(), 43), DensityUtil.dip2px(getContext(), 63), DensityUtil.dip2px(getContext(), 45));

        path.lineTo(DensityUtil.dip2px(getContext(), 41), DensityUtil.dip2px(getContext(), 57));

        path.quadTo(DensityUtil.dip2px(getContext(), 36), DensityUtil.dip2px(getContext(), 60), DensityUtil.dip2px(getContext(), 31), DensityUtil.dip2px(getContext(), 57));

        path.lineTo(DensityUtil.dip2px(getContext(), 7), DensityUtil.dip2px(getContext(), 43));

        path.quadTo(DensityUtil.dip2px(getContext(), 4), DensityUtil.dip2px(getContext(), 42), DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(getContext(), 37));


        path.lineTo(DensityUtil.dip2px(getContext(), 3), DensityUtil.dip2px(getContext(), 3));
        
        path.lineTo(0, DensityUtil.dip2px(getContext(), 3));
        
        canvas.clipPath(path);

        // The image is drawn only after both clips are set, so pixels outside the outline or
        // outside the 200 dp square are not painted.
        super.onDraw(canvas);

        canvas.restore();
    }
}
