/*
 * Supplies fixed lookup data and no behaviour: int arrays named ATTRS_n, each an ordered set of
 * attribute ids, and int constants named ATTRS_n_INDEX_k whose value is k, the zero-based position
 * of one entry inside the array ATTRS_n. Code that reads styled attributes passes one array as the
 * set to resolve, then uses the constants carrying that array's number to pick out single results.
 * A constant therefore has meaning only next to its own array, and the two must change together.
 * There are no methods and no call order, and the arrays are built once when the class is
 * initialized. The constants are interleaved across sets, so their order in the file says nothing
 * about which set they belong to.
 */
package app.ids;

/**
 * Attribute id sets for reading styled attributes, together with the position
 * of each entry that is read from its set.
 */
public final class ResourceIds {

    /**
     * ATTRS_24 holds 24 ids in three rows of eight, so 23 is its last valid position and reads
     * 2130969852. Constants exist here for positions 0 through 21 and for 23, but not for position
     * 22, which holds 2130969848. Because the value is a bare offset, inserting or removing an id
     * anywhere in ATTRS_24 before its end would make this constant point at a different id, and
     * nothing would fail to compile.
     */
    public static final int ATTRS_24_INDEX_23 = 23;

    /**
     * Each constant of this shape holds exactly the number after INDEX_, which is an offset into
     * the array named by the number after ATTRS_. Here 0 selects 2130968884, the first of the
     * three ids in ATTRS_33, and all three positions of that set have constants. These are
     * compile-time constants, so Java copies their values into every class that uses them. After
     * changing one, those classes must be recompiled or they keep reading the old position.
     */
    public static final int ATTRS_33_INDEX_0 = 0;

    /**
     * ATTRS_76 has ten ids, and constants cover positions 1 to 4 and 6 to 9 but not 0 (16843277)
     * or 5 (2130969699). Position 7 reads 2130970204, the first of the three consecutive ids that
     * end the set.
     */
    public static final int ATTRS_76_INDEX_7 = 7;

    /**
     * ATTRS_120 has ten ids and every position from 0 to 9 has a constant. Position 5 reads
     * 2130968678, right after 2130968677 at position 4. Those two ids also sit at positions 1 and
     * 2 of ATTRS_49, so the same id is found at different positions depending on which set was
     * read.
     */
    public static final int ATTRS_120_INDEX_5 = 5;

    /**
     * ATTRS_130 holds 16 ids, nine on its first row and seven on its second, so valid positions
     * run from 0 to 15. Constants exist for 0 through 10, 12 and 14. Position 10 reads 16843692,
     * the second entry of the second row, while 11 (16844165), 13 (2130969253) and 15 (2130970051)
     * have no constant.
     */
    public static final int ATTRS_130_INDEX_10 = 10;

    /**
     * ATTRS_132 is the longest of the sets that have position constants: nine ids on its first
     * row, seven rows of eight and seven on the last, 72 in all, so positions run from 0 to 71.
     * Position 46 falls in the sixth row, which starts at 41, and reads 2130969289. Every position
     * from 0 to 59 and from 62 to 71 has a constant.
     */
    public static final int ATTRS_132_INDEX_46 = 46;

    /**
     * Position 1 of ATTRS_33 holds 2130969555, the same id that makes up the whole of ATTRS_107,
     * where ATTRS_107_INDEX_0 reads it at position 0. A position constant cannot be carried over
     * to another set even when the id it reaches is shared.
     */
    public static final int ATTRS_33_INDEX_1 = 1;

    public static final int ATTRS_76_INDEX_8 = 8;

    public static final int ATTRS_120_INDEX_6 = 6;

    /**
     * The step from 10 to 12 passes over position 11 of ATTRS_130, which holds 16844165. Position
     * 12 reads 2130969242.
     */
    public static final int ATTRS_130_INDEX_12 = 12;

    public static final int ATTRS_132_INDEX_47 = 47;

    public static final int ATTRS_33_INDEX_2 = 2;

    /**
     * Position 9 is the last slot of the ten-id ATTRS_76 and reads 2130970206.
     */
    public static final int ATTRS_76_INDEX_9 = 9;

    public static final int ATTRS_120_INDEX_7 = 7;

    /**
     * Position 14 reads 2130969996. The final slot, 15, holds 2130970051 and has no constant, so
     * ids appended to the end of ATTRS_130 would leave every constant here pointing where it did
     * before.
     */
    public static final int ATTRS_130_INDEX_14 = 14;

    public static final int ATTRS_132_INDEX_48 = 48;

    /**
     * Positions 8 and 9 of ATTRS_120 hold 2130969840 and 2130969848. That adjacent pair also makes
     * up the whole of ATTRS_83 and closes ATTRS_117, but each set reaches the pair through its own
     * offsets.
     */
    public static final int ATTRS_120_INDEX_8 = 8;

    public static final int ATTRS_132_INDEX_49 = 49;

    /**
     * ATTRS_77 has ten ids and all ten positions have constants, so 0 reads 16843191. The first
     * four ids of ATTRS_77, 16843191 to 16843194, are positions 1 to 4 of ATTRS_74.
     * ATTRS_77_INDEX_0 and ATTRS_74_INDEX_1 therefore reach the same id through different offsets,
     * and swapping them reads a neighbouring id instead.
     */
    public static final int ATTRS_77_INDEX_0 = 0;

    public static final int ATTRS_120_INDEX_9 = 9;

    /**
     * ATTRS_131 holds the single id 2130970046, so 0 is its only valid position.
     */
    public static final int ATTRS_131_INDEX_0 = 0;

    public static final int ATTRS_132_INDEX_50 = 50;

    public static final int ATTRS_77_INDEX_1 = 1;

    public static final int ATTRS_132_INDEX_51 = 51;

    /**
     * ATTRS_20 holds twelve ids, eight and then four, and each position from 0 to 11 has a
     * constant. Here 0 reads 2130968669, and ATTRS_20_INDEX_11 reads the last id, 2130970177.
     */
    public static final int ATTRS_20_INDEX_0 = 0;

    /**
     * ATTRS_29 holds 42 ids. Every position has a constant except 2 (16842904) and 38
     * (2130969848). Position 0 reads 16842804.
     */
    public static final int ATTRS_29_INDEX_0 = 0;

    public static final int ATTRS_77_INDEX_2 = 2;

    /**
     * Position 0 of ATTRS_132 reads 16842766. The same id is also the first of ATTRS_49, ATTRS_75,
     * ATTRS_89 and ATTRS_118 and the second of ATTRS_90. With sets this alike, pairing a constant
     * with the wrong array can still land on a plausible id, and nothing raises an error.
     */
    public static final int ATTRS_132_INDEX_0 = 0;

    public static final int ATTRS_132_INDEX_52 = 52;

    public static final int ATTRS_20_INDEX_1 = 1;

    public static final int ATTRS_29_INDEX_1 = 1;

    public static final int ATTRS_77_INDEX_3 = 3;

    public static final int ATTRS_132_INDEX_1 = 1;

    public static final int ATTRS_132_INDEX_53 = 53;

    public static final int ATTRS_20_INDEX_2 = 2;

    /**
     * The ATTRS_29 constants jump from 1 to 3, leaving position 2 (16842904) without a name.
     * Inserting an id before position 3 would shift this constant and every later ATTRS_29
     * constant by one.
     */
    public static final int ATTRS_29_INDEX_3 = 3;

    /**
     * ATTRS_69 is {2130969315, 2130969320}, and its two constants, 0 and 1, cover both slots.
     */
    public static final int ATTRS_69_INDEX_0 = 0;

    public static final int ATTRS_77_INDEX_4 = 4;

    public static final int ATTRS_132_INDEX_2 = 2;

    public static final int ATTRS_132_INDEX_54 = 54;

