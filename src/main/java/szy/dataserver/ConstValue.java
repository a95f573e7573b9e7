/*
 * Shared constants: a table of sixteen width-height pairs, audio codec indexes and two delay
 * limits.
 */
package szy.dataserver;

public class ConstValue {
	public static int VSize[][] = {{160,120},{176,144},{320,240},{352,288},{640,480},
        {720,288},{720,576},{704,576},{704,288},{352,576},{800,600},{1024,768},{1280,720},{1600,1200},
        {1920,1080},{432,240}};
	/**
	 * Compared with the top four bits of an audio type word in Connect2DataServer, where only
	 * G729A and GSM have frame sizes.
	 */
	public static final int G729A = 0;
	public static final int AAC = 1;
	public static final int AC3 = 2;
	public static final int MP3 = 3; // <brief Definition the index of audio compression algo
	public static final int GSM = 4;
	public static final long MAXDELAYTIME = 2000L;
	public static final long MINDELAYTIME = 500L;
}
