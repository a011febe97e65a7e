/*
 * Maps 25 names to int identifier constants that share the high half 0x7f0e. The values rise from
 * 0x7f0e0000 to 0x7f0e001f in the byte order of the names, with some values skipped.
 */
package app.resources.color;

public final class MipmapIds {
    public static final int channel10 = 0x7f0e0000;
    public static final int channel9 = 0x7f0e0001;
    public static final int home_bg = 0x7f0e0002;
    public static final int ic_launcher = 0x7f0e0004;
    public static final int ic_logo_title = 0x7f0e0007;
    public static final int programme_gradient = 0x7f0e000c;
    /**
     * Order is by character, not by number. sample1 (0x7f0e000d) precedes sample10 (0x7f0e000e),
     * which precedes sample4 (0x7f0e000f), and channel10 likewise precedes channel9.
     */
    public static final int sample1 = 0x7f0e000d;
    public static final int sample10 = 0x7f0e000e;
    public static final int sample4 = 0x7f0e000f;
    public static final int sample5 = 0x7f0e0010;
    public static final int sample6 = 0x7f0e0011;
    public static final int sample7 = 0x7f0e0012;
    public static final int sample8 = 0x7f0e0013;
    public static final int sample9 = 0x7f0e0014;
    public static final int sample_category = 0x7f0e0015;
    public static final int screenshot1_1 = 0x7f0e0016;
    public static final int screenshot1_2 = 0x7f0e0017;
    public static final int screenshot1_3 = 0x7f0e0018;
    public static final int screenshot1_4 = 0x7f0e0019;
    public static final int screenshot1_5 = 0x7f0e001a;
    public static final int small_square1 = 0x7f0e001b;
    public static final int small_square2 = 0x7f0e001c;
    public static final int small_square3 = 0x7f0e001d;
    public static final int small_square4 = 0x7f0e001e;
    public static final int small_square5 = 0x7f0e001f;

}
