/*
 * Shows a waiting screen with a spinning image, a message and an optional button. It can also
 * delay an Http request and then forward its result. While the image is shown, a handler loop
 * rotates it 10 degrees every 30 ms. When time is 0 or more, each pass also appends the remaining
 * count to the message. The http methods set time to the delay, count it down, send the request,
 * and close this screen when the reply arrives.
 */
package sdk.zhaosy.sdk;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import sdk.zhaosy.activity.ISDKActivity;
import sdk.zhaosy.utils.Http;

public class Loading extends ISDKActivity {
	
	private ImageView image;
	private TextView textView, textView2;
	private String msg, btnName;
	private View.OnClickListener listener;
	/**
	 * time is -1 until a delayed request is set up, so by default the message shows no count.
	 */
	private int time = -1;
	
	public Loading( Context context, String msg ){
		super(context);
		this.msg = msg ;
	}

	@Override
	protected void onCreate() {
		activity.setLayout("loading_layout");
		image = (ImageView)activity.findViewByName( "imageView" );
		textView  = (TextView)activity.findViewByName("textView");
		textView2 = (TextView)activity.findViewByName("textView2");
		textView2.setVisibility( View.GONE );
		// setButtonEvent may be called before this screen exists. It stores its arguments, and
		// this call applies them once textView2 is found.
		setButtonEvent( btnName, listener );
		textView.setText( msg );
		final Handler handler = new Handler();
		Runnable runnable = new Runnable() {
			Matrix matrix = new Matrix();
			@Override
			public void run() {
				// The loop ends once the image is no longer shown and does not post itself again.
				if( image.isShown() ){
					if( time >= 0 ){
						textView.setText( msg + "(" + time + ")" );
					}
					image.setScaleType(ImageView.ScaleType.MATRIX);
					// Rotations build up in the same matrix, so each pass turns the image 10 more
					// degrees about its centre.
					matrix.postRotate(10, image.getWidth() / 2, image.getHeight() / 2);
					image.setImageMatrix(matrix);
					handler.postDelayed(this, 30);
				}
			}
		};
		handler.postDelayed(runnable, 30);
	}
	
	public void setButtonEvent( String btnName, final View.OnClickListener listener ){
		this.btnName = btnName ;
		this.listener = listener ;
		// The button appears only when the text view exists and both a name and a listener are
		// given. Otherwise it stays hidden.
		if( textView2 != null && btnName != null && listener != null ){
			textView2.setVisibility( View.VISIBLE );
			textView2.setText( btnName );
			textView2.setOnClickListener( new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					// A click finishes this screen before calling the listener.
					activity.finish();
					listener.onClick(v);
				}
			});
		}
	}
	
	/**
	 * Counts down once per second and sends when time goes below 0. For delay 3 the runs leave 2,
	 * 1, 0 and -1, so the request goes out about 4 s later and the message shows (3) down to (0).
	 */
	public void http( final String url, final String param, final Http.IHttp iHttp, int delay ){
		time = delay ;
		final Handler handler = new Handler();
		new Runnable(){
			void start(){
				handler.postDelayed(this, 1000 );
			}
			@Override
			public void run() {
				time -- ;
				if( time < 0 ){
					http( url, param, iHttp );
				}else{
					start();	
				}
			}
		}.start(); 
	}
	
	/**
	 * The same countdown, but with 5 ms steps. A delay of 0 sends after one 5 ms step.
	 */
	public void http2( final String url, final String param, final Http.IHttp iHttp, int delay ){
		time = delay ;
		final Handler handler = new Handler();
		new Runnable(){
			void start(){
				handler.postDelayed(this, 5 );
			}
			@Override
			public void run() {
				time -- ;
				if( time < 0 ){
					http( url, param, iHttp );
				}else{
					start();	
				}
			}
		}.start(); 
	}
	
	public void http( final String url, final String param, final Http.IHttp iHttp ){
		new Http( url, param, new Http.IHttp(){
			@Override
			public void onHttp(String result) {
				// A reply that arrives after this screen is gone or finishing is dropped, and the
				// caller's callback is not called.
				if( activity != null && !activity.isFinishing() ){
					activity.finish();
					iHttp.onHttp(result);		
				}
			}
		});
	}

	/**
	 * Sends the request without any screen and passes the reply straight through.
	 */
	public static void httpReq( final String url, final String param, final Http.IHttp iHttp ){
		new Http( url, param, new Http.IHttp(){
			@Override
			public void onHttp(String result) {
				iHttp.onHttp(result);				
			}
		});
	}

}
