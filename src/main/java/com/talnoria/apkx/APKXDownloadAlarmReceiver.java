/*
 * Receiver subclass whose one override returns APKXDownloadService as its download service class.
 */
package com.talnoria.apkx;

public class APKXDownloadAlarmReceiver extends DownloadAlarmReceiver {
    @Override
    public Class getDownloadServiceClass() {
        return APKXDownloadService.class;
    }
}
