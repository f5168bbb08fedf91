/*
 * Converts between signed Java bytes and unsigned values 0 to 255, singly or over runs of len
 * array elements; it has only static helpers.
 */
package com.esri.mo2.util;

public class Endian {
    
    private Endian(){
    }
    
    //unsignedByte
    
    public static final int getUnsignedByte(byte bt){
        // Masking with 0xFF drops the sign extension, so byte -1 gives 255 rather than -1.
        return 0xFF & bt;
    }
    
    //unsignedByte
    
    public static final int getUnsignedByte(byte[] bytes, int start){
        return 0xFF & ((int) bytes[start+0]);
    }
    
    //unsignedByte
    
    public static final void getUnsignedByte(byte[] bytes, int start, int[] bts, int tgStart, int len){
        for(int c = 0; c < len; c++){
            bts[tgStart+c] = 0xFF & ((int)bytes[start+c]);
        }
    }
    
    //unsignedByte
    
    public static final byte putUnsignedByte(int bt){
        // Keeps only the low 8 bits, so 256 becomes 0 and 255 becomes byte -1.
        return (byte) (bt & 0xFF);
    }

    //unsignedByte

    public static final void putUnsignedByte(byte[] bytes, int start, int bt){
        bytes[start] =  (byte) (bt & 0xFF);
    }
    
    //unsignedByte
    
    public static final void putUnsignedByte(byte[] bytes, int start, int[] bts, int tgStart, int len){
        for(int c = 0; c < len; c++){
            bytes[start+c] = (byte) (bts[tgStart+c] & 0xFF);
        }
    }
    
}