    public static final int ATTRS_20_INDEX_3 = 3;

    public static final int ATTRS_29_INDEX_4 = 4;

    public static final int ATTRS_69_INDEX_1 = 1;

    public static final int ATTRS_77_INDEX_5 = 5;

    public static final int ATTRS_132_INDEX_3 = 3;

    public static final int ATTRS_132_INDEX_55 = 55;

    public static final int ATTRS_20_INDEX_4 = 4;

    public static final int ATTRS_29_INDEX_5 = 5;

    public static final int ATTRS_77_INDEX_6 = 6;

    public static final int ATTRS_132_INDEX_4 = 4;

    public static final int ATTRS_132_INDEX_56 = 56;

    public static final int ATTRS_20_INDEX_5 = 5;

    public static final int ATTRS_29_INDEX_6 = 6;

    public static final int ATTRS_77_INDEX_7 = 7;

    public static final int ATTRS_132_INDEX_5 = 5;

    public static final int ATTRS_132_INDEX_57 = 57;

    public static final int ATTRS_20_INDEX_6 = 6;

    public static final int ATTRS_29_INDEX_7 = 7;

    public static final int ATTRS_77_INDEX_8 = 8;

    public static final int ATTRS_132_INDEX_6 = 6;

    public static final int ATTRS_132_INDEX_58 = 58;

    public static final int ATTRS_20_INDEX_7 = 7;

    public static final int ATTRS_29_INDEX_8 = 8;

    public static final int ATTRS_77_INDEX_9 = 9;

    public static final int ATTRS_132_INDEX_7 = 7;

    public static final int ATTRS_132_INDEX_59 = 59;

    public static final int ATTRS_20_INDEX_8 = 8;

    public static final int ATTRS_29_INDEX_9 = 9;

    /**
     * ATTRS_73 holds six ids and every position has a constant. Here 0 reads 16843296, and
     * ATTRS_73_INDEX_5 reads the last id, 2130969893.
     */
    public static final int ATTRS_73_INDEX_0 = 0;

    /**
     * ATTRS_129 holds 27 ids in three rows of eight and one of three, and all positions from 0 to
     * 26 have constants. The ids climb by one from 2130969962 at position 0 to 2130969983 at
     * position 21, then skip 2130969984 and 2130969987. So a position cannot be worked out from an
     * id: position 22 reads 2130969985, not 2130969962 + 22 = 2130969984.
     */
    public static final int ATTRS_129_INDEX_0 = 0;

    public static final int ATTRS_132_INDEX_8 = 8;

    /**
     * The ATTRS_132 constants jump from 59 to 62. Positions 60 and 61 hold 2130969840 and
     * 2130969848 and have no constant, so 62 reads 2130969921, the sixth id of the eighth row.
     */
    public static final int ATTRS_132_INDEX_62 = 62;

    public static final int ATTRS_20_INDEX_9 = 9;

    public static final int ATTRS_29_INDEX_10 = 10;

    public static final int ATTRS_73_INDEX_1 = 1;

    public static final int ATTRS_129_INDEX_1 = 1;

    public static final int ATTRS_132_INDEX_9 = 9;

    public static final int ATTRS_132_INDEX_63 = 63;

    public static final int ATTRS_20_INDEX_10 = 10;

    public static final int ATTRS_29_INDEX_11 = 11;

    public static final int ATTRS_73_INDEX_2 = 2;

    /**
     * ATTRS_79 holds eleven ids, eight and then three. Every position has a constant except 5,
     * which holds 2130968742. Position 0 reads 16843015.
     */
    public static final int ATTRS_79_INDEX_0 = 0;

    public static final int ATTRS_129_INDEX_2 = 2;

    public static final int ATTRS_132_INDEX_10 = 10;

    public static final int ATTRS_132_INDEX_64 = 64;

    public static final int ATTRS_20_INDEX_11 = 11;

    public static final int ATTRS_29_INDEX_12 = 12;

    public static final int ATTRS_73_INDEX_3 = 3;

    public static final int ATTRS_79_INDEX_1 = 1;

    /**
     * ATTRS_107 is a one-id set, so 0 is its only valid index.
     */
    public static final int ATTRS_107_INDEX_0 = 0;

    public static final int ATTRS_129_INDEX_3 = 3;

    public static final int ATTRS_132_INDEX_11 = 11;

    public static final int ATTRS_132_INDEX_65 = 65;

    public static final int ATTRS_29_INDEX_13 = 13;

    /**
     * ATTRS_48 is {2130968691, 2130968692}, and ATTRS_50 is just {2130968691}. ATTRS_48_INDEX_0
     * and ATTRS_50_INDEX_0 both equal 0 and reach the same id, but each only through its own
     * array.
     */
    public static final int ATTRS_48_INDEX_0 = 0;

    public static final int ATTRS_73_INDEX_4 = 4;

    public static final int ATTRS_79_INDEX_2 = 2;

    public static final int ATTRS_129_INDEX_4 = 4;

    public static final int ATTRS_132_INDEX_12 = 12;

    public static final int ATTRS_132_INDEX_66 = 66;

    /**
     * ATTRS_21 holds nine ids. Position 0 (16843065) has no constant, so the lowest one is 1,
     * which reads 2130969278.
     */
    public static final int ATTRS_21_INDEX_1 = 1;

    public static final int ATTRS_29_INDEX_14 = 14;

    public static final int ATTRS_48_INDEX_1 = 1;

    public static final int ATTRS_73_INDEX_5 = 5;

    public static final int ATTRS_79_INDEX_3 = 3;

    public static final int ATTRS_129_INDEX_5 = 5;

    public static final int ATTRS_132_INDEX_13 = 13;

    public static final int ATTRS_132_INDEX_67 = 67;

    public static final int ATTRS_21_INDEX_2 = 2;

    public static final int ATTRS_29_INDEX_15 = 15;

    public static final int ATTRS_79_INDEX_4 = 4;

    public static final int ATTRS_129_INDEX_6 = 6;

    public static final int ATTRS_132_INDEX_14 = 14;

    public static final int ATTRS_132_INDEX_68 = 68;

    public static final int ATTRS_21_INDEX_3 = 3;

    public static final int ATTRS_29_INDEX_16 = 16;

    /**
     * ATTRS_49 holds 37 ids. Constants exist for positions 0 to 7, 28 to 32, 35 and 36, and none
     * for 8 to 27, 33 or 34. Position 0 reads 16842766.
     */
    public static final int ATTRS_49_INDEX_0 = 0;

    /**
     * ATTRS_74 holds 22 ids. Positions 0 to 16 and 19 to 21 have constants. Here 0 reads 16842964.
     */
    public static final int ATTRS_74_INDEX_0 = 0;

    public static final int ATTRS_79_INDEX_6 = 6;

    public static final int ATTRS_129_INDEX_7 = 7;

    public static final int ATTRS_132_INDEX_15 = 15;

    public static final int ATTRS_132_INDEX_69 = 69;

    public static final int ATTRS_21_INDEX_4 = 4;

    public static final int ATTRS_29_INDEX_17 = 17;

    public static final int ATTRS_49_INDEX_1 = 1;

    public static final int ATTRS_74_INDEX_1 = 1;

    public static final int ATTRS_79_INDEX_7 = 7;

    public static final int ATTRS_129_INDEX_8 = 8;

    public static final int ATTRS_132_INDEX_16 = 16;

    public static final int ATTRS_132_INDEX_70 = 70;

    public static final int ATTRS_21_INDEX_5 = 5;

    public static final int ATTRS_29_INDEX_18 = 18;

    public static final int ATTRS_49_INDEX_2 = 2;

    public static final int ATTRS_74_INDEX_2 = 2;

    public static final int ATTRS_79_INDEX_8 = 8;

