/*
 * A single shared instance builds binary command messages in a 1024-byte buffer. Each Build method
 * calls freshBuffer, appends the reversed "TCMD" tag and a one-byte command type, then its fields,
 * and returns a copy of the first nLeng bytes. All calls share byMsg and nCount, so one build must
 * finish before the next starts.
 */
package szy.dataserver;

public class BuildMessage {
	private static final int MAX_MESSAGE = 1024;
	private static BuildMessage instance = null;
	private byte[] byMsg;
	private int nCount = 0;

	public static BuildMessage getInstance() {
		if (instance == null) {
			synchronized (BuildMessage.class) {
				if (instance == null)
					instance = new BuildMessage();
			}
		}
		return instance;
	}

	/**
	 * A byte past the 1024-byte limit is silently dropped.
	 */
	public boolean AddData(byte byData) {
		if (MAX_MESSAGE > nCount) {
			byMsg[nCount] = byData;
			nCount++;
		}
		return false;
	}

	public boolean AddData(int nData) {
		// Appended as 4 little-endian bytes.
		return AddData(intToByteArray(nData), 4);
	}

	public boolean AddData(String strData) {
		// Uses the platform default charset, so the byte count can exceed the character count.
		byte[] bytes = strData.getBytes();
		return AddData(bytes, bytes.length);
	}

	public boolean AddData(byte[] pData, int nLen) {
		// Appends the whole array or nothing; pData must hold at least nLen bytes.
		if (MAX_MESSAGE >= nCount + nLen) {
			System.arraycopy(pData, 0, byMsg, nCount, nLen);
			nCount += nLen;
			return true;
		}
		return false;
	}

	/**
	 * The layout is "DMCT", type 1, then "1" in 20 bytes, the id in 30 and the password in 30,
	 * each zero-padded, for 85 bytes in all. An id or password longer than 30 bytes makes
	 * arraycopy throw.
	 */
	public byte[] BuildLoginMsg(String strName, String strPassword) {

		freshBuffer();

		byte[] pbyName = "1".getBytes();
		byte[] pbyId = strName.getBytes();
		byte[] pbyPassword = strPassword.getBytes();

		byte[] pbyName2 = new byte[20];
		byte[] pbyId2 = new byte[30];
		byte[] pbyPassword2 = new byte[30];
		System.arraycopy(pbyName, 0, pbyName2, 0, pbyName.length);
		System.arraycopy(pbyId, 0, pbyId2, 0, pbyId.length);
		System.arraycopy(pbyPassword, 0, pbyPassword2, 0, pbyPassword.length);
		String strMsg = "TCMD";
		strMsg = ReverseString(strMsg);
		byte[] pbyData = strMsg.getBytes();
		int nLeng = pbyName2.length + pbyData.length + pbyId2.length
				+ pbyPassword2.length + 1;
		AddData(pbyData, pbyData.length);
		AddData((byte) 1);
		AddData(pbyName2, pbyName2.length);
		AddData(pbyId2, pbyId2.length);
		AddData(pbyPassword2, pbyPassword2.length);
		byte[] pbyRetData = new byte[nLeng];
		System.arraycopy(byMsg, 0, pbyRetData, 0, nLeng);
		return pbyRetData;
	}

	/**
	 * The same layout without the password field, with "88888" in the first field: 55 bytes.
	 */
	public byte[] BuildLoginMsg(String strName) {

		freshBuffer();

		byte[] pbyName = "88888".getBytes();
		byte[] pbyId = strName.getBytes();

		byte[] pbyName2 = new byte[20];
		byte[] pbyId2 = new byte[30];
		System.arraycopy(pbyName, 0, pbyName2, 0, pbyName.length);
		System.arraycopy(pbyId, 0, pbyId2, 0, pbyId.length);
		String strMsg = "TCMD";
		strMsg = ReverseString(strMsg);
		byte[] pbyData = strMsg.getBytes();
		int nLeng = pbyName2.length + pbyData.length + pbyId2.length + 1;
		AddData(pbyData, pbyData.length);
		AddData((byte) 1);
		AddData(pbyName2, pbyName2.length);
		AddData(pbyId2, pbyId2.length);
		byte[] pbyRetData = new byte[nLeng];
		System.arraycopy(byMsg, 0, pbyRetData, 0, nLeng);
		return pbyRetData;
	}
	
	/**
	 * 8 bytes: the tag, type 5, then func, ctrl and speed, each cut to its low byte.
	 */
	public byte[] BuildPTZMsg(int nFunc, int nCtrl, int nSpeed) {

		freshBuffer();

		String strMsg = "TCMD";
		strMsg = ReverseString(strMsg);
		byte[] pbyData = strMsg.getBytes();
		int nLeng = pbyData.length + 1 + 3;
		AddData(pbyData, pbyData.length);
		AddData((byte) 5);
		AddData((byte) nFunc);
		AddData((byte) nCtrl);
		AddData((byte) nSpeed);
		byte[] pbyRetData = new byte[nLeng];
		System.arraycopy(byMsg, 0, pbyRetData, 0, nLeng);
		return pbyRetData;
	}

	/**
	 * 9 bytes: the tag, type 10, then nType as 4 little-endian bytes.
	 */
	public byte[] BuildTalkMsg(int nType) {
		freshBuffer();
		
		String strMsg = "TCMD";
		strMsg = ReverseString(strMsg);
		byte[] pbyData = strMsg.getBytes();
		int nLeng = pbyData.length + 1 + 4;
		AddData(pbyData, pbyData.length);
		AddData((byte) 10);
		AddData(nType);
		byte[] pbyRetData = new byte[nLeng];
		System.arraycopy(byMsg, 0, pbyRetData, 0, nLeng);
		return pbyRetData;
	}
	
	public String ReverseString(String strAnother) {
		String strReturn = "";
		// Works char by char, so "TCMD" becomes "DMCT".
		for (int i = strAnother.length() - 1; i >= 0; i--) {
			strReturn += strAnother.charAt(i);
		}
		return strReturn;
	}

	public void freshBuffer() {
		// A new zeroed buffer gives the fixed-width fields their zero padding.
		byMsg = new byte[MAX_MESSAGE];
		nCount = 0;
	}

	public byte[] intToByteArray(int nLen) {
		byte[] bytes = new byte[4];
		// Low byte first: 0x01020304 becomes {0x04, 0x03, 0x02, 0x01}.
		bytes[0] = (byte) (nLen >> 0);
		bytes[1] = (byte) (nLen >> 8);
		bytes[2] = (byte) (nLen >> 16);
		bytes[3] = (byte) (nLen >> 24);
		return bytes;
	}
}
