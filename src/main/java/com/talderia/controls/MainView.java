/*
 * Draws a grid of device cells, 10 columns by 20 rows, for one bus or one group into two
 * off-screen bitmaps, and opens a detail screen for a tapped cell. Refresh calls Draw for each
 * cell. Draw paints a status version (lamps, door icon, numbers) into cacheBitmap and a label
 * version (position text) into cachePositionMap, both through the one shared cacheCanvas. onDraw
 * copies whichever bitmap useState picks, shifted up by y pixels. onTouch stores the tapped cell
 * in address, and onClick then uses address, plus in bus mode the device dev last set by Draw, to
 * start DeviceInfoActivity.
 */
package com.talderia.controls;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.talderia.fdm.DeviceNode;
import com.talderia.fdm.FDMCTL;
import com.talderia.fdm.LEDStat;
import com.talderia.fdm.LoopCard;
import com.talderia.fdm.entities.Group;
import com.talderia.fdmsys.ActivityJumpResult;
import com.talderia.fdmsys.DeviceInfoActivity;
import com.talderia.fdmsys.MainActivity;
import com.talderia.mcframe.MCFacade;
import com.talderia.mcframe.device.Device;
import com.talderia.mcframe.device.DeviceStat;
import com.talderia.mcframe.support.Algorithm;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The two-argument constructor is the one that registers this view as its own touch and click
 * listener and builds the bitmaps.
 */
public class MainView extends View implements View.OnTouchListener,View.OnClickListener  {

	private int address=0;//点击位置对应的设备序号
	private int CoordinateX=0;
	private int CoordinateY=0;
	private Device dev=null;
	private Paint p = new Paint();
	/**
	 * Reused for every cell's rounded box; Draw rewrites all four edges before each drawRoundRect.
	 */
	private RectF oval3 = new RectF(0,0,0,0);// 设备方框
	private RectF oval4 = new RectF(0,0,0,0);
	/**
	 * The grid needs 10*72 by 20*39, which is 720 by 780 pixels, so it fits inside these bitmap
	 * sizes.
	 */
	private final int VIEW_WIDTH= 1089;//视图宽度
	private final int VIEW_HEIGHT=1200;//视图高度
	private Bitmap cacheBitmap = null;  
	private Bitmap newBitmap = null;
	private Bitmap cachePositionMap = null;//当前图片(标注)
	private Canvas cacheCanvas = null;
	private boolean firstLoad=true;//首次绘制，只画空白方框
	/**
	 * Index of the current node in laststatues, starttime and back, computed in Draw.
	 */
	private int sign=0;
	
	/**
	 * 为true时显示状态图(cacheBitmap)，否则显示位置图(cachePositionMap)
	 */
	public boolean useState=true;
	/**
	 * Row offset added as whole rows of 10 cells to the tapped address, set by SetBitmap.
	 */
	private int x=0;
	/**
	 * Pixel offset by which onDraw shifts the bitmap upward, set by SetBitmap.
	 */
	private int y=0;
	////////////////设备///////////////////////
	private Map<Integer,DeviceNode> nodes=new HashMap<Integer, DeviceNode>();

	public Map<Integer,DeviceNode> getDevices() {
		return nodes;
	}
	

	public void setDevices(Map<Integer,DeviceNode> nodes) {
		this.nodes = nodes;
	}



	private Context context;
	/**
	 * Time in ms of the first Draw pass that saw the node closing, or 0 when it is not closing.
	 */
	private long[]starttime;
	/**
	 * Last status drawn for each node, so Draw can skip a cell whose status has not changed.
	 */
	private int laststatues[];
	/**
	 * Counts Draw passes after the 10 s closing delay, and its parity makes the start lamp blink.
	 */
	private int back[];
	private Bitmap redlight;//红灯
	private Bitmap yellowlight;//黄灯
	private Bitmap graylight;//灰灯
	
	private Bitmap open1;//门开
	private Bitmap close1;//门关
	
	private Bitmap open2;//门开
	private Bitmap close2;//门关
	
	private Bitmap linkage;//按钮图标
	
	public MainView(Context context) {
		super(context);
	}
	
