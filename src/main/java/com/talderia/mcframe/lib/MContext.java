/*
 * Holds process-wide shared state behind one lazily created instance: the Android context,
 * configuration, protocols, communication ports, the device and SQL pools, debug tools, the UI
 * event handlers and per-device fault counters. Most getters build their object on first use, so
 * callers need little setup order. The device pool and the fault arrays size themselves from the
 * app configuration the first time they are read. getSysICfg returns something only after
 * SetSysCfgStream has run, and events reach the UI through TrigEvent only while a handler is set.
 */
package com.talderia.mcframe.lib;

import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Message;

import com.talderia.fdmsys.MyApplication;
import com.talderia.mcframe.IFactory;
import com.talderia.mcframe.MCEvent;
import com.talderia.mcframe.components.MOCAPLUS;
import com.talderia.mcframe.components.SqLite;
import com.talderia.mcframe.components.XmlMode;
import com.talderia.mcframe.device.CTL;
import com.talderia.mcframe.interfaces.IADO;
import com.talderia.mcframe.interfaces.ICommunication;
import com.talderia.mcframe.interfaces.IConfigure;
import com.talderia.mcframe.interfaces.IProtocol;
import com.talderia.mcframe.support.DebugTools;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

public class MContext{
	private static MContext context = null;
	private static Object singleton = new Object();
	private IFactory factory;
	private IADO ado;
	private IProtocol protocol;
	private IProtocol protocol1;
	private ICommunication commu1;
	private ICommunication commu2;
	private ICommunication commu3;
	private ICommunication commu4;
	private DevPool devPool;
	private CTL ctl;
	private SqlPool sqlPool;
	private DebugTools debugTools;
	private Handler handler;
	private Handler lightHandler;
	private Object lockHandler = new Object(); //handler同步锁
	private int[] faultNum; //故障数目
	private int[] faultFlag; //故障发生标志
	private IConfigure sysCfg; //系统配置
    private ContextWrapper androidContext;
    private AppConfigure appCfg = new AppConfigure();

    /**
     * The second null check inside the lock stops two threads that both saw null from building two
     * instances.
     */
    public static MContext Instance(){
		if(context==null){
			synchronized (singleton){
				if(context==null){
					context = new MContext();
				}
			}
		}
		
		return context;
	}
	
	
	
	private MContext(){
		
	}
	
	
	public ContextWrapper GetAndroidContext(){
		return this.androidContext;
	}
	
	public void SetAndroidContext(ContextWrapper aContext){
		this.androidContext = aContext;
	}
	
	
	public AppConfigure GetAppCfg(){
		return this.appCfg;
	}
	
	public IConfigure getSysICfg(){
		return this.sysCfg;
	}
	
	/**
	 * Replaces any earlier configuration with a new XML-backed one loaded from the stream.
	 */
	public void SetSysCfgStream(InputStream stream){
		sysCfg = new XmlMode();
		sysCfg.LoadCfgFile(stream);
	}
	
	public IProtocol getIProl(){
		if(protocol==null){
			protocol = new MOCAPLUS();
		}
		
		return protocol;
	}
	
	public void SetIProl(IProtocol protocol){
		this.protocol = protocol;
	}

	public IProtocol getIProl1(){
		if(protocol1==null){
			protocol1 = new MOCAPLUS();
		}
		
		return protocol1;
	}
	
	public void SetIProl1(IProtocol protocol){
		this.protocol1 = protocol;
	}
	
