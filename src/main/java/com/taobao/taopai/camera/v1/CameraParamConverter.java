/*
 * Converts Android Camera1 `Parameters` data into int arrays and int codes, and turns some codes
 * back into parameter strings. Lists of mode names go through `parseModes`. It looks each name up
 * in a pair of parallel name/value tables with `indexOfString` and packs the matched codes with
 * `toIntArray`, dropping names it does not know. Single lookups go through `lookupValue`, which
 * returns a fallback on a miss. Null or empty input mostly returns the shared zero-length
 * constants, and the only state is static final tables.
 */
package com.taobao.taopai.camera.v1;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.taobao.taopai.logging.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

class CameraParamConverter
{
    /**
     * Any exception from reading or unboxing the format list is swallowed and becomes an empty
     * array, so callers never see a throw from here.
     */
    static int[] getPictureFormats( final Camera.Parameters params )
    {
        try {
            return toIntArray( params.getSupportedPictureFormats() );
        }
        catch ( final Exception ex ) {
        }
        return EMPTY_INT_ARRAY;
    }

    static int[] getPreviewFormats( final Camera.Parameters params )
    {
        try {
            return toIntArray( params.getSupportedPreviewFormats() );
        }
        catch ( final Exception ex ) {
        }
        return EMPTY_INT_ARRAY;
    }

    @NonNull
    static int[] parseFlashModes( final List<String> supportedModes )
    {
        // Names pair with codes by position, so "torch" is at index 1 and gives 0x2; no name here
        // maps to 0x1.
        return parseModes( supportedModes,
                new String[] { "off", "torch", "on", "auto", "red-eye" },
                new int[] { 0x0, 0x2, 0x3, 0x4, 0x5 });
    }

    @NonNull
    static int[] parseFocusModes( final List<String> supportedModes )
    {
        // Shares its tables with `focusModeToInt`, so one edit to
        // `focusModeNames`/`focusModeValues` changes both directions.
        return parseModes( supportedModes, focusModeNames, focusModeValues );
    }

    @NonNull
    static int[] parseSceneModes( final List<String> supportedModes )
    {
        // Output follows the device's list order, not this table's order: ["night","auto","foo"]
        // gives [0x5, 0x0], and "foo" is dropped.
        return parseModes( supportedModes,
                new String[] {
                        "auto",
                        "action",
                        "barcode",
                        "beach",
                        "candlelight",
                        "fireworks",
                        "hdr",
                        "landscape",
                        "night",
                        "night-portrait",
                        "party",
                        "portrait",
                        "snow",
                        "sports",
                        "steadyphoto",
                        "sunset",
                        "theatre" },
                new int[] {
                        0x0,
                        0x2,
                        0x10,
                        0x8,
                        0xF,
                        0xC,
                        0x12,
                        0x4,
                        0x5,
                        0x6,
                        0xE,
                        0x3,
                        0x9,
                        0xD,
                        0xB,
                        0xA,
                        0x7 });
    }

    @NonNull
    static int[] parseWhiteBalanceModes( final List<String> supportedModes )
    {
        // Both arrays must stay the same length and aligned index for index, because `parseModes`
        // reads values by the index found in names.
        return parseModes( supportedModes,
                new String[] {
                        Parameters.WHITE_BALANCE_AUTO,
                        Parameters.WHITE_BALANCE_CLOUDY_DAYLIGHT,
                        Parameters.WHITE_BALANCE_DAYLIGHT,
                        Parameters.WHITE_BALANCE_FLUORESCENT,
                        Parameters.WHITE_BALANCE_INCANDESCENT,
                        Parameters.WHITE_BALANCE_SHADE,
                        Parameters.WHITE_BALANCE_TWILIGHT,
                        Parameters.WHITE_BALANCE_WARM_FLUORESCENT },
                new int[] {
                        0x1,
                        0x6,
                        0x5,
                        0x3,
                        0x2,
                        0x8,
                        0x7,
                        0x4 });
    }

    @NonNull
    static int[] toIntArray( final @Nullable List<Integer> list )
    {
        // Returns the shared zero-length constant instead of allocating.
        if ( null == list || list.isEmpty() ) {
            return EMPTY_INT_ARRAY;
        }

        final int[] array = new int[ list.size() ];

        for ( int i = 0; i < array.length; ++i ) {
            // Unboxing throws `NullPointerException` if the list holds a null element.
            array[ i ] = list.get( i );
        }

        return array;
    }

