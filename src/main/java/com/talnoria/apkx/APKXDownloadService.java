package com.talnoria.apkx;

/**
 * Apkx 백그라운드 서비스
 */
public class APKXDownloadService extends DownloadService {

	@Override
	public String getPublicKey() {
		return "YOUR_BASE64_LICENSE_PUBLIC_KEY";
	}

	@Override
	public byte[] getSALT() {
		// Replace with your own salt bytes
		return new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	}
	
    /**
     * Returned as a bare class name, with no package prefix.
     */
    @Override
    public String getAlarmReceiverClassName() {
        return "APKXDownloadAlarmReceiver";
    }
}