	/**
	 * Opens /dev/ttyS2 on first use; if opening throws, the trace is printed and null is returned.
	 * Because commu1 then stays null, the next call tries again.
	 */
	public ICommunication getICommu1(){
        if (commu1 == null) {
            MyApplication myApp = (MyApplication)MyApplication.getContext();
            try {
                commu1 = myApp.getSerialPort("/dev/ttyS2");
            } catch (InvalidParameterException e) {
                e.printStackTrace();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

		return commu1;
	}
	
	public void SetCommu1(ICommunication commu){
		this.commu1 = commu;
	}
	
	public ICommunication getICommu2(){
		return commu2;
	}
	
	public void SetCommu2(ICommunication commu){
		this.commu2 = commu;
	}
	
	public ICommunication getICommu3(){
		return commu3;
	}
	
	public void SetCommu3(ICommunication commu){
		this.commu3 = commu;
	}
	
	public ICommunication getICommu4(){
		return commu4;
	}
	
	public void SetCommu4(ICommunication commu){
		this.commu4 = commu;
	}
	
	public IFactory GetFactory(){
		return this.factory;
	}
	
	public void SetFactory(IFactory factory){
		this.factory = factory;
	}
	
	public IADO getIData(){
		if(this.ado==null){
			this.ado = new SqLite();
		}
		
		return this.ado;
	}
	
	public void SetIADO(IADO ado){
		this.ado = ado;
	}
	
	public DevPool GetDevPool(){
		if(devPool==null){
			devPool  = new DevPool(appCfg.GetBusAmount(), appCfg.GetDevAmount());
		}
		
		return devPool;
	}
	
	/**
	 * Replaces the pool, so references obtained earlier from GetDevPool keep pointing at the old
	 * pool.
	 */
	public void ResetDevPool(int busAmount, int devAmount){
		devPool  = new DevPool(busAmount, devAmount);
	}
	
	public CTL GetCTL(){
		return this.ctl;
	}
	
	public void SetCTL(CTL ctl){
		this.ctl = ctl;
	}
	
	public SqlPool GetSqlPool(){
		if(sqlPool==null){
			sqlPool  = new SqlPool();
		}
		
		return sqlPool;
	}
	
	public DebugTools GetDebugTools(){
		if(debugTools==null){
			debugTools  = new DebugTools();
		}
		
		return debugTools;
	}
	
	
	public void SetHandler(Handler handler){
		synchronized(lockHandler){
			this.handler = handler;	
		}
	}
	
	public void ClearHandler(){
		synchronized(lockHandler){
			this.handler = null;	
		}
	}
	
	public void SetLightHandler(Handler handler){
		this.lightHandler = handler;	
	}
	
	public Handler getLightHandler(){
		return lightHandler;
	}
	
	/**
	 * Returns true only when a handler is set and sendMessage does not throw; the message carries
	 * the event in obj with what = 1. Holding lockHandler keeps ClearHandler from nulling the
	 * handler between the check and the send.
	 */
	public boolean TrigEvent(MCEvent me){
		boolean trigSucceed = true;
		
		synchronized(lockHandler){
			if(handler!=null){
				try{
					Message message = new Message();
					message.what = 1;
					message.obj = me;
					handler.sendMessage(message);
				}catch(Exception ex){
					ex.printStackTrace();
					trigSucceed = false;
				}
			}else{
				trigSucceed = false;
			}
			
			return trigSucceed;			
		}

	}
	
	public int[] GetFaultNum(){
		if(faultNum==null){
			faultNum = new int[this.GetAppCfg().GetBusMax()];
		}
		
		return faultNum;
	}
	
	/**
	 * Fault flags take 202 slots per bus, e.g. bus 2, device 5 maps to (2-1)*202+5-1 = 206. A
	 * device raises its bus count only while its flag is 0, so repeated calls don't count it
	 * twice. Positions outside the flag array are ignored.
	 */
	public void IncFaultNum(int busNo, int devNo){
		int[] faultFlag = this.getFaultFlag();
		int  position = (busNo-1) * 202 + devNo -1;
		if (position < 0 || position >= faultFlag.length) return;
		
		if(faultFlag[position]==0){
			faultFlag[position]=1;
			this.GetFaultNum()[busNo-1] = this.GetFaultNum()[busNo-1] + 1;
		}
	}
	
	/**
	 * Zeroes every flag and every per-bus count, creating either array first if it does not yet
	 * exist.
	 */
	public void ClearFaultNum(){
		for(int i = 0; i< this.getFaultFlag().length; i++){
			this.getFaultFlag()[i]=0;
		}
		for(int i = 0; i<this.GetFaultNum().length; i++){
			this.faultNum[i]=0;
		}
	}

	/**
	 * Reverses IncFaultNum for one device using the same index formula; the bus count drops only
	 * when the device's flag was set, so a device that was never counted does not reduce it.
	 */
	public void DescFaultNum(int busno, int devno) {
		int indx = (busno -1 )*202 + devno -1;
		if(this.getFaultFlag()[indx]!=0){
			this.faultNum[busno-1] = this.faultNum[busno-1] - 1;
			this.getFaultFlag()[indx]=0;
		}		
	}
	
	/**
	 * Sized GetBusMax()*202 to match the 202-slots-per-bus index formula.
	 */
	private int[] getFaultFlag(){
		if(faultFlag==null){
			faultFlag = new int[this.GetAppCfg().GetBusMax() * 202];
		}
		
		return faultFlag;
	}
}
