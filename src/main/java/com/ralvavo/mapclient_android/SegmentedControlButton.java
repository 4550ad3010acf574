/*
 * Draws a RadioButton itself in onDraw, picking one of three modes. Empty text with an icon draws
 * a cached bitmap placed by the LeftCenterRight tag and sizes the button to that bitmap. Empty
 * text without an icon sizes the button from MapClient_Setting widths. Non-empty text draws an
 * icon, a caption and an optional area-stat badge. onDraw reads and writes static
 * MapClient_Setting fields: Right, RightRight and Left icon buttons store their widths there, and
 * the icon-less button later reads TopBarRightWidth, so its width depends on those buttons having
 * drawn first.
 */
package com.ralvavo.mapclient_android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.ralvavo.mapclient_android.map.MapClient_Setting;

public class SegmentedControlButton extends RadioButton{
    

	
    /**
     * Base caption size in dp, set to 11.5 by both constructors and multiplied by the display
     * density at draw time.
     */
    private float TEXT_SIZE;
    private Context context;
    /**
     * Drawable resource id, where -1 means none; in text mode with iconID2 set, this is the icon
     * shown while checked.
     */
    public int iconID = -1;
    public int iconID2 = -1;
	public int iconBackGround = -1;
	/**
	 * The area-stat badge is drawn only when both this id and string_area_stat are set.
	 */
	public int icon_area_stat = -1;
	public String string_area_stat =null;
    public MapClient_Setting.ToolBarType toolbartype;
    /**
     * String resource shown instead of the button text while unchecked; -1 keeps the text.
     */
    public int textIDForUnselect;
    public boolean testingIcon=false;
    /**
     * Any non-null value makes onDraw draw nothing, because super.onDraw is never called.
     */
    public String self_draw_type;
    public int draw_counter;
    
    /**
     * Bitmap currently drawn; cached in icon-only mode, but decoded again on each draw in text
     * mode.
     */
    private Bitmap buttonIcon;
	/**
	 * Checked and unchecked bitmaps, decoded once on first draw; later changes to iconID or
	 * iconID2 do not reload them.
	 */
	private Bitmap buttonIcon_1;
	private Bitmap buttonIcon_2;
	private Bitmap buttonIconBackGround;
	private Bitmap bitmap_area_stat;
	
    
	private float mH = 100;
	
	/**
	 * Placement tag compared against "Line", "Right", "RightRight", "Left" and "CenterCenter"; in
	 * icon mode any other value draws and sizes nothing.
	 */
	public String LeftCenterRight ="";
    
    // Horizontal centre of the button, updated in onSizeChanged
    private float mX;
    private int times;
    
    /**
     * Both constructors set the same defaults: IconAndName toolbar, no unselected text, 11.5 base
     * size and no cached bitmaps.
     */
    public SegmentedControlButton(Context context){
        super(context);
        this.context = context;
        toolbartype = MapClient_Setting.ToolBarType.IconAndName;
        textIDForUnselect = -1;
        TEXT_SIZE = 11.5f;
        
        self_draw_type = null;
        draw_counter = 0;
        
        this.buttonIcon = null;
        this.buttonIcon_1 = null;
        this.buttonIcon_2 = null;
        this.buttonIconBackGround = null;
        this.bitmap_area_stat = null;
        
        times = 1;
        
        
	}

    public SegmentedControlButton(Context context, AttributeSet attrs){
        super(context,attrs);
        this.context = context;
        toolbartype = MapClient_Setting.ToolBarType.IconAndName;
        textIDForUnselect = -1;
        TEXT_SIZE = 11.5f;

        self_draw_type = null;
        draw_counter = 0;
        
        this.buttonIcon = null;
        this.buttonIcon_1 = null;
        this.buttonIcon_2 = null;
        this.buttonIconBackGround = null;
        this.bitmap_area_stat = null;
        
        times = 1;
    }

