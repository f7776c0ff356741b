/*
 * Holds a fixed table of int arrays in public static fields numbered 001 to 207. There are no
 * methods, so callers read the fields directly, and nothing here checks or changes the values. All
 * fields are set together when the class is first initialized, in declaration order. No field
 * depends on another, so reordering them changes no value. In every non-empty array the values
 * rise strictly, and the eight-digit values always come before the ten-digit ones. Many arrays are
 * empty, and several hold the same contents as another array while still being separate objects.
 */
package app.res;

/**
 * Attribute id arrays of the styleable declarations.
 */
public final class StyleableAttrIds {

    /**
     * Holds two values, so the valid positions are 0 and 1, and reading position 2 throws
     * ArrayIndexOutOfBoundsException. The same bound, length minus one, applies to every array in
     * this table.
     */
    public static final int[] attrIds001 = new int[]{2130969317, 2130969323};
    /**
     * Empty braces create a non-null array of length zero. A loop over it runs zero times, and any
     * indexed read throws.
     */
    public static final int[] attrIds002 = new int[]{};
    /**
     * Its only value, 16842931, is also at position 0 of attrIds055 and attrIds096, so an index of
     * 0 selects the same value in all three.
     */
    public static final int[] attrIds003 = new int[]{16842931};
    /**
     * Its only value, 16843071, also sits inside attrIds049, at position 16 there rather than 0.
     * An index taken from this array does not carry over to that one.
     */
    public static final int[] attrIds004 = new int[]{16843071};
    /**
     * new int[0] builds the same kind of array as the empty braces above: length zero, and a new
     * object each time. Arrays.equals therefore reports it equal to attrIds002, while == compares
     * references and does not.
     */
    public static final int[] attrIds005 = new int[0];
    public static final int[] attrIds006 = new int[]{2130968668, 2130968675, 2130968894, 2130969273, 2130969952,
            2130970100};
    public static final int[] attrIds007 = new int[]{2130969147, 2130969324};
    /**
     * The leading value 16842755 is also at position 0 in attrIds061, attrIds077, attrIds078,
     * attrIds079 and attrIds133, so these arrays agree only at their first index.
     */
    public static final int[] attrIds008 = new int[]{16842755, 2130968579, 2130969060, 2130969061, 2130969992};
    public static final int[] attrIds009 = new int[]{};
    /**
     * Has exactly the same six values in the same order as attrIds176. Because the two are
     * distinct objects, changing an element through one field leaves the other unchanged.
     */
    public static final int[] attrIds010 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    /**
     * The value 16843161 sits at position 1 here but at position 0 in attrIds012 and attrIds177.
     * The position of a shared value depends on which array holds it.
     */
    public static final int[] attrIds011 = new int[]{16842960, 16843161};
    public static final int[] attrIds012 = new int[]{16843161, 16843849, 16843850, 16843851};
    public static final int[] attrIds013 = new int[]{};
    public static final int[] attrIds014 = new int[]{2130969929, 2130969930, 2130969934, 2130969935};
    public static final int[] attrIds015 = new int[]{2130969450, 2130969451, 2130969452};
    public static final int[] attrIds016 = new int[0];
    public static final int[] attrIds017 = new int[]{16843033, 2130969917, 2130970083, 2130970084};
    public static final int[] attrIds018 = new int[]{16843074, 2130970078, 2130970079, 2130970080};
    public static final int[] attrIds019 = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666,
            16843667};
    public static final int[] attrIds020 = new int[]{};
    public static final int[] attrIds021 = new int[]{};
    /**
     * The thirteen values run without a gap from 2130968641 to 2130968653, so the value at
     * position i equals 2130968641 + i. For example, position 12 gives 2130968653.
     */
    public static final int[] attrIds022 = new int[]{2130968641, 2130968642, 2130968643, 2130968644, 2130968645,
            2130968646, 2130968647, 2130968648, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653};
    public static final int[] attrIds023 = new int[]{2130969800};
    public static final int[] attrIds024 = new int[]{};
    public static final int[] attrIds025 = new int[]{};
    public static final int[] attrIds026 = new int[]{};
    public static final int[] attrIds027 = new int[]{};
    public static final int[] attrIds028 = new int[]{16843072, 2130968951, 2130969339};
    public static final int[] attrIds029 = new int[]{};
    public static final int[] attrIds030 = new int[]{2130968624};
    public static final int[] attrIds031 = new int[]{2130969783, 2130969851};
    public static final int[] attrIds032 = new int[]{};
    /**
     * Ten consecutive values from 2130968763 to 2130968772. Position i therefore holds 2130968763
     * + i, and the last position, 9, holds 2130968772.
     */
    public static final int[] attrIds033 = new int[]{2130968763, 2130968764, 2130968765, 2130968766, 2130968767,
            2130968768, 2130968769, 2130968770, 2130968771, 2130968772};
    public static final int[] attrIds034 = new int[]{16843016, 2130968819, 2130968820, 2130968821};
    public static final int[] attrIds035 = new int[]{};
    public static final int[] attrIds036 = new int[]{2130968824, 2130968845, 2130968846, 2130968847, 2130969837,
            2130969895, 2130969896};
    public static final int[] attrIds037 = new int[]{2130968873, 2130968874, 2130968875, 2130968876};
    public static final int[] attrIds038 = new int[]{2130968857, 2130968858, 2130968859, 2130968860, 2130968861,
            2130968862, 2130968863, 2130968864};
    public static final int[] attrIds039 = new int[]{};
    /**
     * Fourteen consecutive values from 2130968997 to 2130969010. For example, position 3 holds
     * 2130968997 + 3 = 2130969000.
     */
    public static final int[] attrIds040 = new int[]{2130968997, 2130968998, 2130968999, 2130969000, 2130969001,
            2130969002, 2130969003, 2130969004, 2130969005, 2130969006, 2130969007, 2130969008, 2130969009,
            2130969010};
    public static final int[] attrIds041 = new int[]{2130969319, 2130969321, 2130969322};
    public static final int[] attrIds042 = new int[]{2130968883, 2130968886};
    /**
     * The middle value, 2130969555, is also the only entry of attrIds156. It sits at position 1
     * here and at position 0 there.
     */
    public static final int[] attrIds043 = new int[]{2130968884, 2130969555, 2130969838};
    public static final int[] attrIds044 = new int[]{};
    public static final int[] attrIds045 = new int[]{2130969388, 2130969389};
    /**
     * The value 16843173 is at position 0 here and in attrIds083, but at position 2 in attrIds139.
     */
    public static final int[] attrIds046 = new int[]{16843173, 16843551, 16844359, 2130968625, 2130969370};
    public static final int[] attrIds047 = new int[]{16843015, 2130968732, 2130968742, 2130968743};
    public static final int[] attrIds048 = new int[]{};
    /**
     * At 115 values this is the longest array in the table. Positions 0 to 24 hold the 25
     * eight-digit values, and positions 25 to 114 hold ten-digit ones. The ten-digit run has gaps,
     * for example 2130969234 and 2130969436 are absent, so a value cannot be found by adding its
     * position to the first value. Entry 34 is 2130968953, the only entry of attrIds205.
     */
    public static final int[] attrIds049 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969,
            16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040,
            16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968688,
            2130968689, 2130968690, 2130968818, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870,
            2130968953, 2130968956, 2130968957, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
            2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
            2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969268, 2130969382, 2130969390,
            2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
            2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406,
            2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
            2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
            2130969423, 2130969424, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430,
            2130969431, 2130969432, 2130969433, 2130969434, 2130969435, 2130969437, 2130969438, 2130969439,
            2130969440, 2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969448, 2130969449,
            2130969453};
    public static final int[] attrIds050 = new int[]{2130969789, 2130969790, 2130969791, 2130969792};
    public static final int[] attrIds051 = new int[]{2130968959, 2130969758};
    public static final int[] attrIds052 = new int[]{};
    public static final int[] attrIds053 = new int[]{};
    public static final int[] attrIds054 = new int[]{2130969369, 2130969937};
    /**
     * Shares no value with attrIds049. Its ten-digit values 2130969385 to 2130969387, 2130969436,
     * 2130969446 and 2130969447 all fall in gaps of that array's run.
     */
    public static final int[] attrIds055 = new int[]{16842931, 2130969385, 2130969386, 2130969387, 2130969436,
            2130969446, 2130969447};
    /**
     * Forty-four consecutive values from 2130968773 to 2130968816. Position i holds 2130968773 +
     * i, so the last position, 43, gives 2130968816.
     */
    public static final int[] attrIds056 = new int[]{2130968773, 2130968774, 2130968775, 2130968776, 2130968777,
            2130968778, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968784, 2130968785,
            2130968786, 2130968787, 2130968788, 2130968789, 2130968790, 2130968791, 2130968792, 2130968793,
            2130968794, 2130968795, 2130968796, 2130968797, 2130968798, 2130968799, 2130968800, 2130968801,
            2130968802, 2130968803, 2130968804, 2130968805, 2130968806, 2130968807, 2130968808, 2130968809,
            2130968810, 2130968811, 2130968812, 2130968813, 2130968814, 2130968815, 2130968816};
    /**
     * Thirty-six values. Positions 0 to 15 run from 2130969011 to 2130969026, but 2130969027 is
     * absent, so position 16 holds 2130969028. The last three entries jump far ahead of the run.
     */
    public static final int[] attrIds057 = new int[]{2130969011, 2130969012, 2130969013, 2130969014, 2130969015,
            2130969016, 2130969017, 2130969018, 2130969019, 2130969020, 2130969021, 2130969022, 2130969023,
            2130969024, 2130969025, 2130969026, 2130969028, 2130969029, 2130969030, 2130969031, 2130969032,
            2130969033, 2130969034, 2130969035, 2130969036, 2130969037, 2130969038, 2130969039, 2130969040,
            2130969041, 2130969042, 2130969043, 2130969287, 2130969855, 2130969858, 2130969862};
    public static final int[] attrIds058 = new int[]{};
    public static final int[] attrIds059 = new int[]{2130969059, 2130970107, 2130970203};
    public static final int[] attrIds060 = new int[]{};
    /**
     * Same single value as attrIds079, in a separate array object.
     */
    public static final int[] attrIds061 = new int[]{16842755};
    public static final int[] attrIds062 = new int[]{};
    /**
     * Its only value, 2130969116, appears at position 1 of attrIds064.
     */
    public static final int[] attrIds063 = new int[]{2130969116};
    public static final int[] attrIds064 = new int[]{2130968897, 2130969116, 2130969158, 2130969159, 2130969281,
            2130969859, 2130969873};
    public static final int[] attrIds065 = new int[]{2130968691, 2130968692};
    public static final int[] attrIds066 = new int[]{};
    /**
     * Holds just the first value of attrIds065, so position 0 matches in both.
     */
    public static final int[] attrIds067 = new int[]{2130968691};
    /**
     * Thirty-nine consecutive values from 2130969586 to 2130969624, so position i holds 2130969586
     * + i.
     */
    public static final int[] attrIds068 = new int[]{2130969586, 2130969587, 2130969588, 2130969589, 2130969590,
            2130969591, 2130969592, 2130969593, 2130969594, 2130969595, 2130969596, 2130969597, 2130969598,
            2130969599, 2130969600, 2130969601, 2130969602, 2130969603, 2130969604, 2130969605, 2130969606,
            2130969607, 2130969608, 2130969609, 2130969610, 2130969611, 2130969612, 2130969613, 2130969614,
            2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622,
            2130969623, 2130969624};
    public static final int[] attrIds069 = new int[]{2130969898, 2130969899, 2130969900, 2130969901};
    public static final int[] attrIds070 = new int[]{2130969357, 2130969460};
    public static final int[] attrIds071 = new int[]{2130969241};
    public static final int[] attrIds072 = new int[]{2130969251};
    /**
     * Seven consecutive values from 2130969243 to 2130969249.
     */
    public static final int[] attrIds073 = new int[]{2130969243, 2130969244, 2130969245, 2130969246, 2130969247,
            2130969248, 2130969249};
    public static final int[] attrIds074 = new int[]{};
    public static final int[] attrIds075 = new int[]{2130969252};
    public static final int[] attrIds076 = new int[]{16843017, 16843264, 2130969257};
    /**
     * Each of this array and the next two keeps 16842755 at position 0 and drops a later value. As
     * a result, 16842961 sits at position 2 here but at position 1 in attrIds078.
     */
    public static final int[] attrIds077 = new int[]{16842755, 16842960, 16842961};
    public static final int[] attrIds078 = new int[]{16842755, 16842961};
    public static final int[] attrIds079 = new int[]{16842755};
    public static final int[] attrIds080 = new int[]{2130969265, 2130969332};
    public static final int[] attrIds081 = new int[]{2130969261, 2130969483};
    public static final int[] attrIds082 = new int[]{};
    public static final int[] attrIds083 = new int[]{16843173, 16844052};
    public static final int[] attrIds084 = new int[]{};
    /**
     * Shares 2130969721 and 2130969727 with attrIds141. The first is at position 3 in both, but
     * the second is at position 6 here and 4 there.
     */
    public static final int[] attrIds085 = new int[]{2130969507, 2130969508, 2130969509, 2130969721, 2130969723,
            2130969724, 2130969727};
    public static final int[] attrIds086 = new int[]{};
    public static final int[] attrIds087 = new int[]{};
    /**
     * Three zero-length arrays in a row, each its own object and equal by content to every other
     * empty array here.
     */
    public static final int[] attrIds088 = new int[0];
    public static final int[] attrIds089 = new int[0];
    public static final int[] attrIds090 = new int[0];
    public static final int[] attrIds091 = new int[]{};
    public static final int[] attrIds092 = new int[]{};
    public static final int[] attrIds093 = new int[]{};
    public static final int[] attrIds094 = new int[]{};
    public static final int[] attrIds095 = new int[]{};
    public static final int[] attrIds096 = new int[]{16842931, 16842996, 16842997, 16843137};
    public static final int[] attrIds097 = new int[]{2130969315, 2130969320};
    public static final int[] attrIds098 = new int[]{16843436, 16843437};
    public static final int[] attrIds099 = new int[]{2130968854, 2130969308, 2130969309};
    /**
     * Nineteen consecutive values from 2130969486 to 2130969504, so the middle position, 9, holds
     * 2130969495.
     */
    public static final int[] attrIds100 = new int[]{2130969486, 2130969487, 2130969488, 2130969489, 2130969490,
            2130969491, 2130969492, 2130969493, 2130969494, 2130969495, 2130969496, 2130969497, 2130969498,
            2130969499, 2130969500, 2130969501, 2130969502, 2130969503, 2130969504};
    public static final int[] attrIds101 = new int[]{};
    public static final int[] attrIds102 = new int[]{2130968670, 2130968671, 2130968672, 2130968673};
    public static final int[] attrIds103 = new int[]{2130969527, 2130969528, 2130969529, 2130969530, 2130969531,
            2130969532};
    public static final int[] attrIds104 = new int[]{16843296, 16843916, 2130969890, 2130969891, 2130969892,
            2130969893};
    public static final int[] attrIds105 = new int[]{};
    /**
     * Shares 2130969837 and 2130969896 with attrIds036, at positions 2 and 3 here and 4 and 6
     * there. Its first value, 16842766, also opens attrIds121.
     */
    public static final int[] attrIds106 = new int[]{16842766, 2130968823, 2130969837, 2130969896};
    public static final int[] attrIds107 = new int[]{};
    public static final int[] attrIds108 = new int[]{};
    public static final int[] attrIds109 = new int[]{};
    public static final int[] attrIds110 = new int[]{};
    public static final int[] attrIds111 = new int[]{2130969932, 2130969933};
    public static final int[] attrIds112 = new int[]{2130969085, 2130969087, 2130969088, 2130969090, 2130969375};
    /**
     * Its second value, 2130970170, is the only entry of attrIds183, so the value moves from
     * position 1 here to position 0 there.
     */
    public static final int[] attrIds113 = new int[]{2130968742, 2130970170};
    /**
     * Eleven consecutive values from 2130969803 to 2130969813.
     */
    public static final int[] attrIds114 = new int[]{2130969803, 2130969804, 2130969805, 2130969806, 2130969807,
            2130969808, 2130969809, 2130969810, 2130969811, 2130969812, 2130969813};
    public static final int[] attrIds115 = new int[]{2130969840, 2130969848};
    public static final int[] attrIds116 = new int[]{2130970066, 2130970067, 2130970068, 2130970122, 2130970123,
            2130970124};
    /**
     * Differs from attrIds118 only at position 0. Positions 1 and 2 hold the same two values in
     * both arrays.
     */
    public static final int[] attrIds117 = new int[]{16843958, 16844159, 2130969459};
    public static final int[] attrIds118 = new int[]{16842804, 16844159, 2130969459};
    public static final int[] attrIds119 = new int[]{2130968885, 2130969368};
    public static final int[] attrIds120 = new int[]{2130969480, 2130969482, 2130969688, 2130969949, 2130970087};
    public static final int[] attrIds121 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] attrIds122 = new int[]{};
    public static final int[] attrIds123 = new int[]{};
    public static final int[] attrIds124 = new int[]{2130969632, 2130969633, 2130969634, 2130969635, 2130969636,
            2130969637};
    public static final int[] attrIds125 = new int[]{};
    public static final int[] attrIds126 = new int[]{2130969667, 2130969668, 2130969669, 2130969670, 2130969671,
            2130969672, 2130969673, 2130969674};
    public static final int[] attrIds127 = new int[]{2130969712, 2130969715};
    public static final int[] attrIds128 = new int[]{};
    public static final int[] attrIds129 = new int[]{2130968638, 2130969045, 2130969382, 2130969638, 2130969678,
            2130969860};
    public static final int[] attrIds130 = new int[]{2130969067, 2130969383};
    public static final int[] attrIds131 = new int[]{2130969993, 2130969994, 2130969995};
    public static final int[] attrIds132 = new int[]{};
    public static final int[] attrIds133 = new int[]{16842755, 16843245, 2130968654, 2130969708};
    public static final int[] attrIds134 = new int[]{16844014, 2130968579, 2130969626, 2130970167};
    public static final int[] attrIds135 = new int[]{2130969920};
    public static final int[] attrIds136 = new int[]{2130969685};
    public static final int[] attrIds137 = new int[]{2130969070};
    public static final int[] attrIds138 = new int[]{2130969267};
    public static final int[] attrIds139 = new int[]{16843093, 16843097, 16843173, 2130969506, 2130969840};
    public static final int[] attrIds140 = new int[]{};
    public static final int[] attrIds141 = new int[]{2130969272, 2130969344, 2130969584, 2130969721, 2130969727};
    public static final int[] attrIds142 = new int[]{};
    public static final int[] attrIds143 = new int[]{16842753, 16842960};
    public static final int[] attrIds144 = new int[]{16842901, 16842904, 2130969692, 2130969693, 2130969694,
            2130969695, 2130969696};
    public static final int[] attrIds145 = new int[]{2130969700, 2130969701, 2130969702, 2130969703, 2130969704,
            2130969705, 2130969706, 2130969707};
    public static final int[] attrIds146 = new int[]{2130968882, 2130969991};
    public static final int[] attrIds147 = new int[]{};
    public static final int[] attrIds148 = new int[]{};
    public static final int[] attrIds149 = new int[]{2130969751};
    public static final int[] attrIds150 = new int[]{};
    public static final int[] attrIds151 = new int[]{};
    public static final int[] attrIds152 = new int[]{16843126, 16843465, 2130969718};
    public static final int[] attrIds153 = new int[]{2130969928};
    public static final int[] attrIds154 = new int[]{2130969517, 2130969518, 2130969519, 2130969520, 2130969521,
            2130969522, 2130969523, 2130969524, 2130969525, 2130969526};
    public static final int[] attrIds155 = new int[]{16842972, 16843551, 2130969424, 2130969678, 2130970184};
    /**
     * Single value, also found at position 1 of attrIds043.
     */
    public static final int[] attrIds156 = new int[]{2130969555};
    public static final int[] attrIds157 = new int[]{2130969629, 2130970175};
    public static final int[] attrIds158 = new int[]{2130969720, 2130969726};
    public static final int[] attrIds159 = new int[]{};
    public static final int[] attrIds160 = new int[]{2130970139};
    public static final int[] attrIds161 = new int[]{2130969262, 2130969753, 2130969754, 2130969814, 2130970101};
    public static final int[] attrIds162 = new int[]{2130969325};
    public static final int[] attrIds163 = new int[]{2130968698};
    public static final int[] attrIds164 = new int[]{};
    public static final int[] attrIds165 = new int[]{};
    /**
     * Thirteen consecutive values from 2130969875 to 2130969887, so position 12 holds 2130969887.
     */
    public static final int[] attrIds166 = new int[]{2130969875, 2130969876, 2130969877, 2130969878, 2130969879,
            2130969880, 2130969881, 2130969882, 2130969883, 2130969884, 2130969885, 2130969886, 2130969887};
    /**
     * Ten values from 2130968980 to 2130968990 with 2130968985 absent. Position 4 holds
     * 2130968984, and position 5 holds 2130968986, not 2130968985.
     */
    public static final int[] attrIds167 = new int[]{2130968980, 2130968981, 2130968982, 2130968983, 2130968984,
            2130968986, 2130968987, 2130968988, 2130968989, 2130968990};
    public static final int[] attrIds168 = new int[]{};
    public static final int[] attrIds169 = new int[]{};
    public static final int[] attrIds170 = new int[]{2130968739, 2130968940, 2130969820};
    public static final int[] attrIds171 = new int[]{};
    public static final int[] attrIds172 = new int[]{2130969904, 2130969905, 2130969906};
    public static final int[] attrIds173 = new int[]{};
    public static final int[] attrIds174 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969769};
    /**
     * 2130968958 sits at position 1 here and at position 0 in attrIds196.
     */
    public static final int[] attrIds175 = new int[]{16842960, 2130968958};
    /**
     * Same contents and order as attrIds010, held in a separate array.
     */
    public static final int[] attrIds176 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] attrIds177 = new int[]{16843161};
    public static final int[] attrIds178 = new int[]{2130969073};
    public static final int[] attrIds179 = new int[]{};
    public static final int[] attrIds180 = new int[]{};
    public static final int[] attrIds181 = new int[]{};
    public static final int[] attrIds182 = new int[]{};
    public static final int[] attrIds183 = new int[]{2130970170};
    public static final int[] attrIds184 = new int[]{16842754, 16842994, 16843087};
    /**
     * Twenty-seven values from 2130969962 to 2130969990 with 2130969984 and 2130969987 absent.
     * Position 21 holds 2130969983, and position 22 jumps to 2130969985.
     */
    public static final int[] attrIds185 = new int[]{2130969962, 2130969963, 2130969964, 2130969965, 2130969966,
            2130969967, 2130969968, 2130969969, 2130969970, 2130969971, 2130969972, 2130969973, 2130969974,
            2130969975, 2130969976, 2130969977, 2130969978, 2130969979, 2130969980, 2130969981, 2130969982,
            2130969983, 2130969985, 2130969986, 2130969988, 2130969989, 2130969990};
    public static final int[] attrIds186 = new int[]{};
    public static final int[] attrIds187 = new int[]{};
    public static final int[] attrIds188 = new int[]{2130970046};
    public static final int[] attrIds189 = new int[]{};
    /**
     * Its first value, 16842804, also opens attrIds019 and attrIds118.
     */
    public static final int[] attrIds190 = new int[]{16842804, 2130969131, 2130969132};
    public static final int[] attrIds191 = new int[]{2130968640, 2130968855, 2130969092};
    public static final int[] attrIds192 = new int[]{};
    public static final int[] attrIds193 = new int[]{};
    public static final int[] attrIds194 = new int[]{};
    public static final int[] attrIds195 = new int[]{};
    public static final int[] attrIds196 = new int[]{2130968958, 2130969794, 2130969795, 2130969796, 2130969797};
    public static final int[] attrIds197 = new int[]{16842752, 16842970, 2130969722, 2130969725, 2130970061};
    public static final int[] attrIds198 = new int[]{16842964, 2130968677, 2130968678};
    /**
     * Its one value equals position 0 of attrIds049.
     */
    public static final int[] attrIds199 = new int[]{16842948};
    public static final int[] attrIds200 = new int[]{16842960, 16842994, 16842995};
    public static final int[] attrIds201 = new int[]{};
    public static final int[] attrIds202 = new int[]{2130968637, 2130969135, 2130969258, 2130969259};
    public static final int[] attrIds203 = new int[]{2130968744, 2130968745, 2130968746, 2130968747, 2130969510,
            2130969511, 2130969512, 2130969513, 2130969514, 2130969515, 2130969516};
    public static final int[] attrIds204 = new int[]{2130969201, 2130969202, 2130969203};
    /**
     * Its one value equals entry 34 of attrIds049.
     */
    public static final int[] attrIds205 = new int[]{2130968953};
    public static final int[] attrIds206 = new int[]{2130970140, 2130970141, 2130970142};
    /**
     * Thirteen consecutive values from 2130970143 to 2130970155, so position 12 holds 2130970155.
     * They continue directly after the three values of attrIds206 without overlapping them.
     */
    public static final int[] attrIds207 = new int[]{2130970143, 2130970144, 2130970145, 2130970146, 2130970147,
            2130970148, 2130970149, 2130970150, 2130970151, 2130970152, 2130970153, 2130970154, 2130970155};
}