    /**
     * ATTRS_112 holds only 2130968698. Indexing that array with any value other than 0 throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final int ATTRS_112_INDEX_0 = 0;

    public static final int ATTRS_129_INDEX_9 = 9;

    public static final int ATTRS_132_INDEX_17 = 17;

    public static final int ATTRS_132_INDEX_71 = 71;

    public static final int ATTRS_21_INDEX_6 = 6;

    public static final int ATTRS_29_INDEX_19 = 19;

    public static final int ATTRS_49_INDEX_3 = 3;

    public static final int ATTRS_74_INDEX_3 = 3;

    public static final int ATTRS_79_INDEX_9 = 9;

    public static final int ATTRS_129_INDEX_10 = 10;

    public static final int ATTRS_132_INDEX_18 = 18;

    public static final int ATTRS_21_INDEX_7 = 7;

    public static final int ATTRS_29_INDEX_20 = 20;

    public static final int ATTRS_49_INDEX_4 = 4;

    public static final int ATTRS_74_INDEX_4 = 4;

    public static final int ATTRS_79_INDEX_10 = 10;

    public static final int ATTRS_129_INDEX_11 = 11;

    public static final int ATTRS_132_INDEX_19 = 19;

    /**
     * ATTRS_133 is {16842804, 2130969131, 2130969132}, and constants 0, 1 and 2 cover all three
     * slots.
     */
    public static final int ATTRS_133_INDEX_0 = 0;

    public static final int ATTRS_21_INDEX_8 = 8;

    public static final int ATTRS_29_INDEX_21 = 21;

    public static final int ATTRS_49_INDEX_5 = 5;

    public static final int ATTRS_74_INDEX_5 = 5;

    public static final int ATTRS_129_INDEX_12 = 12;

    public static final int ATTRS_132_INDEX_20 = 20;

    public static final int ATTRS_133_INDEX_1 = 1;

    public static final int ATTRS_29_INDEX_22 = 22;

    public static final int ATTRS_49_INDEX_6 = 6;

    public static final int ATTRS_74_INDEX_6 = 6;

    /**
     * ATTRS_115 holds ten ids and every position has a constant. The ids run 2130968980 to
     * 2130968984 and then 2130968986 to 2130968990, so position 5 reads 2130968986 rather than
     * 2130968985.
     */
    public static final int ATTRS_115_INDEX_0 = 0;

    public static final int ATTRS_129_INDEX_13 = 13;

    public static final int ATTRS_132_INDEX_21 = 21;

    public static final int ATTRS_133_INDEX_2 = 2;

    public static final int ATTRS_29_INDEX_23 = 23;

    public static final int ATTRS_49_INDEX_7 = 7;

    public static final int ATTRS_74_INDEX_7 = 7;

    public static final int ATTRS_115_INDEX_1 = 1;

    public static final int ATTRS_129_INDEX_14 = 14;

    public static final int ATTRS_132_INDEX_22 = 22;

    public static final int ATTRS_29_INDEX_24 = 24;

    /**
     * The ATTRS_49 constants jump from 7 to 28. Position 28 is the fifth entry of the fourth row,
     * which starts at 24, and reads 2130969281.
     */
    public static final int ATTRS_49_INDEX_28 = 28;

    public static final int ATTRS_74_INDEX_8 = 8;

    /**
     * ATTRS_82 holds two ids, 2130968742 and 2130970170. Constants 0 and 1 index them in that
     * order, even though the same ids sit at positions 5 and 10 of ATTRS_79.
     */
    public static final int ATTRS_82_INDEX_0 = 0;

    public static final int ATTRS_115_INDEX_2 = 2;

    public static final int ATTRS_129_INDEX_15 = 15;

    public static final int ATTRS_132_INDEX_23 = 23;

    /**
     * Position 0 of ATTRS_24 reads 16843039.
     */
    public static final int ATTRS_24_INDEX_0 = 0;

    public static final int ATTRS_29_INDEX_25 = 25;

    public static final int ATTRS_49_INDEX_29 = 29;

    public static final int ATTRS_74_INDEX_9 = 9;

    public static final int ATTRS_82_INDEX_1 = 1;

    public static final int ATTRS_115_INDEX_3 = 3;

    public static final int ATTRS_129_INDEX_16 = 16;

    public static final int ATTRS_132_INDEX_24 = 24;

    public static final int ATTRS_24_INDEX_1 = 1;

    public static final int ATTRS_29_INDEX_26 = 26;

    public static final int ATTRS_49_INDEX_30 = 30;

    public static final int ATTRS_74_INDEX_10 = 10;

    public static final int ATTRS_115_INDEX_4 = 4;

    public static final int ATTRS_129_INDEX_17 = 17;

    public static final int ATTRS_132_INDEX_25 = 25;

    public static final int ATTRS_24_INDEX_2 = 2;

    public static final int ATTRS_29_INDEX_27 = 27;

    public static final int ATTRS_49_INDEX_31 = 31;

    public static final int ATTRS_74_INDEX_11 = 11;

    /**
     * ATTRS_83 is exactly the pair 2130969840, 2130969848. Here 0 and 1 are its only valid
     * positions.
     */
    public static final int ATTRS_83_INDEX_0 = 0;

    public static final int ATTRS_115_INDEX_5 = 5;

    public static final int ATTRS_129_INDEX_18 = 18;

    public static final int ATTRS_132_INDEX_26 = 26;

    public static final int ATTRS_24_INDEX_3 = 3;

    public static final int ATTRS_29_INDEX_28 = 28;

    public static final int ATTRS_49_INDEX_32 = 32;

    public static final int ATTRS_74_INDEX_12 = 12;

    public static final int ATTRS_83_INDEX_1 = 1;

    public static final int ATTRS_115_INDEX_6 = 6;

    public static final int ATTRS_129_INDEX_19 = 19;

    public static final int ATTRS_132_INDEX_27 = 27;

    public static final int ATTRS_24_INDEX_4 = 4;

    public static final int ATTRS_29_INDEX_29 = 29;

    /**
     * After 32, the ATTRS_49 constants skip 33 and 34 (2130969840 and 2130969848) and resume at
     * 35, which reads 2130969859. Position 36 then reads the last id, 2130970168.
     */
    public static final int ATTRS_49_INDEX_35 = 35;

    public static final int ATTRS_74_INDEX_13 = 13;

    public static final int ATTRS_115_INDEX_7 = 7;

    public static final int ATTRS_129_INDEX_20 = 20;

    public static final int ATTRS_132_INDEX_28 = 28;

    public static final int ATTRS_24_INDEX_5 = 5;

    public static final int ATTRS_29_INDEX_30 = 30;

    public static final int ATTRS_49_INDEX_36 = 36;

    public static final int ATTRS_74_INDEX_14 = 14;

    public static final int ATTRS_115_INDEX_8 = 8;

    public static final int ATTRS_129_INDEX_21 = 21;

    public static final int ATTRS_132_INDEX_29 = 29;

    public static final int ATTRS_24_INDEX_6 = 6;

    public static final int ATTRS_29_INDEX_31 = 31;

    public static final int ATTRS_74_INDEX_15 = 15;

    /**
     * ATTRS_85 is {16843958, 16844159, 2130969459} and ATTRS_86 is {16842804, 16844159,
     * 2130969459}, so the two differ only at position 0. INDEX_1 and INDEX_2 of either set read
     * the same ids, but INDEX_0 does not.
     */
    public static final int ATTRS_85_INDEX_0 = 0;

    public static final int ATTRS_115_INDEX_9 = 9;

    public static final int ATTRS_129_INDEX_22 = 22;

    public static final int ATTRS_132_INDEX_30 = 30;

    /**
     * ATTRS_11 holds nine ids, eight and then one, and constants 0 to 8 cover every position. Here
     * 0 reads 16842964.
     */
    public static final int ATTRS_11_INDEX_0 = 0;

