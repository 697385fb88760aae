/*
 * Holds one EXIF tag value and groups the code values that tags may take into constant interfaces,
 * so callers can use names instead of raw numbers. Equality and hashing look only at the stored
 * value. Both unwrap long[], Rational[] and byte[] values, so arrays with the same contents match.
 * A static block fills a table of byte sizes per format once, when the class loads.
 */
package com.alibaba.android.pixel.exif;

import android.util.SparseArray;

import java.text.SimpleDateFormat;
import java.util.Arrays;

public class ExifTag {
    /**
     * Indexed by format code 0 to 10. The static block sets sizes for eight of these codes, and
     * codes it leaves unset (0, 6, 8) read as 0.
     */
    private static final int[] bytesPerFormat = new int[11];
    /**
     * In SimpleDateFormat, kk is the hour field counted 1 to 24, so a midnight time formats with
     * hour 24 rather than 00.
     */
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy:MM:dd kk:mm:ss");
    private static volatile SparseArray<Integer> typeCache = null;
    private static volatile SparseArray<Integer> ifdCache = null;
    /**
     * The only instance state. equals and hashCode read nothing else, and its runtime type decides
     * which comparison they use.
     */
    private Object value;

    public interface Orientation {
        short TOP_LEFT = 1;
        short TOP_RIGHT = 2;
        short BOTTOM_LEFT = 3;
        short BOTTOM_RIGHT = 4;
        short LEFT_TOP = 5;
        short RIGHT_TOP = 6;
        short LEFT_BOTTOM = 7;
        short RIGHT_BOTTOM = 8;
    }

    public interface YCbCrPositioning {
        short CENTERED = 1;
        short CO_SITED = 2;
    }

    public interface Compression {
        short UNCOMPRESSION = 1;
        short JPEG = 6;

    }

    public interface ResolutionUnit {
        short INCHES = 2;
        short CENTIMETERS = 3;
    }

    public interface PhotometricInterpretation {
        short RGB = 2;
        short YCBCR = 6;
    }

    public interface PlanarConfiguration {
        short CHUNKY = 1;
        short PLANAR = 2;
    }

    public interface ExposureProgram {
        short NOT_DEFINED = 0;
        short MANUAL = 1;
        short NORMAL_PROGRAM = 2;
        short APERTURE_PRIORITY = 3;
        short SHUTTER_PRIORITY = 4;
        short CREATIVE_PROGRAM = 5;
        short ACTION_PROGRAM = 6;
        short PROTRAIT_MODE = 7;
        short LANDSCAPE_MODE = 8;
    }

    public interface MeteringMode {
        short UNKNOWN = 0;
        short AVERAGE = 1;
        short CENTER_WEIGHTED_AVERAGE = 2;
        short SPOT = 3;
        short MULTISPOT = 4;
        short PATTERN = 5;
        short PARTAIL = 6;
        short OTHER = 255;
    }

    public interface Flash {
        /**
         * The groups below use separate bits (fired 0x1, return within 0x6, mode within 0x18,
         * function 0x20, red-eye 0x40). One value from each group can therefore be OR-ed into a
         * single flash value, e.g. FIRED | MODE_AUTO_MODE | RED_EYE_REDUCTION_SUPPORT = 0x1 | 0x18
         * | 0x40 = 0x59.
         */
        short FIRED = 1;
        /**
         * Zero, like each group's first member, so it adds no bits when OR-ed. Test firing with
         * value & FIRED instead of comparing the whole value.
         */
        short DID_NOT_FIRED = 0;
        // Strobe return light detection function
        short RETURN_NO_STROBE_RETURN_DETECTION_FUNCTION = 0;
        short RETURN_STROBE_RETURN_LIGHT_NOT_DETECTED = 4;
        short RETURN_STROBE_RETURN_LIGHT_DETECTED = 6;
        // Flash mode
        short MODE_UNKNOWN = 0x0;
        short MODE_COMPULSORY_FLASH_FIRING = 0x8;
        short MODE_COMPULSORY_FLASH_SUPPRESSION = 0x10;
        short MODE_AUTO_MODE = 0x18;
        // Flash function
        short FUNCTION_PRESENT = 0x0;
        short FUNCTION_NO_FUNCTION = 0x20;
        // Red-eye reduction
        short RED_EYE_REDUCTION_NO_OR_UNKNOWN = 0x0;
        short RED_EYE_REDUCTION_SUPPORT = 0x40;
    }

    public interface ColorSpace {
        short SRGB = 1;
        /**
         * As a short, -1 has all 16 bits set, which reads as 0xFFFF when taken as unsigned.
         */
        short UNCALIBRATED = -1;
    }

    public interface ExposureMode {
        short AUTO_EXPOSURE = 0;
        short MANUAL_EXPOSURE = 1;
        short AUTO_BRACKET = 2;
    }

    public interface WhiteBalance {
        short AUTO = 0;
        short MANUAL = 1;
    }

    public interface SceneCapture {
        short STANDARD = 0;
        short LANDSCAPE = 1;
        short PROTRAIT = 2;
        short NIGHT_SCENE = 3;
    }

    public interface ComponentsConfiguration {
        short NOT_EXIST = 0;
        short Y = 1;
        short CB = 2;
        short CR = 3;
        short R = 4;
        short G = 5;
        short B = 6;
    }