    /**
     * All layout sizing happens here through setHeight and setWidth, so each draw can change the
     * button's size.
     */
    @Override
	public void onDraw(Canvas canvas) {   
    	String text = (this.getText().toString());
    	if(self_draw_type == null){
        if(text.equals("") ){
        	if(iconID != -1){
        		if(iconID2 != -1){
        			// Decoded only when still null, so toggling the checked state just swaps
        			// references without decoding again.
        			if(this.buttonIcon_1 == null){
        				this.buttonIcon_1 = BitmapFactory.decodeResource(this.getResources(), iconID);
        			}
        			if(this.buttonIcon_2 == null ){
        				this.buttonIcon_2 = BitmapFactory.decodeResource(this.getResources(), iconID2);
        			}
	            	if(this.isChecked()){
	            		this.buttonIcon = this.buttonIcon_1;
	            	} else {
	            		this.buttonIcon = this.buttonIcon_2;
	            	}
        		} else {
        			// A single icon is cached in buttonIcon, so the first decoded bitmap stays
        			// even if iconID changes later.
        			if(this.buttonIcon == null ){
        				this.buttonIcon = BitmapFactory.decodeResource(this.getResources(), iconID);
        			}
        		}
	        	if(LeftCenterRight.equals("Line")){
	        		canvas.drawBitmap(this.buttonIcon, 0, 0, null);
	        		int heightx = this.buttonIcon.getHeight();
	        		int widthx = this.buttonIcon.getWidth();
	        		this.setHeight(heightx);
	        		this.setWidth(widthx);
	        	} else if(LeftCenterRight.equals("Right")){
	        		// Publishes the icon width for the icon-less branch below, which uses it to
	        		// size the edit area.
	        		MapClient_Setting.TopBarRightWidth = this.buttonIcon.getWidth();
	        		// At density 1 the icon is drawn 2 px higher; in either case it starts 10 px
	        		// from the left, which is why the width gets 10 added.
	        		if(MapClient_Setting.device_density == 1){
	        			canvas.drawBitmap(this.buttonIcon, 10, -2, null);
	        		} else {
	        			canvas.drawBitmap(this.buttonIcon, 10, 0, null);
	        		}
	        		int heightx = this.buttonIcon.getHeight();
	        		int widthx = this.buttonIcon.getWidth();
	        		this.setHeight(heightx);
	        		this.setWidth(widthx+10);
	        	} else if(LeftCenterRight.equals("RightRight")){
	        		MapClient_Setting.TopBarRightWidth = this.buttonIcon.getWidth();
	        		if(MapClient_Setting.device_density == 1){
	        			canvas.drawBitmap(this.buttonIcon, 0, -2, null);
	        		} else {
	        			canvas.drawBitmap(this.buttonIcon, 0, 0, null);
	        		}
	        		int heightx = this.buttonIcon.getHeight();
	        		int widthx = this.buttonIcon.getWidth();
	        		this.setHeight(heightx);
	        		this.setWidth(widthx);
	        	} else if(LeftCenterRight.equals("Left")){
	        		MapClient_Setting.TopBarLeftWidth = this.buttonIcon.getWidth();
	        		canvas.drawBitmap(this.buttonIcon, 0, 0, null);
	        		int heightx = this.buttonIcon.getHeight();
	        		int widthx = this.buttonIcon.getWidth();
	        		this.setHeight(heightx);
	        		this.setWidth(widthx);
	        	}
	            
        	} else {
        		// Height is fixed at 66; for example, with CenterCenter, currentWidth 1080 and
        		// density 3, the width is 540 - 132 = 408.
        		this.setHeight(66);if(LeftCenterRight.equals("CenterCenter")){
        			this.setWidth(MapClient_Setting.currentWidth/2 - (int)(44*MapClient_Setting.device_density));
        		} else {
		
		        	// For example, with currentWidth 1080 and TopBarRightWidth 96, the width is
		        	// 1080 - (480 + 5) = 595, and gbus reserves six slots, giving 499. The same
		        	// value goes into topBarEditTextWidth.
		        	if(	MapClient_Setting.mapCategory.equals("maponly") || MapClient_Setting.mapCategory.equals("da04")){
		        		this.setWidth(MapClient_Setting.currentWidth - (MapClient_Setting.TopBarRightWidth*5+5));
		        		MapClient_Setting.topBarEditTextWidth = MapClient_Setting.currentWidth - (MapClient_Setting.TopBarRightWidth*5+5);
		        	} else if(MapClient_Setting.mapCategory.equals("gbus")){	
		        		this.setWidth(MapClient_Setting.currentWidth - (MapClient_Setting.TopBarRightWidth*6+5));
		        		MapClient_Setting.topBarEditTextWidth = MapClient_Setting.currentWidth - (MapClient_Setting.TopBarRightWidth*6+5);
		        	} else {
		        		this.setWidth(MapClient_Setting.currentWidth - (MapClient_Setting.TopBarRightWidth*5+5));
		        		MapClient_Setting.topBarEditTextWidth = MapClient_Setting.currentWidth - (MapClient_Setting.TopBarRightWidth*5+5);
		        	}
		        	
        		}
	        		
        	}
        	
        } else {
            // Swapping the text here means the unselected string is what gets measured and drawn.
            if(!this.isChecked() && textIDForUnselect != -1){
            	text = this.getResources().getString(textIDForUnselect);	
            }
            Paint textPaint = new Paint();
            textPaint.setAntiAlias(true);
            textPaint.measureText(text);            
            // Width of "x" serves as the vertical offset added to half the height when computing
            // the caption baseline.
            float x_custom_paint_wid = textPaint.measureText("x");
            
            

            float density = getContext().getResources().getDisplayMetrics().density;

            // The int cast truncates to whole pixels: 11.5 × 3 = 34.5 becomes 34, and NameOnly's
            // 11.5 × 3 × 1.1 = 37.95 becomes 37.
            float textsize = (int)(TEXT_SIZE*density);      	
        
            if (toolbartype == MapClient_Setting.ToolBarType.NameOnly){
            	textsize = (int)(TEXT_SIZE *density* 1.1);
            }
            
            
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.setTextSize(textsize);
            //If the text is wider than the button width, shrink the text size
            if (textPaint.measureText(text) > MapClient_Setting.get_segmentControlButtonWidth()){
            	textsize*=0.75f;
            }
            textPaint.setTextSize(textsize);              
            // White by default; in NameOnly the caption turns red while checked.
            textPaint.setColor(0xFFFFFFFF);
            if (toolbartype == MapClient_Setting.ToolBarType.NameOnly){
            	if (this.isChecked())
            		textPaint.setColor(0xFFFF0000);
            	else
            		textPaint.setColor(0xFFFFFFFF);
            }
            
        	// Background is decoded once, drawn 10 px lower for IconAndName, and sets the button
        	// width; two-character text makes the button 5 px shorter.
        	if (iconBackGround != -1) {
				if (buttonIconBackGround == null) {
					buttonIconBackGround = BitmapFactory.decodeResource(
							getResources(), iconBackGround);
				}

				if (toolbartype == MapClient_Setting.ToolBarType.IconAndName)
					canvas.drawBitmap(buttonIconBackGround, 0, 10, null);
				else
					canvas.drawBitmap(buttonIconBackGround, 0, 0, null);

				if (text.length() == 2)
					this.setHeight(buttonIconBackGround.getHeight()-5);
				else
					this.setHeight(buttonIconBackGround.getHeight());
				this.setWidth(buttonIconBackGround.getWidth());
			}
            
            // Integer division on the height: a height of 120 with an "x" width of 15 gives 75.
            float heightSpace = (this.getHeight()/2) + x_custom_paint_wid;       
            
            //If icon2 has been registered, select one of the icons based on checked state.
            if (this.iconID2 != -1){
            	if (this.isChecked()){
            		buttonIcon = BitmapFactory.decodeResource(getResources(),iconID); 
            	}
            	else{
            		buttonIcon = BitmapFactory.decodeResource(getResources(),iconID2);
            	}
            }
           
            
           	else if (toolbartype == MapClient_Setting.ToolBarType.IconOnly || toolbartype == MapClient_Setting.ToolBarType.IconAndName){
        		buttonIcon = BitmapFactory.decodeResource(getResources(),iconID);
            }
            // Only IconAndName draws the icon and caption here; IconOnly decodes an icon but draws
            // nothing in this block.
            if (buttonIcon != null && toolbartype == MapClient_Setting.ToolBarType.IconAndName) {

	            	if (iconBackGround != -1){
	            		this.setHeight(buttonIconBackGround.getHeight()+20);
	            		this.setWidth(buttonIconBackGround.getWidth());
	            		
            		} else {
	            		// Without a background the button becomes twice the icon height and twice
	            		// the icon width times density, and gets a black outline.
	            		this.setHeight(buttonIcon.getHeight()*2);
	            		this.setWidth((int)(buttonIcon.getWidth()*2*density));
						Paint paint = new Paint();
						paint.setColor(Color.BLACK);
						paint.setStyle(Paint.Style.STROKE);
						canvas.drawRect(new Rect(0,0,this.getWidth(),this.getHeight()),paint);      			            		
            		}
	        	
	            // Left moves the icon and caption 5 px right and Right moves them 5 px left; the
	            // icon sits 10 px above centre, and the caption baseline is the icon height +
	            // heightSpace - 14.
	            if (LeftCenterRight.equals("Left")) 
            	{
	            	canvas.drawBitmap(buttonIcon,this.getWidth()/2 - buttonIcon.getWidth()/2 + 5,this.getHeight()/2 - buttonIcon.getHeight()/2 - 10,null);
	            	canvas.drawText(text,mX + 5, buttonIcon.getHeight() + heightSpace - 14, textPaint);
	            	
            	} else if (LeftCenterRight.equals("Right")) 
                {
	            	canvas.drawBitmap(buttonIcon,this.getWidth()/2 - buttonIcon.getWidth()/2 - 5,this.getHeight()/2 - buttonIcon.getHeight()/2 - 10,null);
	       			canvas.drawText(text,mX - 5, buttonIcon.getHeight() + heightSpace - 14, textPaint);
	       			
	            } else {
            		canvas.drawBitmap(buttonIcon,this.getWidth()/2 - buttonIcon.getWidth()/2,this.getHeight()/2 - buttonIcon.getHeight()/2 - 10,null);
	            	canvas.drawText(text,mX, buttonIcon.getHeight() + heightSpace - 14, textPaint);
	            }
            }
			    
            // The badge bitmap is decoded on every draw; the offsets below depend on the density
            // band, and a density below 1 matches no band and draws no badge.
            if (icon_area_stat != -1 && string_area_stat != null ){

            	bitmap_area_stat = BitmapFactory.decodeResource(getResources(),icon_area_stat);
            	
	            // Text longer than two characters uses 0.9 of the base size and places the bitmap
	            // left of centre.
	            if(string_area_stat.length() > 2){ //Longer Text
	            	textPaint.setTextSize((int)(TEXT_SIZE *density*0.9));
	            	
	            	if(MapClient_Setting.device_density == 1){
	            		canvas.drawBitmap(bitmap_area_stat,mX -5, 0, null); 
	            		canvas.drawText(string_area_stat,mX+13,18, textPaint); 
	            	} else if(MapClient_Setting.device_density >1 && MapClient_Setting.device_density < 2){
	            		canvas.drawBitmap(bitmap_area_stat,mX -5, 0, null); 
	            		canvas.drawText(string_area_stat,mX+22,26, textPaint);            		
	            	} else if(MapClient_Setting.device_density ==2 ){
	            		canvas.drawBitmap(bitmap_area_stat,mX -7, 1, null);
	            		canvas.drawText(string_area_stat,mX+29,34, textPaint);
	            	} else if(MapClient_Setting.device_density >2 && MapClient_Setting.device_density < 3){
	            		canvas.drawBitmap(bitmap_area_stat,mX -9, 1, null);
	            		canvas.drawText(string_area_stat,mX+36,42, textPaint);
	            	} else if(MapClient_Setting.device_density ==3 ){
	            		canvas.drawBitmap(bitmap_area_stat,mX -9, 1, null);
	            		canvas.drawText(string_area_stat,mX+43,50, textPaint);
	            	} else if(MapClient_Setting.device_density >3 && MapClient_Setting.device_density < 4){
	            		canvas.drawBitmap(bitmap_area_stat,mX -11, 1, null);
	            		canvas.drawText(string_area_stat,mX+50,58, textPaint);
	            	} else if(MapClient_Setting.device_density >=4 ){
	            		canvas.drawBitmap(bitmap_area_stat,mX -11, 1, null);
	            		canvas.drawText(string_area_stat,mX+57,64, textPaint);
		            }
	            	
	            } else { //Short text
	        		// Short text keeps the caption size; for example, at density 2 the bitmap sits
	        		// at mX+10 and the text at mX+36 with baseline 34.
	        		if(MapClient_Setting.device_density == 1){
	        			canvas.drawBitmap(bitmap_area_stat,mX +5, 1, null); 
	        			canvas.drawText(string_area_stat,mX+17,18, textPaint); 
	        		} else if(MapClient_Setting.device_density >1 && MapClient_Setting.device_density < 2){
	        			canvas.drawBitmap(bitmap_area_stat,mX +10, 1, null);
	        			canvas.drawText(string_area_stat,mX+29,26, textPaint);    
	        		} else if(MapClient_Setting.device_density ==2 ){
	        			canvas.drawBitmap(bitmap_area_stat,mX +10, 1, null);
	        			canvas.drawText(string_area_stat,mX+36,34, textPaint);
	        		} else if(MapClient_Setting.device_density >2 && MapClient_Setting.device_density < 3){
	        			canvas.drawBitmap(bitmap_area_stat,mX +15, 1, null);
	        			canvas.drawText(string_area_stat,mX+43,42, textPaint);
	        		} else if(MapClient_Setting.device_density ==3 ){
	        			canvas.drawBitmap(bitmap_area_stat,mX +15, 1, null);
	        			canvas.drawText(string_area_stat,mX+50,50, textPaint); 
	        		} else if(MapClient_Setting.device_density >3 && MapClient_Setting.device_density < 4){
	        			canvas.drawBitmap(bitmap_area_stat,mX +20, 1, null);
	        			canvas.drawText(string_area_stat,mX+57,58, textPaint);
	        		} else if(MapClient_Setting.device_density >=4 ){
	        			canvas.drawBitmap(bitmap_area_stat,mX +20, 1, null); 
	        			canvas.drawText(string_area_stat,mX+64,64, textPaint);
	        		}
	            }
		    }
            // NameOnly draws only the caption, centred at mX with baseline heightSpace.
            if(toolbartype == MapClient_Setting.ToolBarType.NameOnly){
            	canvas.drawText(text, mX, heightSpace, textPaint);
            }

        }
    	}
    }
    
    /**
     * mX is half the new width, e.g. 200 gives 100, and it stays 0 until the first size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            mX = w * 0.5f;
    }
}