    public static final int ATTRS_24_INDEX_7 = 7;

    public static final int ATTRS_29_INDEX_32 = 32;

    public static final int ATTRS_50_INDEX_0 = 0;

    public static final int ATTRS_74_INDEX_16 = 16;

    public static final int ATTRS_85_INDEX_1 = 1;

    public static final int ATTRS_129_INDEX_23 = 23;

    public static final int ATTRS_132_INDEX_31 = 31;

    public static final int ATTRS_11_INDEX_1 = 1;

    public static final int ATTRS_24_INDEX_8 = 8;

    public static final int ATTRS_29_INDEX_33 = 33;

    /**
     * The ATTRS_74 constants skip 17 and 18, which hold 2130969840 and 2130969848. Position 19
     * reads 2130969940, and 21, the last position of the 22-entry set, reads 2130970102.
     */
    public static final int ATTRS_74_INDEX_19 = 19;

    public static final int ATTRS_85_INDEX_2 = 2;

    public static final int ATTRS_129_INDEX_24 = 24;

    public static final int ATTRS_132_INDEX_32 = 32;

    public static final int ATTRS_11_INDEX_2 = 2;

    public static final int ATTRS_24_INDEX_9 = 9;

    public static final int ATTRS_29_INDEX_34 = 34;

    public static final int ATTRS_74_INDEX_20 = 20;

    /**
     * ATTRS_117 holds eight ids, but only positions 2 to 6 have constants. Position 2 reads
     * 16843840, and 6 reads 2130969840.
     */
    public static final int ATTRS_117_INDEX_2 = 2;

    public static final int ATTRS_129_INDEX_25 = 25;

    public static final int ATTRS_132_INDEX_33 = 33;

    public static final int ATTRS_11_INDEX_3 = 3;

    public static final int ATTRS_24_INDEX_10 = 10;

    public static final int ATTRS_29_INDEX_35 = 35;

    public static final int ATTRS_74_INDEX_21 = 21;

    public static final int ATTRS_86_INDEX_0 = 0;

    public static final int ATTRS_117_INDEX_3 = 3;

    public static final int ATTRS_129_INDEX_26 = 26;

    public static final int ATTRS_132_INDEX_34 = 34;

    public static final int ATTRS_11_INDEX_4 = 4;

    public static final int ATTRS_24_INDEX_11 = 11;

    public static final int ATTRS_29_INDEX_36 = 36;

    public static final int ATTRS_86_INDEX_1 = 1;

    public static final int ATTRS_117_INDEX_4 = 4;

    public static final int ATTRS_132_INDEX_35 = 35;

    public static final int ATTRS_11_INDEX_5 = 5;

    public static final int ATTRS_24_INDEX_12 = 12;

    public static final int ATTRS_29_INDEX_37 = 37;

    /**
     * ATTRS_54 is {16843017, 16843264, 2130969257}, with constants 0, 1 and 2 covering it
     * completely.
     */
    public static final int ATTRS_54_INDEX_0 = 0;

    /**
     * ATTRS_75 is {16842766, 2130968823, 2130969837, 2130969896}, and each of its four positions
     * has a constant.
     */
    public static final int ATTRS_75_INDEX_0 = 0;

    public static final int ATTRS_86_INDEX_2 = 2;

    public static final int ATTRS_117_INDEX_5 = 5;

    public static final int ATTRS_130_INDEX_0 = 0;

    public static final int ATTRS_132_INDEX_36 = 36;

    public static final int ATTRS_11_INDEX_6 = 6;

    public static final int ATTRS_24_INDEX_13 = 13;

    /**
     * In ATTRS_29, position 37 (2130969840) has a constant but 38 (2130969848) does not. Position
     * 39 reads 2130969859, and 41 reads 2130970056, the only id on the set's last row.
     */
    public static final int ATTRS_29_INDEX_39 = 39;

    public static final int ATTRS_54_INDEX_1 = 1;

    public static final int ATTRS_75_INDEX_1 = 1;

    public static final int ATTRS_117_INDEX_6 = 6;

    public static final int ATTRS_130_INDEX_1 = 1;

    public static final int ATTRS_132_INDEX_37 = 37;

    public static final int ATTRS_11_INDEX_7 = 7;

    public static final int ATTRS_24_INDEX_14 = 14;

    public static final int ATTRS_29_INDEX_40 = 40;

    public static final int ATTRS_54_INDEX_2 = 2;

    public static final int ATTRS_75_INDEX_2 = 2;

    public static final int ATTRS_130_INDEX_2 = 2;

    public static final int ATTRS_132_INDEX_38 = 38;

    public static final int ATTRS_11_INDEX_8 = 8;

    public static final int ATTRS_24_INDEX_15 = 15;

    public static final int ATTRS_29_INDEX_41 = 41;

    public static final int ATTRS_75_INDEX_3 = 3;

    /**
     * ATTRS_88 holds five ids and constants 0 to 4 cover all of them. Here 0 reads 2130969480.
     */
    public static final int ATTRS_88_INDEX_0 = 0;

    public static final int ATTRS_130_INDEX_3 = 3;

    public static final int ATTRS_132_INDEX_39 = 39;

    public static final int ATTRS_24_INDEX_16 = 16;

    public static final int ATTRS_88_INDEX_1 = 1;

    public static final int ATTRS_130_INDEX_4 = 4;

    public static final int ATTRS_132_INDEX_40 = 40;

    public static final int ATTRS_24_INDEX_17 = 17;

    /**
     * Position 1 is the lowest ATTRS_76 position that has a constant, and it reads 2130969062.
     */
    public static final int ATTRS_76_INDEX_1 = 1;

    public static final int ATTRS_88_INDEX_2 = 2;

    public static final int ATTRS_120_INDEX_0 = 0;

    public static final int ATTRS_130_INDEX_5 = 5;

    public static final int ATTRS_132_INDEX_41 = 41;

    /**
     * ATTRS_13 is {2130969450, 2130969451, 2130969452}, and its three constants follow the ids one
     * for one.
     */
    public static final int ATTRS_13_INDEX_0 = 0;

    public static final int ATTRS_24_INDEX_18 = 18;

    public static final int ATTRS_76_INDEX_2 = 2;

    public static final int ATTRS_88_INDEX_3 = 3;

    public static final int ATTRS_120_INDEX_1 = 1;

    public static final int ATTRS_130_INDEX_6 = 6;

    public static final int ATTRS_132_INDEX_42 = 42;

    public static final int ATTRS_13_INDEX_1 = 1;

    public static final int ATTRS_24_INDEX_19 = 19;

    /**
     * ATTRS_32 is {2130968883, 2130968886}. Its constants 0 and 1 are offsets into the array, not
     * differences between ids.
     */
    public static final int ATTRS_32_INDEX_0 = 0;

    public static final int ATTRS_76_INDEX_3 = 3;

    public static final int ATTRS_88_INDEX_4 = 4;

    public static final int ATTRS_120_INDEX_2 = 2;

    public static final int ATTRS_130_INDEX_7 = 7;

    public static final int ATTRS_132_INDEX_43 = 43;

    public static final int ATTRS_13_INDEX_2 = 2;

    public static final int ATTRS_24_INDEX_20 = 20;

    public static final int ATTRS_32_INDEX_1 = 1;

    public static final int ATTRS_76_INDEX_4 = 4;

    public static final int ATTRS_120_INDEX_3 = 3;

    public static final int ATTRS_130_INDEX_8 = 8;

    public static final int ATTRS_132_INDEX_44 = 44;

    public static final int ATTRS_24_INDEX_21 = 21;

    public static final int ATTRS_76_INDEX_6 = 6;

    public static final int ATTRS_120_INDEX_4 = 4;

    public static final int ATTRS_130_INDEX_9 = 9;

    public static final int ATTRS_132_INDEX_45 = 45;

