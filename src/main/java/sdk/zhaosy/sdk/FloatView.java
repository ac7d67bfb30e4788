/*
 * Shows a draggable floating button over the host activity by adding a wrap-content layout to the
 * activity's window manager at the top-left, 60 px down. Dragging the main button moves the
 * window. Releasing it runs slideTick, which steps the window toward the nearer screen edge and
 * then arms tuckTick. tuckTick closes an open menu and retries after 1 s; once the menu is closed,
 * it stops the spinning icon and shifts the main button half its width past the edge. The shared
 * state is layoutParams' position, the show flag, and the main button's X offset, which isHalf
 * reads as the tucked state.
 */
package sdk.zhaosy.sdk;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import sdk.zhaosy.utils.Tick;

public class FloatView {
	private static final String TAG = "floatView";
	private Activity activity;
	private WindowManager windowManager ;
	private WindowManager.LayoutParams layoutParams;
	private LinearLayout layout;
	private ImageView image, image1, image2, image3, image4;
	private Point size = new Point() ;
	/**
	 * show is true while the menu's extra button is visible. It decides whether tuckTick can tuck
	 * yet or must close the menu first.
	 */
	private boolean show = false, image4_show = true ;
	
	/**
	 * Tucking waits until the menu is closed. With the menu open it calls menu(false), which also
	 * re-arms slideTick, and then retries in 1000 ms.
	 */
	private Tick tuckTick = new Tick() {
		
		@Override
		public void run() {
			Log.d(TAG, "tick2");
			if( show ){
				menu( false );
				tuckTick.start( 1000 );
			}else{
				image4.clearAnimation();
				image4.invalidate();
				image4.setVisibility( View.GONE );
				half( true );
			}
		}
	};
	
	/**
	 * Moves 30 px per run and re-arms with a 20 ms delay until the window reaches the edge on its
	 * side of the screen's middle. For example, x=100 on a 1080 px screen goes 70, 40, 10, -20,
	 * and then the run that sees x<=0 arms tuckTick with 5000 ms instead.
	 */
	private Tick slideTick = new Tick() {
		@Override
		public void run() {
			if( layoutParams.x < size.x / 2){
				if( layoutParams.x <= 0 ){
					tuckTick.start( 5000 );
					return ;
				}
				layoutParams.x -= 30 ;
			}else{
				// The right edge is where the window's right side meets the screen width, so
				// layout's current width sets where stepping stops.
				if( layoutParams.x >= size.x - layout.getWidth() ){
					tuckTick.start( 5000 );
					return ;
				}
					
				layoutParams.x += 30 ;
			}
			windowManager.updateViewLayout( layout, layoutParams ); 
			slideTick.start( 20 );
		}
	};
	
