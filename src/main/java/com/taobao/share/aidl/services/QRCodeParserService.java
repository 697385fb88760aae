/*
 * Answers remote isQRCode queries by running a new QRCodeParser over the caller's byte array,
 * offset and stride on each call.
 */
package com.taobao.share.aidl.services;

import android.os.RemoteException;

import com.taobao.android.service.AidlService;
import com.taobao.share.aidl.IQRCodeParser;
import com.taobao.share.watermark.QRCodeParser;

public class QRCodeParserService extends AidlService<IQRCodeParser, QRCodeParserService.QRCodeParserBinder> {

    public class QRCodeParserBinder extends IQRCodeParser.Stub {

        @Override
        public boolean isQRCode(byte[] ary, int offset, int stride) throws RemoteException {
            // Only a parse result of exactly 1 counts as a QR code; any other value gives false.
            return new QRCodeParser().parse(ary, offset, stride) == 1;
        }
    }
}