    @NonNull
    static int[][] toIntArrayArray( final @Nullable List<int[]> list )
    {
        if ( null == list || list.isEmpty() ) {
            return EMPTY_INT_ARRAY_ARRAY;
        }

        // The list is non-empty here, so `toArray` with the zero-length template always allocates
        // a fresh array of the list's size.
        return list.toArray( EMPTY_INT_ARRAY_ARRAY );
    }

    /**
     * Produces one {width, height} pair per non-null size, in list order; null entries are logged
     * and skipped.
     */
    static int[][] toSizeArray( final List<Camera.Size> list )
    {
        if ( null == list ) {
            return EMPTY_INT_ARRAY_ARRAY;
        }

        final List<int[]> sizes = new ArrayList<int[]>();

        final int listSize = list.size();

        for ( int i = 0; i < listSize; ++i ) {
            final Camera.Size src = list.get( i );
            if ( null == src ) {
                Log.error( "CameraCompat1", "size is null" );
                continue;
            }

            // duplicates are only logged, they are still added
            final Iterator<int[]> it = sizes.iterator();
            while ( it.hasNext() ) {
                final int[] dst = it.next();
                if ( dst[ 0 ] == src.width && dst[ 1 ] == src.height ) {
                    Log.error( "CameraCompat1", "found duplicated size " + src.width + "," + src.height );
                }
            }

            final int[] dst = new int[] {
                    src.width,
                    src.height,
            };

            sizes.add( dst );
        }

        // An empty but non-null list reaches this line and yields a new zero-length array, not
        // `EMPTY_INT_ARRAY_ARRAY`.
        return sizes.toArray( new int[0][] );
    }

    @NonNull
    static int[] parseAntibandingModes( final @Nullable List<String> supportedModes )
    {
        return parseModes( supportedModes, antibandingModes, antibandingValues );
    }

    @NonNull
    static int[] parseModes(
        final @Nullable List<String> supportedModes,
        final @NonNull String[] modeNames,
        final @NonNull int[] modeValues )
    {
        // `modeNames` and `modeValues` must be parallel; a name at index i always yields
        // `modeValues[i]`.
        if ( null == supportedModes || supportedModes.isEmpty() ) {
            return EMPTY_INT_ARRAY;
        }

        final ArrayList<Integer> list = new ArrayList<Integer>();

        for ( String supportedMode : supportedModes ) {
            // A null entry never equals a table name, so it gets -1 and is dropped. A mode listed
            // twice yields its code twice.
            final int index = indexOfString( modeNames, supportedMode );
            if ( index >= 0 ) {
                list.add( modeValues[ index ] );
            }
        }

        return toIntArray( list );
    }

    /**
     * Returns the matching element of `sizes` itself when width and height match, otherwise a new
     * pair: 1280x720 absent from `sizes` gives {1280, 720}. Each candidate needs at least two
     * elements.
     */
    static int[] findMatchingSize( final Camera.Size size, final int[][] sizes )
    {
        for ( final int[] candiate : sizes ) {
            if ( size.width == candiate[ 0 ] && size.height == candiate[ 1 ] ) {
                return candiate;
            }
        }

        return new int[] {
                size.width,
                size.height,
        };
    }

    /**
     * `Arrays.equals` compares length and every element, so {640, 480} does not match {640, 480,
     * 0}. Returns the stored instance, or null when nothing matches.
     */
    static int[] findArray( final int[][] array, final int[] findme )
    {
        for ( int[] i : array ) {
            if ( Arrays.equals( i, findme ) ) {
                return i;
            }
        }

        return null;
    }

    final static int[] EMPTY_INT_ARRAY = new int[ 0 ];

    final static int[][] EMPTY_INT_ARRAY_ARRAY = new int[ 0 ][];

    /**
     * Inverse of the `focusModeNames`/`focusModeValues` pairing; 0x3 gives continuous-video, as in
     * the table. Any code outside 0x1 to 0x5 returns null.
     */
    static String focusModeName( final int value )
    {
        switch ( value ) {
        case 0x1:
            return Parameters.FOCUS_MODE_AUTO;
        case 0x2:
            return Parameters.FOCUS_MODE_MACRO;
        case 0x3:
            return Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
        case 0x4:
            return Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
        case 0x5:
            return Parameters.FOCUS_MODE_EDOF;
        }

        return null;
    }

