/*
 * Byte helpers for the server protocol: little- and big-endian reads and little-endian writes of
 * integers, a plain search for a tag in a packet, and framing where a packet is a 4-byte
 * little-endian length, one unset byte, the body and one trailing byte. strListTobytes and
 * byteToStrList write and read string lists in that frame, each string as a 4-byte length followed
 * by its GB2312 bytes.
 */
package szy.dataserver;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Vector;

public class Utility {

    /**
     * @brief byte list convert to string list
     * @param data : byte list
     * @param datalen : length of byte list
     */
    public static Vector byteToStrList(byte[] data, int datalen) {
        Vector ret=new Vector();
        String temp;
        // Reading starts at 5, after the length prefix and the spare byte, and datalen counts
        // bytes from there: e.g. 03 00 00 00 a b c with datalen 7 yields the one string "abc" and
        // leaves datalen at 0.
        int currentIndex = 5;
        int templen = 0;
        while (datalen > 0) {
        	templen= Utility.bytesToInt(data, currentIndex);
            currentIndex = currentIndex + 4;
            datalen = datalen -4;
            // A zero length yields an empty string, which is how strListTobytes writes one.
            if (templen > 0) {
            	// A length running past datalen ends the list without adding that string.
            	if(datalen < templen)
            	{
            		break;
            	}
                byte[] bb = new byte[templen];
                System.arraycopy(data, currentIndex, bb, 0, templen);
                try
     	      	{
                	temp=new String(bb,"gb2312");
     	      	}
     	      	catch(UnsupportedEncodingException ee)
     	      	{
     	      		ee.printStackTrace();
     	      		temp="";
     	      	}
            } else {
                temp="";
            }
            ret.add(temp);
            datalen -= templen;
            currentIndex = currentIndex + templen;
        }
        
        return ret;
    }
    
    public static int bytesToInt(byte[] bArr, int start) {
        // Returns -1 when fewer than four bytes remain, which callers cannot tell apart from a
        // real -1.
        if (bArr.length < start + 4)
            return -1;
        int ret=0;
        // Little-endian: the byte at start+3 is the most significant, so 01 00 00 00 gives 1.
        for (int i = start + 4 - 1; i >= start; i--) {
            ret <<= 8;
            ret |= bArr[i] & 0xFF;
        }
        return ret;
    }
    
    public static long bytesToLong(byte[] value, int startIndex, int len, Boolean placeorder) 
    {
    
        long str = 0;
        // Null input or too few bytes gives -1.
        if (value == null || value.length < startIndex + len) {
            return -1;    
        } else {
            for ( int i = (len - 1+startIndex);i >= startIndex; i-- ) 
            {
                // Each byte is read unsigned; placeorder true reads little-endian and false
                // big-endian, e.g. bytes 12 34 with len 2 give 0x3412 or 0x1234.
                if(placeorder )
                {
                	str += value[i]<0?((long)(value[i]+256))<<(8*(i-startIndex)):((long)value[i])<<(8*(i-startIndex));
                }
                else
                {
                	str += value[(len-1+startIndex*2)-i]<0?((long)(value[(len-1+startIndex*2)-i]+256))<<(8*(i-startIndex)):((long)value[(len-1+startIndex*2)-i])<<(8*(i-startIndex));
                }     
            } 
            
            return str;
        }
        
        
    }
    
    /**
     * @brief create byte packet of data
     * @param data : data which will be encoded to packet  
     * @return
     */
    public static byte[] createPacket(byte[] data) {
        byte[] ret = null;
        try {
            // The length prefix counts the spare byte at index 4, the body and one trailing byte,
            // e.g. a 3-byte body gives prefix 5 and a 9-byte packet with the body at 5..7.
            int msgLen = data.length + 2 > 0 ? data.length + 2 : 1;
            ret = new byte[msgLen + 4];
            System.arraycopy(intToByteArray(msgLen), 0, ret, 0, 4);
            System.arraycopy(data, 0, ret, 5, data.length);
        } catch (InternalError e) {
           e.printStackTrace();
        }
       
       return ret;
    }