    /**
     * ATTRS_1 holds 29 ids, three rows of eight and a row of five, and no ATTRS_1_INDEX constant
     * is declared in this class. Five of the six ids in ATTRS_5 also occur here, but at other
     * positions. For example, 2130969273 is at 13 here and at 3 in ATTRS_5.
     */
    public static final int[] ATTRS_1 = {2130968668, 2130968675, 2130968676, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965,
            2130968966, 2130969055, 2130969083, 2130969084, 2130969116, 2130969273, 2130969283, 2130969292,
            2130969293, 2130969297, 2130969316, 2130969345, 2130969479, 2130969689, 2130969769, 2130969776,
            2130969777, 2130969948, 2130969952, 2130970086, 2130970100};

    /**
     * ATTRS_2 holds the one id 16842931, so 0 is its only valid index. The same id opens ATTRS_43,
     * ATTRS_68 and ATTRS_101.
     */
    public static final int[] ATTRS_2 = {16842931};

    /**
     * The one id 16843071 here is also the first id of ATTRS_27, where 16843072 follows it.
     */
    public static final int[] ATTRS_3 = {16843071};

    /**
     * ATTRS_4 has length zero, and so does ATTRS_14. The two are separate array objects, and
     * indexing either one at all, even at 0, throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] ATTRS_4 = new int[0];

    public static final int[] ATTRS_5 = {2130968668, 2130968675, 2130968894, 2130969273, 2130969952, 2130970100};

    public static final int[] ATTRS_6 = {2130969147, 2130969324};

    public static final int[] ATTRS_7 = {16842994, 2130968735, 2130968738, 2130969467, 2130969468, 2130969684, 2130969863, 2130969894};

    /**
     * ATTRS_8 holds the same six ids in the same order as ATTRS_123, but the two are distinct
     * array objects. Comparing them with == gives false, while java.util.Arrays.equals gives true.
     */
    public static final int[] ATTRS_8 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    /**
     * The id 16843161 is at position 1 here but at position 0 in ATTRS_10 and in ATTRS_124, the
     * one-id set.
     */
    public static final int[] ATTRS_9 = {16842960, 16843161};

    public static final int[] ATTRS_10 = {16843161, 16843849, 16843850, 16843851};

    /**
     * Because ATTRS_11 has a constant at every one of its nine positions, any insertion or removal
     * other than appending at the end moves ids out from under those constants.
     */
    public static final int[] ATTRS_11 = {16842964, 16843919, 16844096, 2130969116, 2130969148, 2130969454, 2130969455, 2130969456,
            2130969938};

    public static final int[] ATTRS_12 = {2130969929, 2130969930, 2130969934, 2130969935};

    public static final int[] ATTRS_13 = {2130969450, 2130969451, 2130969452};

    /**
     * A second empty set, a separate object from ATTRS_4, with no valid index.
     */
    public static final int[] ATTRS_14 = new int[0];

    public static final int[] ATTRS_15 = {16843033, 2130969917, 2130970083, 2130970084};

    public static final int[] ATTRS_16 = {16843074, 2130970078, 2130970079, 2130970080};

