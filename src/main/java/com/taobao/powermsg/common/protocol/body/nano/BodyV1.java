/*
 * Defines three protobuf nano messages: Command, Count and Monitor. Each writes only its
 * non-default fields under fixed field numbers and sums a matching total in c() under the same
 * conditions. Each reads fields back in mergeFrom, looping over tags until a zero tag or a false
 * return from WireFormatNano.a. The Command and Monitor constructors call clear(), so fresh
 * instances start at zero, empty strings and a null map. Count has neither, so its map starts
 * null.
 */
package com.taobao.powermsg.common.protocol.body.nano;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MapFactories;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;
import java.util.Map;

public interface BodyV1 {
    /**
     * Zero ints and a null map count as absent, so a reader cannot tell an explicit zero from an
     * omitted field.
     */
    public static final class Command extends MessageNano {
        public int type;
        public int level;
        public int count;
        public int timeout;
        public Map<String, String> extras;

        public Command() {
            clear();
        }

        @Override
        public MessageNano a(CodedInputByteBufferNano input) throws IOException {
            return mergeFrom(input);
        }

        /**
         * mergeFrom only overwrites fields found in the input, so call this before reusing an
         * instance for another message.
         */
        public Command clear() {
            type = 0;
            level = 0;
            count = 0;
            timeout = 0;
            // Resetting extras to null means a reused instance writes no map until one is
            // assigned.
            extras = null;
            a = -1;
            return this;
        }

        @Override
        public void a(final CodedOutputByteBufferNano output) throws IOException {
            // Field numbers are type 2, level 3, count 4, timeout 5 and extras 6. A null extras
            // map is skipped, but an empty one is still passed on.
            if (type != 0) {
                output.a(2, type);
            }
            if (level != 0) {
                output.a(3, level);
            }
            if (count != 0) {
                output.a(4, count);
            }
            if (timeout != 0) {
                output.a(5, timeout);
            }
            if (this.extras != null) {
                InternalNano.a(output, this.extras, 6, 9, 9);
            }
            super.a(output);
        }

        @Override
        protected int c() {
            // Adds one term per field under exactly the writer's conditions and field numbers, so
            // change both methods together or they will disagree.
            int size = super.c();
            if (type != 0) {
                size += CodedOutputByteBufferNano.g(2, type);
            }
            if (level != 0) {
                size += CodedOutputByteBufferNano.g(3, level);
            }
            if (count != 0) {
                size += CodedOutputByteBufferNano.g(4, count);
            }
            if (timeout != 0) {
                size += CodedOutputByteBufferNano.g(5, timeout);
            }
            if (extras != null) {
                size += InternalNano.a(extras, 6, 9, 9);
            }
            return size;
        }

        public Command mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            final MapFactories.MapFactory extrasFactory = MapFactories.a();
            while (true) {
                // A tag is the field number times 8 plus the wire type, so 16 is field 2 as a
                // varint (2*8+0) and 50 is field 6 length-delimited (6*8+2). Tag 0 ends parsing.
                final int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 16: {
                        type = input.g();
                        continue;
                    }
                    case 24: {
                        level = input.g();
                        continue;
                    }
                    case 32: {
                        count = input.g();
                        continue;
                    }
                    case 40: {
                        timeout = input.g();
                        continue;
                    }
                    case 50: {
                        // The current map goes in, and the call's result replaces it.
                        extras =
                                InternalNano.a(input, extras, extrasFactory, 9, 9, null,
                                        10, 18);
                        continue;
                    }
                    default: {
                        // A false result stops parsing and returns the fields read so far; true
                        // moves on to the next tag.
                        if (!WireFormatNano.a(input, tag)) {
                            return this;
                        }
                        continue;
                    }
                }
            }
        }

        /**
         * Wraps a fresh Command and the bytes in one MessageNano.a call; bad data surfaces as
         * InvalidProtocolBufferNanoException.
         */
        public static Command parseFrom(final byte[] data)
                throws InvalidProtocolBufferNanoException {
            return MessageNano.a(new Command(), data);
        }
    }

    /**
     * Tag 10 below is field 1 length-delimited (1*8+2), the only field read. A null map is neither
     * written nor counted.
     */
    public static final class Count extends MessageNano {
        public Map<String, Double> values;

        @Override
        public MessageNano a(CodedInputByteBufferNano input) throws IOException {
            return mergeFrom(input);
        }

        @Override
        public void a(final CodedOutputByteBufferNano output) throws IOException {
            if (this.values != null) {
                InternalNano.a(output, this.values, 1, 9, 1);
            }
            super.a(output);
        }

        @Override
        protected int c() {
            int size = super.c();
            if (this.values != null) {
                size += InternalNano.a(this.values, 1, 9, 1);
            }
            return size;
        }

        public Count mergeFrom(final CodedInputByteBufferNano input) throws IOException {
            final MapFactories.MapFactory valuesFactory = MapFactories.a();
            while (true) {
                final int tag = input.a();
                switch (tag) {
                    case 0:
                        return this;
                    case 10: {
                        values =
                                InternalNano.a(input, values, valuesFactory, 9, 1, null, 10, 17);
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

    /**
     * Empty strings count as absent and are not written.
     */
    public final static class Monitor extends MessageNano {
        public String name;
        public String value;

        public Monitor() {
            clear();
        }

        @Override
        public MessageNano a(CodedInputByteBufferNano input) throws IOException {
            return mergeFrom(input);
        }

        public Monitor clear() {
            name = "";
            value = "";
            a = -1;
            return this;
        }

        @Override
        public void a(CodedOutputByteBufferNano output) throws IOException {
            // name and value must be non-null, since equals is called on them; clear() sets empty
            // strings, not null.
            if (!name.equals("")) {
                output.a(1, name);
            }
            if (!value.equals("")) {
                output.a(2, value);
            }
            super.a(output);
        }

        @Override
        protected int c() {
            int size = super.c();
            if (!name.equals("")) {
                size += CodedOutputByteBufferNano.b(1, name);
            }
            if (!value.equals("")) {
                size += CodedOutputByteBufferNano.b(2, value);
            }
            return size;
        }

        public Monitor mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // Tag 10 is field 1 and 18 is field 2 (2*8+2), both length-delimited. break leaves
                // the switch, and the loop reads the next tag.
                int tag = input.a();
                if (tag != 0) {
                    switch (tag) {
                        case 10:
                            name = input.k();
                            break;
                        case 18:
                            value = input.k();
                            break;
                        default:
                            if (WireFormatNano.a(input, tag)) {
                                break;
                            } else {
                                return this;
                            }
                    }
                } else {
                    return this;
                }
            }
        }
    }
}
