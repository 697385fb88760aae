/*
 * Defines the protobuf nano header message, with string and int fields numbered 1 to 12 and a
 * nested Config holding two retry ints under field 11. The writer and c() both skip empty strings,
 * zero ints and a null config, and they must stay in step. mergeFrom maps each tag back to its
 * field until a zero tag or a false return from WireFormatNano.a ends the loop. The constructor
 * calls clear(), so absent fields read back as empty strings, zero or a null config.
 */
package com.taobao.powermsg.common.protocol.header.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface HeaderV1 {
    public static final class Header extends MessageNano {
        public String traceId;
        public int version;
        public int type;
        public String source;
        public String target;
        public String appKey;
        public int flag;
        public String token;
        public String sender;
        public int priority;
        public Config config;
        public int ttl;

        public Header() {
            clear();
        }

        @Override
        public MessageNano a(CodedInputByteBufferNano input) throws IOException {
            return mergeFrom(input);
        }

        /**
         * Strings are reset to empty rather than null because the writer and c() call equals on
         * them. Setting any string field to null makes both throw NullPointerException.
         */
        public Header clear() {
            traceId = "";
            version = 0;
            type = 0;
            source = "";
            target = "";
            appKey = "";
            flag = 0;
            token = "";
            sender = "";
            priority = 0;
            // A null config means field 11 is not written at all.
            config = null;
            ttl = 0;
            a = -1;
            return this;
        }

        @Override
        public void a(final CodedOutputByteBufferNano output) throws IOException {
            // Fields go out in order 1 to 12, ending with the superclass write. A zero int such as
            // version 0 is omitted, so readers see it only through the clear() default.
            if (!traceId.equals("")) {
                output.a(1, traceId);
            }
            if (version != 0) {
                output.a(2, version);
            }
            if (type != 0) {
                output.a(3, type);
            }
            if (!source.equals("")) {
                output.a(4, source);
            }
            if (!target.equals("")) {
                output.a(5, target);
            }
            if (!appKey.equals("")) {
                output.a(6, appKey);
            }
            if (flag != 0) {
                output.a(7, flag);
            }
            if (!token.equals("")) {
                output.a(8, token);
            }
            if (!sender.equals("")) {
                output.a(9, sender);
            }
            if (priority != 0) {
                output.a(10, priority);
            }
            // A non-null Config goes to the output under field 11 even if both its ints are zero,
            // because only null is checked here.
            if (config != null) {
                output.b(11, config);
            }
            if (ttl != 0) {
                output.a(12, ttl);
            }
            super.a(output);
        }

        @Override
        protected int c() {
            // Each term matches one writer branch with the same condition and field number, so a
            // field added to one method must be added to the other.
            int size = super.c();
            if (!traceId.equals("")) {
                size += CodedOutputByteBufferNano.b(1, traceId);
            }
            if (version != 0) {
                size += CodedOutputByteBufferNano.g(2, version);
            }
            if (type != 0) {
                size += CodedOutputByteBufferNano.g(3, type);
            }
            if (!source.equals("")) {
                size += CodedOutputByteBufferNano.b(4, source);
            }
            if (!target.equals("")) {
                size += CodedOutputByteBufferNano.b(5, target);
            }
            if (!appKey.equals("")) {
                size += CodedOutputByteBufferNano.b(6, appKey);
            }
            if (flag != 0) {
                size += CodedOutputByteBufferNano.g(7, flag);
            }
            if (!token.equals("")) {
                size += CodedOutputByteBufferNano.b(8, token);
            }
            if (!sender.equals("")) {
                size += CodedOutputByteBufferNano.b(9, sender);
            }
            if (priority != 0) {
                size += CodedOutputByteBufferNano.g(10, priority);
            }
            if (config != null) {
                size += CodedOutputByteBufferNano.d(11, config);
            }
            if (ttl != 0) {
                size += CodedOutputByteBufferNano.g(12, ttl);
            }
            return size;
        }

        /**
         * Only fields found in the input are assigned; the others keep their current values.
         */
        public Header mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tags are the field number times 8 plus the wire type. Strings and config use
                // type 2 (10 = 1*8+2, 90 = 11*8+2) and ints use type 0 (16 = 2*8, 96 = 12*8). Tag
                // 0 ends parsing.
                final int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        traceId = input.k();
                        continue;
                    }
                    case 16: {
                        version = input.g();
                        continue;
                    }
                    case 24: {
                        type = input.g();
                        continue;
                    }
                    case 34: {
                        source = input.k();
                        continue;
                    }
                    case 42: {
                        target = input.k();
                        continue;
                    }
                    case 50: {
                        appKey = input.k();
                        continue;
                    }
                    case 56: {
                        flag = input.g();
                        continue;
                    }
                    case 66: {
                        token = input.k();
                        continue;
                    }
                    case 74: {
                        sender = input.k();
                        continue;
                    }
                    case 80: {
                        priority = input.g();
                        continue;
                    }
                    case 90: {
                        // Only creates a Config when none exists, so an instance already attached
                        // is passed to input.a as is.
                        if (config == null) {
                            config = new Config();
                        }
                        input.a(config);
                        continue;
                    }
                    case 96: {
                        ttl = input.g();
                        continue;
                    }
                    default: {
                        // False stops parsing with the fields read so far; true moves on to the
                        // next tag.
                        if (!WireFormatNano.a(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        /**
         * Wraps a fresh Header and the bytes in one MessageNano.a call, so a parse starts from
         * clear() defaults. Bad data surfaces as InvalidProtocolBufferNanoException.
         */
        public static Header parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.a(new Header(), data);
        }

        /**
         * Holds retryCount as field 1 and retryInterval as field 2. Zero values are omitted and
         * read back as 0.
         */
        public static final class Config extends MessageNano {
            public int retryCount;
            public int retryInterval;

            public Config() {
                clear();
            }

            @Override
            public MessageNano a(CodedInputByteBufferNano input) throws IOException {
                return mergeFrom(input);
            }

            /**
             * Resets both counts to zero. mergeFrom does not call it, so reusing an instance needs
             * an explicit call.
             */
            public Config clear() {
                retryCount = 0;
                retryInterval = 0;
                a = -1;
                return this;
            }

            @Override
            public void a(final CodedOutputByteBufferNano output) throws IOException {
                if (retryCount != 0) {
                    output.a(1, retryCount);
                }
                if (retryInterval != 0) {
                    output.a(2, retryInterval);
                }
                super.a(output);
            }

            @Override
            protected int c() {
                int size = super.c();
                if (retryCount != 0) {
                    size += CodedOutputByteBufferNano.g(1, retryCount);
                }
                if (retryInterval != 0) {
                    size += CodedOutputByteBufferNano.g(2, retryInterval);
                }
                return size;
            }

            public Config mergeFrom(final CodedInputByteBufferNano input) throws IOException {
                while (true) {
                    // Tag 8 is field 1 (1*8+0) and 16 is field 2 (2*8+0), both varints; tag 0 ends
                    // the loop.
                    final int tag = input.a();
                    switch (tag) {
                        case 0:
                            return this;
                        case 8: {
                            retryCount = input.g();
                            continue;
                        }
                        case 16: {
                            retryInterval = input.g();
                            continue;
                        }
                        default: {
                            if (!WireFormatNano.a(input, tag)) {
                                return this;
                            }
                            continue;
                        }
                    }
                }
            }
        }
    }
}
