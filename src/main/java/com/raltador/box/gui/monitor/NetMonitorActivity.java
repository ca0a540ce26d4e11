/*
 * Shows per-interface traffic totals by asking the application's shell to print the kernel's
 * network device table and parsing the reply. onResume clears the paused flag and sends the
 * command. The shell hands the text to onNetDev, which updates the rmnet0 and tiwlan0 byte counts
 * and then posts refreshTask on the handler four seconds later. onPause sets the flag so that the
 * next reply schedules no further round, and onDestroy detaches the listener from the long-lived
 * shell.
 */
package com.raltador.box.gui.monitor;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;
import android.util.Log;
import android.widget.TextView;

import com.raltador.box.AndBoxApplication;
import com.raltador.box.R;

import java.util.StringTokenizer;

import unnamed.NetDevCommandTask;
import unnamed.NetDevListener;

public class NetMonitorActivity extends Activity implements NetDevListener {
	
	private final String ethInterface = "eth0";
	
	private final String gprsInterface = "rmnet0";
	
	private final String wifiInterface = "tiwlan0";
	
	private WifiManager wifiManager = null;
	
	private TelephonyManager telephonyManager = null;
	
	private ConnectivityManager connectivityManager = null;
	
	/**
	 * Sent to the shell as a single string, with the trailing carriage return included.
	 */
	private final String netDevCommand = "cat /proc/self/net/dev\r";
	
	private Runnable refreshTask = new NetDevCommandTask(this);
	
	/**
	 * Created along with the activity, so its posts run on the thread that constructed the
	 * activity.
	 */
	private Handler handler = new Handler();
	
	private TextView gprsReceiveView;
	
	private TextView gprsSendView;
	
	private TextView wifiReceiveView;
	
	private TextView wifiSendView;
		
	private AndBoxApplication app;
	
	/**
	 * Set by onPause and cleared by onResume; onNetDev checks it before rescheduling.
	 */
	private boolean paused;
	
	/**
	 * Static accessor that gives code outside the class the application object captured in
	 * onCreate; it is null until onCreate has run.
	 */
	public static AndBoxApplication getBoxApplication(NetMonitorActivity activity){
		return activity.app;
	}
	
	/**
	 * A size of -1 is shown as the literal text "-1"; any other value goes through the platform's
	 * human-readable size formatter.
	 */
	private CharSequence formatSize(long size){
		if (size==-1){
			return "-1";
		}
		else {
			return Formatter.formatFileSize(this, size);
		}
	}
	
	// Parses the interface counters; field 1 is received bytes, field 9 is sent bytes
	@Override
	public void onNetDev(String output) {
		StringTokenizer st = new StringTokenizer(output,"\n");
		while (st.hasMoreTokens()){			
			String line = st.nextToken();			
            // Each pass halves runs of spaces, so a run of four becomes two and then one; the
            // match must sit past index 0 for the loop to continue.
            while (line!=null && line.indexOf("  ")>0){    //只要有双空格
                line = line.replace("  ", " ");      //就替换掉它
            }			
			// After collapsing, a line such as "rmnet0: 500 3 0 0 0 0 0 0 700 4 0 0 0 0 0 0"
			// splits into 17 tokens: the name with its colon, eight receive counters and eight
			// transmit counters, giving 500 received and 700 sent.
			String[]toks = line.split(" ");
			if (line.startsWith(gprsInterface)){
				// Any other token count skips the line and leaves the views as they were; for
				// example, "rmnet0:500 ..." with the name glued to its first counter yields 16
				// tokens.
				if (toks!=null && toks.length==17){
					Log.e("GPRSLINE","GPRSLINE");
					try {
						// Both counters are parsed before either view is set, so a bad number
						// leaves both views unchanged.
						long sentBytes = Long.parseLong(toks[9]);
						long receivedBytes = Long.parseLong(toks[1]);
						gprsReceiveView.setText(formatSize(receivedBytes));
						gprsSendView.setText(formatSize(sentBytes));
					}
					catch(Exception e){
						;
					}
				}
			}
			else if (line.startsWith(wifiInterface)){
				if (toks!=null && toks.length==17){
					Log.e("WIFILINE","WIFILINE");
					try {
						long sentBytes = Long.parseLong(toks[9]);
						long receivedBytes = Long.parseLong(toks[1]);
						wifiReceiveView.setText(formatSize(receivedBytes));
						wifiSendView.setText(formatSize(sentBytes));
					}
					catch (Exception e){
						;
					}
				}
			}
		}	
		// Removing before posting keeps at most one pending refresh in the queue, even if replies
		// arrive back to back.
		handler.removeCallbacks(refreshTask);
		// Once paused, no further refresh is scheduled, and onResume restarts the cycle by sending
		// the command itself.
		if (!paused){
			handler.postDelayed(refreshTask, 4000);
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.netmonitorlayout);
		
		gprsReceiveView = (TextView)this.findViewById(R.id.gprs_receive_text);
		gprsSendView = (TextView)this.findViewById(R.id.gprs_send_text);
		wifiReceiveView = (TextView)this.findViewById(R.id.wifi_receive_text);
		wifiSendView = (TextView)this.findViewById(R.id.wifi_send_text);
		
		app = (AndBoxApplication)this.getApplication();
		wifiManager = (WifiManager)this.getSystemService(Context.WIFI_SERVICE);
		telephonyManager = (TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		connectivityManager = (ConnectivityManager)this.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		// Output from the application's shell is delivered to onNetDev on this activity.
		app.getShell().setNetDevListener(this);
	}
	
	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The shell outlives this screen, so it lets go of the screen's listener.
		app.getShell().setNetDevListener(null);
	}

	@Override
	protected void onPause(){
		super.onPause();
		Log.e("onPause","onPause");
		paused = true;
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		Log.e("onResume","onResume");
		paused = false;
		
		// Starts the refresh cycle directly; every later round is scheduled from onNetDev.
		app.getShell().sendCommand(netDevCommand);
	}
	


}