    public static byte[] decodePacket(byte[] data) {        
        // Drops the 4-byte prefix, the spare byte and the last byte; an input under six bytes
        // throws NegativeArraySizeException.
        byte[] info = new byte[data.length-6];
        System.arraycopy(data, 5, info, 0, info.length);
        return info;
    }
    
    public static byte[] decodePacket1(byte[] data) {        
        byte[] info = new byte[data.length-6];
        System.arraycopy(data, 5, info, 0, info.length);
        
        return info;
    }
    
    public static int findTagIndex(String tag, byte[] packet) {
        // Tag bytes come from the platform default charset; the tags passed in this code are
        // ASCII.
        byte[] strByte = tag.getBytes();
        int cnt = 0;
        for (int i = 0; i < packet.length; i++) {
            cnt = 0;
            for (int j = 0; j < strByte.length; j++) {
                // Positions past the end never match, so a tag cut off at the packet end is not
                // found; the first full match wins.
                if (i + j < packet.length && packet[i+j] == strByte[j] ) {
                    
                    cnt++;
                }
            }
            
            if (cnt == strByte.length) {

                return i;
            }
        }
        
        return -1;
    }
    
    /**
     * @brief get the length after encode string list
     * @param strList : string list
     * @return
     */

    public static int getStrListLength(Vector strList) {
        int len = 0;
        String temp;
        for (Iterator it = strList.iterator(); it.hasNext();) {
        	temp=(String)it.next();
            len += 4;
            // Each string costs 4 length bytes plus its GB2312 byte count.
            len += temp.getBytes(Charset.forName("gb2312")).length;
        }
        return len;
    }

    public static byte[] intToByteArray(int nNum) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            // Least significant byte first.
            b[i] = (byte) (nNum >> (i * 8));
        }
        return b;
    }
    
    public static byte[] longToByteArray(long nNum) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
           
            // Keeps only the low 32 bits, least significant byte first.
            b[i] = (byte) ((nNum>>(i*8) & 0xff));
        }
        return b;
    }
    
    /**
     * e.g. "TCMD" becomes "DMCT".
     */
    public static String reverseString(String str) {
        String ret="";
        for (int i = str.length() - 1; i >= 0; i--) {
            ret += str.charAt(i);
        }
        
        return ret;
    }
    
    /**
     * @brief encode string list to  byte data
     * @param strList : string list
     * @return
     */
    public static byte[] strListTobytes(Vector strList) {
        byte[] ret = null;
        Iterator it;
        String temp;
        try {
            
            int len = getStrListLength(strList);
            // An empty list still gets one body byte, and the prefix adds 2 for the spare and
            // trailing bytes as in createPacket: e.g. ["ab"] gives length 6, a 12-byte array,
            // prefix 8, 02 00 00 00 at 5..8 and ab at 9..10.
            len = len > 0 ? len : 1;
            ret = new byte[6 + len];
            len += 2;

            System.arraycopy(intToByteArray(len), 0, ret, 0, 4);
            
            int currentIndex = 5;
            it = strList.iterator();
            while (it.hasNext()) {
                temp=(String)(it.next());
                // An empty string gets length 0 and no bytes, which byteToStrList reads back as an
                // empty string.
                if("".equals(temp))
                {
                	System.arraycopy(intToByteArray(0), 0, ret, currentIndex, 4);
                    currentIndex += 4;
                }
                else
                {
                	byte[] bb = temp.getBytes(Charset.forName("gb2312"));
                    System.arraycopy(intToByteArray(bb.length), 0, ret, currentIndex, 4);
                    currentIndex += 4;
                    System.arraycopy(bb, 0, ret, currentIndex, bb.length);
                    currentIndex += bb.length;
                	
                }
                
            }
        } catch (InternalError e) {
            e.printStackTrace();
        }
        return ret;
    }
}
