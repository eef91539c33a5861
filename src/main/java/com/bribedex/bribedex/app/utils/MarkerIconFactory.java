/*
 * Renders a map marker bitmap from a layout that is never shown on screen. It fills a thumbnail,
 * an address label with a category color and a pointer triangle in the same color. It then
 * measures, lays out and draws the view into an ARGB bitmap. Nothing is cached, and each call
 * inflates a new view.
 */
package com.bribedex.bribedex.app.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bribedex.bribedex.app.R;
import com.bribedex.bribedex.app.custom_controls.CustomImageTextView;
import com.bribedex.bribedex.app.custom_controls.TriangleView;
import com.bribedex.bribedex.app.entities.LocationCategory;

public class MarkerIconFactory {

  private static MarkerIconFactory instance = null;

  public static Bitmap createMarkerBitmap(Context context, String category, Bitmap iconBitmap, String address) {
    View marker = ((LayoutInflater) context.getSystemService(
        Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.custom_marker_layout, null);

    ImageView thumbnail = (ImageView) marker.findViewById(R.id.thumbnail);
    // A missing icon falls back to the default user image, so the thumbnail is never left blank.
    if (iconBitmap != null) {
      thumbnail.setImageBitmap(iconBitmap);
    } else {
      thumbnail.setImageResource(R.drawable.icon_default_user_rect);
    }
    // A null address becomes an empty label rather than being passed on as null.
    if (address == null) {
      address = "";
    }
    CustomImageTextView customImageTextView = (CustomImageTextView) marker.findViewById(R.id.imgDistance);
    // With no category, the label keeps its default background color, and the triangle below takes
    // that color too.
    if (category != null) {
      customImageTextView.backgroundColor = LocationCategory.getCategoryColorForMarkerBg(context, category);
    }
    customImageTextView.text = address;
    customImageTextView.invalidate();
    TriangleView triangleView = (TriangleView) marker.findViewById(R.id.markerViewTriangle);
    // Read after the category step, so the pointer always matches the label's final color.
    triangleView.setColor(customImageTextView.backgroundColor);

    // The view has no parent, so it has to be measured with UNSPECIFIED and laid out by hand.
    // Without this its size stays 0, and createBitmap rejects a zero width or height.
    marker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    marker.layout(0, 0, marker.getMeasuredWidth(), marker.getMeasuredHeight());
    marker.buildDrawingCache();

    Bitmap markerBitmap = Bitmap.createBitmap(marker.getMeasuredWidth(), marker.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(markerBitmap);
    canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);
    Drawable drawable = marker.getBackground();
    if (drawable != null) {
      drawable.draw(canvas);
    }
    marker.draw(canvas);
    return markerBitmap;
  }

} // end class
