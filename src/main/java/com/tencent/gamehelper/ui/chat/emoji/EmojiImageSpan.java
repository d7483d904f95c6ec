/*
 * Draws a remote custom emoji inside a TextView's text as a replacement span, and also serves as
 * the image loader's target. The constructor takes a drawable from EmojiCache by url, or shows an
 * error placeholder and starts a load. When the loader later calls setImageBitmap or
 * setImageDrawable, setDrawable swaps the new drawable in, caches it and re-sets the view's text
 * so that layout asks getSize again. getSize and draw both read the current drawable's bounds, so
 * the bounds chosen in the constructor or in applyBounds decide the span's size on screen.
 */
package com.tencent.gamehelper.ui.chat.emoji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.ReplacementSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.tencent.gamehelper.pubgm.R;

/**
 * 自定义表情需要的ImageSpan
 *
 */
public class EmojiImageSpan extends ReplacementSpan implements ImageAware
{
   /**
    * Shared by every span: loaded emoji are kept in the memory and disk caches and decoded as
    * RGB_565, two bytes per pixel with no alpha.
    */
   public static DisplayImageOptions displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();

   public String url;
   /**
    * The view whose text holds this span; setDrawable re-sets its text to force a new layout, and
    * the loader receives it as the wrapped view.
    */
   private TextView textView;
   /**
    * Optional fixed size in pixels; when both width and height are set they override the default
    * size and the intrinsic size.
    */
   private Integer width = null;
   private Integer height = null;
   /**
    * True while the placeholder is shown; getWidth and getHeight then report defaultSize.
    */
   private boolean useDefault = true;
   private int defaultSize;
   private Drawable drawable = null;

   public EmojiImageSpan(TextView textView, String url)
   {
      this(textView, url, null, null);
   }

   public EmojiImageSpan(TextView textView, String url, Integer width, Integer height)
   {
      super();
      this.url = url;
      this.textView = textView;
      this.width = width;
      this.height = height;
      defaultSize = textView.getResources().getDimensionPixelSize(R.dimen.t3);
      
      // A cache hit skips loading; a miss shows the error drawable and loads the url below.
      this.drawable = EmojiCache.getInstance().get(url);
      if(this.drawable == null){
    	  this.drawable = textView.getResources().getDrawable(R.drawable.mis_default_error); //default
    	  useDefault = true;
      } else{
    	  useDefault = false;
      }

      Drawable drawable = this.drawable;
      // The placeholder or cached image gets the fixed size when both values are given, otherwise
      // a defaultSize square.
      if(this.height != null && this.width != null){
    	  drawable.setBounds(0, 0, this.width, this.height);
      } else{
    	  drawable.setBounds(0, 0, defaultSize, defaultSize);
      }
      
      if(useDefault){
    	  loadImage();
      }
   }

   /**
    * Sizes a loaded image with the fixed size if both values are given, otherwise with its
    * intrinsic size, so a 40x30 bitmap spans 40x30 pixels.
    */
   private void applyBounds(Drawable drawable){
      if(drawable == null){
         return;
      }

      if(height != null && width != null){
    	  drawable.setBounds(0, 0, width, height);
      } else{
    	  drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
      }
   }

   @SuppressWarnings("deprecation")
   private void loadImage() {
      ImageLoader.getInstance().displayImage(url, this, displayOptions);
   }

   /**
    * An explicit width wins, then defaultSize while the placeholder is shown, then the drawable's
    * bounds width; buildEmojiSpan reads this value for justified images.
    */
   @Override
   public int getWidth()
   {
      int width = 0;
      if(this.width != null){
         width = this.width;
      } else if(useDefault){
         width = defaultSize;
      } else {
         Drawable drawable = getDrawable2();
         if (drawable != null)
         {
            width = drawable.getBounds().width();
         }
      }
      
      return width;
   }

   /**
    * Uses the same order as getWidth: explicit height, then defaultSize for the placeholder, then
    * the bounds height.
    */
   @Override
   public int getHeight()
   {
      int height = 0;
      if(this.height != null){
         height = this.height;
      } else if(useDefault){
         height = defaultSize;
      } else {
         Drawable drawable = getDrawable2();
         if (drawable != null)
         {
            height = drawable.getBounds().height();
         }
      }

      return height;
   }
   
   public Drawable getDrawable2() {
	   return drawable;
   }

   @Override
   public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm)
   {
      int width = 0;
      Drawable drawable = getDrawable2();

      if (drawable != null)
      {
         Rect rect = drawable.getBounds();
         if (fm != null)
         {
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
         }

         width = rect.right;
      }

      return width;
   }

   @Override
   public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint)
   {
      Drawable drawable = getDrawable2();

      if (drawable != null)
      {
         canvas.save();

         canvas.save();

         // Lines the image's bottom up with the line bottom: with bottom 100 and bounds bottom 60,
         // it is drawn from y 40.
         int transY = bottom - drawable.getBounds().bottom;

         canvas.translate(x, transY);
         drawable.draw(canvas);

         canvas.restore();
      }
   }

   public void setDrawable(Drawable d, boolean whetherch) {
	   // A null result from the loader leaves the current drawable in place.
	   if(d == null){
		   return;
	   }
	   
	   drawable = d;
	   if(d != null){
		   // Only bitmaps are re-sized; other drawables keep the bounds they arrive with.
		   if(d instanceof BitmapDrawable){
			   applyBounds((BitmapDrawable)d);
		   }
		   EmojiCache cache = EmojiCache.getInstance();
		   cache.put(url, d);
		   // Setting the same text again forces a relayout, so getSize sees the new bounds.
		   textView.setText(textView.getText());
		   useDefault = false;
	   }
   }

   @Override
   public ViewScaleType getScaleType()
   {
      return ViewScaleType.FIT_INSIDE;
   }

   @Override
   public View getWrappedView()
   {
      return textView;
   }

   @Override
   public boolean isCollected()
   {
      // Never reported as collected, so the loader always delivers its result.
      return false;
   }

   @Override
   public int getId()
   {
      // The identity hash gives each span its own id, so loads for different spans are tracked
      // apart.
      return System.identityHashCode(this);
   }

   @Override
   public boolean setImageDrawable(Drawable drawable){
      setDrawable(drawable, true);
      return true;
   }

   @Override
   public boolean setImageBitmap(Bitmap bitmap)
   {
      BitmapDrawable drawable = new BitmapDrawable(bitmap);
      setDrawable(drawable, true);
      return true;
   }
}