	/**
	 * The layout and view ids are looked up by name in the host app's resources, so the host
	 * package must provide float_layout and the ids Button01 to Button04 and run. The view is
	 * added to the window before its children are looked up.
	 */
	public FloatView( Activity context ){
		activity = context ;
		windowManager = activity.getWindowManager();
		windowManager.getDefaultDisplay().getSize( size );
		layoutParams = new WindowManager.LayoutParams();
		layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; 
		layoutParams.format = PixelFormat.RGBA_8888; 
		layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;  
	    layoutParams.gravity = Gravity.TOP | Gravity.LEFT; 
	    layoutParams.x = 0;  
	    layoutParams.y = 60;  
	    layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; 
	    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;  
	    LayoutInflater inflater = activity.getLayoutInflater();
	    String packageName = activity.getPackageName();
		Resources res = activity.getResources(); 
		int float_layout = res.getIdentifier( "float_layout", "layout", packageName ); 
		layout = (LinearLayout) inflater.inflate( float_layout, null );
		windowManager.addView(layout, layoutParams);  
		int Button01 = res.getIdentifier( "Button01", "id", packageName ); 
		int Button02 = res.getIdentifier( "Button02", "id", packageName ); 
		int Button03 = res.getIdentifier( "Button03", "id", packageName );
		int Button04 = res.getIdentifier( "Button04", "id", packageName );   
		int run = res.getIdentifier( "run", "id", packageName );
		image  = (ImageView)layout.findViewById( Button01 );
		image1 = (ImageView)layout.findViewById( Button02 );
		image2 = (ImageView)layout.findViewById( Button03 );
		image3 = (ImageView)layout.findViewById( Button04 );
		image4 = (ImageView)layout.findViewById( run );
		// Bitmaps from the shared SDK object replace the layout's images only when present.
		// Otherwise the images from the layout stay.
		if( zhaosySDK.it.bmp_button0 != null ){
			image.setImageBitmap( zhaosySDK.it.bmp_button0 );
		}
		if( zhaosySDK.it.bmp_button1 != null){
			image1.setImageBitmap( zhaosySDK.it.bmp_button1 );
		}
		if( zhaosySDK.it.bmp_button4 != null){
			image4.setImageBitmap( zhaosySDK.it.bmp_button4 );
		}
		// The icon spins one full turn about its centre every 1000 ms and repeats until tuckTick
		// clears the animation.
		if( image4_show ){
			RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
					RotateAnimation.RELATIVE_TO_SELF, 0.5f);
			LinearInterpolator lin = new LinearInterpolator();
			rotate.setInterpolator(lin);//加载器
			rotate.setDuration(1000);//动画周期
			rotate.setRepeatCount(RotateAnimation.INFINITE);//永久
			rotate.setFillAfter(false);
			rotate.setStartOffset(0);
			image4.setAnimation(rotate);
		}
		// At start x is 0. The slide this triggers stops on its first run and arms tuckTick after
		// 5000 ms, so the icon tucks if it is not touched.
		menu( false );
		image.setOnTouchListener(new View.OnTouchListener() {
			int x, y;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Only the first pointer drives a drag. Events for other pointers are ignored.
				if(0 != event.getActionIndex()){  
					return false;  
				}  
		        switch (event.getAction()) {
			        case MotionEvent.ACTION_DOWN:
			        	 // A new touch cancels any pending tuck, so the button cannot tuck during
			        	 // a drag.
			        	 tuckTick.cancel();
			             x = (int) event.getRawX(); 
			             y = (int) event.getRawY();
			        	break;
		        	case MotionEvent.ACTION_UP:
		        		// Runs the first slide step immediately rather than waiting for a delay.
		        		slideTick.run();
		        		break;
			        case MotionEvent.ACTION_MOVE:   //移动事件  
			            int _x = (int) event.getRawX();  
			            int _y = (int) event.getRawY();
			            // Dragging a tucked button first restores its full width.
			            if( isHalf() ){
			            	half( false );
			            }
			            // The window moves by the raw screen delta since the last event, so finger
			            // motion of +15,-8 moves it by the same amount.
			            layoutParams.x += _x - x ;
			            layoutParams.y += _y - y ;  
			            windowManager.updateViewLayout( layout, layoutParams ); 
			            x = _x ;
			            y = _y ;
			    }
				// Returning false lets the click listener fire after the touch ends.
				return false;  
			}
		});
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap on a tucked button only untucks it. Only a tap on an untucked button
				// toggles the menu.
				if( isHalf() ){
					half( false );
				}else{
					menu( !show );
				}
			}
		});
		image1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new Account( activity, zhaosySDK.it );
			}
		});
		image2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new CustomerService( activity );
			}
		});
		image3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new GiftBag( activity );
			}
		});
	}
	
	/**
	 * half(true) always sets a nonzero X offset and half(false) sets 0, so any nonzero X means
	 * tucked.
	 */
	private boolean isHalf(){
		return image.getX() != 0 ;
	}
	
	/**
	 * Opening shows only image1, and image2 and image3 stay hidden. Closing hides all three and
	 * re-arms the slide to the edge after 100 ms.
	 */
	private void menu( boolean _show ){
		this.show = _show ;
		if( show ){
			image1.setVisibility( View.VISIBLE );
			image2.setVisibility( View.GONE );
			image3.setVisibility( View.GONE );
		}else{
			image1.setVisibility( View.GONE );
			image2.setVisibility( View.GONE );
			image3.setVisibility( View.GONE );
			slideTick.start( 100 );
		}
	}
	
	/**
	 * With a 100 px button, r is 50. On the left half of the screen the button moves to X=-50, and
	 * otherwise to X=+50, so half of it sits past the edge it slid to.
	 */
	@SuppressWarnings("deprecation")
	private void half( boolean tuck ){
		if( tuck ){
			int r = image.getWidth() / 2 ;
			image.setX( layoutParams.x < size.x / 2 ?  -r : r);
		}else{
			image.setX( 0 );
		}
	}
}