    public static final int[] ATTRS_17 = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};

    public static final int[] ATTRS_18 = {16842804, 2130968661, 2130968662, 2130968663, 2130968664, 2130968665, 2130969097, 2130969098,
            2130969099, 2130969100, 2130969102, 2130969103, 2130969104, 2130969105, 2130969120, 2130969205,
            2130969242, 2130969253, 2130969374, 2130969459, 2130969996, 2130970051};

    /**
     * No position constant in this class names ATTRS_19. The same holds for ATTRS_38, ATTRS_39,
     * ATTRS_41 and ATTRS_66, the other sets whose initializers span ten or more rows.
     */
    public static final int[] ATTRS_19 = {16842839, 16842926, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585,
            2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968592, 2130968594,
            2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602,
            2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610,
            2130968611, 2130968612, 2130968616, 2130968620, 2130968621, 2130968622, 2130968623, 2130968659,
            2130968707, 2130968727, 2130968728, 2130968729, 2130968730, 2130968731, 2130968740, 2130968741,
            2130968822, 2130968833, 2130968907, 2130968908, 2130968909, 2130968911, 2130968912, 2130968913,
            2130968914, 2130968933, 2130968935, 2130968947, 2130968976, 2130969079, 2130969080, 2130969082,
            2130969086, 2130969091, 2130969109, 2130969110, 2130969113, 2130969114, 2130969115, 2130969292,
            2130969310, 2130969463, 2130969464, 2130969465, 2130969466, 2130969469, 2130969470, 2130969471,
            2130969472, 2130969473, 2130969474, 2130969475, 2130969476, 2130969477, 2130969728, 2130969729,
            2130969730, 2130969768, 2130969770, 2130969784, 2130969786, 2130969787, 2130969788, 2130969832,
            2130969833, 2130969834, 2130969835, 2130969909, 2130969910, 2130969960, 2130970019, 2130970021,
            2130970022, 2130970023, 2130970025, 2130970026, 2130970027, 2130970028, 2130970039, 2130970040,
            2130970104, 2130970105, 2130970108, 2130970109, 2130970178, 2130970193, 2130970194, 2130970195,
            2130970196, 2130970197, 2130970198, 2130970199, 2130970200, 2130970201, 2130970202};

    /**
     * With ATTRS_20, eight ids on the first row put the second row at positions 8 to 11, and each
     * of these has a constant.
     */
    public static final int[] ATTRS_20 = {2130968669, 2130968679, 2130968680, 2130968682, 2130968683, 2130968684, 2130969294, 2130969295,
            2130969575, 2130969709, 2130970176, 2130970177};

    /**
     * Position 0 of ATTRS_21 holds 16843065, the only id in this set without a constant. The other
     * eight are reached through ATTRS_21_INDEX_1 to ATTRS_21_INDEX_8.
     */
    public static final int[] ATTRS_21 = {16843065, 2130969278, 2130969318, 2130969628, 2130969853, 2130969856, 2130970118, 2130970121,
            2130970126};

    public static final int[] ATTRS_22 = {2130968619, 2130968677, 2130969116, 2130969166, 2130969167, 2130969168, 2130969169, 2130969170,
            2130969171, 2130969172, 2130969284, 2130969583, 2130969688, 2130969721, 2130969723, 2130969724,
            2130969798};

    public static final int[] ATTRS_23 = {16843072, 2130968951, 2130969339};

    /**
     * The first five ids of ATTRS_24 match the first five of ATTRS_117. So ATTRS_24_INDEX_3 reads
     * 2130968677, the same id found at position 3 of ATTRS_117, whose own constants start at 2.
     */
    public static final int[] ATTRS_24 = {16843039, 16843040, 16843840, 2130968677, 2130968693, 2130968694, 2130968695, 2130968696,
            2130968697, 2130968699, 2130968700, 2130968701, 2130968702, 2130969264, 2130969507, 2130969508,
            2130969509, 2130969721, 2130969723, 2130969724, 2130969727, 2130969840, 2130969848, 2130969852};

    public static final int[] ATTRS_25 = {2130968624};

    public static final int[] ATTRS_26 = {2130969783, 2130969851};

    public static final int[] ATTRS_27 = {16843071, 16843072, 2130968755, 2130968756, 2130968757, 2130968759, 2130968760, 2130968761,
            2130968967, 2130968968, 2130968970, 2130968971, 2130968973};

    public static final int[] ATTRS_28 = {16843016, 2130968819, 2130968820, 2130968821};

    /**
     * The first row of ATTRS_29 holds nine ids, not eight, which shifts where each later row
     * starts. Row two starts at 9, row five at 33, and the lone id on the last row is position 41.
     */
    public static final int[] ATTRS_29 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968825, 2130968826,
            2130968830, 2130968831, 2130968834, 2130968835, 2130968836, 2130968838, 2130968839, 2130968840,
            2130968841, 2130968842, 2130968843, 2130968844, 2130968849, 2130968850, 2130968851, 2130968853,
            2130968887, 2130968888, 2130968889, 2130968890, 2130968891, 2130968892, 2130968893, 2130969133,
            2130969281, 2130969298, 2130969302, 2130969805, 2130969840, 2130969848, 2130969859, 2130970041,
            2130970056};

    public static final int[] ATTRS_30 = {2130968824, 2130968845, 2130968846, 2130968847, 2130969837, 2130969895, 2130969896};

    public static final int[] ATTRS_31 = {2130969319, 2130969321, 2130969322};

    public static final int[] ATTRS_32 = {2130968883, 2130968886};

    public static final int[] ATTRS_33 = {2130968884, 2130969555, 2130969838};

    public static final int[] ATTRS_34 = {2130968898, 2130968899, 2130968900, 2130968974, 2130969150, 2130969151, 2130969152, 2130969153,
            2130969154, 2130969155, 2130969156, 2130969157, 2130969165, 2130969255, 2130969578, 2130969821,
            2130969823, 2130969939, 2130970086, 2130970088, 2130970089, 2130970096, 2130970099, 2130970103};

    public static final int[] ATTRS_35 = {2130969388, 2130969389};

    public static final int[] ATTRS_36 = {16843173, 16843551, 16844359, 2130968625, 2130969370};

    public static final int[] ATTRS_37 = {16843015, 2130968732, 2130968742, 2130968743};

    /**
     * ATTRS_38, ATTRS_39 and ATTRS_41 share long runs of ids but at different positions. For
     * example, 16843039 is at position 9 in ATTRS_38 and ATTRS_41 but at 14 in ATTRS_39.
     */
    public static final int[] ATTRS_38 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556,
            16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968629, 2130968633,
            2130968688, 2130968689, 2130968690, 2130968818, 2130968956, 2130968957, 2130969096, 2130969221,
            2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229,
            2130969230, 2130969231, 2130969232, 2130969233, 2130969235, 2130969236, 2130969237, 2130969238,
            2130969239, 2130969268, 2130969390, 2130969391, 2130969392, 2130969393, 2130969394, 2130969395,
            2130969396, 2130969397, 2130969398, 2130969399, 2130969400, 2130969401, 2130969402, 2130969403,
            2130969404, 2130969405, 2130969406, 2130969407, 2130969408, 2130969409, 2130969410, 2130969411,
            2130969412, 2130969413, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969419,
            2130969420, 2130969421, 2130969422, 2130969423, 2130969424, 2130969425, 2130969426, 2130969427,
            2130969428, 2130969429, 2130969430, 2130969431, 2130969432, 2130969433, 2130969434, 2130969435,
            2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442, 2130969443, 2130969444,
            2130969445, 2130969448, 2130969453, 2130969678, 2130969679, 2130969736, 2130969752, 2130969762,
            2130969778, 2130969779, 2130969780, 2130970129, 2130970131, 2130970133, 2130970184};

    public static final int[] ATTRS_39 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997,
            16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699,
            16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968688, 2130968689, 2130968690,
            2130968818, 2130968866, 2130968867, 2130968868, 2130968869, 2130968870, 2130968953, 2130968956,
            2130968957, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227,
            2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969235, 2130969236,
            2130969237, 2130969238, 2130969239, 2130969268, 2130969382, 2130969390, 2130969391, 2130969392,
            2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399, 2130969400,
            2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407, 2130969408,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424,
            2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431, 2130969432,
            2130969433, 2130969434, 2130969435, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441,
            2130969442, 2130969443, 2130969444, 2130969445, 2130969448, 2130969449, 2130969453};

    public static final int[] ATTRS_40 = {2130968959, 2130969758};

    public static final int[] ATTRS_41 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002,
            16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554,
            16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840,
            2130968629, 2130968633, 2130968688, 2130968689, 2130968690, 2130968818, 2130968952, 2130968956,
            2130968957, 2130969077, 2130969096, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225,
            2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233,
            2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969268, 2130969390, 2130969391,
            2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398, 2130969399,
            2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406, 2130969407,
            2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414, 2130969415, 2130969416,
            2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422, 2130969423, 2130969424,
            2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969432, 2130969433,
            2130969434, 2130969435, 2130969437, 2130969438, 2130969439, 2130969440, 2130969441, 2130969442,
            2130969443, 2130969444, 2130969445, 2130969448, 2130969453, 2130969678, 2130969679, 2130969736,
            2130969752, 2130969762, 2130969780, 2130970131, 2130970133};

    public static final int[] ATTRS_42 = {2130969369, 2130969937};

    public static final int[] ATTRS_43 = {16842931, 2130969385, 2130969386, 2130969387, 2130969436, 2130969446, 2130969447};

    public static final int[] ATTRS_44 = {2130968657, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969056,
            2130969057, 2130969058, 2130969625};

    public static final int[] ATTRS_45 = {2130968655, 2130968656, 2130968685, 2130968906, 2130969101, 2130969263, 2130969908, 2130970063};

    public static final int[] ATTRS_46 = {2130969116};

    public static final int[] ATTRS_47 = {2130968897, 2130969116, 2130969158, 2130969159, 2130969281, 2130969859, 2130969873};

    public static final int[] ATTRS_48 = {2130968691, 2130968692};

    /**
     * In ATTRS_49, the consecutive run 2130969173 to 2130969194 fills positions 6 to 27, which is
     * 22 ids. Only 6 and 7 of those positions have constants.
     */
    public static final int[] ATTRS_49 = {16842766, 2130968677, 2130968678, 2130968706, 2130969116, 2130969133, 2130969173, 2130969174,
            2130969175, 2130969176, 2130969177, 2130969178, 2130969179, 2130969180, 2130969181, 2130969182,
            2130969183, 2130969184, 2130969185, 2130969186, 2130969187, 2130969188, 2130969189, 2130969190,
            2130969191, 2130969192, 2130969193, 2130969194, 2130969281, 2130969296, 2130969577, 2130969775,
            2130969805, 2130969840, 2130969848, 2130969859, 2130970168};

    public static final int[] ATTRS_50 = {2130968691};

    public static final int[] ATTRS_51 = {2130969357, 2130969460};

    public static final int[] ATTRS_52 = {2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249};

    public static final int[] ATTRS_53 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969240, 2130969250, 2130969253, 2130969254,
            2130970138};

    public static final int[] ATTRS_54 = {16843017, 16843264, 2130969257};

    /**
     * ATTRS_55 is {16842755, 16842960, 16842961} and ATTRS_56 drops the middle id. So 16842961 is
     * at position 2 here but at 1 in ATTRS_56.
     */
    public static final int[] ATTRS_55 = {16842755, 16842960, 16842961};

    public static final int[] ATTRS_56 = {16842755, 16842961};

    public static final int[] ATTRS_57 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048,
            16844049, 16844050, 16844051};

    public static final int[] ATTRS_58 = {16843173, 16844052};

    public static final int[] ATTRS_59 = {2130968627, 2130968703, 2130968725, 2130968975, 2130969044, 2130969311, 2130969312, 2130969313,
            2130969314, 2130969719, 2130969816, 2130969817, 2130969818, 2130970186};

    public static final int[] ATTRS_60 = {2130969507, 2130969508, 2130969509, 2130969721, 2130969723, 2130969724, 2130969727};

    public static final int[] ATTRS_61 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559,
            16843560, 16843770, 16843840, 2130969048, 2130969260, 2130969678, 2130969680, 2130970129, 2130970131,
            2130970133};

    public static final int[] ATTRS_62 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969048, 2130969260, 2130969678, 2130969680, 2130970131, 2130970133, 2130970188,
            2130970189, 2130970190, 2130970191, 2130970192};

    public static final int[] ATTRS_63 = {2130969048, 2130969096, 2130969260, 2130969367, 2130969680, 2130969736, 2130969738, 2130969739,
            2130969740, 2130969741, 2130969897, 2130970131};

    public static final int[] ATTRS_64 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770,
            16843840, 2130969048, 2130969260, 2130969678, 2130969680, 2130970131, 2130970133, 2130970187,
            2130970188, 2130970189, 2130970190, 2130970191};

    public static final int[] ATTRS_65 = {2130969260, 2130969680, 2130969681, 2130969682, 2130969711, 2130969713, 2130969714, 2130970135,
            2130970136, 2130970137, 2130970180, 2130970181, 2130970182};

    public static final int[] ATTRS_66 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702,
            2130968688, 2130968689, 2130968690, 2130968818, 2130968956, 2130968957, 2130969268, 2130969390,
            2130969391, 2130969392, 2130969393, 2130969394, 2130969395, 2130969396, 2130969397, 2130969398,
            2130969399, 2130969400, 2130969401, 2130969402, 2130969403, 2130969404, 2130969405, 2130969406,
            2130969407, 2130969408, 2130969409, 2130969410, 2130969411, 2130969412, 2130969413, 2130969414,
            2130969415, 2130969416, 2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422,
            2130969423, 2130969425, 2130969426, 2130969427, 2130969428, 2130969429, 2130969430, 2130969431,
            2130969432, 2130969433, 2130969434, 2130969435, 2130969437, 2130969438, 2130969439, 2130969440,
            2130969441, 2130969442, 2130969443, 2130969444, 2130969445, 2130969448, 2130969453, 2130969576,
            2130969580, 2130969627, 2130969631};

    public static final int[] ATTRS_67 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130969084, 2130969089, 2130969581, 2130969857};

    public static final int[] ATTRS_68 = {16842931, 16842996, 16842997, 16843137};

    public static final int[] ATTRS_69 = {2130969315, 2130969320};

    public static final int[] ATTRS_70 = {16843436, 16843437};

    public static final int[] ATTRS_71 = {2130968670, 2130968671, 2130968672, 2130968673};

    public static final int[] ATTRS_72 = {2130969527, 2130969528, 2130969529, 2130969530, 2130969531, 2130969532};

    public static final int[] ATTRS_73 = {16843296, 16843916, 2130969890, 2130969891, 2130969892, 2130969893};

    /**
     * ATTRS_74 has nine ids on its first row, eight on its second and five on its third, so the
     * third row covers positions 17 to 21.
     */
    public static final int[] ATTRS_74 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968677, 2130968678, 2130968985,
            2130969116, 2130969297, 2130969299, 2130969300, 2130969301, 2130969303, 2130969304, 2130969805,
            2130969840, 2130969848, 2130969940, 2130969941, 2130970102};

    public static final int[] ATTRS_75 = {16842766, 2130968823, 2130969837, 2130969896};

    public static final int[] ATTRS_76 = {16843277, 2130969062, 2130969063, 2130969064, 2130969065, 2130969699, 2130969785, 2130970204,
            2130970205, 2130970206};

    /**
     * ATTRS_77 has ten ids, eight and then two, and ATTRS_77_INDEX_9 reads the last one,
     * 2130969363.
     */
    public static final int[] ATTRS_77 = {16843191, 16843192, 16843193, 16843194, 2130969336, 2130969350, 2130969351, 2130969358,
            2130969359, 2130969363};

    public static final int[] ATTRS_78 = {16843237, 2130968758, 2130968825, 2130968827, 2130968828, 2130968829, 2130968830, 2130969805,
            2130969840, 2130969848, 2130969931, 2130969940, 2130969941};

    /**
     * Positions 5 and 10 of ATTRS_79 hold the two ids of ATTRS_82, in the same order, and
     * 2130970170 alone makes up ATTRS_127. ATTRS_82_INDEX_1 is 1 even though the id it reaches is
     * at 10 here.
     */
    public static final int[] ATTRS_79 = {16843015, 2130968732, 2130968734, 2130968736, 2130968737, 2130968742, 2130968817, 2130968832,
            2130969136, 2130969143, 2130970170};

    public static final int[] ATTRS_80 = {2130969932, 2130969933};

    public static final int[] ATTRS_81 = {2130969085, 2130969087, 2130969088, 2130969090, 2130969375};

    public static final int[] ATTRS_82 = {2130968742, 2130970170};

    /**
     * ATTRS_83 is the same id pair that has no constants at positions 17 and 18 of ATTRS_74, 33
     * and 34 of ATTRS_49, and 60 and 61 of ATTRS_132. Here both positions have one.
     */
    public static final int[] ATTRS_83 = {2130969840, 2130969848};

    public static final int[] ATTRS_84 = {2130970066, 2130970067, 2130970068, 2130970122, 2130970123, 2130970124};

    public static final int[] ATTRS_85 = {16843958, 16844159, 2130969459};

    public static final int[] ATTRS_86 = {16842804, 16844159, 2130969459};

    public static final int[] ATTRS_87 = {2130968885, 2130969368};

    public static final int[] ATTRS_88 = {2130969480, 2130969482, 2130969688, 2130969949, 2130970087};

    public static final int[] ATTRS_89 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};

    public static final int[] ATTRS_90 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234,
            16843235, 16843236, 16843237, 16843375, 2130968593, 2130968613, 2130968615, 2130968626, 2130968960,
            2130969303, 2130969304, 2130969710, 2130969854, 2130970111};

    public static final int[] ATTRS_91 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969774, 2130969942};

    public static final int[] ATTRS_92 = {2130969632, 2130969633, 2130969634, 2130969635, 2130969636, 2130969637};

    public static final int[] ATTRS_93 = {2130968629, 2130968633, 2130969096, 2130969677, 2130969679, 2130969736, 2130969778, 2130969779,
            2130969780, 2130970131};

    public static final int[] ATTRS_94 = {2130969712, 2130969715};

    public static final int[] ATTRS_95 = {2130968638, 2130969045, 2130969382, 2130969638, 2130969678, 2130969860};

    public static final int[] ATTRS_96 = {2130969067, 2130969383};

    public static final int[] ATTRS_97 = {2130969993, 2130969994, 2130969995};

    public static final int[] ATTRS_98 = {16843093, 16843097, 16843173, 2130969506, 2130969840};

    public static final int[] ATTRS_99 = {2130968677, 2130969116, 2130969333, 2130969334, 2130969341, 2130969342, 2130969346, 2130969347,
            2130969349, 2130969361, 2130969362, 2130969363, 2130969373, 2130969582};

    public static final int[] ATTRS_100 = {2130969272, 2130969344, 2130969584, 2130969721, 2130969727};

    public static final int[] ATTRS_101 = {16842931, 16842964, 16842973, 16843039, 2130968709, 2130969087, 2130969088, 2130969107,
            2130969116, 2130969272, 2130969334, 2130969338, 2130969340, 2130969341, 2130969342, 2130969343,
            2130969349, 2130969350, 2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356,
            2130969360, 2130969363, 2130969364, 2130969582, 2130969840, 2130969848, 2130969943, 2130969944,
            2130969945, 2130969946, 2130970112};

    public static final int[] ATTRS_102 = {2130968882, 2130969991};

    public static final int[] ATTRS_103 = {2130968658, 2130969093, 2130969094, 2130969095, 2130969457, 2130969572, 2130969579, 2130969683,
            2130969697, 2130969717, 2130969815, 2130969912, 2130969913, 2130969914, 2130969915, 2130969916,
            2130970113, 2130970114, 2130970115};

    public static final int[] ATTRS_104 = {16843126, 16843465, 2130969718};

    public static final int[] ATTRS_105 = {2130969928};

    public static final int[] ATTRS_106 = {16842972, 16843551, 2130969424, 2130969678, 2130970184};

    public static final int[] ATTRS_107 = {2130969555};

    public static final int[] ATTRS_108 = {2130969629, 2130970175};

    public static final int[] ATTRS_109 = {2130969720, 2130969726};

    public static final int[] ATTRS_110 = {16842948, 16842987, 16842993, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199,
            2130969384, 2130969801, 2130969907, 2130969918};

    public static final int[] ATTRS_111 = {2130969325};

    public static final int[] ATTRS_112 = {2130968698};

    public static final int[] ATTRS_113 = {16842804, 16843087, 16843088, 2130969069, 2130969072, 2130969116, 2130969256, 2130969282,
            2130969688, 2130969940, 2130969941, 2130970085};

    public static final int[] ATTRS_114 = {16842804, 16842970, 16843039, 16843087, 16843088, 16843296, 16843364, 2130968631, 2130968632,
            2130968660, 2130968887, 2130968950, 2130969071, 2130969266, 2130969272, 2130969282, 2130969305,
            2130969381, 2130969781, 2130969782, 2130969829, 2130969830, 2130969831, 2130969947, 2130969956,
            2130970169, 2130970185};

    public static final int[] ATTRS_115 = {2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968986, 2130968987, 2130968988,
            2130968989, 2130968990};

    public static final int[] ATTRS_116 = {2130968967, 2130968968, 2130968969, 2130968970, 2130968971, 2130968972, 2130968973, 2130969840,
            2130969848, 2130969940, 2130969941};

    /**
     * ATTRS_117 has no constants at positions 0, 1 and 7, which hold 16843039, 16843040 and
     * 2130969848.
     */
    public static final int[] ATTRS_117 = {16843039, 16843040, 16843840, 2130968677, 2130968693, 2130968979, 2130969840, 2130969848};

    public static final int[] ATTRS_118 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969269, 2130969270, 2130969371, 2130969372,
            2130969630, 2130970064, 2130970065, 2130970069, 2130970070, 2130970071, 2130970075, 2130970076,
            2130970077, 2130970081, 2130970118, 2130970119, 2130970120, 2130970125};

    public static final int[] ATTRS_119 = {2130969904, 2130969905, 2130969906};

    public static final int[] ATTRS_120 = {16843039, 2130968614, 2130968634, 2130968674, 2130968677, 2130968678, 2130969116, 2130969573,
            2130969840, 2130969848};

    public static final int[] ATTRS_121 = {16842930, 16843126, 16843131, 16843362, 2130969769};

    public static final int[] ATTRS_122 = {16842960, 2130968958};

    /**
     * ATTRS_123 is a separate array from ATTRS_8 despite equal contents, so writing into one
     * leaves the other unchanged.
     */
    public static final int[] ATTRS_123 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};

    public static final int[] ATTRS_124 = {16843161};

    public static final int[] ATTRS_125 = {2130969073};

    public static final int[] ATTRS_126 = {16843044, 16843045, 16843074, 2130969861, 2130969911, 2130969958, 2130969959, 2130969961,
            2130970072, 2130970073, 2130970074, 2130970117, 2130970127, 2130970128};

    /**
     * ATTRS_127 is a one-id set holding 2130970170, which is also the last id of both ATTRS_79 and
     * ATTRS_82.
     */
    public static final int[] ATTRS_127 = {2130970170};

    public static final int[] ATTRS_128 = {16842754, 16842994, 16843087};

    /**
     * In ATTRS_129, the gaps after 2130969983 and after 2130969986 mean positions 22 to 26 each
     * sit one or two above a straight count from the first id.
     */
    public static final int[] ATTRS_129 = {2130969962, 2130969963, 2130969964, 2130969965, 2130969966, 2130969967, 2130969968, 2130969969,
            2130969970, 2130969971, 2130969972, 2130969973, 2130969974, 2130969975, 2130969976, 2130969977,
            2130969978, 2130969979, 2130969980, 2130969981, 2130969982, 2130969983, 2130969985, 2130969986,
            2130969988, 2130969989, 2130969990};

    /**
     * In ATTRS_130, the ids 16842901 to 16842907 fill positions 0 to 5 with 16842905 absent. So
     * ATTRS_130_INDEX_4 reads 16842906, not 16842905.
     */
    public static final int[] ATTRS_130 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107,
            16843108, 16843692, 16844165, 2130969242, 2130969253, 2130969996, 2130970051};

    public static final int[] ATTRS_131 = {2130970046};

    /**
     * In ATTRS_132, the ids 2130968714 to 2130968724 fill positions 7 to 17 in unbroken sequence,
     * crossing from the first row into the third. Each of those positions has a constant.
     */
    public static final int[] ATTRS_132 = {16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968714, 2130968715,
            2130968716, 2130968717, 2130968718, 2130968719, 2130968720, 2130968721, 2130968722, 2130968723,
            2130968724, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130969123,
            2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129, 2130969130, 2130969137,
            2130969138, 2130969139, 2130969140, 2130969141, 2130969142, 2130969144, 2130969145, 2130969149,
            2130969274, 2130969275, 2130969276, 2130969277, 2130969288, 2130969289, 2130969290, 2130969291,
            2130969731, 2130969732, 2130969733, 2130969734, 2130969735, 2130969755, 2130969756, 2130969757,
            2130969771, 2130969772, 2130969773, 2130969840, 2130969848, 2130969921, 2130969922, 2130969923,
            2130969924, 2130969925, 2130969926, 2130969927, 2130969953, 2130969954, 2130969955};

    /**
     * The first id of ATTRS_133, 16842804, is also the first id of ATTRS_17, ATTRS_18, ATTRS_29,
     * ATTRS_86, ATTRS_113, ATTRS_114 and ATTRS_135. Only ATTRS_29, ATTRS_86 and ATTRS_133 have a
     * constant for that position.
     */
    public static final int[] ATTRS_133 = {16842804, 2130969131, 2130969132};

    public static final int[] ATTRS_134 = {16842927, 16843072, 2130968733, 2130968895, 2130968896, 2130968961, 2130968962, 2130968963,
            2130968964, 2130968965, 2130968966, 2130969479, 2130969481, 2130969574, 2130969582, 2130969686,
            2130969687, 2130969769, 2130969948, 2130969950, 2130969951, 2130970086, 2130970090, 2130970091,
            2130970092, 2130970093, 2130970094, 2130970095, 2130970097, 2130970098};

    public static final int[] ATTRS_135 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968677};

    /**
     * ATTRS_136 repeats positions 1 to 11 of ATTRS_61 at positions 0 to 10, shifted down by one,
     * and then ends with 2130970129.
     */
    public static final int[] ATTRS_136 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560,
            16843770, 16843840, 2130970129};

    public static final int[] ATTRS_137 = {16842960, 2130968666, 2130968954, 2130968955, 2130969111, 2130969383, 2130969675, 2130969736,
            2130969919, 2130970130, 2130970132};

    public static final int[] ATTRS_138 = {2130968958, 2130969794, 2130969795, 2130969796, 2130969797};

    public static final int[] ATTRS_139 = {16842752, 16842970, 2130969722, 2130969725, 2130970061};

    public static final int[] ATTRS_140 = {16842964, 2130968677, 2130968678};

    /**
     * The single id of ATTRS_141, 16842948, is also the first id of ATTRS_38, ATTRS_39, ATTRS_41,
     * ATTRS_66 and ATTRS_110.
     */
    public static final int[] ATTRS_141 = {16842948};

    /**
     * In ATTRS_142, 16842994 sits at position 1, as it does in ATTRS_128, but at position 0 of
     * ATTRS_7. No position constant names ATTRS_142.
     */
    public static final int[] ATTRS_142 = {16842960, 16842994, 16842995};
}
