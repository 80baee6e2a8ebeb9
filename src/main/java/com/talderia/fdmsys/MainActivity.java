/*
 * Sets the panel up on create, in this order: the system config from the syscfg.xml asset, an
 * FDMCTL as the control board, then a LoopCard as device n of bus n for each n from 1 to
 * GetBusAmount(). A handler on the main looper refreshes and redraws MainView for every message
 * with what 1, the code MContext.TrigEvent posts; other messages are ignored. The Modbus slave is
 * started last. onDestroy clears the handler, after which TrigEvent no longer reaches this
 * activity's view.
 */
package com.talderia.fdmsys;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talderia.controls.MainView;
import com.talderia.fdm.FDMCTL;
import com.talderia.fdm.LoopCard;
import com.talderia.fdm.entities.ModbusAnswer;
import com.talderia.mcframe.lib.MContext;

import java.io.IOException;

/**
 * The panel: loads the system config, registers the control board and a loop card per bus, shows
 * the door grid, refreshes it on each MContext event and starts the Modbus slave.
 */
public class MainActivity extends Activity {
	/**
	 * The bus that the grid shows.
	 */
	public static int basebusNo = 1;
	private MainView mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		mainView = findViewById(R.id.mainView);

		MContext context = MContext.Instance();
		try{
			context.SetSysCfgStream(getAssets().open("syscfg.xml"));
		}catch(IOException e){
			e.printStackTrace();
		}
		context.SetCTL(new FDMCTL());
		for(int n = 1; n <= context.GetAppCfg().GetBusAmount(); n++){
			context.GetDevPool().SetDevice(n, n, new LoopCard());
		}
		context.SetHandler(new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg){
				if(msg.what == 1){
					mainView.Refresh();
					mainView.invalidate();
				}
			}
		});
		ModbusAnswer.getLinkageSerialPort().readAndAnswer();
	}

	@Override
	protected void onDestroy(){
		MContext.Instance().ClearHandler();
		super.onDestroy();
	}
}
