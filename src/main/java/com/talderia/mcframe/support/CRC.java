/*
 * Bitwise Modbus CRC-16. ModbusCRC16AndAdd appends it to a byte frame, which needs two spare bytes
 * after len.
 */
package com.talderia.mcframe.support;

public class CRC {
	/**
	 * CRC-16/MODBUS of data[0..len), as Algorithm.CombineTwoBytes gives it from the two CRC bytes
	 * that follow a frame: the low byte comes first on the line.
	 */
	public static int ModbusCRC16(int[] data, int len){
		int crc = 0xFFFF;
		for(int i = 0; i < len; i++){
			crc ^= data[i] & 0xFF;
			for(int bit = 0; bit < 8; bit++){
				crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
			}
		}
		// Swaps the bytes: for 01 03 00 0A 00 02 the register ends as 0x09E4 and this returns
		// 0xE409, the line order E4 09.
		return Algorithm.CombineTwoBytes(crc & 0xFF, crc >> 8);
	}

	/**
	 * Writes the CRC of data[0..len) into data[len] (low byte) and data[len+1] (high byte).
	 */
	public static void ModbusCRC16AndAdd(byte[] data, int len){
		int[] frame = new int[len];
		for(int i = 0; i < len; i++){
			// Bytes of 0x80 and up arrive negative, which the & 0xFF in ModbusCRC16 undoes.
			frame[i] = data[i];
		}
		int crc = ModbusCRC16(frame, len);
		data[len] = (byte)(crc >> 8);
		data[len+1] = (byte)crc;
	}
}
