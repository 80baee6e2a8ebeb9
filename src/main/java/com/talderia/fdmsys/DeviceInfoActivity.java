/*
 * Builds a single TextView from the intent. The card comes from GetDevice(bus, bus), where bus is
 * the "busno" extra or MainActivity.basebusNo when that extra is absent. The node comes from the
 * "address" extra, its uiPosition.
 */
package com.talderia.fdmsys;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.talderia.fdm.DeviceNode;
import com.talderia.fdm.LoopCard;
import com.talderia.mcframe.MCFacade;

import java.lang.reflect.Method;

/**
 * Shows the node that was tapped: extras address and, in group view, busno.
 */
public class DeviceInfoActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		int bus = getIntent().getIntExtra("busno", MainActivity.basebusNo);
		LoopCard card = (LoopCard) MCFacade.Instance().GetDevice(bus, bus);
		DeviceNode node = card.getDeviceNodes().get(getIntent().getIntExtra("address", 0));

		// The first three lines are group-device, the MAC number padded to eight digits and the
		// position, e.g. "2-9\n00001234\nStair-A".
		StringBuilder text = new StringBuilder(node.getGroupNo() + "-" + node.getDeviceNo()
				+ "\n" + String.format("%08d", node.getMacAddr()) + "\n" + node.getPosition());
		// the names of the flags that are set
		try{
			for(Method m : DeviceNode.class.getMethods()){
				// Each true flag adds a line with the method name less "is", e.g. "Doorfault"; a
				// false one adds nothing.
				if(m.getName().startsWith("is") && (Boolean) m.invoke(node)){
					text.append("\n").append(m.getName().substring(2));
				}
			}
		}catch(ReflectiveOperationException e){
			e.printStackTrace();
		}
		TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
