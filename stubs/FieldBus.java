import com.talderia.fdm.DeviceNode;
import com.talderia.fdm.LoopCard;
import com.talderia.mcframe.MCEvent;
import com.talderia.mcframe.MCFacade;
import com.talderia.mcframe.device.DeviceStat;
import com.talderia.mcframe.lib.MContext;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the field bus and the code that polls it, which are not in this project. Each Poll
 * reads a text file (format in README.md, sample fieldbus.txt), fills the LoopCard of each bus the
 * file lists through the project's own classes, and raises an MContext event, as a poll would.
 */
public class FieldBus {
	private static final String[] FLAGS = {"closing", "disconnect", "closeFailed", "doorfault",
			"fireOnDoorOpen", "magnetometerbreak", "magnetometershort", "doorcloserbreak",
			"doorclosershort", "leftDoorClose", "rightDoorClose"};
	private File file;

	public FieldBus(File file){
		this.file = file;
	}

	public void Poll() throws Exception {
		Map<LoopCard, Map<Integer, DeviceNode>> oldNodes = new HashMap<>();
		Map<LoopCard, Map<String, Integer>> registers = new HashMap<>();
		for(String line : Files.readAllLines(file.toPath())){
			String[] f = line.trim().split("\\s+");
			if(f.length < 3 || f[0].startsWith("#")) continue;
			int busNo = Integer.parseInt(f[1]);
			LoopCard card = (LoopCard) MCFacade.Instance().GetDevice(busNo, busNo);
			if(!oldNodes.containsKey(card)){ // the bus's first line: the card is read afresh
				oldNodes.put(card, new HashMap<>(card.getDeviceNodes()));
				registers.put(card, new HashMap<>());
				card.getDeviceNodes().clear();
				card.setDevStat(DeviceStat.Online);
				card.setConnectFault(false);
			}
			if(f[0].equals("card")){
				card.setDevStat(f[2].equals("offline") ? DeviceStat.Offline : DeviceStat.Online);
				card.setConnectFault(f[2].equals("fault"));
			}else if(f[0].equals("reg")){
				registers.get(card).put(f[2], Integer.decode(f[3]));
			}else if(f[0].equals("node")){
				int cell = Integer.parseInt(f[2]);
				DeviceNode node = oldNodes.get(card).getOrDefault(cell, new DeviceNode());
				node.setBusNo(busNo);
				node.setUiPosition(cell);
				node.setGroupNo(Integer.parseInt(f[3]));
				node.setDeviceNo(Integer.parseInt(f[4]));
				node.setMacAddr(Integer.parseInt(f[5]));
				node.setTypeID(Integer.decode(f[6]));
				node.setPosition(f[7]);
				// the device's status word: one bit a flag, in the order of FLAGS
				List<String> set = Arrays.asList(f).subList(8, f.length);
				int status = 0;
				for(int i = 0; i < FLAGS.length; i++){
					boolean on = set.contains(FLAGS[i]);
					String name = "set" + Character.toUpperCase(FLAGS[i].charAt(0)) + FLAGS[i].substring(1);
					DeviceNode.class.getMethod(name, boolean.class).invoke(node, on);
					status |= on ? 1 << i : 0;
				}
				node.setLastStatus(status);
				card.getDeviceNodes().put(cell, node);
			}
		}
		for(Map.Entry<LoopCard, Map<String, Integer>> e : registers.entrySet()){
			e.getKey().getMapParms().putAll(e.getValue());
			e.getKey().getMapParms().keySet().retainAll(e.getValue().keySet());
		}
		MContext.Instance().TrigEvent(new MCEvent());
	}
}
