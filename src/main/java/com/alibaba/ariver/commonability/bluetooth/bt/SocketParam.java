/*
 * Carries the settings for opening a Bluetooth socket: type, channel or port, UUID, name, timeout,
 * and the auth and encrypt flags. Values are collected in the nested Builder, which comes from
 * Builder.create(). build() then copies them field by field into a new SocketParam. The
 * constructor is private, so build() is the only way to make one.
 */
package com.alibaba.ariver.commonability.bluetooth.bt;

import android.bluetooth.BluetoothSocket;
import android.text.TextUtils;

import java.util.UUID;

public class SocketParam {
    public int type;

    public int fd;

    public int timeout;

    public boolean auth;

    public boolean encrypt;

    public int port;

    public String name;

    public UUID uuid;

    @Deprecated
    private SocketParam(Builder builder) {
        type = builder._type;
        fd = builder._fd;
        auth = builder._auth;
        encrypt = builder._encrypt;
        port = builder._port;
        name = builder._name;
        uuid = builder._uuid;
        timeout = builder._timeout;
    }

    public static class Builder {

        private int _type;

        /**
         * fd and port both start at -1, auth and encrypt at false, and timeout at 0 until a setter
         * changes them.
         */
        private int _fd = -1;

        private boolean _auth = false;

        private boolean _encrypt = false;

        private int _port = -1;

        private String _name;

        private int _timeout;

        private UUID _uuid;

        @Deprecated
        private Builder() {
        }

        public static Builder create() {
            return new Builder();
        }

        public SocketParam build() {
            return new SocketParam(this);
        }

        public Builder setAuth(boolean auth) {
            this._auth = auth;
            return this;
        }

        public Builder setEncrypt(boolean encrypt) {
            this._encrypt = encrypt;
            return this;
        }

        public Builder setName(String name) {
            this._name = name;
            return this;
        }

        public Builder setPortOrChannel(int portOrChannel) {
            this._port = portOrChannel;
            return this;
        }

        /**
         * The value is stored unchecked, so zero or a negative number passes through as given.
         */
        public Builder setTimeout(int timeout) {
            this._timeout = timeout;
            return this;
        }

        public Builder setType(String type) {
            // A type other than the three names below leaves _type unchanged, which is 0 if it was
            // never set; a null type makes the String switch throw NullPointerException.
            switch (type) {
                case "rfcomm":
                    this._type = BluetoothSocket.TYPE_RFCOMM;
                    break;
                case "l2cap":
                    // l2cap is mapped to the rfcomm type
                    this._type = BluetoothSocket.TYPE_RFCOMM;
                    break;
                case "sco":
                    this._type = BluetoothSocket.TYPE_SCO;
                    break;
            }
            return this;
        }

        public Builder setUUID(String uuid) {
            // Null or empty input keeps the current UUID, which is null by default; a malformed
            // string makes UUID.fromString throw IllegalArgumentException.
            if (TextUtils.isEmpty(uuid)) {
                return this;
            }
            this._uuid = UUID.fromString(uuid);
            return this;
        }
    }
}
