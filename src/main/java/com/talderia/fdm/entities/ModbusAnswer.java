/*
 * Acts as a Modbus slave on the first serial port. A background thread reads incoming frames, and
 * each 8-byte frame whose CRC checks out is passed to Answer. Answer looks up the addressed device
 * and replies with the requested registers from its parameter map. The reading thread shares the
 * singleton's receive buffer and stop flag; readAndAnswer must be called to start it, and it loops
 * while stop stays false.
 */
package com.talderia.fdm.entities;

import android.util.Log;

import com.talderia.fdm.LoopCard;
import com.talderia.mcframe.MCFacade;
import com.talderia.mcframe.lib.MContext;
import com.talderia.mcframe.support.Algorithm;
import com.talderia.mcframe.support.CRC;

public class ModbusAnswer {
    private boolean   stop    = false;
    /**
     * Holds received bytes as ints; each read fills it from the start.
     */
    private int[]     receiveData = new int[1024];
    private LoopCard dev = null;
    // Modbus function 03 allows 1..125 holding registers per request
    private static final int MAX_READ_REGISTERS = 125;

    private ModbusAnswer(){

    }

    private static ModbusAnswer instance = null;
    public static Object object = new Object();
    public static ModbusAnswer getLinkageSerialPort(){
        if(instance == null){
            synchronized (object) {
                instance = new ModbusAnswer();
            }
        }
        return instance;
    }

    /**
     * Starts a new reader thread on every call; the thread returns at once if the serial port
     * could not be opened.
     */
    public void readAndAnswer(){
        Thread run_t = new Thread(){
            @Override
            public void run() {
                int pos = 0;
                if (MContext.Instance().getICommu1() == null) {
                    return; // the port did not open; getICommu1 printed why
                }
                while(stop == false){
                    int len = MContext.Instance().getICommu1().ReadBytes(receiveData, pos);

                    if (len > 0) {
                        String s = "";
                        for (int i = 0; i < len; ++i){
                            s = s + Integer.toHexString(receiveData[i]) + " ";
                        }
                        Log.i("receive", s);

                        // Only frames of exactly 8 bytes are handled: the address, a function
                        // byte, the start register in bytes 2-3, the register count in bytes 4-5
                        // and the CRC in bytes 6-7, which is compared with the CRC of the first
                        // six bytes.
                        if (len == 8) {
                            int crc16R = Algorithm.CombineTwoBytes(receiveData[6],receiveData[7]);
                            int crc16C = CRC.ModbusCRC16(receiveData,6);
                            if (crc16R == crc16C) {
                                // Start and count are high byte first, e.g. bytes 00 0A 00 02 give
                                // start 10 and count 2.
                                Answer(receiveData[0], (receiveData[2] << 8) + receiveData[3], (receiveData[4] << 8) + receiveData[5]);
                            }
                        }
                    }
                }
            }
        };
        run_t.start();
    }

    /**
     * Builds a function-03 reply for len registers beginning at start; a count outside 1..125 gets
     * no reply at all.
     */
    public void Answer(int busNo, int start, int len){
        if (len < 1 || len > MAX_READ_REGISTERS) {
            return;
        }
        dev = (LoopCard) MCFacade.Instance().GetDevice(busNo, busNo);
        if (dev != null) {
            // The layout is the address, function 3, a byte count, 2*len data bytes and two
            // trailing bytes for the CRC, which covers the first 3+2*len bytes; e.g. len 2 gives 9
            // bytes with the CRC over the first 7.
            byte[] answer = new byte[5+2*len];
            answer[0] = (byte)busNo;
            answer[1] = 3;
            answer[2] = (byte)(2*len);
            for (int i = 0; i < len; ++i) {
                if (dev.getMapParms().containsKey(String.valueOf(i + start))) {
                    // each register occupies two bytes, high byte first
                    answer[3 + 2*i] = (byte)(dev.getMapParms().get(String.valueOf(i + start)) >> 8);
                    answer[4 + 2*i] = (byte)(dev.getMapParms().get(String.valueOf(i + start)) & 0xFF);
                }else {
                    // If any requested register is missing from the map, this fixed frame is sent
                    // instead and none of the collected data goes out.
                    byte[] err = {0x01, (byte)0x83, 0x01, 0x01, (byte)0x30, 0x60};
                    MContext.Instance().getICommu1().Send(err);
                    return;
                }
            }
            CRC.ModbusCRC16AndAdd(answer, 3+2*len);

            MContext.Instance().getICommu1().Send(answer);
        }
    }
}