    public interface LightSource {
        short UNKNOWN = 0;
        short DAYLIGHT = 1;
        short FLUORESCENT = 2;
        short TUNGSTEN = 3;
        short FLASH = 4;
        short FINE_WEATHER = 9;
        short CLOUDY_WEATHER = 10;
        short SHADE = 11;
        short DAYLIGHT_FLUORESCENT = 12;
        short DAY_WHITE_FLUORESCENT = 13;
        short COOL_WHITE_FLUORESCENT = 14;
        short WHITE_FLUORESCENT = 15;
        short STANDARD_LIGHT_A = 17;
        short STANDARD_LIGHT_B = 18;
        short STANDARD_LIGHT_C = 19;
        short D55 = 20;
        short D65 = 21;
        short D75 = 22;
        short D50 = 23;
        short ISO_STUDIO_TUNGSTEN = 24;
        short OTHER = 255;
    }

    public interface SensingMethod {
        short NOT_DEFINED = 1;
        short ONE_CHIP_COLOR = 2;
        short TWO_CHIP_COLOR = 3;
        short THREE_CHIP_COLOR = 4;
        short COLOR_SEQUENTIAL_AREA = 5;
        short TRILINEAR = 7;
        short COLOR_SEQUENTIAL_LINEAR = 8;
    }

    public interface FileSource {
        short DSC = 3;
    }

    public interface SceneType {
        short DIRECT_PHOTOGRAPHED = 1;
    }

    public interface GainControl {
        short NONE = 0;
        short LOW_UP = 1;
        short HIGH_UP = 2;
        short LOW_DOWN = 3;
        short HIGH_DOWN = 4;
    }

    public interface Contrast {
        short NORMAL = 0;
        short SOFT = 1;
        short HARD = 2;
    }

    public interface Saturation {
        short NORMAL = 0;
        short LOW = 1;
        short HIGH = 2;
    }

    public interface Sharpness {
        short NORMAL = 0;
        short SOFT = 1;
        short HARD = 2;
    }

    public interface SubjectDistance {
        short UNKNOWN = 0;
        short MACRO = 1;
        short CLOSE_VIEW = 2;
        short DISTANT_VIEW = 3;
    }

    public interface GpsLatitudeRef {
        /**
         * GPS reference values here are one-character strings, not short codes, so compare them
         * with equals rather than ==.
         */
        String NORTH = "N";
        String SOUTH = "S";
    }

    public interface GpsLongitudeRef {
        String EAST = "E";
        String WEST = "W";
    }

    public interface GpsAltitudeRef {
        short SEA_LEVEL = 0;
        /**
         * 1 marks an altitude below sea level and 0 one at or above it.
         */
        short SEA_LEVEL_NEGATIVE = 1;
    }

    public interface GpsStatus {
        String IN_PROGRESS = "A";
        String INTEROPERABILITY = "V";
    }

    public interface GpsMeasureMode {
        String MODE_2_DIMENSIONAL = "2";
        String MODE_3_DIMENSIONAL = "3";
    }

    public interface GpsSpeedRef {
        String KILOMETERS = "K";
        String MILES = "M";
        String KNOTS = "N";
    }

    public interface GpsTrackRef {
        String TRUE_DIRECTION = "T";
        String MAGNETIC_DIRECTION = "M";
    }

    public interface GpsDifferential {
        short WITHOUT_DIFFERENTIAL_CORRECTION = 0;
        short DIFFERENTIAL_CORRECTION_APPLIED = 1;
    }

    @Override
    public boolean equals(Object obj) {
        // Arrays need Arrays.equals because an array's own equals is identity. Each array branch
        // first checks that the other value has the same array type, so a long[] never equals a
        // Rational[] or null, and the casts that follow cannot fail.
        if (obj instanceof ExifTag) {
            ExifTag another = (ExifTag) obj;
            if (value != null) {
                if (value instanceof long[]) {
                    if (!(another.value instanceof long[])) {
                        return false;
                    }
                    return Arrays.equals((long[]) value, (long[]) another.value);
                }
                if (value instanceof Rational[]) {
                    if (!(another.value instanceof Rational[])) {
                        return false;
                    }
                    // Compares element by element through Rational.equals, so {1/2} equals another
                    // {1/2} but not {2/4}.
                    return Arrays.equals((Rational[]) value, (Rational[]) another.value);
                }
                if (value instanceof byte[]) {
                    if (!(another.value instanceof byte[])) {
                        return false;
                    }
                    return Arrays.equals((byte[]) value, (byte[]) another.value);
                }
                // Any other type, including array types not listed above, falls to its own equals.
                // For an array that means reference identity; boxed numbers and strings compare by
                // content.
                return value.equals(another.value);
            } else {
                // A tag with a null value equals only another tag whose value is also null.
                return another.value == null;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Follows the same branches as equals, so equal tags get equal hashes: content hashes for
        // the three array types, the value's own hash otherwise.
        if (value instanceof long[]) {
            return Arrays.hashCode((long[]) value);
        }
        if (value instanceof Rational[]) {
            return Arrays.hashCode((Rational[]) value);
        }
        if (value instanceof byte[]) {
            return Arrays.hashCode((byte[]) value);
        }
        // A null value hashes to 0, in line with equals treating two null values as equal.
        return value != null ? value.hashCode() : 0;
    }

    static {
        // Runs once at class load. Entries not assigned here keep the 0 they got when the array
        // was created.
        bytesPerFormat[1] = 1;
        bytesPerFormat[2] = 1;
        bytesPerFormat[3] = 2;
        bytesPerFormat[4] = 4;
        bytesPerFormat[5] = 8;
        bytesPerFormat[7] = 1;
        bytesPerFormat[9] = 4;
        bytesPerFormat[10] = 8;
    }
}