	@SuppressLint("DrawAllocation")
	public MainView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		//创建位图
		this.context=context;
		setOnTouchListener(this);
		setOnClickListener(this);
		// Both bitmaps are full grid size; cacheCanvas is pointed at one or the other with
		// setBitmap before each paint.
		cacheBitmap = Bitmap.createBitmap(VIEW_WIDTH, VIEW_HEIGHT, Bitmap.Config.ARGB_8888);
		cachePositionMap= Bitmap.createBitmap(VIEW_WIDTH, VIEW_HEIGHT, Bitmap.Config.ARGB_8888);
		//设置位图背景颜色画布
		cacheCanvas = new Canvas();
		//画布绘制到cacheBitmap
		cacheCanvas.setBitmap(cacheBitmap);
		// 12800 is 50 buses times 256 positions, indexed as (busNo-1)*256+uiPosition-1.
		starttime = new long[12800];
		laststatues=new int[12800];
		// -1 marks a node as not yet drawn, so its first status comparison in Draw leads to a
		// repaint.
		for(int i=0;i<laststatues.length;i++)
		   laststatues[i]=-1;
		back = new int[12800];
		try {
			
			AssetManager as=context.getAssets();
			InputStream is;
			is= as.open("close1.png");  
			close1 = BitmapFactory.decodeStream(is);  
			is.close();
			
			is= as.open("close2.png");  
			close2 = BitmapFactory.decodeStream(is);  
			is.close();
			
			is= as.open("open1.png");  
			open1 = BitmapFactory.decodeStream(is);  
			is.close();
			
			is= as.open("open2.png");  
			open2 = BitmapFactory.decodeStream(is);  
			is.close();
			
			is= as.open("red.png");  
			redlight = BitmapFactory.decodeStream(is);  
			is.close();
			
			is= as.open("yellowon.png");  
			yellowlight = BitmapFactory.decodeStream(is);  
			is.close();
			
			is= as.open("gray.png");  
			graylight = BitmapFactory.decodeStream(is);  
			is.close();
			
			is= as.open("graydoor.png");  
			linkage = BitmapFactory.decodeStream(is);  
			is.close();

			} catch (Exception e) {}
	}
	
	public Map<Integer,Group> groups=new HashMap<Integer, Group>();///////////组
	public boolean showGroup;////////是否使用组显示
	public int baseGroup;//////////////当前layout所包含的组
	
    /**
     * busNo is 1-based; for example, busNo 2 resets indices 256 to 511, so every cell of that bus
     * repaints on the next Refresh.
     */
    public void ClearLastStatue(int busNo)
    {
    	for (int i=0; i<256; i++)
    		laststatues[(busNo-1)*256+i]=-1;
    }
    
    /**
     * Forces every cell to repaint on the next pass; Draw calls this when the device is offline or
     * has a connection fault.
     */
    public void ClearStatue()
    {
    	for(int i=0;i<laststatues.length;i++)
    		laststatues[i]=-1;
    }
	
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Only copies a prepared bitmap; all cell painting happens in Refresh, which does not
		// itself invalidate the view.
		if(useState)
			canvas.drawBitmap(cacheBitmap, 0, -y, p);
		else
			canvas.drawBitmap(cachePositionMap, 0, -y,p);

	}
	
	public void Refresh(){
		p.setStyle(Paint.Style.FILL);
		p.setTextSize(12);
		p.setColor(Color.LTGRAY);
		p.setAntiAlias(true);
		try{	
			// Rows are the outer loop, so cells are painted row by row, left to right.
			for(int j = 0;j < 20; j++){
				for(int i = 0 ; i < 10; i++){
					    Draw(i,j);
				}
			}
			// Reached only after a full pass without an exception, so a failing first pass leaves
			// the blank-box mode on.
			firstLoad=false;
		}catch(Exception e){
			Log.e("mainview", "Refresh", e);
		}
	}
	private DeviceNode deviceNode;
	
	/**
	 * Paints cell (i,j) into both bitmaps and, when the node is closing, drives the blink timer
	 * and the LED commands on the controller.
	 */
	private void Draw(int i,int j){
		if(!firstLoad){
			if(!showGroup)
			{
				// In bus mode every cell reads the same bus, MainActivity.basebusNo.
				dev=MCFacade.Instance().GetDevice(MainActivity.basebusNo,MainActivity.basebusNo);
			}
			else if(baseGroup!=0){
				  // In group mode the cell's 0-based index is j*10+i; for example, i=3 and j=1
				  // give entry 13 of the group's node list, which names the bus to read.
				  if(groups.get(baseGroup).getDeviceNodes().size()>=j * 10+i+1){//该格子在组内有设备
				    int bus = groups.get(baseGroup).getDeviceNodes().get(j * 10+i).getBusNo();
					dev=MCFacade.Instance().GetDevice(bus, bus);
				   }else dev=null;
				 }
				else dev=null;
		
			
		if(dev!=null){
			    cacheCanvas.setBitmap(cacheBitmap);// 第一次渲染
			    
			    //取当前格子对应的设备节点
				if(!showGroup) deviceNode =((LoopCard)dev).getDeviceNodes().get(j * 10+i+1);
				else {
						if(groups.get(baseGroup).getDeviceNodes().size()>=j * 10+i+1)
							 deviceNode =((LoopCard)dev).getDeviceNodes().get(groups.get(baseGroup).getDeviceNodes().get(j * 10+i).getUiPosition());
						else deviceNode =null;
					} 
				// Cells sit on a 72 by 39 pixel pitch with 70 by 37 boxes; for example, i=2 and
				// j=3 give left 144, top 117, right 214, bottom 154.
				oval3.left = i * 72 +0;
				oval3.top = j * 39+ 0;
				oval3.right = i * 72 + 70;
				oval3.bottom = j * 39 + 37;
				if(deviceNode!=null){
					// For example, bus 2 and uiPosition 5 give sign (2-1)*256+5-1 = 260.
					sign=(deviceNode.getBusNo()-1)*256+deviceNode.getUiPosition()-1;
					// The cell repaints only on a status change, while closing (needed for the
					// blink), on a first disconnected pass, or when the device is offline or
					// faulted; otherwise both bitmaps keep their old content.
					if( laststatues[sign]!=deviceNode.getLastStatus()
					|| deviceNode.isClosing()
					|| (deviceNode.isDisconnect() && !deviceNode.disconnectDraw)
					|| ((LoopCard)dev).getConnectFault()
					|| dev.getDevStat() == DeviceStat.Offline
					){
						laststatues[sign]=deviceNode.getLastStatus();
						// When the system config attribute demo/value is "Y", the box is always
						// green.
						if(MCFacade.Instance().GetSysCfgAttr("demo", "value").equals("Y")){
							p.setColor(Color.GREEN);
						}else{
							if(deviceNode.isCloseFailed() 
							  || deviceNode.isDoorfault()
							  || deviceNode.isFireOnDoorOpen()
							  || deviceNode.isDisconnect()
							  || deviceNode.isMagnetometerbreak()
							  || deviceNode.isMagnetometershort()
							  || deviceNode.isDoorcloserbreak()
							  || deviceNode.isDoorclosershort()
							  || dev.getDevStat() == DeviceStat.Offline
							  || ((LoopCard)dev).getConnectFault()
							   ){
								// Resetting all stored statuses makes every cell repaint on later
								// passes while the device is offline or faulted.
								if(dev.getDevStat() == DeviceStat.Offline || ((LoopCard)dev).getConnectFault())
									ClearStatue();
								// Set after the disconnected cell is drawn yellow so that the
								// disconnect alone no longer forces a repaint; it is cleared when
								// the node is healthy again.
								if(deviceNode.isDisconnect())
									deviceNode.disconnectDraw=true;
								p.setColor(Color.YELLOW);
							}else{
								deviceNode.disconnectDraw=false;
								p.setColor(Color.GREEN);
							}
							// The high byte of the type ID is the device kind; for example, 0x0503
							// gives 5, a button, whose box is blue when its left input reports
							// closed.
							if (((deviceNode.getTypeID()>>8)&0xFF)==5)//按钮
							{
								if(deviceNode.isLeftDoorClose())p.setColor(Color.BLUE);
								else p.setColor(Color.GREEN);
							}
						}
						
						cacheCanvas.drawRoundRect(oval3, 7, 7, p);//画盒子
					
						//画门状态图标
						if (((deviceNode.getTypeID()>>8)&0xFF)!=5)//按钮
						{
							// Only the low two bits choose the icon, so the pattern repeats every
							// 4 values; for example, type 6 has low bits 2 and gets close2.
							switch(deviceNode.getTypeID()&0xF){
							case 0:
								cacheCanvas.drawBitmap(open2, i*72+46, j*39+3, null);
								break;
							case 1:
								cacheCanvas.drawBitmap(open1, i*72+46, j*39+3, null);
								break;
							case 2:
								cacheCanvas.drawBitmap(close2, i*72+46, j*39+3, null);
								break;
							case 3:
								cacheCanvas.drawBitmap(close1, i*72+46, j*39+3, null);
								break;
								
							case 4:
								cacheCanvas.drawBitmap(open2, i*72+46, j*39+3, null);
								break;
							case 5:
								cacheCanvas.drawBitmap(open1, i*72+46, j*39+3, null);
								break;
							case 6:
								cacheCanvas.drawBitmap(close2, i*72+46, j*39+3, null);
								break;
							case 7:
								cacheCanvas.drawBitmap(close1, i*72+46, j*39+3, null);
								break;
								
							case 8:
								cacheCanvas.drawBitmap(open2, i*72+46, j*39+3, null);
								break;
							case 9:
								cacheCanvas.drawBitmap(open1, i*72+46, j*39+3, null);
								break;
							case 10:
								cacheCanvas.drawBitmap(close2, i*72+46, j*39+3, null);
								break;
							case 11:
								cacheCanvas.drawBitmap(close1, i*72+46, j*39+3, null);
								break;
								
							case 12:
								cacheCanvas.drawBitmap(open2, i*72+46, j*39+3, null);
								break;
							case 13:
								cacheCanvas.drawBitmap(open1, i*72+46, j*39+3, null);
								break;
							case 14:
								cacheCanvas.drawBitmap(close2, i*72+46, j*39+3, null);
								break;
							case 15:
								cacheCanvas.drawBitmap(close1, i*72+46, j*39+3, null);
								break;
							}
							//消声灯
							
							if(MCFacade.Instance().GetSysCfgAttr("demo", "value").equals("Y"))
							{
								cacheCanvas.drawBitmap(graylight, i*72+31, j*39+15, null);
								}else
							{
								// The lamp at x+31 shows yellow for a disconnect, close failure,
								// door fault, fire with the door open, or an offline device.
								if(deviceNode.isDisconnect() || deviceNode.isCloseFailed() || deviceNode.isDoorfault() ||
										deviceNode.isFireOnDoorOpen() || dev.getDevStat() == DeviceStat.Offline)
									cacheCanvas.drawBitmap(yellowlight, i*72+31, j*39+15, null);
								else
									cacheCanvas.drawBitmap(graylight, i*72+31, j*39+15, null);
							}
							//启动灯
							if (deviceNode.isClosing()){
								// The start lamp at x+5 is red while closing; starttime keeps only
								// the first closing pass's time, so the 10 s delay counts from
								// that pass.
								cacheCanvas.drawBitmap(redlight, i*72+5, j*39+15, null);
								if(starttime[sign]==0)
									starttime[sign]=System.currentTimeMillis();
							}
							else{
								// Leaving the closing state resets both timers, so a later close
								// starts a new delay and blink.
								cacheCanvas.drawBitmap(graylight, i*72+5, j*39+15, null);
								starttime[sign]=0;
								back[sign]=0;
							}
							//门状态灯
							if((deviceNode.getTypeID()&2)==2)
							{
								// Types with bit 1 set use the door lamp at x+18. With bit 0
								// clear, both leaves must be closed for gray; with bit 0 set, only
								// the left leaf is checked. An open door shows red, and a
								// disconnected node shows gray.
								if((deviceNode.getTypeID()&1)!=1)
								{
									if((deviceNode.isLeftDoorClose() && deviceNode.isRightDoorClose()) || deviceNode.isDisconnect())
									{
										cacheCanvas.drawBitmap(graylight, i*72+18, j*39+15, null);
									}else
									{
										cacheCanvas.drawBitmap(redlight, i*72+18, j*39+15, null);
									}
								}
								else
								{
									if(deviceNode.isLeftDoorClose() ||  deviceNode.isDisconnect())
									{
										cacheCanvas.drawBitmap(graylight, i*72+18, j*39+15, null);
									}else
									{
										cacheCanvas.drawBitmap(redlight, i*72+18, j*39+15, null);
									}
								}
							}
							else if((deviceNode.getTypeID()&2)==0 && (deviceNode.getTypeID()&1)==0)
							{
								// With type bits 0 and 1 both clear the lamp logic is reversed:
								// red means both leaves closed, which also stops the close timer.
								if(deviceNode.isLeftDoorClose() && deviceNode.isRightDoorClose()){
									cacheCanvas.drawBitmap(redlight, i*72+18, j*39+15, null);
									starttime[sign]=0;
									back[sign]=0;
									// When the closing sequence finishes and the controller
									// reports start twinkle, the fire LED is set to steady light.
									if(deviceNode.isClosing() && ((FDMCTL)MCFacade.Instance().GetCTL()).GetStartTwinkle())
										((FDMCTL)MCFacade.Instance().GetCTL()).FireLedCtl(LEDStat.LIGHT, true, false);
								}
								else{
									cacheCanvas.drawBitmap(graylight, i*72+18, j*39+15, null);
									
									// Once closing has lasted over 10 s with the doors still open,
									// the first pass sets the LED to twinkle. The start lamp then
									// alternates each pass: back=1 gives gray, back=2 gives red,
									// and so on.
									if(starttime[sign] != 0 && (System.currentTimeMillis()-starttime[sign])>10*1000){
										if(back[sign]==0)
											((FDMCTL)MCFacade.Instance().GetCTL()).FireLedCtl(LEDStat.TWINKLE, true, true);
										back[sign]++;
										if(back[sign]%2==0)
											cacheCanvas.drawBitmap(redlight, i*72+5, j*39+15, null);
										else
											cacheCanvas.drawBitmap(graylight, i*72+5, j*39+15, null);
									}
								
								}
							}
							else
							{
								// Type bit 0 set and bit 1 clear follows the same rules as above,
								// but checks only the left leaf.
								if(deviceNode.isLeftDoorClose()){
									cacheCanvas.drawBitmap(redlight, i*72+18, j*39+15, null);
									starttime[sign]=0;
									back[sign]=0;
									if(deviceNode.isClosing() && ((FDMCTL)MCFacade.Instance().GetCTL()).GetStartTwinkle())
										((FDMCTL)MCFacade.Instance().GetCTL()).FireLedCtl(LEDStat.LIGHT, true, false);
								}
								else{
									cacheCanvas.drawBitmap(graylight, i*72+18, j*39+15, null);
									
									if( starttime[sign]!=0 && (System.currentTimeMillis()-starttime[sign])>10*1000 ){
										if(back[sign]==0)
											((FDMCTL)MCFacade.Instance().GetCTL()).FireLedCtl(LEDStat.TWINKLE, true, true);
										back[sign]++;
										if(back[sign]%2==0)
											cacheCanvas.drawBitmap(redlight, i*72+5, j*39+15, null);
										else
											cacheCanvas.drawBitmap(graylight, i*72+5, j*39+15, null);
									}
								
								}
							}
						}
						else //如果是按钮
						{
							// Buttons get a single icon instead of the door icon and lamps.
							cacheCanvas.drawBitmap(linkage, i*72+18, j*39+3, null);
						}
					
						//组号-设备编号
						p.setColor(Color.BLUE);
						
						// Top line shows group number and device number, and the bottom line shows
						// the MAC as 8 zero-padded decimal digits; for example, 1234 becomes
						// 00001234.
						if(deviceNode.getGroupNo()== 0)
							cacheCanvas.drawText("0-"+deviceNode.getDeviceNo(),i*72+3,j*39+13,p);
						else
							cacheCanvas.drawText(deviceNode.getGroupNo()+"-"+deviceNode.getDeviceNo(),i*72+3,j*39+13,p);
						//mac地址
						cacheCanvas.drawText(String.format("%08d", deviceNode.getMacAddr()),i* 72 + 9,j * 39+ 35,p);
						
						// The second pass repeats the box color on the label bitmap, then draws
						// the position text in place of the lamps.
						cacheCanvas.setBitmap(cachePositionMap);// 第二次渲染

						oval3.left = i * 72 +0;
						oval3.top = j * 39+ 0;
						oval3.right = i * 72 + 70;
						oval3.bottom = j * 39 + 37;
						if(MCFacade.Instance().GetSysCfgAttr("demo", "value").equals("Y")){
							p.setColor(Color.GREEN);
						}else{
							if(deviceNode.isCloseFailed() 
									  || deviceNode.isDoorfault()
									  || deviceNode.isFireOnDoorOpen()
									  || deviceNode.isDisconnect()
									  || deviceNode.isMagnetometerbreak()
									  || deviceNode.isMagnetometershort()
									  || deviceNode.isDoorcloserbreak()
									  || deviceNode.isDoorclosershort()
									  || dev.getDevStat() == DeviceStat.Offline
									  || ((LoopCard)dev).getConnectFault() ){
							   p.setColor(Color.YELLOW);
							}else{
							   p.setColor(Color.GREEN);
							}
							if (((deviceNode.getTypeID()>>8)&0xFF)==5)//按钮
							{
								if(deviceNode.isLeftDoorClose())p.setColor(Color.BLUE);
								else p.setColor(Color.GREEN);
							}
						}
						cacheCanvas.drawRoundRect(oval3, 7, 7, p);
						
						//描述信息
						p.setColor(Color.BLUE);
						// A position of "-" after trimming shows the placeholder text instead.
						if(!deviceNode.getPosition().trim().equals("-"))
						{
							// Text wraps at 7 characters into at most two lines, and characters
							// past 14 are not drawn; for example, "ABCDEFGHIJ" gives "ABCDEFG" and
							// "HIJ". Text of 7 or fewer characters goes on the lower line.
							if(deviceNode.getPosition().length()>14){
								
								cacheCanvas.drawText(deviceNode.getPosition().substring(0, 7),i* 72 +3,j * 39+ 12,p);
								cacheCanvas.drawText(deviceNode.getPosition().substring(7, 14),i* 72 +3,j * 39+ 24,p);
								
							}else if(deviceNode.getPosition().length()>7){
								
								cacheCanvas.drawText(deviceNode.getPosition().substring(0, 7),i* 72 +3,j * 39+ 12,p);
								cacheCanvas.drawText(deviceNode.getPosition().substring(7,deviceNode.getPosition().length()),i* 72 +3,j * 39+ 24,p);
								
							}else cacheCanvas.drawText(deviceNode.getPosition(),i* 72 +3,j * 39+ 24,p);
						}else cacheCanvas.drawText("暂未编辑",i* 72 +3,j * 39+ 12,p);
						
						//mac地址
						cacheCanvas.drawText(String.format("%08d", deviceNode.getMacAddr()),i* 72 + 9,j * 39+ 35,p);
				}
			}else{
				// A cell whose node is missing gets a plain light-gray box on both bitmaps.
				oval3.left = i * 72 +0;
				oval3.top = j * 39+ 0;
				oval3.right = i * 72 + 70;
				oval3.bottom = j * 39 + 37;
				p.setColor(Color.argb(255,235,235,235));
				cacheCanvas.setBitmap(cacheBitmap);//第一次渲染
				cacheCanvas.drawRoundRect(oval3, 7, 7, p);
				
				cacheCanvas.setBitmap(cachePositionMap);//第二次渲染
				cacheCanvas.drawRoundRect(oval3, 7, 7, p);
			}
		}else{
			// With no device, as when the group is unset or has fewer entries than cells, the cell
			// is blank on both bitmaps.
			oval3.left = i * 72 +0;
			oval3.top = j * 39+ 0;
			oval3.right = i * 72 + 70;
			oval3.bottom = j * 39 + 37;
			p.setColor(Color.argb(255,235,235,235));
			cacheCanvas.setBitmap(cacheBitmap);//第一次渲染
			cacheCanvas.drawRoundRect(oval3, 7, 7, p);
			
			cacheCanvas.setBitmap(cachePositionMap);//第二次渲染
			cacheCanvas.drawRoundRect(oval3, 7, 7, p);
		}
		}else{
			//首次绘制：只画空白方框
			p.setColor(Color.argb(255,235,235,235));
			// No setBitmap here: on the first pass the canvas still targets cacheBitmap from the
			// constructor, so only the status bitmap gets the blank boxes.
			oval3.left = i * 72 +0;
			oval3.top = j * 39+ 0;
			oval3.right = i * 72 + 70;
			oval3.bottom = j * 39 + 37;
			cacheCanvas.drawRoundRect(oval3, 7, 7, p);
		}
	}

	//获得X方向的格子序号
	private int getCoordinateX(float x){
		// Returns the column whose box strictly contains x, or -1 in the 2-pixel gaps and past
		// column 9; for example, x=150 falls in 144 to 214 and gives 2.
		int result=-1;
		for(int i = 0 ; i < 10; i++){
			if (x > i * 72 +0 && x < i * 72 + 70){
				result= i;
			}
		}
		return result;
	}
	
	//获得Y方向的格子序号
	private int getCoordinateY(float y){
		// Returns the row whose 37-pixel box strictly contains y, or -1 in gaps and past row 19.
		int result=-1;
		for(int i = 0; i < 20; i++){
			if (y > i * 39+ 0 && y < i * 39 + 37){
				result = i;
			}
		}
		return result;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Touch coordinates are in view pixels; the pixel offset y is not added, and only the row
		// offset x enters address.
		float positionx=event.getX();
		float positiony=event.getY();
		CoordinateX=getCoordinateX(positionx);
		CoordinateY=getCoordinateY(positiony);
		// This is a 1-based cell number, with x counting the rows already scrolled past. For
		// example, column 3, row 2 with x=0 gives 24. A tap off the cells gives 0, which opens none.
		address=CoordinateX<0||CoordinateY<0?0:CoordinateX+CoordinateY*10+1+x*10;
		// Returning false lets the view go on to handle the touch and deliver the click that reads
		// address.
		return false;
	}

	@Override
	public void onClick(View v) {
		
         //获取设备节点
		if(!Algorithm.isFastDoubleClick()){ 

			// In group mode address is a 1-based index into the group's node list, and both its
			// bus and uiPosition are passed on.
			if(showGroup)
			{
				
				// Checks run in order, so the list is read only for a set group and an address
				// within its size.
				if(baseGroup!=0 && address>0
						&& groups.get(baseGroup).getDeviceNodes().size()>=address
						&& groups.get(baseGroup).getDeviceNodes().get(address-1)!=null
						){
					Intent intent=new Intent();
					intent.setClass(context, DeviceInfoActivity.class);
					intent.putExtra("busno", groups.get(baseGroup).getDeviceNodes().get(address-1).getBusNo());
					intent.putExtra("address", groups.get(baseGroup).getDeviceNodes().get(address-1).getUiPosition());
					
					
					((Activity)context).startActivityForResult(intent,ActivityJumpResult.SoundOff.getValue());
				}
			}
			else{
				// In bus mode address is the node key of dev, the device Draw fetched last, and
				// only address is passed.
				if (dev!=null && ((LoopCard)dev).getDeviceNodes().get(address)!=null){
					Intent intent=new Intent();
					intent.setClass(context, DeviceInfoActivity.class);
                    intent.putExtra("address", address);
					
					((Activity)context).startActivityForResult(intent,ActivityJumpResult.SoundOff.getValue());
				}
			}
			
		 }
	}

	/**
	 * Sets the row offset for tap addresses and the pixel offset for drawing, which take effect on
	 * the next touch and the next onDraw.
	 */
	public void SetBitmap(int x,int y) {//跳转
		this.y=y;
		this.x=x;
	}
}