    /**
     * Swaps 0 and 1; any other input, such as -1 or 7, maps to 1.
     */
    static int flipBinary( final int previous )
    {
        switch ( previous ) {
        case 0:
            return 1;
        case 1:
            return 0;
        default:
            return 1;
        }
    }

    /**
     * Returns the first match, or -1 when nothing matches, including when `stringToMatch` is null.
     * A null element in `array` would throw.
     */
    static int indexOfString( final String[] array, final String stringToMatch )
    {
        for ( int i = 0; i < array.length; ++i ) {
            if ( array[ i ].equals( stringToMatch ) ) {
                return i;
            }
        }

        return -1;
    }

    static int focusModeToInt( final String value )
    {
        // 0 is not among `focusModeValues`, so a 0 result always means the name was not
        // recognised.
        return lookupValue( focusModeNames, focusModeValues, value, 0 );
    }

    static int lookupValue( final String[] array, final int[] values, final String value, final int fallback )
    {
        final int index = indexOfString( array, value );
        // Example: "50hz" sits at index 2 of `antibandingModes`, so this returns
        // `antibandingValues[2]`, which is 1.
        return index >= 0 ? values[ index ] : fallback;
    }

    static int antibandingToInt( final String value )
    {
        // Unrecognised names return 0, the same code as the off entry, so the two cannot be told
        // apart from the result.
        return lookupValue( antibandingModes, antibandingValues, value, 0 );
    }

    /**
     * Order must match `focusModeValues` entry by entry.
     */
    private final static String[] focusModeNames = {
            Parameters.FOCUS_MODE_AUTO,
            Parameters.FOCUS_MODE_EDOF,
            Parameters.FOCUS_MODE_CONTINUOUS_PICTURE,
            Parameters.FOCUS_MODE_CONTINUOUS_VIDEO,
            Parameters.FOCUS_MODE_MACRO };

    private final static int[] focusModeValues = {
            0x1, // Parameters.FOCUS_MODE_AUTO
            0x5, // Parameters.FOCUS_MODE_EDOF
            0x4, // Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            0x3, // Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
            0x2 }; // Parameters.FOCUS_MODE_MACRO

    @NonNull
    static int[] parseColorEffects( final List<String> supportedModes ) {
        // Same positional pairing as the other tables: `EFFECT_MONO` at index 3 yields 0x1.
        return parseModes( supportedModes,
                new String[] {
                        Parameters.EFFECT_NONE,
                        Parameters.EFFECT_AQUA,
                        Parameters.EFFECT_BLACKBOARD,
                        Parameters.EFFECT_MONO,
                        Parameters.EFFECT_NEGATIVE,
                        Parameters.EFFECT_POSTERIZE,
                        Parameters.EFFECT_SEPIA,
                        Parameters.EFFECT_SOLARIZE,
                        Parameters.EFFECT_WHITEBOARD },
                new int[] {
                        0x0,
                        0x8,
                        0x7,
                        0x1,
                        0x2,
                        0x5,
                        0x4,
                        0x3,
                        0x6,
                });
    }

    static String getFlashModeName( int value, Camera.Parameters parameters )
    {
        // Returns null whenever the device reports no flash modes, even for a known code. Only
        // emptiness is checked, not whether the chosen mode is in the list.
        final List<String> supportedModes = parameters.getSupportedFlashModes();
        if ( null == supportedModes || supportedModes.size() == 0 ) {
            return null;
        }

        // These cases mirror the pairs in `parseFlashModes`, so a code produced there maps back to
        // its name; 0x1 and unknown codes give null.
        switch ( value ) {
            case 0x0:
                return Parameters.FLASH_MODE_OFF;
            case 0x2:
                return Parameters.FLASH_MODE_TORCH;
            case 0x3:
                return Parameters.FLASH_MODE_ON;
            case 0x4:
                return Parameters.FLASH_MODE_AUTO;
            case 0x5:
                return Parameters.FLASH_MODE_RED_EYE;
            default:
                return null;
        }
    }

    /**
     * Order must match `antibandingValues` entry by entry.
     */
    private final static String[] antibandingModes = {
            Parameters.ANTIBANDING_OFF,
            Parameters.ANTIBANDING_AUTO,
            Parameters.ANTIBANDING_50HZ,
            Parameters.ANTIBANDING_60HZ };

    private final static int[] antibandingValues = {
            0, // Parameters.ANTIBANDING_OFF
            3, // Parameters.ANTIBANDING_AUTO
            1, // Parameters.ANTIBANDING_50HZ
            2 }; // Parameters.ANTIBANDING_60HZ
}
